/*
 * Registers the document scanner camera ViewModel in the fragment component's ViewModel map.
 * Dagger supplies the contour detector, four page use cases and the dispatchers provider. The
 * method passes them to DocumentScannerCameraViewModel in its constructor's order, and
 * ViewModelFactory later reads the map entry.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.core.contourdetector.ContourDetector
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel
import io.gallero.sdk.ui.view.interactor.FilterDocumentPageUseCase
import io.gallero.sdk.ui.view.interactor.FinalizePagesUseCase
import io.gallero.sdk.ui.view.interactor.RemoveDraftPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase

@Module
class DocumentScannerModule {

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(DocumentScannerCameraViewModel::class)
    fun provideDocumentScannerCameraViewModel(
        contourDetector: ContourDetector,
        saveTakenPictureUseCase: SaveTakenPictureUseCase,
        filterDocumentPageUseCase: FilterDocumentPageUseCase,
        removeDraftPageUseCase: RemoveDraftPageUseCase,
        finalizePagesUseCase: FinalizePagesUseCase,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel =
        DocumentScannerCameraViewModel(contourDetector, saveTakenPictureUseCase, filterDocumentPageUseCase, removeDraftPageUseCase, finalizePagesUseCase, dispatchersProvider)
}
