/*
 * Builds the license plate scanner screen and the ways a caller starts it and reads its outcome.
 * On creation the activity builds a chain of three dependency components, injects itself, and only
 * then hands control to the shared base-activity setup. A caller starts the screen either through
 * the deprecated static newIntent or through ResultContract, and both produce the same intent. The
 * result comes back the same way on both paths, because extractResult delegates to
 * ResultContract.parseResult, which turns a result code and intent into a Result.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerLicensePlateScannerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

class LicensePlateScannerActivity : BaseLicensePlateScannerActivity() {

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkComponent = GalleroSDK(application).sdkComponent
        // The UI component is built on the SDK component, and the scanner component is built on
        // the UI component; injection has to finish before performOnCreate runs.
        val sdkUiComponent = DaggerSDKUIComponent.builder()
            .sdkComponent(sdkComponent)
            .build()
        DaggerLicensePlateScannerComponent.builder()
            .sDKUIComponent(sdkUiComponent)
            .build()
            .inject(this)
        performOnCreate(savedInstanceState)
    }

    companion object : NFBaseActivity.RtuCompanion<Result> {

        @JvmStatic
        @Deprecated(message = "Migrate to new AndroidX Result API. Please see ResultContract.")
        fun newIntent(context: Context, scannerConfiguration: LicensePlateScannerConfiguration): Intent {
            val intent = Intent(context, LicensePlateScannerActivity::class.java)
            val bundle = Bundle()

            // Each configuration entry becomes a Serializable extra in one Bundle, and that Bundle
            // is attached under the "CUSTOM_CONFIGURATION" key.
            scannerConfiguration.licensePlateScannerConfiguration.forEach { (key, value) ->
                bundle.putSerializable(key, value)
            }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)

            return intent
        }

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, LicensePlateScannerActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            return ResultContract().parseResult(resultCode, data)
        }
    }

    data class Result(
        override val resultCode: Int,
        override val result: LicensePlateScannerResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
    ) : GalleroActivityResult<LicensePlateScannerResult>

    class ResultContract : ActivityResultContract<LicensePlateScannerConfiguration, Result>() {

        override fun createIntent(context: Context, input: LicensePlateScannerConfiguration): Intent {
            // Reuses the deprecated builder, so both launch paths produce identical intents.
            return newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // The scanned value is read only for RESULT_OK with a non-null intent, and the
            // non-null assertion throws if the "rtuResult" extra is missing. For example, code 501
            // yields a null result with isLicenseInvalid true, while RESULT_CANCELED yields a null
            // result with both flags false.
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableExtra<LicensePlateScannerResult>("rtuResult")!!
            } else {
                null
            }
            // 501: license invalid, 502: SDK not initialized
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }
}
