/*
 * Launches the medical certificate recognizer screen and turns what it returns into a typed
 * Result. newIntent copies every entry of the configuration map into a Bundle and attaches it to
 * the launch Intent. ResultContract builds its Intent through newIntent and reads the result code
 * and the "rtuResult" extra. The companion's extractResult also goes through
 * ResultContract.parseResult, so launches that use the deprecated Intent and launches that use the
 * AndroidX contract produce the same Result. onCreate builds the dependency graph and injects the
 * activity before handing off to performOnCreate.
 */
package io.gallero.sdk.ui.view.mc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerMedicalCertificateRecognizerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration

class MedicalCertificateRecognizerActivity : BaseMedicalCertificateRecognizerActivity() {

    companion object : NFBaseActivity.RtuCompanion<Result> {
        @JvmStatic
        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
        fun newIntent(context: Context, scannerConfiguration: MedicalCertificateRecognizerConfiguration): Intent {
            val intent = Intent(context, MedicalCertificateRecognizerActivity::class.java)
            val bundle = Bundle()
            // Each map entry becomes one bundle entry under the same key string, so the keys are
            // the MedicalCertificateRecognizerConfigurationParams strings. If nothing was set, an
            // empty bundle is still attached.
            for ((key, value) in scannerConfiguration.mcScannerConfiguration) {
                bundle.putSerializable(key, value)
            }
            // The settings travel as one nested Bundle under "CUSTOM_CONFIGURATION" rather than as
            // top-level extras, so they must be read back under that same key.
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, MedicalCertificateRecognizerActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            return ResultContract().parseResult(resultCode, data)
        }
    }

    class ResultContract : ActivityResultContract<MedicalCertificateRecognizerConfiguration, Result>() {
        override fun createIntent(context: Context, input: MedicalCertificateRecognizerConfiguration): Intent {
            return newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            return Result(
                resultCode = resultCode,
                result = if (resultCode == Activity.RESULT_OK && intent != null) {
                    intent.getParcelableExtra("rtuResult")!!
                } else null,
                // 501: license invalid, 502: SDK not initialized
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    data class Result(
        override val resultCode: Int,
        override val result: ResultWrapper<MedicalCertificateRecognizerResult>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<ResultWrapper<MedicalCertificateRecognizerResult>?>

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * Injection runs before performOnCreate, so injected members are already set during that
         * call. A new GalleroSDK is built from the application on every onCreate, including after
         * recreation.
         */
        DaggerMedicalCertificateRecognizerComponent.builder()
                .sDKUIComponent(DaggerSDKUIComponent
                        .builder()
                        .sdkComponent(GalleroSDK(application).sdkComponent)
                        .build())
                .build().inject(this)
        performOnCreate(savedInstanceState)
    }
}
