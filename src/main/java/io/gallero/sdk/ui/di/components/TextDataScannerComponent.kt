/*
 * Builds the text data scanner activity's graph; the recogniser that TextDataScannerModule needs
 * is read from SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.TextDataScannerModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.generictext.TextDataScannerActivity

/** The text data scanner screen's graph: its camera and permission view models. */
@PerFragment
@Component(
    dependencies = [SDKUIComponent::class],
    modules = [TextDataScannerModule::class, ViewModelFactoryModule::class, PermissionsModule::class]
)
interface TextDataScannerComponent {
    fun inject(activity: TextDataScannerActivity)
}
