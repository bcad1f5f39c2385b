/*
 * Builds the generic document recognizer activity's graph from its document, factory and
 * permission modules, reading other bindings from SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.GenericDocumentModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentRecognizerActivity

@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [GenericDocumentModule::class, ViewModelFactoryModule::class, PermissionsModule::class]
)
interface GenericDocumentRecognizerComponent {
    fun inject(activity: GenericDocumentRecognizerActivity)
}
