/*
 * Builds the document scanner activity's graph; bindings that its modules lack are read from
 * SDKUIComponent's provision methods.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.DocumentScannerModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity

/** The document scanner screen's graph, over the SDK's. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [DocumentScannerModule::class, ViewModelFactoryModule::class, PermissionsModule::class, DispatchersModule::class]
)
interface DocumentScannerComponent {
    fun inject(documentScannerActivity: DocumentScannerActivity)
}
