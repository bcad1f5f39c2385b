package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.reactnative.components.barcodecameraview.GalleroBarcodeCameraViewFragment
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule

/** The graph of the React Native barcode camera view: its camera and permission view models. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [BarcodeModule::class, ViewModelFactoryModule::class, PermissionsModule::class, DispatchersModule::class]
)
interface BarcodeCameraViewComponent {
    fun inject(fragment: GalleroBarcodeCameraViewFragment)
}
