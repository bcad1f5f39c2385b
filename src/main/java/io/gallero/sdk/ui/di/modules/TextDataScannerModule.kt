/*
 * Builds the text data camera view model from the generic text recogniser and enters it in the
 * view model map under its class.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.generictext.TextDataScannerCameraViewModel

/** The text data camera's view model. */
@Module
class TextDataScannerModule {

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(TextDataScannerCameraViewModel::class)
    fun provideTextDataScannerCameraViewModel(recognizer: GenericTextRecognizer): ViewModel =
        TextDataScannerCameraViewModel(recognizer)
}
