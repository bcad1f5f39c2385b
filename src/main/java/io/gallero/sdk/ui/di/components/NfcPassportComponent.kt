/*
 * Declares the fragment-scoped Dagger component that injects NfcPassportScannerFragment, using
 * SDKUIComponent's exports plus five modules.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.DispatchersModule
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.NfcPassportModule
import io.gallero.sdk.ui.di.modules.PermissionsModule
import io.gallero.sdk.ui.di.modules.ViewModelFactoryModule
import io.gallero.sdk.ui.view.nfc.NfcPassportScannerFragment

@PerFragment
@Component(
        dependencies = [SDKUIComponent::class],
        modules = [MrzModule::class, NfcPassportModule::class, ViewModelFactoryModule::class, PermissionsModule::class, DispatchersModule::class]
)
interface NfcPassportComponent {
    fun inject(nfcPassportFragment: NfcPassportScannerFragment)
}
