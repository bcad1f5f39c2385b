/*
 * Supplies the batch barcode list ViewModel for a fragment component, optionally with a
 * caller-supplied FormattedBarcodeDataMapper. The mapper is built by reflection from the Class
 * given to the module's constructor. The resulting instance, which may be null, is passed straight
 * into BatchBarcodeListViewModel.
 */
package io.gallero.sdk.ui.di.modules

import androidx.lifecycle.ViewModel
import dagger.Module
import dagger.Provides
import dagger.multibindings.IntoMap
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.exceptions.barcode.BatchBarcodesConfigurationException
import io.gallero.sdk.ui.coroutines.IDispatchersProvider
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.ViewModelKey
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeListViewModel

@Module
class BatchBarcodeModule(private val formattedBarcodeDataMapperClass: Class<out FormattedBarcodeDataMapper>?) {

    /**
     * When no class was given, the ?. chain stops and null is provided. The argument-less
     * getDeclaredConstructor finds only a parameterless constructor. A Kotlin inner class or Java
     * non-static nested class receives the enclosing instance as a hidden parameter, so it lands
     * in the catch. Only that case becomes BatchBarcodesConfigurationException; other reflection
     * errors from newInstance propagate.
     */
    @Provides
    @PerFragment
    internal fun provideFormattedBarcodeDataMapper(): FormattedBarcodeDataMapper? {
        return try {
            formattedBarcodeDataMapperClass?.getDeclaredConstructor()?.newInstance()
        } catch (e: NoSuchMethodException) {
            throw BatchBarcodesConfigurationException(
                "Cannot instantiate callback: make sure that class implementing io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper is static (java) or non-inner (Kotlin), has default (empty) constructor and does not touch members of enclosing method or class. See example: https://github.com/doo/gallero-sdk-example-android/blob/master/ready-to-use-ui-demo/rtu_ui_components/src/main/java/io/gallero/example/MainActivity.kt"
            )
        }
    }

    @Provides
    @IntoMap
    @PerFragment
    @ViewModelKey(BatchBarcodeListViewModel::class)
    fun provideBatchBarcodeListViewModel(
        dataMapper: FormattedBarcodeDataMapper?,
        barcodeScanningSession: BarcodeScanningSession,
        dispatchersProvider: IDispatchersProvider
    ): ViewModel =
        BatchBarcodeListViewModel(dataMapper, barcodeScanningSession, dispatchersProvider)

}
