/*
 * Runs a document scanner screen and hands the pages it captured back to the caller. A caller
 * builds the launch intent with ResultContract, which copies each camera configuration entry into
 * a Bundle under "CUSTOM_CONFIGURATION". On creation the activity injects its dependencies and
 * then runs the base class setup. On a CloseSnapping event it returns the pages as a parcelable
 * array with RESULT_OK and finishes. parseResult turns that reply back into a Result, and the
 * companion exposes the same steps to callers using the older intent API.
 */
package io.gallero.sdk.ui.view.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerDocumentScannerComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import java.io.Serializable

/**
 * Implementation of [BaseDocumentScannerActivity] built with the Dagger 2 framework.
 */
class DocumentScannerActivity : BaseDocumentScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on the first getComponent call, from a new GalleroSDK wrapper around the application.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
                .sdkComponent(GalleroSDK(application).sdkComponent)
                .build()
    }

    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdkUIComponent = DaggerSDKUIComponent.builder()
                .sdkComponent(GalleroSDK(application).sdkComponent)
                .build()

        // Injection comes before performOnCreate, so the fields injected here are already set when
        // the base class creation steps run.
        DaggerDocumentScannerComponent.builder()
                .sDKUIComponent(sdkUIComponent)
                .build().inject(this)
        performOnCreate(savedInstanceState)
    }

    override fun closeSnapping(closeSnapping: DocumentScannerNavigationEvent.CloseSnapping) {
        val resultIntent = Intent()
        // The pages go in as a typed array under "rtuResult", the key parseResult reads, so the
        // key must match on both sides.
        resultIntent.putExtra("rtuResult", closeSnapping.snappedPages.toTypedArray())
        setResult(Activity.RESULT_OK, resultIntent)

        finish()
    }

    /**
     * @suppress
     */
    class ResultContract: ActivityResultContract<DocumentScannerConfiguration, Result>() {
        override fun createIntent(context: Context, input: DocumentScannerConfiguration): Intent {
            val intent = Intent(context, DocumentScannerActivity::class.java)

            @Suppress("UNCHECKED_CAST")
            val bundle = Bundle().apply {
                // Each configuration entry becomes one Bundle extra under its own key; a null
                // value is stored as null, and a value that is not Serializable makes the cast
                // throw.
                for ((key, value) in input.cameraConfiguration.entries) {
                    putSerializable(key, value as Serializable?)
                }
            }

            intent.putExtra("CUSTOM_CONFIGURATION", bundle)

            return intent
        }

        /**
         * Any code other than RESULT_OK, or a null intent, gives a null list; for example code 501
         * gives result null, isLicenseInvalid true and sdkIsNotInitialized false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result =
                Result(
                        resultCode = resultCode,
                        result = if (resultCode == Activity.RESULT_OK && intent != null) {
                            // A missing "rtuResult" extra throws here, and each element must be a
                            // Page or the cast throws.
                            intent.getParcelableArrayExtra("rtuResult")!!
                                    .map { it as Page }
                        } else {
                            null
                        },
                        isLicenseInvalid = resultCode == 501,
                        sdkIsNotInitialized = resultCode == 502
                )
    }

    /**
     * The result returned in the [registerForActivityResult] callback.
     */
    data class Result(override val resultCode: Int,
                      override val result: List<Page>?,
                      override val isLicenseInvalid: Boolean,
                      override val sdkIsNotInitialized: Boolean): GalleroActivityResult<List<Page>>

    companion object: NFBaseActivity.RtuCompanion<Result> {
        @Deprecated(message = "Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(context: Context, documentScannerConfiguration: DocumentScannerConfiguration): Intent =
                ResultContract().createIntent(context, documentScannerConfiguration)

        /**
         * Does the same parsing as ResultContract, for callers that still read results in
         * onActivityResult.
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result =
                ResultContract().parseResult(resultCode, data)

        /**
         * Passes this activity's class to the base class helper as the target and hands keepResult
         * through unchanged.
         */
        @JvmStatic
        fun forceClose(context: Context, keepResult: Boolean) =
                NFBaseActivity.forceCloseInternal(context, DocumentScannerActivity::class.java, keepResult)
    }
}
