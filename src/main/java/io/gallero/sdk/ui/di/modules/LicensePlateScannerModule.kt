/*
 * Builds the licence plate camera view model from the scanner and puts it into the component's
 * view model map under its class.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerCameraViewModel

/** The licence plate camera's view model. */
@Module
class LicensePlateScannerModule {

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(LicensePlateScannerCameraViewModel::class)
    fun provideLicensePlateScannerCameraViewModel(scanner: LicensePlateScanner): ViewModel =
        LicensePlateScannerCameraViewModel(scanner)
}
