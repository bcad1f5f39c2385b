/*
 * Drives a health insurance card scanning screen: it inflates a camera layout with a
 * camera-permission placeholder, attaches a scanner frame handler to the camera view, and shows a
 * status text for each recognition result that handle receives. attachViewModel must run before
 * any click, result or camera-open callback, because those read the lateinit viewModel, and it
 * also creates the frame handler that the stopNewFrames flow toggles. The view model's flows are
 * collected in the view tree's lifecycle scope, and if no lifecycle owner is found at attach time
 * nothing is subscribed. Detaching from the window pauses the camera.
 */
package io.gallero.sdk.ui.view.hic

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.hicscanner.HealthInsuranceCardScannerFrameHandler
import io.gallero.sdk.hicscanner.HealthInsuranceCardScannerFrameHandler.ResultHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkHicCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.hic.IHealthInsuranceCardCameraView.ViewModel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HealthInsuranceCardCameraView(context: Context, attrs: AttributeSet) :
        FrameLayout(context, attrs), IHealthInsuranceCardCameraView, ResultHandler {

    companion object {
        /**
         * Milliseconds to wait after the camera reports it is open before shutter sound, flash and
         * focus settings are applied in initCameraView.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }

    internal val cameraBinding: GalleroSdkHicCameraViewBinding
    internal val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding
    /**
     * Set only by attachPermissionViewModel; a click on the enable-camera button before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionViewModel: IPermissionViewModel

    /**
     * Read by the click listeners, handle, updateFlashState and the camera-open callback, so
     * attachViewModel has to be called before any of them can fire.
     */
    private lateinit var viewModel: ViewModel
    /**
     * Created in setHicScanner; the stopNewFrames collector switches its isEnabled flag.
     */
    private lateinit var healthInsuranceCardScannerFrameHandler: HealthInsuranceCardScannerFrameHandler
    /**
     * Override texts for the finder description; while one is left empty,
     * showCurrentDetectionStatus uses the matching theme attribute's string resource instead.
     */
    var detectionStatusFailedDetectionText = ""
    var detectionStatusFailedValidationText = ""
    var detectionStatusSuccessText = ""
    var detectionStatusDefaultText = ""

    init {
        // attachToParent is true, so the inflated layout becomes a child of this FrameLayout.
        cameraBinding = GalleroSdkHicCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        permissionBinding = cameraBinding.cameraPermissionView

        // The lambdas read viewModel only when clicked, which lets them be set up here before
        // attachViewModel has run.
        cameraBinding.cancelView.setOnClickListener { viewModel.onCancelClicked() }
        cameraBinding.flashBtn.setOnClickListener { viewModel.onFlashClicked() }

        // INVISIBLE rather than GONE keeps the button's space in the layout on devices without a
        // flash.
        cameraBinding.flashBtn.visibility =
            if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) View.VISIBLE else View.INVISIBLE

        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }
    }

    private fun setHicScanner(healthInsuranceCardScanner: HealthInsuranceCardScanner) {
        // Registering this view as result handler makes handle receive every recognition result
        // the attached handler produces.
        healthInsuranceCardScannerFrameHandler = HealthInsuranceCardScannerFrameHandler.attach(
            cameraBinding.galleroCameraView,
            healthInsuranceCardScanner
        )
        healthInsuranceCardScannerFrameHandler.addResultHandler(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun attachViewModel(viewModel: ViewModel) {
        this.viewModel = viewModel
        // The scanner is attached first so the frame handler exists before the stopNewFrames
        // collector can write to it.
        setHicScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // Without a lifecycle owner the permission flow is never collected and the placeholder
        // keeps its layout visibility.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { coroutineScope ->
            viewModel.cameraPermissionGranted
                .onEach { updateCameraPermissionView(it) }
                .launchIn(coroutineScope)
        }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other orientation mode makes no lock call.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> cameraBinding.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> cameraBinding.galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    override fun setCameraModule(cameraModule: CameraModule) {
        cameraBinding.galleroCameraView.setCameraModule(cameraModule)
    }

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        cameraBinding.galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    /**
     * The status update goes through post so the text is set on the view's UI thread; a Success
     * with a null value and every Failure both pass null, which leaves the current text as it is.
     */
    override fun handle(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult, SdkLicenseError>): Boolean {
        when (result) {
            is FrameHandlerResult.Success -> {
                cameraBinding.finderDescription.post {
                    showCurrentDetectionStatus(result.value?.status)
                }
            }

            is FrameHandlerResult.Failure -> {
                cameraBinding.finderDescription.post {
                    showCurrentDetectionStatus(null)
                }
            }
        }
        // Unlike the text update, the view model gets each result directly on the thread that
        // called handle.
        viewModel.healthInsuranceCardScanned(result)
        return false
    }

    private fun closeCamera() {
        // Only pauses the camera view; the frame handler and subscriptions stay in place.
        cameraBinding.galleroCameraView.onPause()
    }

    internal fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX true selects CAMERA_X; false selects CWAC_CAMERA.
        cameraBinding.galleroCameraView.setCameraType(
            if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
            else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        )
        cameraBinding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)

        // Applies the camera settings shortly after the camera has been opened
        cameraBinding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // flash.value is read when the delayed block runs, so a flash change made during
                // the delay is still applied.
                cameraBinding.galleroCameraView.postDelayed({
                    cameraBinding.galleroCameraView.setShutterSound(false)
                    updateFlashState(viewModel.flash.value)
                    cameraBinding.galleroCameraView.continuousFocus()
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews(viewModel: ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { coroutineScope ->
            viewModel.cameraOpened
                .onEach {
                    // true resumes the camera preview and false pauses it, so the view model's
                    // cameraOpened value controls camera state.
                    if (it) {
                        cameraBinding.galleroCameraView.onResume()
                    } else {
                        cameraBinding.galleroCameraView.onPause()
                    }
                }
                .launchIn(coroutineScope)

            viewModel.stopNewFrames
                .onEach {
                    // Inverted: stopNewFrames true disables the frame handler, false enables it.
                    healthInsuranceCardScannerFrameHandler.isEnabled = !it
                }
                .launchIn(coroutineScope)

            viewModel.flash
                .onEach {
                    updateFlashState(it)
                }
                .launchIn(coroutineScope)
        }
    }

    internal fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.root.visibility = GONE
            // The preview is restarted once the permission is granted, after the placeholder is
            // hidden.
            cameraBinding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.root.visibility = VISIBLE
        }
    }

    internal fun updateFlashState(flash: Boolean) {
        // Flash requests are dropped while the camera is not open; the camera-open callback later
        // reapplies the current flash value, so an early emission is not lost.
        if (viewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = flash
            cameraBinding.galleroCameraView.useFlash(flash)
        }
    }

    /**
     * For each known status, a non-empty override text wins; otherwise the string resource
     * referenced by the status's theme attribute is set. Example: SUCCESS with
     * detectionStatusSuccessText empty reads hic_detection_status_success_text from the theme.
     */
    private fun showCurrentDetectionStatus(status: HealthInsuranceCardDetectionStatus?) {
        when (status) {
            // null keeps whatever text is currently shown.
            null -> {}
            HealthInsuranceCardDetectionStatus.FAILED_DETECTION -> {
                if (detectionStatusFailedDetectionText != "") {
                    cameraBinding.finderDescription.text = detectionStatusFailedDetectionText
                } else {
                    val attr = context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_detection_text))
                    try {
                        val resId = attr.getResourceId(0, 0)
                        cameraBinding.finderDescription.setText(resId)
                    } finally {
                        // recycle sits in finally so the TypedArray is released even if setText
                        // throws.
                        attr.recycle()
                    }
                }
            }
            HealthInsuranceCardDetectionStatus.INCOMPLETE_VALIDATION -> {
                if (detectionStatusFailedValidationText != "") {
                    cameraBinding.finderDescription.text = detectionStatusFailedValidationText
                } else {
                    val attr = context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_failed_validation_text))
                    try {
                        val resId = attr.getResourceId(0, 0)
                        cameraBinding.finderDescription.setText(resId)
                    } finally {
                        attr.recycle()
                    }
                }
            }
            HealthInsuranceCardDetectionStatus.SUCCESS -> {
                if (detectionStatusSuccessText != "") {
                    cameraBinding.finderDescription.text = detectionStatusSuccessText
                } else {
                    val attr = context.obtainStyledAttributes(intArrayOf(R.attr.hic_detection_status_success_text))
                    try {
                        val resId = attr.getResourceId(0, 0)
                        cameraBinding.finderDescription.setText(resId)
                    } finally {
                        attr.recycle()
                    }
                }
            }
            else -> {
                // Statuses without their own branch show the default finder description, either
                // the override or hic_finder_description from the theme.
                if (detectionStatusDefaultText != "") {
                    cameraBinding.finderDescription.text = detectionStatusDefaultText
                } else {
                    val attr = context.obtainStyledAttributes(intArrayOf(R.attr.hic_finder_description))
                    try {
                        val resId = attr.getResourceId(0, 0)
                        cameraBinding.finderDescription.setText(resId)
                    } finally {
                        attr.recycle()
                    }
                }
            }
        }
    }
}
