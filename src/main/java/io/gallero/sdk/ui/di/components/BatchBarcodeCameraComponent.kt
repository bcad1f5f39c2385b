/*
 * Builds the Dagger graph that injects the batch barcode scanner activity. Bindings that none of
 * these modules provide come from SDKUIComponent's provision methods, and every module's view
 * models join one map, so no two may share a key.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity

/** The batch barcode scanner screen's graph: its camera, list and permission view models. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [BarcodeModule::class, BatchBarcodeModule::class, ViewModelFactoryModule::class, PermissionsModule::class, DispatchersModule::class]
)
interface BatchBarcodeCameraComponent {
    /**
     * BarcodeModule needs its session passed in, so the builder cannot create that module itself.
     */
    fun inject(activity: BatchBarcodeScannerActivity)
}
