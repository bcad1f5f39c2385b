/*
 * Runs the cropping screen. It reads optional settings from the Intent, inflates the layout and
 * applies the settings. Then it ties the polygon view to an EditPolygonViewModel and turns that
 * model's navigation events into a result. A Save event returns the page under "rtuResult" with
 * RESULT_OK and finishes. Cancel and InvalidLicense go to cancel and cancelWithInvalidLicense.
 */
package io.gallero.sdk.ui.view.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCroppingBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationHelper
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A base screen for editing a page's polygon and rotation. It ends with the cropped page, or
 * cancelled, or with the invalid licence.
 */
abstract class BaseCroppingActivity : NFBaseActivity() {

    private lateinit var binding: GalleroSdkActivityCroppingBinding

    @Inject
    lateinit var factory: ViewModelProvider.Factory
    /**
     * Resolved lazily on first access, so factory must already be injected when create first reads
     * it.
     */
    private val editPolygonViewModel: EditPolygonViewModel by viewModels { factory }

    private val configurationHelper = CroppingConfigurationHelper()

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps only bundle keys that some CroppingConfigurationParams declares. For example, a
        // bundle holding one param key and an unrelated "x" yields a one-entry map. Without the
        // bundle, the helper gets no configuration. The !! throws if a declared key holds null.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { extras ->
            configurationHelper.setConfiguration(CroppingConfigurationParams.values()
                .filter { extras.containsKey(it.key) }
                .associate { it.key to extras.get(it.key)!! })
        }
        binding = GalleroSdkActivityCroppingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Runs once the views are inflated and before the polygon view gets its view model.
        configurationHelper.applyConfiguration(binding, this)

        // Collected before the view gets its view model, which may already navigate.
        editPolygonViewModel.navEvents
            .onEach { proceedNavigationEvent(it) }
            .launchIn(lifecycleScope)
        binding.polygonView.attachViewModel(editPolygonViewModel)
    }

    private fun proceedNavigationEvent(event: Event) {
        // Events other than these three are ignored.
        when (event) {
            is EditPolygonNavigationEvent.Save -> {
                setResult(Activity.RESULT_OK, Intent().putExtra("rtuResult", event.page))
                finish()
            }
            CommonNavigationEvent.Cancel -> cancel()
            CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
        }
    }
}
