/*
 * Applies a caller-supplied key/value map to a text-data scanner screen: camera settings go to the
 * view model and view, colors and texts go to the bound layout views, and recognition limits go to
 * a GenericTextRecognizer. setConfiguration stores the map, and applyConfigurationValue handles
 * one parameter per call by reading that stored map, so the map must be set before values are
 * applied. Most branches act only when their key is present. The pair of top-bar button colors is
 * always applied, falling back to resource colors. Each value is cast to the type its branch
 * expects, so a value of another type throws ClassCastException.
 */
package io.gallero.sdk.ui.view.generictext.configuration

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.entity.Language
import io.gallero.sdk.generictext.GenericTextRecognizer
import io.gallero.sdk.ui.generictext.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.generictext.TextDataCameraView
import io.gallero.sdk.ui.view.generictext.TextDataScannerCameraViewModel

class TextDataScannerConfigurationHelper {

    /**
     * Starts empty, so before setConfiguration is called every key-checked branch does nothing and
     * only the button colors are applied, from their resource defaults.
     */
    private var configuration: Map<String, Any> = HashMap()

    fun setConfiguration(map: Map<String, Any>) {
        // The map is stored as given and read again on each later applyConfigurationValue call.
        configuration = map
    }

    /**
     * Handles exactly one parameter per call. The context must be an Activity whenever
     * TOP_BAR_BACKGROUND_COLOR is applied, because that branch casts it.
     */
    internal fun applyConfigurationValue(
        value: TextDataScannerConfigurationParams,
        viewModel: TextDataScannerCameraViewModel,
        view: TextDataCameraView,
        genericTextRecognizer: GenericTextRecognizer,
        context: Context
    ) {
        val binding = view.binding

        when (value) {
            TextDataScannerConfigurationParams.FLASH_ENABLED -> {
                // checkIfValuePresented runs the lambda only if the key exists. The lambda's
                // argument is only that true flag, so each branch reads configuration[value.key]
                // itself.
                checkIfValuePresented(value) {
                    viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }
            TextDataScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }
            TextDataScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    view.setCameraModule(configuration[value.key] as CameraModule)
                }
            }
            TextDataScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    view.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                }
            }
            TextDataScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    val topBarColor = configuration[value.key] as Int
                    // The cast throws ClassCastException if the context is not an Activity. The
                    // window is nullable, so the window calls below go through safe calls.
                    val window: Window? = (context as Activity).window
                    // let the window draw the system bar backgrounds:
                    window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    // finally change the color
                    window?.statusBarColor = topBarColor

                    // A bright bar needs dark status-bar icons, so the light-status-bar flag is
                    // set when luminance is above 0.5, on API 23 or later only. For example, white
                    // 0xFFFFFFFF has luminance 1.0 and gets the flag, while black 0xFF000000 has
                    // 0.0 and does not. The assignment makes this flag the whole
                    // systemUiVisibility value.
                    if (Build.VERSION.SDK_INT >= 23 && ColorUtils.calculateLuminance(topBarColor) > 0.5) {
                        window?.let {
                            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        }
                    }

                    // The toolbar and the camera-permission view share the same background color.
                    binding.cameraTopToolbar.setBackgroundColor(topBarColor)
                    view.permissionBinding.cameraPermissionView.setBackgroundColor(topBarColor)
                }
            }
            // Both keys reach this branch, and each time it reads both keys, so applying both
            // parameters repeats the same work. There is no presence check: a missing key falls
            // back to the resource color.
            TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val topBarButtonsColor =
                    if (configuration.containsKey(TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(
                            context,
                            R.color.gallero_sdk_colorAccent
                        )
                    }

                val topBarButtonsInactiveColor =
                    if (configuration.containsKey(TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        configuration[TextDataScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(
                            context,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )
                    }

                // ColorStateList uses the first state set that matches. Pressed or checked buttons
                // get the active color and unchecked ones get the inactive color, so a pressed but
                // unchecked button still matches the first entry and shows the active color.
                val imageButtonTint = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(
                        topBarButtonsColor,
                        topBarButtonsColor,
                        topBarButtonsInactiveColor
                    )
                )

                binding.flashIcon.setColorFilter(imageButtonTint)
                // The cancel view receives both the state list and the plain active color.
                binding.cancelView.setColorFilter(imageButtonTint, topBarButtonsColor)

                // The permission screen uses only the active color, never the inactive one.
                with(view.permissionBinding) {
                    cameraPermissionDescription.setTextColor(topBarButtonsColor)
                    enableCameraBtn.setTextColor(topBarButtonsColor)
                    cameraPermissionIcon.setColorFilter(topBarButtonsColor)
                }
            }
            TextDataScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setOverlayColor(
                        configuration[value.key] as Int
                    )
                }
            }
            TextDataScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    binding.finderOverlay.setStrokeColor(
                        configuration[value.key] as Int
                    )
                }
            }
            TextDataScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(value) {
                    view.binding.finderDescription.setTextColor(
                        configuration[value.key] as Int
                    )
                }
            }
            TextDataScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    // The Int is assigned to strokeWidth as given, with no unit conversion.
                    binding.finderOverlay.strokeWidth =
                        (configuration[value.key] as Int)
                }
            }
            TextDataScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    binding.cancelView.setText(
                        configuration[value.key] as String)
                }
            }
            TextDataScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                checkIfValuePresented(value) {
                    // The value must be a drawable resource id (an Int), not a Drawable object.
                    binding.cancelView.setImageDrawableResource(
                        configuration[value.key] as Int
                    )
                }
            }
            TextDataScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.cameraPermissionDescription.text =
                        configuration[value.key] as String
                }
            }
            TextDataScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    view.permissionBinding.enableCameraBtn.text =
                        configuration[value.key] as String
                }
            }
            TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_COLOR -> {
                checkIfValuePresented(value) {
                    binding.wordboxPreview.color = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.WORDBOX_HIGHLIGHT_ENABLED -> {
                checkIfValuePresented(value) {
                    // False hides the word-box preview and true shows it.
                    binding.wordboxPreview.isVisible = configuration[value.key] as Boolean
                }
            }
            TextDataScannerConfigurationParams.MINIMUM_NUMBER_OF_REQUIRED_FRAMES_WITH_EQUAL_RECOGNITION_RESULT -> {
                checkIfValuePresented(value) {
                    // Sets how many frames must give an equal recognition result; the Int is
                    // passed to the recognizer unchanged.
                    genericTextRecognizer
                        .minimumNumberOfRequiredFramesWithEqualRecognitionResult = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.MAXIMUM_NUMBER_OF_ACCUMULATED_FRAMES -> {
                checkIfValuePresented(value) {
                    // Sets the limit on accumulated frames; the value is not range-checked here.
                    genericTextRecognizer
                        .maximumNumberOfAccumulatedFrames = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.SUPPORTED_LANGUAGES -> {
                checkIfValuePresented(value) {
                    // The value must be an Array<String>, and a List throws ClassCastException.
                    // Each tag is mapped with Language.languageByTessTag, and !! throws
                    // NullPointerException for any tag that maps to null. Repeated tags collapse
                    // into one entry of the resulting Set.
                    genericTextRecognizer
                            .supportedLanguages = (configuration[value.key] as Array<String>)
                            .map { Language.languageByTessTag(it)!! }
                            .toSet()
                }
            }
            TextDataScannerConfigurationParams.OCR_RESOLUTION_LIMIT -> {
                checkIfValuePresented(value) {
                    // The resolution limit is handed to the recognizer unchanged.
                    genericTextRecognizer
                        .ocrResolutionLimit = configuration[value.key] as Int
                }
            }
            TextDataScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    // A non-Boolean value throws on the cast. The same flag is then applied to
                    // both the enable-camera button and the cancel view.
                    configuration[value.key].let { useAllCaps ->
                        (useAllCaps as Boolean).let {
                            view.permissionBinding.enableCameraBtn.isAllCaps = it
                            binding.cancelView.isAllCaps = it
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        val array: TypedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val resourceId = try {
            array.getResourceId(0, 0)
        } finally {
            array.recycle()
        }
        return ContextCompat.getColor(context, resourceId)
    }

    // Runs the block only when the configuration holds a value for the given parameter.
    private fun checkIfValuePresented(
        value: TextDataScannerConfigurationParams,
        block: (Any) -> Unit
    ): Boolean? =
        configuration.containsKey(value.key).takeIf { it }?.also { block(it) }
}
