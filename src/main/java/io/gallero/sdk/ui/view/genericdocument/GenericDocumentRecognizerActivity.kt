/*
 * Starts the generic document recognizer screen and turns its reply into a Result. ResultContract
 * builds the intent with newIntent and reads the reply with parseResult. The deprecated path,
 * newIntent plus extractResult, ends in the same parsing. The configuration map travels as one
 * bundle under CUSTOM_CONFIGURATION, and the scanned documents come back under rtuResult. onCreate
 * has to inject its dependencies before it hands over to performOnCreate.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.components.DaggerGenericDocumentRecognizerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration

/**
 * <b>Entry point</b> for starting the generic document (such as ID card) recognizer UI.
 *
 * Define the UI properties in the [GenericDocumentRecognizerConfiguration] passed to [ResultContract].
 * The result is the scanned documents, each kept in the result repository for its type.
 */
class GenericDocumentRecognizerActivity : BaseGenericDocumentRecognizerActivity() {

    /**
     * resultCode is the screen's raw code. result is filled only for RESULT_OK with an intent, and
     * the two flags are derived from the code alone.
     */
    data class Result(
        override val resultCode: Int,
        override val result: List<ResultWrapper<GenericDocument>>?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<List<ResultWrapper<GenericDocument>>>

    class ResultContract : ActivityResultContract<GenericDocumentRecognizerConfiguration, Result>() {
        override fun createIntent(context: Context, input: GenericDocumentRecognizerConfiguration): Intent =
            newIntent(context, input)

        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // The list travels as a Serializable ArrayList (see finishWithResult).
            val result = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getSerializableExtra("rtuResult") as ArrayList<ResultWrapper<GenericDocument>>
            } else {
                null
            }
            // A code of 501 sets isLicenseInvalid and 502 sets sdkIsNotInitialized. In both cases
            // result is null, because neither code equals RESULT_OK. Any other code leaves both
            // flags false.
            return Result(
                resultCode = resultCode,
                result = result,
                isLicenseInvalid = resultCode == 501,
                sdkIsNotInitialized = resultCode == 502
            )
        }
    }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before performOnCreate, so the view model factory is set when create()
        // first reads a view model.
        DaggerGenericDocumentRecognizerComponent.builder()
            .sDKUIComponent(
                DaggerSDKUIComponent.builder()
                    .sdkComponent(GalleroSDK(application).sdkComponent)
                    .build()
            )
            .build()
            .inject(this)
        performOnCreate(savedInstanceState)
    }

    companion object : NFBaseActivity.RtuCompanion<Result> {

        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(context: Context, configuration: GenericDocumentRecognizerConfiguration): Intent {
            // Every entry of the configuration map becomes one bundle entry under the same key, so
            // the screen reads each option by the key the configuration used.
            val bundle = Bundle()
            for ((key, value) in configuration.genericDocumentConfiguration) {
                bundle.putSerializable(key, value)
            }
            return Intent(context, GenericDocumentRecognizerActivity::class.java).putExtra("CUSTOM_CONFIGURATION", bundle)
        }

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, GenericDocumentRecognizerActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result = ResultContract().parseResult(resultCode, data)
    }
}
