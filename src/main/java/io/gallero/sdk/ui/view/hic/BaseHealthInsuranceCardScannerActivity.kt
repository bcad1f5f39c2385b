/*
 * Hosts the health insurance card camera screen and returns its recognition result to the caller.
 * Any custom configuration in the intent is stored in the helper first. Then the binding is
 * inflated and the view models are wired to the camera view. Permission changes flow into the
 * camera view model's cameraOpened state. Both view models send their navigation events to one
 * handler, which cancels, finishes with a result or asks for permission.
 */
package io.gallero.sdk.ui.view.hic

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkActivityHicCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationHelper
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseHealthInsuranceCardScannerActivity : NFBaseActivity() {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    /**
     * Both view models are created lazily from the injected factory, so factory must be set before
     * either property is first read.
     */
    val healthInsuranceCardCameraViewModel: HealthInsuranceCardCameraViewModel by viewModels { factory }
    val permissionViewModel: PermissionViewModel by viewModels { factory }

    /**
     * Created with the activity and filled from the intent extras at the start of create, before
     * it is applied to the views.
     */
    val configHelper = HealthInsuranceCardScannerConfigurationHelper()

    private lateinit var binding: GalleroSdkActivityHicCameraBinding

   //==================================================================================================================
   // INIT
   //==================================================================================================================

    override fun create(savedInstanceState: Bundle?) {
        // get configuration from bundle, if exists
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->
            configHelper.setConfiguration(
                HashMap<String, Serializable>().apply {
                    // Only keys named by a configuration parameter are copied, and other bundle
                    // keys are ignored. A present key whose serializable value is null is skipped,
                    // so the helper never receives a null value.
                    HealthInsuranceCardScannerConfigurationParams.values().asSequence()
                        .filter { bundle.containsKey(it.key) }
                        .forEach {
                            bundle.getSerializable(it.key)?.let { value ->
                                put(it.key, value)
                            }
                        }
                })
        }

        // init binding
        binding = GalleroSdkActivityHicCameraBinding.inflate(layoutInflater)
        // sets content view
        setContentView(binding.root)
        super.onCreate(savedInstanceState)

        // initialize camera view and keep the camera state in sync with the camera permission
        binding.hicCameraView.initCameraView(cameraUiSettings)
        // Each emitted value overwrites cameraOpened. Collection runs in lifecycleScope and ends
        // when the activity is destroyed.
        permissionViewModel.cameraPermissionGranted.onEach {
            healthInsuranceCardCameraViewModel.cameraOpened.value = it
        }.launchIn(lifecycleScope)

        // observe navigation events
        healthInsuranceCardCameraViewModel.navEvents.onEach {
            handleNavigation(it)
        }.launchIn(lifecycleScope)

        // Both view models' navigation events share handleNavigation, so either one can cancel or
        // finish the activity.
        permissionViewModel.navEvents.onEach {
            handleNavigation(it)
        }.launchIn(lifecycleScope)

        // apply the remaining configuration values to the views and the view model
        configHelper.applyConfigurationValue(this, binding, healthInsuranceCardCameraViewModel)

        // attach view model and permission view model to the camera view
        binding.hicCameraView.attachViewModel(healthInsuranceCardCameraViewModel)
        // Attached last, after the configuration has already been applied to the camera view
        // model.
        binding.hicCameraView.attachPermissionViewModel(permissionViewModel)
    }

   //==================================================================================================================
   // CAMERA
   //==================================================================================================================

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only in create, so the permission state is read again each time
        // the activity comes back to the foreground.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // The camera view model is paused before the superclass stop runs.
        healthInsuranceCardCameraViewModel.pause()
        super.onStop()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only this request code is handled. The permissions and grantResults arrays are not read;
        // the view model is only told that the permission may have changed.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

   //==================================================================================================================
   // FINISH WITH RESULT
   //==================================================================================================================

    private fun finishWithResult(healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult) {
        val intent = buildResultIntent(healthInsuranceCardRecognitionResult)
        // The result is set before finish so that the caller receives RESULT_OK together with the
        // intent.
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun buildResultIntent(healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult): Intent {
        val intent = Intent()
        // The caller reads the recognition result from the "rtuResult" extra.
        intent.putExtra("rtuResult", healthInsuranceCardRecognitionResult)
        return intent
    }

   //==================================================================================================================
   // NAVIGATION
   //==================================================================================================================

    private fun handleNavigation(navigationEvent: Event) {
        // The when is used as a statement, so an event that matches no branch is ignored and
        // nothing happens.
        when (navigationEvent) {
            CommonNavigationEvent.Cancel -> {
                cancel()
            }
            is EhicNavigationEvent.HealthInsuranceCardScanned -> {
                finishWithResult(navigationEvent.healthInsuranceCardRecognitionResult)
            }
            CommonNavigationEvent.InvalidLicense -> {
                cancelWithInvalidLicense()
            }
            PermissionEvents.RequestCameraPermission -> {
                tryAskCameraPermission()
            }
            PermissionEvents.ShowCameraPermissionSetting -> {
                activateCameraPermission()
            }
        }
    }


}
