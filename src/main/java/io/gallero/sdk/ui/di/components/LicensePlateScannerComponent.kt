/*
 * Builds the licence plate scanner activity's graph; the scanner that LicensePlateScannerModule
 * asks for has to come from SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.LicensePlateScannerModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity

/** The licence plate scanner screen's graph: its camera and permission view models. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [LicensePlateScannerModule::class, ViewModelFactoryModule::class, PermissionsModule::class]
)
interface LicensePlateScannerComponent {
    fun inject(activity: LicensePlateScannerActivity)
}
