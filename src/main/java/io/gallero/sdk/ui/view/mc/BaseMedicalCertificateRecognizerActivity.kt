/*
 * Hosts the medical certificate camera screen as an abstract activity. It copies an optional
 * configuration bundle from the launching intent into a helper, inflates the camera layout and
 * wires flows from two view models to navigation, the error dialog and the camera-open state. It
 * then builds default dialog and hint values, applies the configuration to the view model, camera
 * view and recognizer, and attaches both view models to the camera view. Events from both view
 * models go through handleNavigation, which cancels, asks for camera permission, or returns the
 * scanned result and finishes.
 */
package io.gallero.sdk.ui.view.mc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.camera.autosnapping.IAutoSnappingController
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.result.ResultWrapper
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.PermissionEvents
import io.gallero.sdk.ui.view.base.PermissionViewModel
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfigurationHelper
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfigurationParams
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateUserGuidanceStrings
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialog
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogConfig
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogInterface
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class BaseMedicalCertificateRecognizerActivity : NFBaseActivity(), MedicalCertificateErrorDialogInterface {

    @Inject
    lateinit var factory: ViewModelProvider.Factory

    private lateinit var mcCameraView: MedicalCertificateCameraView

    /**
     * Holds the shown dialog so a later hide event can dismiss that same instance; it is null
     * while no dialog has been created or after dismissal.
     */
    private var medicalCertificateErrorDialog: MedicalCertificateErrorDialog? = null
    /**
     * Assigned only in readDefaultValues; reading it earlier, for example in applyConfiguration,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var medicalCertificateErrorDialogConfig: MedicalCertificateErrorDialogConfig

    private val configurationHelper = MedicalCertificateRecognizerConfigurationHelper()

    /**
     * Both view models are created lazily with the injected factory, so factory must be injected
     * before either is first touched in create.
     */
    private val viewModel: MedicalCertificateCameraViewModel by viewModels { factory }
    private val permissionViewModel: PermissionViewModel by viewModels { factory }


    override fun create(savedInstanceState: Bundle?) {
        // Only entries whose key matches a known configuration parameter are copied, and null
        // values are skipped; without the bundle the helper is never given a configuration.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let { configurationBundle ->
            val configuration: MutableMap<String, Serializable> = HashMap<String, Serializable>()
            MedicalCertificateRecognizerConfigurationParams.values().filter {
                configurationBundle.containsKey(it.key)
            }.forEach { param ->
                configurationBundle.getSerializable(param.key)?.let {
                    configuration.put(param.key, it)
                }
            }
            configurationHelper.setConfiguration(configuration)
        }

        setContentView(R.layout.gallero_sdk_activity_mc_camera)
        super.onCreate(savedInstanceState)


        viewModel.navEvents
                .onEach { handleNavigation(it) }
                .launchIn(lifecycleScope)


        permissionViewModel.navEvents
                .onEach { handleNavigation(it) }
                .launchIn(lifecycleScope)

        permissionViewModel.cameraPermissionGranted
                .onEach { viewModel.cameraOpened.value = it }
                .launchIn(lifecycleScope)

        // A true value creates and shows a new dialog only when no current one is visible, so
        // repeated true emissions do not stack dialogs; false dismisses and forgets it.
        viewModel.showErrorDialog.onEach { isVisible ->
            when {
                isVisible -> {
                    if (medicalCertificateErrorDialog?.isVisible != true) {
                        medicalCertificateErrorDialog = MedicalCertificateErrorDialog.newInstance(medicalCertificateErrorDialogConfig).apply {
                            show(supportFragmentManager, "ErrorDialog")
                        }
                    }
                }
                else -> {
                    medicalCertificateErrorDialog?.dismiss()
                    medicalCertificateErrorDialog = null
                }
            }
        }.launchIn(lifecycleScope)


        // The non-null assertion throws if the inflated layout has no view with this id.
        mcCameraView = findViewById<MedicalCertificateCameraView>(R.id.mcCameraView)!!
        mcCameraView.initCameraView(cameraUiSettings)


        // Each auto-snap trigger from the camera view is forwarded to the view model's snapping
        // handler.
        mcCameraView.snappingCallback = object : IAutoSnappingController.Callback {
            override fun onAutoSnapping(): Boolean {
                viewModel.onSnapping()
                return false
            }
        }

        // Defaults must be read first: applyConfiguration passes the dialog config to the helper,
        // so the configured values can only be applied after the default config exists.
        readDefaultValues()
        applyConfiguration(viewModel.scanner)
        mcCameraView.attachViewModel(viewModel)
        mcCameraView.attachPermissionViewModel(permissionViewModel)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code used for the camera permission request
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    /**
     * Resets the view model and re-runs the permission check; its outcome reaches cameraOpened
     * through the cameraPermissionGranted flow wired in create.
     */
    override fun onRetry() {
        viewModel.onRetryClicked()
        permissionViewModel.checkPermission()
    }

    /**
     * Rechecked on every resume so that a permission granted in system settings is picked up on
     * return.
     */
    override fun onResume() {
        super.onResume()
        permissionViewModel.checkPermission()
    }

    override fun onPause() {
        // The view model is paused before the superclass pause runs.
        viewModel.pause()
        super.onPause()
    }

    private fun applyConfiguration(scanner: MedicalCertificateRecognizer) {
        // Every parameter is passed, including ones absent from the stored configuration.
        MedicalCertificateRecognizerConfigurationParams.values().forEach { param ->
            configurationHelper.applyConfigurationValue(
                param,
                viewModel,
                mcCameraView,
                scanner,
                this,
                medicalCertificateErrorDialogConfig
            )
        }
    }

    private fun readDefaultValues() {
        val errorDialogTitle = getString(R.string.gallero_sdk_mc_error_title)
        val errorDialogMessage = getString(R.string.gallero_sdk_mc_error_message)
        val errorDialogRetryButton = getString(R.string.gallero_sdk_mc_error_button)
        // Built from string resources plus fixed values; applyConfiguration runs afterwards and
        // receives this same object.
        medicalCertificateErrorDialogConfig = MedicalCertificateErrorDialogConfig(
            errorDialogTitle,
            errorDialogMessage,
            errorDialogRetryButton,
            Color.BLACK,
            false,
            -1
        )

        val userGuidanceStartScanning = getString(R.string.gallero_sdk_mc_start_scanning)
        val userGuidanceScanning = getString(R.string.gallero_sdk_mc_scanning)
        val userGuidanceProcessing = getString(R.string.gallero_sdk_mc_processing)
        val userGuidanceCapturing = getString(R.string.gallero_sdk_mc_capturing)
        val userGuidanceStrings = MedicalCertificateUserGuidanceStrings(
            userGuidanceStartScanning,
            userGuidanceScanning,
            userGuidanceCapturing,
            userGuidanceProcessing,
        )
        // These hint strings are stored on the view model before the camera view is attached to
        // it.
        viewModel.hintValues = userGuidanceStrings
    }


    private fun handleNavigation(navigationEvent: Event) {
        // Event types not listed here are ignored.
        when (navigationEvent) {
            is CommonNavigationEvent.Cancel -> cancel()
            is CommonNavigationEvent.InvalidLicense -> cancelWithInvalidLicense()
            is MedicalCertificateNavigationEvent.MedicalCertificateScanned -> processScannedResult(navigationEvent.rtuResult)
            is PermissionEvents.RequestCameraPermission -> tryAskCameraPermission()
            is PermissionEvents.ShowCameraPermissionSetting -> activateCameraPermission()
        }
    }

    private fun processScannedResult(result: ResultWrapper<MedicalCertificateRecognizerResult>) {
        // The result goes back under the key rtuResult, and the activity then finishes so the
        // caller receives it.
        setResult(
                Activity.RESULT_OK,
                // Parcelable, as ResultContract reads it; the wrapper is Serializable too.
                Intent().putExtra("rtuResult", result as Parcelable)
        )
        finish()
    }


    /**
     * Resolves a theme attribute to a color resource id, then to a color. If the theme lacks the
     * attribute, the id is 0 and ContextCompat.getColor throws Resources.NotFoundException.
     */
    @ColorInt
    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val resource = try {
            typedArray.getResourceId(0, 0)
        } finally {
            // Recycling runs in finally, so the styled array is released even if reading the id
            // throws.
            typedArray.recycle()
        }
        return ContextCompat.getColor(context, resource)
    }

    /**
     * Works like getColor but reads a boolean resource. A missing attribute gives id 0, and
     * Resources.getBoolean then throws Resources.NotFoundException.
     */
    private fun getBool(context: Context, @AttrRes booleanAttr: Int): Boolean {
        val resources = context.resources
        val typedArray = context.obtainStyledAttributes(intArrayOf(booleanAttr))
        val resource = try {
            typedArray.getResourceId(0, 0)
        } finally {
            typedArray.recycle()
        }
        return resources.getBoolean(resource)
    }
}
