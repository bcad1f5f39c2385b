/*
 * Hosts a screen for editing a page's document contour, launched with a bundle built from a
 * CroppingConfiguration and stored under the extra CUSTOM_CONFIGURATION. onCreate reads the Page
 * from that bundle, builds an EditPolygonComponent on top of the lazily built SDKUIComponent,
 * injects the activity and then calls performOnCreate. With no page, it finishes at once. Callers
 * either use ResultContract with the AndroidX result API, or the deprecated newIntent with
 * extractResult; both paths decode the returned intent into a Result the same way.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContract

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerEditPolygonComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.EditPolygonComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.EditPolygonModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams
import java.io.Serializable

/**
 * Cropping Activity for editing the document contour of a page.
 */
class CroppingActivity: BaseCroppingActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily because application is only available once the activity is attached, so the
     * first access in onCreate can safely build it from the SDK's component.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }
    override fun getComponent(): SDKUIComponent = sdkUIComponent

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    /**
     * Set only on the page path of onCreate; reading it after the no-page path throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var editPolygonComponent: EditPolygonComponent

    override fun onCreate(savedInstanceState: Bundle?) {

        val extraBundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        val page = extraBundle?.getParcelable<Page>(CroppingConfigurationParams.PAGE.key)

        // Without a page to edit nothing is set up, and the screen ends as it opens
        if (page != null) {

            // The page-specific graph takes the page through EditPolygonModule and depends on the
            // SDK UI component; inject runs before performOnCreate so injected members are set
            // when it starts.
            editPolygonComponent = DaggerEditPolygonComponent.builder()
                .editPolygonModule(EditPolygonModule(page))
                .sDKUIComponent(sdkUIComponent)
                .build()
                .also { it.inject(this) }

            performOnCreate(savedInstanceState)

        } else {
            // super.onCreate must still run before finish, because Android throws if an activity's
            // onCreate skips it.
            super.onCreate(savedInstanceState)
            finish()
        }
    }

    companion object: NFBaseActivity.RtuCompanion<CroppingActivity.Result> {

        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result {
            // Sends the legacy result path through the same parsing as ResultContract.
            return ResultContract().parseResult(resultCode, data)
        }

        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(context: Context, croppingConfiguration: CroppingConfiguration): Intent {
            return Intent(context, CroppingActivity::class.java).apply {
                val bundle = Bundle()
                // Each configuration entry goes into the bundle under its own key, so onCreate can
                // look up the page by PAGE.key; the page is Parcelable, the other values Serializable.
                croppingConfiguration.editPolygonConfiguration.forEach { (key, value) ->
                    if (value is Page) bundle.putParcelable(key, value) else bundle.putSerializable(key, value as Serializable?)
                }
                putExtra("CUSTOM_CONFIGURATION", bundle)
            }
        }

        @JvmStatic
        fun forceClose(context: Context) {
            NFBaseActivity.forceCloseInternal(context, CroppingActivity::class.java)
        }
    }

    data class Result(
        override val resultCode: Int,
        override val result: Page?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean
    ) : GalleroActivityResult<Page>

    class ResultContract : ActivityResultContract<CroppingConfiguration, Result>() {

        override fun createIntent(context: Context, input: CroppingConfiguration): Intent {
            return newIntent(context, input)
        }

        /**
         * Only RESULT_OK with an intent yields a page, read from rtuResult and asserted non-null.
         * Code 501 sets isLicenseInvalid and 502 sets sdkIsNotInitialized, so 502 gives
         * Result(502, null, false, true).
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Result = Result(
            resultCode,
            if (resultCode == Activity.RESULT_OK && intent != null)
                intent.getParcelableExtra<Page>("rtuResult")!!
            else
                null,
            resultCode == 501,
            resultCode == 502
        )
    }
}
