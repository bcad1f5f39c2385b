package io.gallero.sdk.ui.view.generictext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.DaggerTextDataScannerComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerSession
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult

/**
 * Text Data Scanner allows you to use text recognition in your apps for scanning any kind of data,
 * for example your order number, phone number, email, ...
 * In order to use it, you need to start this Activity and handle the result.
 */
class TextDataScannerActivity : BaseTextDataScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Dependency
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        // Built on first access, from a GalleroSDK created with the application context rather
        // than this Activity.
        DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(this.application).sdkComponent).build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    /**
     * Configures Dependency Injection
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection runs before performOnCreate, so injected members are already set when it runs.
        DaggerTextDataScannerComponent
                .builder()
                .sDKUIComponent(sdkUIComponent)
                .build()
                .inject(this)

        performOnCreate(savedInstanceState)
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * An instance of the Activity Result Contract.
     * Creates a Contract that can be used to get an [Intent]
     *
     */
    class ResultContract : ActivityResultContract<InputParams, Result>() {

        /**
         * The [TextDataScannerConfiguration] should be built first before it is passed as the parameter
         */
        override fun createIntent(context: Context, input: InputParams): Intent {
            // Goes through newIntent, so the session holding the step is also set up when the
            // contract is launched.
            return newIntent(context, input.configuration, input.step)
        }

        /**
         * Maps the result code and the returned step results to a [Result]
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // Stays null unless the code is RESULT_OK and an Intent came back, so cancelled or
            // error results carry no step results.
            val recognitionResult: List<TextDataScannerStepResult>? =
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    // With RESULT_OK, a missing "rtuResult" array throws here, and any element
                    // that is not a TextDataScannerStepResult fails the cast.
                    val extras = intent.getParcelableArrayExtra("rtuResult")!!
                    extras.map { it as TextDataScannerStepResult }.toList()
                } else {
                    null
                }

            // Result code 501 sets isLicenseInvalid and 502 sets sdkIsNotInitialized; neither is
            // RESULT_OK, so result is null for both.
            return Result(
                resultCode = resultCode,
                result = recognitionResult,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    data class InputParams(
        val configuration: TextDataScannerConfiguration,
        val step: TextDataScannerStep
    )

    /**
     * Standard Result object
     */
    data class Result(
        override val resultCode: Int,
        override val result: List<TextDataScannerStepResult>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<List<TextDataScannerStepResult>?>

    companion object : NFBaseActivity.RtuCompanion<Result> {

        /**
         * Creates an [Intent] that starts the Text Data Scanner Activity for the given [step].
         *
         * @param scannerConfiguration configuration whose values are passed to the Activity
         */
        @Deprecated(message = "Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: TextDataScannerConfiguration,
            step: TextDataScannerStep
        ): Intent {
            val intent = Intent(
                context,
                TextDataScannerActivity::class.java
            )
            val bundle = Bundle()
            // Each configuration entry is copied as a Serializable into one Bundle sent under
            // "CUSTOM_CONFIGURATION".
            for ((key, value) in scannerConfiguration.dataScannerConfiguration) {
                bundle.putSerializable(key, value)
            }
            // The step does not travel in the Intent; it is stored in TextDataScannerSession,
            // where the camera view model reads it.
            TextDataScannerSession.initSession(listOf(step))
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }

        /**
         * This method forcefully closes the Text Data Scanner Activity.
         *
         * @param context The context in which the Activity runs
         */
        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, TextDataScannerActivity::class.java)
        }

        /**
         * Extracts the [Result] from the response.
         * @see ResultContract
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // Reuses the contract's mapping, so both result APIs read the codes the same way.
            return ResultContract().parseResult(resultCode, data)
        }
    }
}
