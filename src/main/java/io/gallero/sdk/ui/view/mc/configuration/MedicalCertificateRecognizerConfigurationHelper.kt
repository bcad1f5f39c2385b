/*
 * Applies a caller-supplied key/value map of settings to a medical certificate camera screen: its
 * view, view model, window and error dialog config. setConfiguration stores the map, and
 * applyConfigurationValue reads it later. Each call of applyConfigurationValue handles one
 * parameter: it looks up that parameter's key and casts the stored value to the type its target
 * expects. Most branches go through checkIfValuePresented, so a missing key leaves the target as
 * it was. The top bar button color branch instead always runs and falls back to resource colors.
 * setConfiguration must therefore run before any applyConfigurationValue call for the settings to
 * take effect.
 */
package io.gallero.sdk.ui.view.mc.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.mcrecognizer.MedicalCertificateRecognizer
import io.gallero.sdk.ui.mc.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraView
import io.gallero.sdk.ui.view.mc.MedicalCertificateCameraViewModel
import io.gallero.sdk.ui.view.mc.dialog.MedicalCertificateErrorDialogConfig

class MedicalCertificateRecognizerConfigurationHelper() {

    /**
     * Starts empty, so until setConfiguration is called every guarded branch is skipped and only
     * the button color branch does anything, using its resource defaults.
     */
    private var configuration = mapOf<String, Any>()

    fun setConfiguration(map: Map<String, Any>) {
        // The given map reference is kept as is and read on each later apply call, so whatever it
        // holds at that moment is what gets applied.
        configuration = map
    }

    /**
     * Handles exactly one parameter per call; a caller wanting the full configuration applied has
     * to call it once for each parameter. A stored value of the wrong type makes the matching `as`
     * cast throw ClassCastException.
     */
    internal fun applyConfigurationValue(
        value: MedicalCertificateRecognizerConfigurationParams,
        viewModel: MedicalCertificateCameraViewModel,
        view: MedicalCertificateCameraView,
        medicalCertificateRecognizer: MedicalCertificateRecognizer,
        context: Context,
        medicalCertificateErrorDialogConfig: MedicalCertificateErrorDialogConfig,
    ) {
        // Kept in a local because several branches reach into the same binding for the toolbar,
        // flash icon and cancel button.
        val cameraViewInternalBinding = view.binding

        when (value) {
            MedicalCertificateRecognizerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    // Every guarded branch follows this pattern: the key is present, its value is
                    // cast to the setter's type, and the result is handed straight to the view or
                    // view model.
                    view.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }

            MedicalCertificateRecognizerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }

            MedicalCertificateRecognizerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraModule)
                }
            }

            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val topBarBackgroundColor = configuration[value.key] as Int
                    // The context must be an Activity, or this cast throws ClassCastException; the
                    // window itself may be null, which the safe calls below tolerate.
                    val window = (context as Activity).window
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = topBarBackgroundColor
                    // The light flag is only ever set here, never cleared, and it is assigned
                    // rather than OR-ed in, so it replaces any other system UI flags already on
                    // the decor view. For example, white has luminance 1.0 and switches to dark
                    // icons, while black at 0.0 leaves the flags untouched.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Light backgrounds need dark status bar icons
                        if (ColorUtils.calculateLuminance(topBarBackgroundColor) > 0.5) {
                            window?.decorView?.systemUiVisibility =
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }
                    // The same color also goes onto the camera permission view, so the screen
                    // shown before permission is granted matches the top bar.
                    cameraViewInternalBinding.cameraTopToolbar.setBackgroundColor(
                        topBarBackgroundColor
                    )
                    view.permissionBinding.cameraPermissionView
                        .setBackgroundColor(topBarBackgroundColor)
                }
            }

            // Both parameters share one branch that reads both keys itself, so whichever of the
            // two triggers it, the full pair is applied. Running it for both parameters just
            // repeats the same assignments.
            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR
            -> {
                // This branch does not use checkIfValuePresented, because an absent key still
                // needs a usable color; it falls back to the accent color resource.
                val buttonActiveColor = if (configuration.containsKey(
                        MedicalCertificateRecognizerConfigurationParams
                            .TOP_BAR_BUTTONS_COLOR.key
                    )
                ) {
                    configuration[
                            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key
                    ] as Int
                } else {
                    ContextCompat.getColor(
                        context, R.color.gallero_sdk_colorAccent
                    )
                }
                val buttonInactiveColor = if (configuration.containsKey(
                        MedicalCertificateRecognizerConfigurationParams
                            .TOP_BAR_BUTTONS_INACTIVE_COLOR.key
                    )
                ) {
                    configuration[
                            MedicalCertificateRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key
                    ] as Int
                } else {
                    ContextCompat.getColor(
                        context, R.color.gallero_sdk_camera_tool_button_color_inactive
                    )
                }
                // A ColorStateList uses the first state set that matches, so order matters. A
                // pressed but unchecked flash icon matches the pressed entry first and gets the
                // active color, not the inactive one.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                )
                val colors = intArrayOf(
                    buttonActiveColor,
                    buttonActiveColor,
                    buttonInactiveColor
                )
                val colorStateList = ColorStateList(states, colors)
                cameraViewInternalBinding.flashIcon.setColorFilter(colorStateList)

                // The cancel button and permission screen texts and icon take only the active
                // color, since they have no checked state.
                cameraViewInternalBinding.cancelBtn.setTextColor(buttonActiveColor)
                view.permissionBinding.cameraPermissionDescription.setTextColor(
                    buttonActiveColor
                )
                view.permissionBinding.enableCameraBtn.setTextColor(buttonActiveColor)
                view.permissionBinding.cameraPermissionIcon.setColorFilter(buttonActiveColor)
            }

            MedicalCertificateRecognizerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    cameraViewInternalBinding.cancelBtn.text = configuration[value.key] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.cameraPermissionDescription.text = configuration[value.key] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.enableCameraBtn.text = configuration[value.key] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    val allCaps = configuration[value.key] as Boolean
                    // One flag drives both the permission button and the cancel button, so the two
                    // cannot be set to different caps modes here.
                    view.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                    cameraViewInternalBinding.cancelBtn.isAllCaps = allCaps
                }
            }

            MedicalCertificateRecognizerConfigurationParams.RECOGNISE_PATIENT_INFO -> {
                checkIfValuePresented(value) {
                    viewModel.recognizePatientInfo = configuration[value.key] as Boolean
                }
            }

            MedicalCertificateRecognizerConfigurationParams.RETURN_CROPPED_DOCUMENT_IMAGE -> {
                checkIfValuePresented(value) {
                    viewModel.returnCroppedDocument = configuration[value.key] as Boolean
                }
            }

            MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_STRING_VALUES -> {
                checkIfValuePresented(value) {
                    val strings = configuration[value.key] as MedicalCertificateUserGuidanceStrings
                    // Builds a new strings object in which each null field is replaced by its
                    // default resource string. If only scanning is supplied, startScanning,
                    // capturing and processing all come from resources.
                    viewModel.hintValues = MedicalCertificateUserGuidanceStrings(
                        strings.startScanning ?: context.getString(R.string.gallero_sdk_mc_start_scanning),
                        strings.scanning ?: context.getString(R.string.gallero_sdk_mc_scanning),
                        strings.capturing ?: context.getString(R.string.gallero_sdk_mc_capturing),
                        strings.processing ?: context.getString(R.string.gallero_sdk_mc_processing),
                    )
                }
            }

            MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    // The hint's background is tinted with a single-color ColorStateList, so the
                    // same color applies in every view state.
                    view.binding.hint.backgroundTintList = ColorStateList.valueOf(
                        configuration[
                            MedicalCertificateRecognizerConfigurationParams
                                .USER_GUIDANCE_BACKGROUND_COLOR.key
                        ] as Int
                    )
                }
            }

            MedicalCertificateRecognizerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    view.binding.hint.setTextColor(
                        ColorStateList.valueOf(
                            configuration[
                                MedicalCertificateRecognizerConfigurationParams
                                    .USER_GUIDANCE_TEXT_COLOR.key
                            ] as Int
                        )
                    )
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_ACCENT_COLOR -> {
                checkIfValuePresented(value) {
                    // The error dialog settings are written into the passed-in config object, so
                    // the caller's instance carries these values after the call returns.
                    medicalCertificateErrorDialogConfig.accentColor = configuration[
                        MedicalCertificateRecognizerConfigurationParams
                            .ERROR_DIALOG_ACCENT_COLOR.key
                    ] as Int
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED -> {
                checkIfValuePresented(value) {
                    medicalCertificateErrorDialogConfig.isButtonFilled = configuration[
                        MedicalCertificateRecognizerConfigurationParams
                            .ERROR_DIALOG_OK_BUTTON_FILLED.key
                    ] as Boolean
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    medicalCertificateErrorDialogConfig.filledButtonTextColor = configuration[
                        MedicalCertificateRecognizerConfigurationParams
                            .ERROR_DIALOG_OK_BUTTON_FILLED_TEXT_COLOR.key
                    ] as Int
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_TITLE -> {
                checkIfValuePresented(value) {
                    medicalCertificateErrorDialogConfig.dialogTitle = configuration[
                        MedicalCertificateRecognizerConfigurationParams
                            .ERROR_DIALOG_TITLE.key
                    ] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_MESSAGE -> {
                checkIfValuePresented(value) {
                    medicalCertificateErrorDialogConfig.dialogMessage = configuration[
                        MedicalCertificateRecognizerConfigurationParams
                            .ERROR_DIALOG_MESSAGE.key
                    ] as String
                }
            }

            MedicalCertificateRecognizerConfigurationParams.ERROR_DIALOG_OK_BUTTON -> {
                checkIfValuePresented(value) {
                    medicalCertificateErrorDialogConfig.okButtonText = configuration[
                        MedicalCertificateRecognizerConfigurationParams
                            .ERROR_DIALOG_OK_BUTTON.key
                    ] as String
                }
            }
        }
    }

    private fun getColor(context: Context, resId: Int): Int {
        val array = context.obtainStyledAttributes(intArrayOf(resId))
        return try {
            val colorRes = array.getResourceId(0, 0)
            ContextCompat.getColor(context, colorRes)
        } finally {
            array.recycle()
        }
    }

    // Runs block only if the configuration holds the key; block receives the presence flag, not the value
    private fun checkIfValuePresented(value: MedicalCertificateRecognizerConfigurationParams, block: (Any) -> Unit): Boolean? {
        // takeIf turns a false from containsKey into null, so let and the block run only when the
        // key exists. The function then returns true, or null for an absent key.
        return configuration.containsKey(value.key).takeIf { it }?.let {
            block(it)
            it
        }
    }
}
