/*
 * Reads optional overrides from the intent's CUSTOM_CONFIGURATION bundle, builds the camera view
 * and the dialog's default texts and colours, then lets the configuration helper apply every
 * option to the view model, camera view, scanner, dialog config and activity. Navigation events
 * from both view models go through one handler. A scanned plate marks confirmation as pending and
 * opens the dialog, whose callbacks either finish with RESULT_OK or restart scanning. Permission
 * is checked on each start, and the view model is paused on each stop.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.licenseplate.databinding.GalleroSdkActivityLicensePlateCameraBinding
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationHelper
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfigurationParams
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateConfirmationDialog
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateConfirmationDialogInterface
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The licence plate scanner screen: it scans plates with the configuration it was started with;
 * a validated plate freezes the preview and asks the user to confirm it, and a confirmed plate is
 * the screen's result, while a rejected one lets the scanning go on.
 */
abstract class BaseLicensePlateScannerActivity : NFBaseActivity(), LicensePlateConfirmationDialogInterface {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    private val viewModel: LicensePlateScannerCameraViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }
    private val configurationHelper = LicensePlateScannerConfigurationHelper()
    private lateinit var cameraView: LicensePlateCameraView
    private lateinit var dialogConfig: LicensePlateDialogConfig

    override fun create(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only keys present in the bundle reach the helper, and a present key whose
        // getSerializable value is null makes the !! throw.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { bundle ->
            configurationHelper.setConfiguration(
                LicensePlateScannerConfigurationParams.values()
                    .filter { bundle.containsKey(it.key) }
                    .associate { it.key to bundle.getSerializable(it.key)!! }
            )
        }
        val binding = GalleroSdkActivityLicensePlateCameraBinding.inflate(layoutInflater)
        cameraView = binding.licensePlateCameraView
        cameraView.initCameraView(cameraUiSettings)
        setContentView(binding.root)

        val accentColor = ContextCompat.getColor(this, R.color.gallero_sdk_colorAccent)
        // These defaults are built before the configuration pass, which receives dialogConfig and
        // so may replace its values.
        dialogConfig = LicensePlateDialogConfig(
            dialogTitle = getString(R.string.gallero_sdk_license_plate_dialog_title),
            confirmButtonText = getString(R.string.gallero_sdk_license_plate_confirm),
            retryButtonText = getString(R.string.gallero_sdk_license_plate_retry),
            accentColor = accentColor,
            filledButtonTextColor = ContextCompat.getColor(this, R.color.gallero_sdk_textColorPrimary)
        )
        // Every option is offered to the helper whether or not it had a custom value, after
        // setConfiguration above has given the helper the map.
        LicensePlateScannerConfigurationParams.values().forEach {
            configurationHelper.applyConfigurationValue(it, viewModel, cameraView, viewModel.scanner, dialogConfig, this)
        }

        // Mirrors the permission state into the view model's cameraOpened flow for as long as
        // lifecycleScope lives.
        permissionViewModel.cameraPermissionGranted
            .onEach { viewModel.cameraOpened.value = it }
            .launchIn(lifecycleScope)
        viewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        permissionViewModel.navEvents.onEach { handleNavigation(it) }.launchIn(lifecycleScope)
        cameraView.attachViewModel(viewModel)
        cameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only on creation, so a permission change made while the screen
        // was stopped is seen on return.
        permissionViewModel.checkPermission()
    }

    override fun onStop() {
        // The view model is paused on each stop, before the base class's own onStop runs.
        viewModel.pause()
        super.onStop()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for request code 2726 refresh the camera permission state; results for
        // other codes get only the super call.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    private fun handleNavigation(event: Event) {
        when (event) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            is LicensePlateNavigationEvent.LicensePlateScanned -> {
                // The view model is told that confirmation is pending before the dialog is shown.
                // That state is followed by onRestartScanning when the plate is rejected, or by
                // finish when it is confirmed.
                viewModel.onResultConfirmationPending()
                LicensePlateConfirmationDialog.newInstance(dialogConfig, event.rtuResult)
                    .show(supportFragmentManager, CONFIRMATION_DIALOG_TAG)
            }
            is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    override fun onLicensePlateConfirmed(result: LicensePlateScannerResult) {
        // The plate goes back as a Parcelable LicensePlateScannerResult under the rtuResult extra.
        setResult(RESULT_OK, Intent().putExtra("rtuResult", result))
        finish()
    }

    override fun onLicensePlateRejected() {
        // A rejected plate does not finish the screen; the view model is told to scan again.
        viewModel.onRestartScanning()
    }

    private companion object {
        /**
         * Tag under which the dialog is added to supportFragmentManager.
         */
        const val CONFIRMATION_DIALOG_TAG = "LicensePlateConfirmationDialog"
    }
}
