/*
 * Fragment that turns its arguments back into a configuration and builds the NFC passport
 * dependency graph before the base fragment starts. onCreate follows a fixed order: configuration
 * first, then component building, then injection, and only then the base onCreate.
 */
package io.gallero.sdk.ui.view.nfc

import android.os.Bundle
import io.gallero.sdk.ui.di.components.DaggerNfcPassportComponent
import io.gallero.sdk.ui.di.components.NfcPassportComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.di.modules.NfcPassportModule
import io.gallero.sdk.ui.view.mrz.MrzScanningSession
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams
import java.io.Serializable
import java.util.HashMap

class NfcPassportScannerFragment : BaseNfcPassportFragment() {

    private lateinit var nfcPassportComponent: NfcPassportComponent

    override fun onCreate(savedInstanceState: Bundle?) {
            // Must come first, because the NfcPassportModule below reads
            // passportPhotoSaveCallbackClass from configHelper.
            setConfiguration()
            nfcPassportComponent = DaggerNfcPassportComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .mrzModule(MrzModule(MrzScanningSession()))
                .nfcPassportModule(NfcPassportModule(configHelper.passportPhotoSaveCallbackClass))
                .build()

            nfcPassportComponent.inject(this)
            // Called after inject, so the base fragment already has its injected fields when it
            // runs.
            super.onCreate(savedInstanceState)
    }

    private fun setConfiguration() {
        arguments?.let { bundle ->
            bundle.getBundle("CUSTOM_CONFIGURATION")?.let { config ->

                val configuration = HashMap<String, Serializable>()
                // Only keys listed in NfcPassportConfigurationParams are copied, and any other key
                // in the bundle is ignored. If the bundle or its nested config is absent,
                // configHelper is left unchanged.
                NfcPassportConfigurationParams.values()
                    .filter { param -> config.containsKey(param.key) }
                    .forEach { param ->
                        configuration[param.key] = config.getSerializable(param.key)!!
                    }
                configHelper.setConfiguration(configuration)
            }
        }
    }

    companion object {
        /**
         * Nests the configuration under "CUSTOM_CONFIGURATION", the same layout the activity's
         * intent uses, so setConfiguration can read it back.
         */
        internal fun newInstance(configuration: Map<String, Serializable?>): NfcPassportScannerFragment {
            val fragment = NfcPassportScannerFragment()
            val bundle = Bundle()
            val configBundle = Bundle()
            for ((key, value) in configuration) {
                configBundle.putSerializable(key, value)
            }
            bundle.putBundle("CUSTOM_CONFIGURATION", configBundle)
            fragment.arguments = bundle
            return fragment
        }
    }


}
