/*
 * Supplies the NFC passport ViewModel and the optional callback it uses for passport photos. The
 * callback's Class is passed to the module's constructor and instantiated by reflection. The
 * resulting object, or null when no class was given, is injected into NfcPassportViewModel
 * together with three NFC use cases, the MRZ scanning session and the dispatchers provider.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.exceptions.nfc.NfcConfigurationException
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.mrz.MrzScanningSession
import io.gallero.sdk.ui.view.nfc.NfcPassportViewModel
import io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback
import io.gallero.sdk.ui.view.nfc.interactor.CheckNfcStateUseCase
import io.gallero.sdk.ui.view.nfc.interactor.ProcessNfcTagUseCase
import io.gallero.sdk.ui.view.nfc.interactor.SaveNfcPassportImageUseCase

@Module
class NfcPassportModule(private val passportPhotoSaveCallbackClass: Class<out PassportPhotoSaveCallback>?) {

    @Provides
    @PerFragment
    internal fun providePassportPhotoSaveCallback(): PassportPhotoSaveCallback? {
        return try {
            passportPhotoSaveCallbackClass?.getDeclaredConstructor()?.newInstance()
        } catch (e: NoSuchMethodException) {
            // Only NoSuchMethodException becomes NfcConfigurationException; other reflection
            // errors thrown by newInstance propagate as they are.
            throw NfcConfigurationException(
                    "Cannot instantiate callback: make sure that class implementing io.gallero.sdk.ui.view.nfc.PassportPhotoSaveCallback is static (java) or non-inner (Kotlin), has default (empty) constructor and does not touch members of enclosing method or class. See example: https://github.com/doo/gallero-sdk-example-android/blob/master/ready-to-use-ui-demo/rtu_ui_components/src/main/java/io/gallero/example/MainActivity.kt"
            )
        }
    }

    /**
     * The callback argument may be null, so the ViewModel's constructor parameter must accept
     * null.
     */
    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(NfcPassportViewModel::class)
    fun provideNfcPassportViewModel(
            checkNfcStateUseCase: CheckNfcStateUseCase,
            processNfcTagUseCase: ProcessNfcTagUseCase,
            saveNfcPassportImageUseCase: SaveNfcPassportImageUseCase,
            passportPhotoSaveCallback: PassportPhotoSaveCallback?,
            mrzScanningSession: MrzScanningSession,
            dispatchersProvider: IDispatchersProvider
    ): ViewModel =
            NfcPassportViewModel(
                    checkNfcStateUseCase,
                    processNfcTagUseCase,
                    saveNfcPassportImageUseCase,
                    passportPhotoSaveCallback,
                    mrzScanningSession,
                    dispatchersProvider)
}
