/*
 * Builds the medical certificate recognizer activity's graph: camera and permission view models,
 * the dispatchers, and other bindings from SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.MedicalCertificateCameraViewModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.mc.MedicalCertificateRecognizerActivity

@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [MedicalCertificateCameraViewModule::class, ViewModelFactoryModule::class, PermissionsModule::class, DispatchersModule::class]
)
interface MedicalCertificateRecognizerComponent {
    fun inject(activity: MedicalCertificateRecognizerActivity)
}
