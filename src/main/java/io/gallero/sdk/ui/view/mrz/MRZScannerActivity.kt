/*
 * Hosts the MRZ scanning screen and hands the recognition result back to the caller. A caller
 * launches it through ResultContract, whose createIntent packs the configuration entries into a
 * bundle extra on the intent. On creation the activity builds its dependency graph with a new
 * scanning session, injects itself and only then runs the shared base setup. When it finishes,
 * parseResult turns the result code and intent into a Result; the deprecated extractResult path
 * maps codes the same way.
 */
package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerMRZCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.MrzModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration

/**
 * <b>Entry point</b> for starting the MRZ Scanner UI.
 *
 * Define the UI properties in the [MRZScannerConfiguration] passed to [ResultContract].
 */
class MRZScannerActivity : BaseMRZScannerActivity(), HasComponent<SDKUIComponent> {
    /**
     * Result code 501 sets isLicenseInvalid, 502 sets sdkIsNotInitialized, and result is non-null
     * only for RESULT_OK with an intent present.
     */
    data class Result(override val resultCode: Int,
                      override val result: MRZRecognitionResult?,
                      override val isLicenseInvalid: Boolean,
                      override val sdkIsNotInitialized: Boolean) : GalleroActivityResult<MRZRecognitionResult>

    class ResultContract : ActivityResultContract<MRZScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: MRZScannerConfiguration) =
            newIntent(context, input)

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            val result =
                if (resultCode == RESULT_OK && intent != null) {
                    // An OK result is expected to carry the recognition result under this key, and
                    // the !! throws if it is absent.
                    intent.getParcelableExtra<MRZRecognitionResult>("rtuResult")!!
                } else {
                    null
                }
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    /**
     * Built lazily on first access, in onCreate, when the application object is available;
     * getComponent returns the same instance afterwards.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent() = sdkUIComponent

    override val terminateCondition: TerminateCondition =
        GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must finish before performOnCreate so injected members are set when the base
        // setup runs; each creation gets a fresh MrzScanningSession.
        DaggerMRZCameraComponent
            .builder()
            .sDKUIComponent(sdkUIComponent)
            .mrzModule(MrzModule(MrzScanningSession()))
            .build()
            .inject(this)
        performOnCreate(savedInstanceState)
    }


    companion object : NFBaseActivity.RtuCompanion<Result> {

        /**
         * Use the new AndroidX Result API instead. Please see [ResultContract].
         */
        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.",
            ReplaceWith("ResultContract()", "io.gallero.sdk.ui.view.mrz.MRZScannerActivity.ResultContract"))
        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: MRZScannerConfiguration): Intent {
            val intent = Intent(context, MRZScannerActivity::class.java)
            val bundle = Bundle()
            // Each configuration entry becomes a serializable bundle value under its own key,
            // nested inside the single CUSTOM_CONFIGURATION extra.
            scannerConfiguration.mrzCameraConfiguration.entries.forEach {
                bundle.putSerializable(it.key, it.value)
            }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, MRZScannerActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // Delegating to the contract keeps the legacy and AndroidX paths on one result-code
            // mapping.
            return ResultContract().parseResult(resultCode, data)
        }
    }
}
