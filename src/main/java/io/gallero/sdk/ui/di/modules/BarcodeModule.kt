/*
 * Puts the barcode camera view model into the component's view model map, built from the detector,
 * two picture-saving use cases, the session and the dispatchers. The session is handed in when the
 * module is made, so the component's builder must be given this module.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase

/** The barcode camera's view model, and the session that it shares with the screen's other parts. */
@Module
class BarcodeModule(private val barcodeScanningSession: BarcodeScanningSession) {

    /**
     * Unscoped, yet it returns the module's one object, so every consumer in the component
     * receives the same session.
     */
    @Provides
    fun provideBarcodeScanningSession(): BarcodeScanningSession = barcodeScanningSession

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(BarcodeCameraViewModel::class)
    fun provideBarcodeCameraViewModel(
        barcodeDetector: GalleroBarcodeDetector,
        saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
        saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
        barcodeScanningSession: BarcodeScanningSession,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel = BarcodeCameraViewModel(
        barcodeDetector,
        saveBarcodeTakenPictureUseCase,
        saveBarcodePreviewFrameUseCase,
        barcodeScanningSession,
        dispatchersProvider
    )
}
