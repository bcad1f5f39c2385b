/*
 * EditPolygonModule carries the page in its constructor, so the builder must be given that module;
 * bindings its modules lack come from SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.EditPolygonModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.edit.CroppingActivity

/** The cropping screen's graph, over the SDK's, for one page. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [EditPolygonModule::class, ViewModelFactoryModule::class, DispatchersModule::class]
)
interface EditPolygonComponent {
    fun inject(croppingActivity: CroppingActivity)
}
