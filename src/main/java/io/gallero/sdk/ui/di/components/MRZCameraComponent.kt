/*
 * Builds the MRZ scanner activity's graph, with its camera and permission view models.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.mrz.MRZScannerActivity

/**
 * MrzModule takes the scanning session in its constructor, so the builder must receive that
 * module.
 */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [MrzModule::class, ViewModelFactoryModule::class, PermissionsModule::class]
)
interface MRZCameraComponent {
    fun inject(activity: MRZScannerActivity)
}
