/*
 * Opens the multiple-objects detector screen and turns its outcome into a typed Result. Callers
 * build the launch intent with either the deprecated newIntent or ResultContract. Both copy the
 * configuration's camera entries into a bundle extra. Every way of reading the outcome
 * (extractResult, parseActivityResult, ResultContract) ends in ResultContract.parseResult. The
 * activity supplies the detector fragment through createFragment and exposes a lazily built Dagger
 * UI component through getComponent.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import java.io.Serializable

/**
 * An out-of-the-box Activity that wraps a Fragment with the Multiple Objects Detection View.
 * A list of page objects is returned as an activity result.
 */
class MultipleObjectsDetectorActivity : BaseMultipleObjectsDetectorActivity(),
        HasComponent<SDKUIComponent> {

    companion object : RtuCompanion<Result> {

        /**
         * Returns an intent to start multiple objects detector UI. You can customize the detector UI components with
         * the configuration object.
         *
         * @param context
         * @param multipleObjectsDetectorConfiguration Configuration of the detector UI components.
         */
        @Deprecated(message = "Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(context: Context, multipleObjectsDetectorConfiguration: MultipleObjectsDetectorConfiguration): Intent {
            val intent = Intent(context, MultipleObjectsDetectorActivity::class.java)

            val configuration = Bundle()

            // Each camera configuration entry becomes one serializable bundle entry under its own
            // key. An empty map gives an empty bundle, which is still attached.
            for ((key, value) in multipleObjectsDetectorConfiguration.cameraConfiguration) {
                configuration.putSerializable(key, value)
            }

            // This is the same key that MultipleObjectsDetectorFragment.newInstance uses for its
            // nested configuration bundle.
            intent.putExtra("CUSTOM_CONFIGURATION", configuration)

            return intent
        }

        @JvmStatic
        @Deprecated(message = "Deprecated in favor of extractResult method (for consistency with other components' API)",
                replaceWith = ReplaceWith("MultipleObjectsDetectorActivity.extractResult(data)"))
        fun parseActivityResult(data: Intent?): List<Page> {
            // Always passes RESULT_OK, so any non-null data is parsed for pages whatever the real
            // result code was. When data is null, the result is null and becomes an empty list.
            return extractResult(Activity.RESULT_OK, data).result ?: emptyList()
        }

        @JvmStatic
        fun forceClose(context: Context) {
            forceCloseInternal(context, MultipleObjectsDetectorActivity::class.java)
        }

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result = ResultContract().parseResult(resultCode, data)
    }

    /**
     * Built only on first access, from a GalleroSDK wrapped around the application, and then
     * reused. Every getComponent call therefore returns the same instance.
     */
    private val sdkUIComponent: SDKUIComponent by lazy { DaggerSDKUIComponent.builder().sdkComponent(GalleroSDK(this.application).sdkComponent).build() }

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun getComponent() = sdkUIComponent

    override fun createFragment(scannerConfiguration: Map<String, Serializable>): BaseMultipleObjectsDetectorFragment =
            MultipleObjectsDetectorFragment.newInstance(scannerConfiguration)

    override fun onCreate(savedInstanceState: Bundle?) {
        performOnCreate(savedInstanceState)
    }

    /**
     * Result of the multiple objects detector, implementing the [GalleroActivityResult] interface.
     */
    data class Result(override val resultCode: Int, override val result: List<Page>?,
                      override val isLicenseInvalid: Boolean,
                      override val sdkIsNotInitialized: Boolean) : GalleroActivityResult<List<Page>>

    /**
     * Custom implementation of an ActivityResultContract.
     */
    class ResultContract : ActivityResultContract<MultipleObjectsDetectorConfiguration, Result>() {
        /**
         * Delegates to newIntent, so launching through the contract produces the same intent and
         * extras as the deprecated path.
         */
        override fun createIntent(context: Context, input: MultipleObjectsDetectorConfiguration): Intent {
            return newIntent(context, input)
        }

        /**
         * Pages are read only when the code is RESULT_OK and an intent is present. In that case a
         * missing "rtuResult" extra throws at !!, and any non-Page element fails the cast. For
         * example, code 501 gives a null result with isLicenseInvalid true, 502 sets
         * sdkIsNotInitialized, and RESULT_CANCELED gives a null result with both flags false.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            return Result(
                    resultCode = resultCode,
                    result = if (resultCode == Activity.RESULT_OK && intent != null) intent.getParcelableArrayExtra("rtuResult")!!
                            .map { it as Page }.toList()
                            else null,
                    isLicenseInvalid = (resultCode == 501),
                    sdkIsNotInitialized = (resultCode == 502))
        }
    }
}
