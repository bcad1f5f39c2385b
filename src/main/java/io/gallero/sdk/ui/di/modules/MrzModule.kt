/*
 * Holds the MRZ scanning session passed in at construction and builds the MRZ camera view model
 * from it and the MRZ scanner, keyed by the view model's class.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel
import io.gallero.sdk.ui.view.mrz.MrzScanningSession

@Module
class MrzModule(private val mrzScanningSession: MrzScanningSession) {

    /**
     * Every consumer in the component receives this same session object.
     */
    @Provides
    fun provideMrzScanningSession(): MrzScanningSession = mrzScanningSession

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(MrzCameraViewModel::class)
    fun provideMrzCameraViewModel(mrzScanner: MRZScanner, mrzScanningSession: MrzScanningSession): ViewModel =
        MrzCameraViewModel(mrzScanner, mrzScanningSession)
}
