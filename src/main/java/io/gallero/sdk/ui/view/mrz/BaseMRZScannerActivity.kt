/*
 * Hosts the MRZ camera screen: it reads optional scanner settings from the launching intent, wires
 * the camera view to a camera view model and a permission view model, and returns a recognition
 * result to the caller. Navigation events from both view models are collected on the lifecycle
 * scope and routed through one handler that cancels, asks for camera permission or finishes.
 * Permission is rechecked on every start, and the granted state is copied into the camera view
 * model's opened flag. On a scan, RESULT_OK is set and the activity finishes only once the beeper
 * reports completion.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkActivityMrzCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.utils.ScanBeeper
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationHelper
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfigurationParams
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseMRZScannerActivity : NFBaseActivity() {
    private lateinit var binding: GalleroSdkActivityMrzCameraBinding

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    private val mrzCameraViewModel: MrzCameraViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }
    private val scanBeeper: ScanBeeper by lazy { ScanBeeper(this) }
    private val configHelper = MRZScannerConfigurationHelper()

    override fun create(savedInstanceState: Bundle?) {
        val customConfiguration = intent.getBundleExtra("CUSTOM_CONFIGURATION")
        // Only parameters whose key is present with a non-null value reach the helper; for
        // example, a bundle holding two known keys, one of them null, yields a one-entry map, and
        // unknown keys are ignored.
        customConfiguration?.apply {
            configHelper.setConfiguration(
                MRZScannerConfigurationParams.values().filter {
                    containsKey(it.key)
                }.mapNotNull {
                    val value = getSerializable(it.key)
                    if (value != null) {
                        return@mapNotNull it.key to value
                    }
                    return@mapNotNull null
                }.toMap()
            )
        }

        binding = GalleroSdkActivityMrzCameraBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding is inflated and set as content before the base create runs.
        super.onCreate(savedInstanceState)

        binding.mrzCameraView.initCameraView(this.cameraUiSettings)

        // The camera view model's opened flag follows the permission state, so granting or
        // revoking permission updates it.
        permissionViewModel.cameraPermissionGranted.onEach {
            mrzCameraViewModel.cameraOpened.value = it
        }.launchIn(lifecycleScope)

        mrzCameraViewModel.navEvents.onEach {
            handleNavigation(it)
        }.launchIn(lifecycleScope)

        permissionViewModel.navEvents.onEach {
            handleNavigation(it)
        }.launchIn(lifecycleScope)

        // The configuration map is stored first, then applied to the views and view model here,
        // and the beep flag is read from the same helper afterwards.
        configHelper.applyConfiguration(this, binding, mrzCameraViewModel)

        scanBeeper.isEnabled = configHelper.playSuccessBeep

        binding.mrzCameraView.attachViewModel(mrzCameraViewModel)
        binding.mrzCameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start so a permission changed in settings while the activity was stopped
        // is picked up.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // The beeper is released and scanning paused on each stop.
        scanBeeper.release()
        mrzCameraViewModel.pause()
        super.onStop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Only results for request code 2726 trigger a recheck; other codes are ignored.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    private fun finishWithResult(mrzRecognitionResult: MRZRecognitionResult) {
        // The callback is set before beeping so the result is delivered after the beep finishes.
        scanBeeper.onBeepCompleteAction = {
            setResult(Activity.RESULT_OK, buildResultIntent(mrzRecognitionResult))
            finish()
        }
        scanBeeper.beep()
    }

    private fun buildResultIntent(mrzRecognitionResult: MRZRecognitionResult): Intent {
        val intent = Intent()
        intent.putExtra("rtuResult", mrzRecognitionResult)
        return intent
    }

    /**
     * Events from both view models share this handler; any other event type does nothing.
     */
    private fun handleNavigation(navigationEvent: Event) = when (navigationEvent) {
        is CommonNavigationEvent.Cancel -> {
            cancel()
        }

        is MrzNavigationEvent.MrzScanned -> {
            finishWithResult(navigationEvent.mrzRecognitionResult)
        }

        is CommonNavigationEvent.InvalidLicense -> {
            cancelWithInvalidLicense()
        }

        is PermissionEvents.RequestCameraPermission -> {
            tryAskCameraPermission()
        }

        is PermissionEvents.ShowCameraPermissionSetting -> {
            activateCameraPermission()
        }

        else -> {}
    }
}
