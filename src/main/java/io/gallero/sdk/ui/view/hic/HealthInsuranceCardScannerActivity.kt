/*
 * Provides the screen that scans health insurance cards, along with the helpers that start it and
 * read its result. Callers either build an Intent with newIntent or use ResultContract, which
 * calls newIntent; both paths pack the configuration entries into one bundle extra. On create, the
 * activity builds its UI dependency graph from the SDK component and injects itself before handing
 * off to the base activity's creation. Results come back through parseResult, which the contract
 * and extractResult share.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerHealthInsuranceCardCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import kotlin.jvm.JvmStatic

/**
 * Use this Activity to scan & read health insurance cards.
 *
 * @see HealthInsuranceCardScannerConfiguration
 */
class HealthInsuranceCardScannerActivity : BaseHealthInsuranceCardScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * The companion implements the shared companion type, so extractResult is an override that
     * JvmStatic also makes callable statically from Java.
     */
    companion object : NFBaseActivity.RtuCompanion<Result> {

        /**
         * Creates an Intent to start this Activity with preset configuration.
         */
        @Deprecated(message = "Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: HealthInsuranceCardScannerConfiguration
        ): Intent {
            return Intent(context, HealthInsuranceCardScannerActivity::class.java).also { intent ->
                val bundle = Bundle().apply {
                    // Each configuration entry is copied under its own key as a Serializable
                    // value, and the whole bundle is then stored under a single extra name.
                    scannerConfiguration.hicCameraConfiguration.entries.forEach {
                        putSerializable(it.key, it.value)
                    }
                }
                intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            }
        }

        /**
         * Send a forced close command.
         */
        @JvmStatic
        fun forceClose(context: Context) {
            // Passes this class so the shared helper knows which activity to close.
            forceCloseInternal(context, HealthInsuranceCardScannerActivity::class.java)
        }

        /**
         * Use this method to get parsed results in [Result] format from a result code and Intent.
         * With [registerForActivityResult][androidx.activity.ComponentActivity.registerForActivityResult]
         * use [HealthInsuranceCardScannerActivity.ResultContract] instead, e. g.:
         * ```
         * registerForActivityResult(HealthInsuranceCardScannerActivity.ResultContract()) { result -> }
         * ```
         * @see [HealthInsuranceCardScannerActivity.ResultContract]
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // Uses the same parsing as the contract, so callers of the older result callback and
            // users of the Result API get identical Result values.
            return ResultContract().parseResult(resultCode, data)
        }
    }

    /**
     * Built lazily on the first access to component, which onCreate triggers before injection;
     * each build wraps a new GalleroSDK created from the application.
     */
    private val sdkUIComponent by lazy {
        DaggerSDKUIComponent
            .builder()
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before performOnCreate, so the base setup that performOnCreate starts
        // already has the injected members.
        DaggerHealthInsuranceCardCameraComponent.builder()
            .sDKUIComponent(component)
            .build()
            .inject(this)

        performOnCreate(savedInstanceState)
    }

    /**
     * Data class representing result from
     * [HealthInsuranceCardScannerActivity.ResultContract]
     */
    data class Result(
        override val resultCode: Int,
        override val result: HealthInsuranceCardRecognitionResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<HealthInsuranceCardRecognitionResult>

    /**
     * Contract providing parsed [HealthInsuranceCardScannerActivity.Result].
     */
    class ResultContract : ActivityResultContract<HealthInsuranceCardScannerConfiguration, Result>() {
        /**
         * Lets registerForActivityResult launch the screen with a configuration by reusing the
         * deprecated newIntent builder.
         */
        override fun createIntent(context: Context, input: HealthInsuranceCardScannerConfiguration): Intent {
            return newIntent(context, input)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // A result is read only for RESULT_OK with a non-null intent; canceled, license and
            // initialization outcomes all give null.
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                // The non-null assertion throws if an OK intent lacks the rtuResult extra.
                intent.getParcelableExtra<HealthInsuranceCardRecognitionResult>("rtuResult")!!
            } else {
                null
            }

            // The error flags come straight from the code. For example, resultCode 501 gives
            // isLicenseInvalid true and a null result, since 501 is not RESULT_OK, and 502 sets
            // sdkIsNotInitialized instead.
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }
}
