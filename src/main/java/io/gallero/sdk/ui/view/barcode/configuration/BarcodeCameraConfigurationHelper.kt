/*
 * Holds a string-keyed map of barcode scanner settings and applies one setting per call to a
 * barcode camera view model, the camera view and its view bindings. A caller first stores the map
 * with setConfiguration, then calls applyConfigurationValue once per parameter. Each branch looks
 * up that parameter's key, casts the stored value to the type the branch expects, and forwards it
 * to the view model, the view, a binding or a helper Apply object built for that parameter. Most
 * branches do nothing when the key is absent, but the top bar button colour branch falls back to
 * resource colours. The success beep flag is the only setting the helper keeps for itself, and it
 * is read back through isPlaySuccessBeep.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.camera.ZoomRange
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeCameraViewBinding
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.barcode.BarcodeCameraViewModel
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.EnumSet

class BarcodeCameraConfigurationHelper {

    /**
     * Keys are BarcodeScannerConfigurationParams.key strings. Values are stored as Any and are
     * only cast when their parameter is applied, so a value of the wrong runtime type fails with
     * ClassCastException at that moment, not when the map is stored.
     */
    internal var barcodeCameraConfiguration: Map<String, Any> = hashMapOf()
    /**
     * Starts as true and changes only when SUCCESS_BEEP_ENABLED is applied while its key is
     * present, so it reflects the last such apply, not the map's current contents.
     */
    private var playSuccessBeep = true

    val isPlaySuccessBeep: Boolean
        get() = playSuccessBeep

    /**
     * Applies a single parameter; parameters with no branch reach else and do nothing. Before
     * setConfiguration the map is empty, so every presence-checked branch is skipped and only the
     * top bar button colour branch acts, using its resource defaults. Applying the same parameter
     * again simply repeats the push with whatever the map holds then.
     */
    fun applyConfigurationValue(
        value: BarcodeScannerConfigurationParams,
        barcodeCameraViewModel: BarcodeCameraViewModel,
        barcodeCameraView: BarcodeCameraView,
        context: Context
    ) {

        // Fetched once so the top bar colour branch and every Apply object constructor work on the
        // same binding instance.
        val binding: GalleroSdkBarcodeCameraViewBinding = barcodeCameraView.cameraBinding

        when (value) {
            BarcodeScannerConfigurationParams.BARCODE_FILTER -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setBarcodeFilter(
                        barcodeCameraConfiguration[value.key] as IBarcodeFilter)
                }
            }
            BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER -> {
                checkIfValuePresented(value) {
                    // The stored value must be a java.util.ArrayList instance, because another
                    // List implementation fails this cast. The element type is erased at runtime
                    // and is not checked here.
                    barcodeCameraViewModel.setBarcodeFormatsFilter(
                        barcodeCameraConfiguration[value.key] as ArrayList<BarcodeFormat>)
                }
            }
            BarcodeScannerConfigurationParams.ACCEPTED_DOCUMENT_FORMATS -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setAcceptedDocumentFormats(
                        barcodeCameraConfiguration[value.key] as ArrayList<BarcodeDocumentFormat>)
                }
            }
            BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE -> {
                checkIfValuePresented(value) {
                    // The same type value goes to both the view and the view model, so the two are
                    // set to the same generation type.
                    val type = barcodeCameraConfiguration[value.key] as BarcodeImageGenerationType
                    barcodeCameraView.setBarcodeImageGenerationType(type)
                    barcodeCameraViewModel.setBarcodeImageGenerationType(type)
                }
            }
            BarcodeScannerConfigurationParams.ENGINE_MODE -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setEngineMode(barcodeCameraConfiguration[value.key] as EngineMode)
                }
            }
            BarcodeScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS -> {
                checkIfValuePresented(value) {
                    // The value must be boxed as a Long, for example 300L. An Int 300 fails this
                    // cast even though the number fits.
                    barcodeCameraView.cameraBinding.galleroCameraView.delayAfterFocusCompleteMs =
                        barcodeCameraConfiguration[value.key] as Long
                }
            }

            BarcodeScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setFlashEnabled(barcodeCameraConfiguration[value.key] as Boolean)
                }
            }
            BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                checkIfValuePresented(value) {
                    // This is the only branch that writes helper state instead of passing the
                    // value to the view or view model.
                    playSuccessBeep = barcodeCameraConfiguration[value.key] as Boolean
                }
            }
            BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.setCameraOrientationMode(barcodeCameraConfiguration[
                        value.key] as CameraOrientationMode)
                }
            }
            BarcodeScannerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.setCameraModule(
                        barcodeCameraConfiguration[value.key] as CameraModule)
                }
            }

            BarcodeScannerConfigurationParams.CAMERA_ZOOM_FACTOR -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.setCameraZoomFactor(
                        barcodeCameraConfiguration[value.key] as Float)
                }
            }
            BarcodeScannerConfigurationParams.CAMERA_ZOOM_RANGE -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.setCameraZoomRange(
                        barcodeCameraConfiguration[value.key] as ZoomRange)
                }
            }
            BarcodeScannerConfigurationParams.LOCK_MIN_FOCUS_DISTANCE -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.lockMinFocusDistance(
                        barcodeCameraConfiguration[value.key] as Boolean
                    )
                }
            }
            BarcodeScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.setCameraPreviewMode(
                        barcodeCameraConfiguration[value.key] as CameraPreviewMode)
                }
            }
            BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                // The Apply object is built on every call, but its invoke runs only as the block
                // of checkIfValuePresented, so it runs only when the key exists. It receives the
                // Boolean true as its argument.
                checkIfValuePresented(
                    value,
                    ApplyStatusBarColor(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {

                // Both button colour keys share this branch. Each colour is read from the map if
                // its key exists and from a resource otherwise, so applying either key repaints
                // with both colours. There is no presence check, so this always runs. Example:
                // only TOP_BAR_BUTTONS_COLOR set to red gives red as active and the inactive
                // resource colour as inactive.
                val activeColor =
                    if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key)) {
                        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)
                    }

                val inActiveColor =
                    if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(
                            context,
                            R.color.gallero_sdk_camera_tool_button_color_inactive
                        )
                    }

                // A ColorStateList matches the first row whose states fit. A pressed but unchecked
                // control therefore gets the active colour, because the pressed row comes before
                // the not-checked row. A checked control gets the active colour, and any other
                // control gets the inactive colour.
                val colorStates = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(
                        activeColor,
                        activeColor,
                        inActiveColor
                    )
                )
                // The flash icon gets the full state list, so its tint follows its checked and
                // pressed state.
                binding.flashIcon.setColorFilter(colorStates)
                binding.cancelView.setColorFilter(colorStates, activeColor)
                // The permission screen text, button and icon use only the active colour, with no
                // state variation, so they never show the inactive colour.
                barcodeCameraView.permissionBinding.cameraPermissionDescription.setTextColor(
                    activeColor
                )
                barcodeCameraView.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                barcodeCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)

            }
            BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                // Each Apply object below follows the same pattern: it is built with the binding,
                // this helper, the parameter, the view model, the view and the context, and it
                // runs only when the parameter's key is present.
                checkIfValuePresented(
                    value,
                    ApplyFinderOverlayColor(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }

            BarcodeScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(
                    value,
                    ApplyFinderStrokeColor(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(
                    value,
                    ApplyFinderDescriptionColor(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.FINDER_ASPECT_RATIO -> {
                checkIfValuePresented(
                    value,
                    ApplyFinderAspectRatio(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(
                    value,
                    ApplyFinderStrokeWidth(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(
                    value,
                    ApplyCancelButtonText(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                checkIfValuePresented(
                    value,
                    ApplyCancelButtonIcon(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(
                    value,
                    ApplyFinderTextHint(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    // The stored value must be a String. Any other CharSequence fails the cast
                    // even though the text property would accept it.
                    barcodeCameraView.permissionBinding.cameraPermissionDescription.text =
                        (barcodeCameraConfiguration[value.key] as String)
                }
            }
            BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    barcodeCameraView.permissionBinding.enableCameraBtn.text =
                        (barcodeCameraConfiguration[value.key] as String)
                }
            }
            BarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(
                    value,
                    ApplyButtonsAllCaps(binding, this, value, barcodeCameraViewModel, barcodeCameraView, context)::invoke
                )
            }
            BarcodeScannerConfigurationParams.AUTO_CANCEL_TIMEOUT -> {
                checkIfValuePresented(value) {
                    // The Int goes to the view model unchanged, and no range or sign check is made
                    // here.
                    val timeout = barcodeCameraConfiguration[value.key] as Int
                    barcodeCameraViewModel.setAutoCancelTimeout(timeout)
                }
            }
            BarcodeScannerConfigurationParams.MINIMUM_TEXT_LENGTH -> {
                checkIfValuePresented(value) {
                    // The minimum and maximum text lengths are forwarded independently, with no
                    // comparison between them made in this helper.
                    barcodeCameraViewModel.setMinimumTextLength(
                        barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.MAXIMUM_TEXT_LENGTH -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setMaximumTextLength(
                        barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.MINIMUM_1D_QUIET_ZONE_SIZE -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setMinimum1DQuietZoneSize(
                        barcodeCameraConfiguration[value.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.GS1_DECODING_ENABLED -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setGs1DecodingEnabled(
                        barcodeCameraConfiguration[value.key] as Boolean)
                }
            }
            BarcodeScannerConfigurationParams.MSI_PLESSEY_CHECKSUM_ALGORITHMS -> {
                checkIfValuePresented(value) {
                    // The value must be an EnumSet instance. Its element type is erased at runtime
                    // and is not checked by the cast.
                    barcodeCameraViewModel.setMsiPlesseyChecksumAlgorithms(
                        barcodeCameraConfiguration[
                            value.key] as EnumSet<MSIPlesseyChecksumAlgorithm>)
                }
            }
            BarcodeScannerConfigurationParams.STRIP_CHECK_DIGITS -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setStripCheckDigits(
                        barcodeCameraConfiguration[value.key] as Boolean)
                }
            }
            BarcodeScannerConfigurationParams.LOW_POWER_MODE -> {
                checkIfValuePresented(value) {
                    barcodeCameraViewModel.setLowPowerMode(
                        barcodeCameraConfiguration[value.key] as Boolean)
                }
            }
            else -> Unit
        }
    }

    /**
     * Returns the same map reference the helper holds, not a copy.
     */
    fun getConfiguration(): Map<String, Any> {
        return barcodeCameraConfiguration
    }

    fun setConfiguration(map: Map<String, Any>) {
        // Replaces the whole map reference. Nothing is applied here, so callers must call
        // applyConfigurationValue for each parameter afterwards. If a mutable map is passed, later
        // changes to it are seen by later applies.
        barcodeCameraConfiguration = map
    }

    // Runs the block only when the configuration holds a value for the given key;
    // returns true in that case and null otherwise.
    private fun checkIfValuePresented(
        value: BarcodeScannerConfigurationParams,
        block: Any.() -> Unit
    ): Boolean? =

        barcodeCameraConfiguration.containsKey(value.key).let {
            // `it` is the Boolean from containsKey, so the block's receiver is always true when
            // the block runs. Lambdas ignore the receiver, while Apply invoke references receive
            // it as their argument.
            if (it) {
                it.block()
                it
            } else {
                null
            }
        }

}
