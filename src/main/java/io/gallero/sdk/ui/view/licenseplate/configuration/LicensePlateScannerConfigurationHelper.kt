/*
 * Pushes values from a caller-supplied key-value map onto a license plate scanner screen, casting
 * each one to its expected type and routing it to the camera view model, the view and its
 * bindings, the scanner itself, or the confirmation dialog settings. setConfiguration must run
 * first, because applyConfigurationValue only reads the map stored there, handling one parameter
 * per call. Most branches are guarded by checkIfValuePresented, so a missing key leaves that
 * setting untouched. The shared top bar button colour branch is the exception: it always applies,
 * falling back to resource colours for any key that is absent.
 */
package io.gallero.sdk.ui.view.licenseplate.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.licenseplate.LicensePlateScanStrategy
import io.gallero.sdk.licenseplate.LicensePlateScanner
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.licenseplate.LicensePlateCameraView
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerCameraViewModel
import io.gallero.sdk.ui.view.licenseplate.dialog.LicensePlateDialogConfig

class LicensePlateScannerConfigurationHelper {
    /**
     * Starts empty, so every guarded branch does nothing until setConfiguration is called.
     */
    private var configuration: Map<String, Any> = hashMapOf()

    fun setConfiguration(map: Map<String, Any>) {
        // Replaces the whole map instead of merging into it, so keys from an earlier call are
        // dropped.
        this.configuration = map
    }

    /**
     * Handles exactly one parameter per call. Each cast is unchecked, so a value of the wrong type
     * throws ClassCastException; for example, a String stored under a colour key fails at the Int
     * cast.
     */
    @Suppress("ComplexMethod", "NestedBlockDepth")
    internal fun applyConfigurationValue(
        value: LicensePlateScannerConfigurationParams,
        viewModel: LicensePlateScannerCameraViewModel,
        view: LicensePlateCameraView,
        licensePlateScanner: LicensePlateScanner,
        confirmationDialogConfig: LicensePlateDialogConfig,
        context: Context
    ) {
        // The binding is read once and shared by all the UI branches below.
        val binding = view.binding
        when (value) {
            LicensePlateScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }
            LicensePlateScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }

            LicensePlateScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraModule)
                }
            }

            LicensePlateScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val color = configuration[value.key] as Int
                    // The context must be an Activity, or this cast throws; the window is then
                    // reached through safe calls.
                    val activity = context as Activity
                    val window = activity.window
                    // Without this flag the window does not draw the system bar background, so the
                    // status bar colour set below would not show.
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window?.statusBarColor = color

                    // The light status bar flag needs API 23 or higher. A bright colour such as
                    // opaque white (luminance 1.0) turns it on, so the status bar icons turn dark.
                    // Black (0.0) leaves it off. This assignment replaces every other
                    // systemUiVisibility flag.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ColorUtils.calculateLuminance(color) > 0.5) {
                            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }

                    // The toolbar and the camera permission screen get the same colour as the
                    // status bar.
                    binding.cameraTopToolbar.setBackgroundColor(color)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(color)
                }

            }

            // Both parameters lead to the same result, because this branch reads both keys itself
            // without checkIfValuePresented. It therefore runs even when neither key is set, using
            // the accent colour and the inactive tool button colour from resources.
            LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                @ColorInt val buttonsColor: Int = if (configuration.containsKey(LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                    configuration[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                } else {
                    ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                }

                @ColorInt val buttonsInactiveColor: Int =
                    if (configuration.containsKey(LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        configuration[LicensePlateScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }

                // A ColorStateList uses the first row that matches the view's state. A pressed
                // button that is not checked therefore gets buttonsColor, because the pressed row
                // comes before the unchecked row that would give it buttonsInactiveColor.
                val states = arrayOf(
                    intArrayOf(android.R.attr.state_pressed),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(-android.R.attr.state_checked)
                )
                val colors = intArrayOf(
                    buttonsColor, buttonsColor, buttonsInactiveColor
                )
                val csl = ColorStateList(states, colors)

                binding.flashIcon.setColorFilter(csl)
                // The cancel view receives the state list together with the plain active colour.
                binding.cancelView.setColorFilter(csl, buttonsColor)

                // The permission screen has no checked states, so it uses only the active colour.
                view.permissionBinding.cameraPermissionDescription.setTextColor(buttonsColor)
                view.permissionBinding.enableCameraBtn.setTextColor(buttonsColor)
                view.permissionBinding.cameraPermissionIcon.setColorFilter(buttonsColor)
            }

            LicensePlateScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    // Overlay colours are raw colour ints, not resource ids.
                    binding.finderOverlay.overlayColor = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    // The preview mode enum is handed to the view, which owns the camera setup.
                    view.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                }
            }

            LicensePlateScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.strokeColor = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    // The width is stored as an Int, so a Float or Double in the map fails the
                    // cast.
                    binding.finderOverlay.strokeWidth = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    binding.cancelView.setText(configuration[value.key] as String)
                }
            }

            LicensePlateScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                checkIfValuePresented(value) {
                    // Here the value is a drawable resource id, not a colour.
                    binding.cancelView.setImageDrawableResource(configuration[value.key] as Int)
                }
            }

            LicensePlateScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.cameraPermissionDescription.text = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.enableCameraBtn.text = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.MIN_EQUAL_FRAMES_RESULTS_COUNT -> {
                checkIfValuePresented(value) {
                    // These two settings go straight onto the scanner object rather than through
                    // the view or the view model.
                    licensePlateScanner.minimumNumberOfRequiredFramesWithEqualScanResult = configuration[value.key] as Int
                }
            }
            LicensePlateScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES -> {
                checkIfValuePresented(value) {
                    licensePlateScanner.maximumNumberOfAccumulatedFrames = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    val isAllCaps = configuration[value.key] as Boolean
                    // One flag controls the capitalisation of both the permission button and the
                    // cancel button.
                    view.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                    binding.cancelView.isAllCaps = isAllCaps
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_TITLE -> {
                checkIfValuePresented(value) {
                    // The dialog settings are changed in place on the object the caller passed in,
                    // so they only take effect if that same object later builds the dialog.
                    confirmationDialogConfig.dialogTitle = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_MESSAGE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.dialogMessage = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.confirmButtonText = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_RETRY_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.retryButtonText = configuration[value.key] as String
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_ACCENT_COLOR -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.accentColor = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED -> {
                checkIfValuePresented(value) {
                    // When this is true, the filled button text colour below is meant to apply to
                    // the confirm button.
                    confirmationDialogConfig.isButtonFilled = configuration[value.key] as Boolean
                }
            }

            LicensePlateScannerConfigurationParams.CONFIRMATION_DIALOG_CONFIRM_BUTTON_FILLED_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    confirmationDialogConfig.filledButtonTextColor = configuration[value.key] as Int
                }
            }

            LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(value) {
                    // The finder hint text and its colour are set by two separate keys, so either
                    // one can be set without the other.
                    binding.finderDescription.text = configuration[value.key] as String
                }
            }
            LicensePlateScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderDescription.setTextColor(configuration[value.key] as Int)
                }
            }

            LicensePlateScannerConfigurationParams.SCAN_STRATEGY -> {
                checkIfValuePresented(value) {
                    // The strategy enum object is assigned directly onto the scanner.
                    licensePlateScanner.scanStrategy = configuration[value.key] as LicensePlateScanStrategy
                }
            }

            LicensePlateScannerConfigurationParams.SIGNIFICANT_SHAKE_DELAY -> {
                checkIfValuePresented(value) {
                    // This cast needs a boxed Long. An Int value such as 500 makes the cast throw,
                    // so the caller must store a value like 500L.
                    view.setSignificantShakeDelay(configuration[value.key] as Long)
                }
            }
        }
    }

    /**
     * Resolves a theme attribute to a colour resource id, then to a colour. If the attribute does
     * not resolve to a resource, getResourceId returns the default 0 and ContextCompat.getColor
     * then throws. The finally block recycles the TypedArray even when getResourceId throws.
     */
    private fun getColor(
        context: Context,
        @StyleableRes colorAttr: Int
    ): Int {
        val resourceId = context.obtainStyledAttributes(intArrayOf(colorAttr)).run {
            try {
                getResourceId(0, 0)
            } finally {
                recycle()
            }
        }
        return ContextCompat.getColor(context, resourceId)
    }

    // Runs the block only if the configuration contains a value for the given parameter.
    private fun checkIfValuePresented(
        value: LicensePlateScannerConfigurationParams,
        block: Any.() -> Unit
    ) = configuration.containsKey(value.key).takeIf { it }?.also {
        // containsKey gives a Boolean, and takeIf turns false into null, so the block runs with
        // the Boolean true as its receiver, which the blocks ignore. The Boolean? result is
        // discarded by every caller.
        block(it)
    }
}
