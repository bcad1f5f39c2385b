/*
 * Shows a camera preview for MRZ scanning and a camera-permission placeholder inside a
 * FrameLayout. It sends user taps and recognition results to two attached view models and mirrors
 * their state flows back onto the views. The constructor inflates the layout and sets click
 * listeners that read the lateinit view-model properties, so both view models must be attached
 * before any click is handled. attachViewModel creates the frame handler on the camera container
 * and subscribes to the opened, freeze and flash flows. attachPermissionViewModel shows or hides
 * the placeholder, and detaching from the window pauses the camera.
 */
package io.gallero.sdk.ui.view.mrz

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraOpenCallback
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.mrzscanner.MRZScanner
import io.gallero.sdk.mrzscanner.MRZScannerFrameHandler
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding
import io.gallero.sdk.ui.camera.CameraUiSettings
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkMrzCameraViewBinding
import io.gallero.sdk.ui.view.base.IPermissionViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class MRZCameraView: FrameLayout, IMRZCameraView, MRZScannerFrameHandler.ResultHandler {

    val cameraBinding: GalleroSdkMrzCameraViewBinding
    val permissionBinding: GalleroSdkCameraViewPermissionPlaceholderBinding

    /**
     * Assigned only in setMrzScanner; the stopNewFrames collector uses it, so attachViewModel must
     * run setMrzScanner before subscribeViews.
     */
    private lateinit var mrzScannerFrameHandler: MRZScannerFrameHandler

    lateinit var cameraViewModel: IMRZCameraView.ViewModel
    lateinit var permissionViewModel: IPermissionViewModel

    /**
     * Called from the constructor, before any subclass initialisation runs, so an override must
     * not depend on subclass fields; the layout must contain the cameraRootLayout view that the
     * binding expects.
     */
    @LayoutRes
    protected open fun getLayoutRes() = R.layout.gallero_sdk_mrz_camera_view

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val cameraRootView: View = LayoutInflater.from(context).inflate(getLayoutRes(), this, true)
        cameraBinding = GalleroSdkMrzCameraViewBinding.bind(cameraRootView.findViewById(R.id.cameraRootLayout))
        permissionBinding = cameraBinding.cameraPermissionView

        cameraBinding.cancelView.setOnClickListener {
            cameraViewModel.onCancelClicked()
        }
        cameraBinding.flashBtn.setOnClickListener {
            cameraViewModel.onFlashClicked()
        }
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on
        // devices without a flash.
        val hasFlash = context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        cameraBinding.flashBtn.visibility = if (hasFlash) View.VISIBLE else View.INVISIBLE
        permissionBinding.enableCameraBtn.setOnClickListener {
            permissionViewModel.onActivateCameraPermission()
        }
    }

    private fun setMrzScanner(mrzScanner: MRZScanner) {
        mrzScannerFrameHandler = MRZScannerFrameHandler.attach(cameraBinding.galleroCameraView, mrzScanner)
        mrzScannerFrameHandler.addResultHandler(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun attachViewModel(viewModel: IMRZCameraView.ViewModel) {
        cameraViewModel = viewModel
        setMrzScanner(viewModel.scanner)
        subscribeViews(viewModel)
    }

    override fun attachPermissionViewModel(viewModel: IPermissionViewModel) {
        this.permissionViewModel = viewModel
        subscribePermissionViewModel(viewModel)
    }

    private fun subscribePermissionViewModel(viewModel: IPermissionViewModel) {
        // If the view has no lifecycle owner yet, for example because it is not attached, nothing
        // is subscribed and no error is raised; collection ends when that lifecycle scope is
        // cancelled.
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            viewModel.cameraPermissionGranted.onEach { granted ->
                updateCameraPermissionView(granted)
            }.launchIn(scope)
        }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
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
     * Forwards every result, whether recognition data or a license error, to the view model
     * unchanged.
     */
    override fun handle(result: FrameHandlerResult<MRZRecognitionResult, SdkLicenseError>): Boolean {
        cameraViewModel.mrzCodeScanned(result)
        return false
    }

    private fun closeCamera() {
        cameraBinding.galleroCameraView.onPause()
    }

    fun initCameraView(cameraUiSettings: CameraUiSettings) {
        // useCameraX true selects CameraX, otherwise the CWAC implementation; the preview mode is
        // then forced to FILL_IN, replacing any mode set earlier through setCameraPreviewMode.
        val cameraType = if (cameraUiSettings.useCameraX) GalleroCameraContainerView.CameraType.CAMERA_X
        else GalleroCameraContainerView.CameraType.CWAC_CAMERA
        cameraBinding.galleroCameraView.setCameraType(cameraType)
        cameraBinding.galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        cameraBinding.galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                // Configure the camera shortly after it has opened
                cameraBinding.galleroCameraView.postDelayed({
                    cameraBinding.galleroCameraView.setShutterSound(false)
                    updateFlashState(cameraViewModel.flash.value)
                    cameraBinding.galleroCameraView.continuousFocus()
                }, CAMERA_OPENED_DELAY_MILLIS)
            }
        })
    }

    private fun subscribeViews(viewModel: IMRZCameraView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.let { scope ->
            viewModel.cameraOpened.onEach { opened ->
                if (opened) {
                    cameraBinding.galleroCameraView.onResume()
                } else {
                    cameraBinding.galleroCameraView.onPause()
                }
            }.launchIn(scope)
            // True disables the frame handler, so frames stop reaching the scanner; the preview
            // itself is controlled only by cameraOpened.
            viewModel.stopNewFrames.onEach { doFreeze ->
                mrzScannerFrameHandler.setEnabled(!doFreeze)
            }.launchIn(scope)
            viewModel.flash.onEach { flashOn ->
                updateFlashState(flashOn)
            }.launchIn(scope)
        }
    }

    protected open fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            permissionBinding.cameraPermissionView.visibility = View.GONE
            // Once permission is granted the preview is restarted, since it may have failed to
            // start without permission.
            cameraBinding.galleroCameraView.restartPreview()
        } else {
            permissionBinding.cameraPermissionView.visibility = View.VISIBLE
        }
    }

    private fun updateFlashState(flash: Boolean) {
        // While the camera is closed, both the button state and the torch are left unchanged. The
        // onCameraOpened callback applies the current value after opening.
        if (cameraViewModel.cameraOpened.value) {
            cameraBinding.flashBtn.isChecked = flash
            cameraBinding.galleroCameraView.useFlash(flash)
        }
    }

    companion object {

        /**
         * Delay between the camera-opened callback and applying shutter, flash and focus settings.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }
}
