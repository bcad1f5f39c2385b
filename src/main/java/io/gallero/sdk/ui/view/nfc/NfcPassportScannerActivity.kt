/*
 * Activity entry point for NFC passport scanning. The caller's configuration travels as a
 * "CUSTOM_CONFIGURATION" bundle, built either by newIntent or by the ResultContract, and is handed
 * to the fragment through createFragment. The activity also builds the UI dependency component and
 * exposes it through HasComponent for the fragment to use. When scanning ends, parseResult turns
 * the result code and intent back into a Result, with codes 501 and 502 mapped to flags.
 */
package io.gallero.sdk.ui.view.nfc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import io.gallero.sdk.ui.view.nfc.entity.NfcPassportScanningResult
import java.io.Serializable

class NfcPassportScannerActivity : BaseNfcPassportActivity(), HasComponent<SDKUIComponent> {

    /**
     * Lazy, so the component is built once per activity instance, the first time something asks
     * for it.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent
            .builder()
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent(): SDKUIComponent {
        return sdkUIComponent
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setup is handed entirely to performOnCreate; super.onCreate is not called here directly.
        performOnCreate(savedInstanceState)
    }

    override fun createFragment(configuration: Map<String, Serializable?>): BaseNfcPassportFragment {
        return NfcPassportScannerFragment.newInstance(configuration)
    }

    data class Result(
        override val resultCode: Int,
        override val result: NfcPassportScanningResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<NfcPassportScanningResult?>


    class ResultContract : ActivityResultContract<NfcPassportConfiguration, Result>() {
        override fun createIntent(context: Context, input: NfcPassportConfiguration): Intent {
            return newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            val result =
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<NfcPassportScanningResult>("rtuResult")!!
                } else null

            // Example: resultCode 501 gives result = null, because it is not RESULT_OK (-1), and
            // sets isLicenseInvalid = true and sdkIsNotInitialized = false.
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    companion object : BaseActivity.RtuCompanion<Result> {
        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: NfcPassportConfiguration): Intent {
            return Intent(context, NfcPassportScannerActivity::class.java).apply {
                val bundle = Bundle()
                // Each configuration entry is copied under its own key, so the fragment can look
                // it up by the same key.
                for ((key, value) in scannerConfiguration.nfcPassportConfiguration) {
                    bundle.putSerializable(key, value)
                }
                // This key has to match the one that NfcPassportScannerFragment.setConfiguration
                // reads.
                putExtra("CUSTOM_CONFIGURATION", bundle)
            }
        }

        @JvmStatic
        fun forceClose(context: Context) {
            BaseActivity.forceCloseInternal(context, NfcPassportScannerActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            return ResultContract().parseResult(resultCode, data)
        }
    }
}
