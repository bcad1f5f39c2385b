/*
 * Builds the business cards scanner view model from the multiple objects detector and the
 * detect-and-save use case, and enters it in the view model map under its own class.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import io.gallero.sdk.ui.view.multiple_objects.BusinessCardsScannerViewModel

/** The multiple objects camera's view model. */
@Module
class MultipleObjectsDetectorModule {

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(BusinessCardsScannerViewModel::class)
    fun provideBusinessCardsScannerViewModel(
        detector: MultipleObjectsDetector,
        detectSaveMultipleObjectsUseCase: DetectSaveMultipleObjectsUseCase
    ): ViewModel = BusinessCardsScannerViewModel(detector, detectSaveMultipleObjectsUseCase)
}
