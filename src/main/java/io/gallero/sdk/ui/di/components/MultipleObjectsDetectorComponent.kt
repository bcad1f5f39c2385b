/*
 * Builds the graph that injects the multiple objects detector fragment; the detector and use case
 * that its module asks for are read from SDKUIComponent's provision methods when no module here
 * provides them.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.MultipleObjectsDetectorModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorFragment

/** The multiple objects detector fragment's graph: its camera and permission view models. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [MultipleObjectsDetectorModule::class, ViewModelFactoryModule::class, PermissionsModule::class]
)
interface MultipleObjectsDetectorComponent {
    fun inject(fragment: MultipleObjectsDetectorFragment)
}
