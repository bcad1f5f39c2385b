/*
 * Applies a caller-supplied key/value map to the MRZ camera screen. setConfiguration stores the
 * map, then applyConfiguration walks every MRZScannerConfigurationParams entry once. For each key
 * present in the map, it casts the value to the type that parameter expects and pushes it to the
 * view model, the camera view bindings, the activity window or the playSuccessBeep flag.
 * setConfiguration must be called first; with the empty default map, only the top bar buttons
 * color is applied, using the accent color resource. A wrongly typed value makes its cast throw.
 */
package io.gallero.sdk.ui.view.mrz.configuration

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.camera.FinderAspectRatio
import io.gallero.sdk.ui.mrz.R
import io.gallero.sdk.ui.mrz.databinding.GalleroSdkActivityMrzCameraBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel

class MRZScannerConfigurationHelper {
    /**
     * Values are untyped, so each branch below casts its own value; a key that matches no
     * parameter is never read.
     */
    private var configuration = mapOf<String, Any?>()
    /**
     * Defaults to true and changes only when SUCCESS_BEEP_ENABLED is present in the map; it can be
     * read within the module after applyConfiguration.
     */
    internal var playSuccessBeep = true

    /**
     * Stores the given map reference without merging, so keys from an earlier call are dropped.
     * Changes reach the screen only when applyConfiguration runs again.
     */
    fun setConfiguration(map: Map<String, Any?>) {
        this.configuration = map
    }

    fun applyConfiguration(activity: Activity, binding: GalleroSdkActivityMrzCameraBinding, viewModel: MrzCameraViewModel) {
        // Parameters are visited in enum declaration order, and any parameter without a branch
        // here falls into the empty else branch.
        for (value in MRZScannerConfigurationParams.values()) {
            val mrzCameraView = binding.mrzCameraView

            when (value) {
                // checkIfValuePresented tests only containsKey, so a key mapped to null still
                // counts as present and its non-null cast throws.
                MRZScannerConfigurationParams.FLASH_ENABLED ->
                    value.checkIfValuePresented {
                        // Unlike most parameters, flash goes to the view model rather than
                        // straight to a view.
                        viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                    }
                MRZScannerConfigurationParams.SUCCESS_BEEP_ENABLED ->
                    value.checkIfValuePresented {
                        playSuccessBeep = configuration[value.key] as Boolean
                    }
                MRZScannerConfigurationParams.ORIENTATION_LOCK_MODE ->
                    value.checkIfValuePresented {
                        mrzCameraView.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                    }
                MRZScannerConfigurationParams.CAMERA_MODULE ->
                    value.checkIfValuePresented {
                        mrzCameraView.setCameraModule(configuration[value.key] as CameraModule)
                    }
                MRZScannerConfigurationParams.CAMERA_PREVIEW_MODE ->
                    value.checkIfValuePresented {
                        mrzCameraView.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                    }
                MRZScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR ->
                    value.checkIfValuePresented {
                        // One ARGB Int colors the status bar, the top toolbar and the permission
                        // view alike.
                        val backgroundColor = configuration[value.key] as Int
                        activity.window?.apply {
                            // The window needs this flag for statusBarColor to take effect.
                            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                            statusBarColor = backgroundColor
                        }
                        // Luminance runs from 0 to 1. For example, white gives 1.0, which is above
                        // 0.5 and switches the status bar to light mode, while black gives 0.0 and
                        // leaves it as it was.
                        val brightness: Double = ColorUtils.calculateLuminance(backgroundColor)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && brightness > 0.5) {
                            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), hence
                            // the version check above.
                            activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                        mrzCameraView.cameraBinding.cameraTopToolbar.setBackgroundColor(backgroundColor)
                        mrzCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(backgroundColor)
                    }
                MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                    // This branch always runs, unlike the others. When the key is absent, the
                    // accent color resource is used, so the buttons and permission texts are
                    // recolored even with an empty configuration.
                    val toolbarButtonsColor =
                        if (configuration.containsKey(MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                            configuration[MRZScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                        else
                            ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                    mrzCameraView.cameraBinding.flashIcon.setColorFilter(toolbarButtonsColor)
                    // The same color is passed for both arguments of cancelView's two-color
                    // setColorFilter.
                    mrzCameraView.cameraBinding.cancelView.setColorFilter(toolbarButtonsColor, toolbarButtonsColor)
                    mrzCameraView.permissionBinding.cameraPermissionDescription.setTextColor(toolbarButtonsColor)
                    mrzCameraView.permissionBinding.enableCameraBtn.setTextColor(toolbarButtonsColor)
                    mrzCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(toolbarButtonsColor)
                }
                MRZScannerConfigurationParams.CAMERA_OVERLAY_COLOR ->
                    value.checkIfValuePresented {
                        val finderOverlay = mrzCameraView.cameraBinding.finderOverlay
                        finderOverlay.setOverlayColor(configuration[value.key] as Int)
                    }
                MRZScannerConfigurationParams.FINDER_LINE_COLOR ->
                    value.checkIfValuePresented {
                        val finderOverlay = mrzCameraView.cameraBinding.finderOverlay
                        finderOverlay.setStrokeColor(configuration[value.key] as Int)
                    }
                MRZScannerConfigurationParams.FINDER_TEXT_HINT_COLOR ->
                    value.checkIfValuePresented {
                        val finderDescription = mrzCameraView.cameraBinding.finderDescription
                        finderDescription.setTextColor((configuration[value.key] as Int))
                    }
                MRZScannerConfigurationParams.FINDER_LINE_WIDTH ->
                    value.checkIfValuePresented {
                        val finderOverlay = mrzCameraView.cameraBinding.finderOverlay
                        finderOverlay.setStrokeWidth((configuration[value.key] as Int))
                    }
                MRZScannerConfigurationParams.FINDER_ASPECT_RATIO ->
                    value.checkIfValuePresented {
                        // Whenever an aspect ratio is supplied, the fixed finder width and height
                        // are first cleared to 0. The single ratio is then passed as a one-element
                        // list.
                        mrzCameraView.cameraBinding.finderOverlay.setFixedFinderWidth(0)
                        mrzCameraView.cameraBinding.finderOverlay.setFixedFinderHeight(0)
                        val finderOverlay = mrzCameraView.cameraBinding.finderOverlay
                        finderOverlay.setRequiredAspectRatios(listOf(configuration[MRZScannerConfigurationParams.FINDER_ASPECT_RATIO.key] as FinderAspectRatio))
                    }
                MRZScannerConfigurationParams.CANCEL_BUTTON_TITLE ->
                    value.checkIfValuePresented {
                        mrzCameraView.cameraBinding.cancelView.setText(configuration[value.key] as String)
                    }
                MRZScannerConfigurationParams.CANCEL_BUTTON_ICON ->
                    value.checkIfValuePresented {
                        // The value is a drawable resource id, hence the Int cast.
                        mrzCameraView.cameraBinding.cancelView.setImageDrawableResource(configuration[value.key] as Int)
                    }
                MRZScannerConfigurationParams.FINDER_TEXT_HINT ->
                    value.checkIfValuePresented {
                        val findTextHint = mrzCameraView.cameraBinding.finderDescription
                        // A non-String value, such as a string resource id, makes this cast throw.
                        val hintText = configuration[value.key] as String
                        findTextHint.text = hintText
                    }
                MRZScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT ->
                    value.checkIfValuePresented {
                        val cameraExplanation = mrzCameraView.permissionBinding.cameraPermissionDescription
                        cameraExplanation.text = configuration[value.key] as String
                    }
                MRZScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE ->
                    value.checkIfValuePresented {
                        val enableCameraText = mrzCameraView.permissionBinding.enableCameraBtn
                        enableCameraText.text = configuration[value.key] as String
                    }
                MRZScannerConfigurationParams.USE_BUTTONS_ALL_CAPS ->
                    value.checkIfValuePresented {
                        // One flag sets all caps on both the enable camera button and the cancel
                        // view.
                        val allCapsEnabled = configuration[value.key] as Boolean
                        mrzCameraView.permissionBinding.enableCameraBtn.isAllCaps = allCapsEnabled
                        mrzCameraView.cameraBinding.cancelView.isAllCaps = allCapsEnabled
                    }
                else -> {}
            }
        }
    }

    // Runs the block only when the configuration contains this parameter's key
    private fun MRZScannerConfigurationParams.checkIfValuePresented(block: (Any) -> Unit) =
            configuration.containsKey(key).takeIf { it }?.also { block(it) }
}
