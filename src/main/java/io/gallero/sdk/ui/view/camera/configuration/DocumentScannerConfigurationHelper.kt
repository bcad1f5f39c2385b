/*
 * Maps a key-value configuration onto the document scanner camera screen. setConfiguration stores
 * a map, and applyConfiguration later walks every DocumentScannerConfigurationParams entry. For
 * each entry whose key is present, it casts the stored value and pushes it into the camera view
 * model, the camera view, its inner view binding, or the polygon, shutter, toolbar and hint views.
 * Presence is tested by checkIfValuePresented, so absent keys leave existing settings untouched,
 * except for the top bar button colors, which are applied on every call with resource fallbacks.
 * setConfiguration must run before applyConfiguration, because the map is only read at apply time.
 */
package io.gallero.sdk.ui.view.camera.configuration

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCameraBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraViewModel

/**
 * Holds no state other than the configuration map, so one instance can apply the same map to
 * several screens by calling applyConfiguration repeatedly.
 */
class DocumentScannerConfigurationHelper {

    /**
     * Keys are the key strings of DocumentScannerConfigurationParams entries, and values are typed
     * per entry and cast in applyConfiguration. A value of the wrong type therefore throws
     * ClassCastException there, not when stored. The map starts empty, in which case
     * applyConfiguration only sets the top bar button colors.
     */
    internal var configuration: Map<String, Any> = hashMapOf()

    fun setConfiguration(map: Map<String, Any>) {
        // Stores the reference given rather than a copy and replaces any earlier map entirely:
        // keys are neither merged nor validated until applyConfiguration runs.
        configuration = map
    }

    /**
     * Apply saved configurations to the UI elements
     */
    fun applyConfiguration(
        activity: Activity,
        cameraBinding: GalleroSdkActivityCameraBinding,
        cameraViewModel: DocumentScannerCameraViewModel
    ) {
        // The inner binding of the camera view, which holds the polygon, shutter, toolbars, hint
        // and button views; cameraBinding itself is used for the camera view's own setters and for
        // the root background.
        val binding = cameraBinding.cameraView.binding
        // Iterates in enum declaration order, so where two entries write the same view property,
        // the entry declared later wins. Map keys that match no entry are never read.
        DocumentScannerConfigurationParams.values().forEach { param ->
            when (param) {
                DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED -> {
                    checkIfValuePresented(param) {
                        // Boolean entries use a strict cast: a value stored as the string "true"
                        // throws ClassCastException rather than being parsed.
                        cameraViewModel.setAutoSnappingEnabled(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.IMAGE_FILTER_TYPE -> {
                    checkIfValuePresented(param) {
                        // Must be the ImageFilterType value itself; a name string is not looked
                        // up.
                        cameraViewModel.setImageFilterType(configuration[param.key] as ImageFilterType)
                    }
                }
                DocumentScannerConfigurationParams.DELAY_AFTER_FOCUS_COMPLETE_MS -> {
                    checkIfValuePresented(param) {
                        // Numeric entries are cast to Number and then converted, so an Int, Long,
                        // Float or Double is accepted; for example 500 stored as an Int becomes
                        // 500L.
                        binding.galleroCameraView.setDelayAfterFocusCompleteMs((configuration[param.key] as Number).toLong())
                    }
                }
                DocumentScannerConfigurationParams.FLASH_ENABLED -> {
                    checkIfValuePresented(param) {
                        cameraViewModel.setFlashEnabled(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED -> {
                    checkIfValuePresented(param) {
                        cameraViewModel.setMultiPageEnabled(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.MAX_NUMBER_OF_PAGES -> {
                    checkIfValuePresented(param) {
                        // Unlike the Number-based entries, this cast needs an Int exactly: a Long
                        // of 5 throws ClassCastException instead of being narrowed.
                        cameraViewModel.setMaxNumberOfPages(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY -> {
                    checkIfValuePresented(param) {
                        // A Double such as 0.66 is narrowed to Float here, keeping only about
                        // seven significant digits.
                        cameraViewModel.setAutosnappingSensitivity((configuration[param.key] as Number).toFloat())
                    }
                }
                DocumentScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(param) {
                        // Goes to the camera view itself, not its inner binding, as do the
                        // orientation mode and camera module below.
                        cameraBinding.cameraView.setCameraPreviewMode(configuration[param.key] as CameraPreviewMode)
                    }
                }
                DocumentScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.setCameraOrientationMode(configuration[param.key] as CameraOrientationMode)
                    }
                }
                DocumentScannerConfigurationParams.CAMERA_MODULE -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.setCameraModule(configuration[param.key] as CameraModule)
                    }
                }
                DocumentScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO -> {
                    checkIfValuePresented(param) {
                        cameraViewModel.setIgnoreBadAspectRatio(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.ACCEPTED_ANGLE_SCORE -> {
                    checkIfValuePresented(param) {
                        // An Int of 75 becomes 75.0 here; the size score below converts the same
                        // way.
                        cameraViewModel.setAcceptedAngleScore((configuration[param.key] as Number).toDouble())
                    }
                }
                DocumentScannerConfigurationParams.ACCEPTED_SIZE_SCORE -> {
                    checkIfValuePresented(param) {
                        cameraViewModel.setAcceptedSizeScore((configuration[param.key] as Number).toDouble())
                    }
                }
                DocumentScannerConfigurationParams.IMAGE_SCALE -> {
                    checkIfValuePresented(param) {
                        cameraViewModel.setImageScale((configuration[param.key] as Number).toFloat())
                    }
                }
                DocumentScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT -> {
                    checkIfValuePresented(param) {
                        // Needs an instance of the nested Size type; no conversion from any other
                        // shape is attempted.
                        cameraViewModel.setDocumentImageSizeLimit(configuration[param.key] as PageStorageProcessor.Configuration.Size)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_COLOR -> {
                    checkIfValuePresented(param) {
                        // Color entries are cast to Int, so they must be packed ARGB integers; a
                        // color string or a Long value throws ClassCastException.
                        binding.polygonView.setStrokeColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_COLOR_OK -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setStrokeColorOK(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_LINE_WIDTH -> {
                    checkIfValuePresented(param) {
                        // Any fraction is truncated toward zero, so 2.9 gives a width of 2; the
                        // corner radius and progress width below behave the same.
                        binding.polygonView.setStrokeWidth((configuration[param.key] as Number).toInt())
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_CORNER_RADIUS -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setCornerRadius((configuration[param.key] as Number).toInt())
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setFillColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setFillColorOK(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_PROGRESS_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setAutoSnappingProgressStrokeColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_PROGRESS_LINE_WIDTH -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setAutoSnappingProgressStrokeWidth((configuration[param.key] as Number).toInt())
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_PROGRESS_ENABLED -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setAutoSnapProgressEnabled(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.POLYGON_DRAW_SHADOWS -> {
                    checkIfValuePresented(param) {
                        binding.polygonView.setDrawShadows(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> {
                    checkIfValuePresented(param) {
                        // Auto and manual shutter colors, outer and inner, are four separate
                        // settings, each passed to the shutter button as given.
                        binding.shutterBtn.setShutterButtonAutoOuterColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.shutterBtn.setShutterButtonAutoInnerColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.shutterBtn.setShutterButtonManualOuterColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.shutterBtn.setShutterButtonManualInnerColor(configuration[param.key] as Int)
                    }
                }
                DocumentScannerConfigurationParams.SHUTTER_SOUND_ENABLED -> {
                    checkIfValuePresented(param) {
                        cameraViewModel.setShutterSoundEnabled(configuration[param.key] as Boolean)
                    }
                }
                DocumentScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.hint.setBackgroundColor(
                            configuration[param.key] as Int
                        )
                    }
                }
                DocumentScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.hint.setTextColor(
                            configuration[param.key] as Int
                        )
                    }
                }
                DocumentScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.cameraTopToolbar.setBackgroundColor(
                            configuration[param.key] as Int
                        )
                    }
                }
                // Runs once for each of the two entries, so the same list is built and applied
                // twice per call. It skips checkIfValuePresented, so the colors are applied even
                // when neither key is present, and each missing key falls back to its own resource
                // color independently.
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR, DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {

                    val activeColor: Int = if (configuration.containsKey(DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) {
                        configuration[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                    }
                    val inactiveColor: Int = if (configuration.containsKey(DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        configuration[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(activity, R.color.gallero_sdk_camera_tool_button_color_inactive)
                    }
                    // ColorStateList picks the first state set that matches, so a pressed view
                    // takes the active color even when unchecked, and a checked view takes it too.
                    // Only an unchecked, unpressed view takes the inactive one; with active red
                    // and inactive grey, a pressed unchecked flash icon is red.
                    val states = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
                    val colors = intArrayOf(activeColor, activeColor, inactiveColor)

                    val colorStateList = ColorStateList(states, colors)

                    // setColorFilter with a ColorStateList tints each icon by its current state,
                    // and the labels use the same list, so every icon matches its text.
                    binding.flashIcon.setColorFilter(colorStateList)
                    binding.flashTextView.setTextColor(colorStateList)

                    binding.automaticIcon.setColorFilter(colorStateList)
                    binding.automaticText.setTextColor(colorStateList)

                    binding.multiPageIcon.setColorFilter(colorStateList)
                    binding.multiPageText.setTextColor(colorStateList)
                }
                DocumentScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        binding.cameraBottomToolbar.setBackgroundColor(
                            configuration[param.key] as Int
                        )
                    }
                }
                DocumentScannerConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR -> {
                    checkIfValuePresented(param) {
                        // Only goes two levels deep: LinearLayout children of the bottom toolbar,
                        // then their direct children. Text or image views nested any deeper, or
                        // placed directly in the toolbar, keep their own colors.
                        binding.cameraBottomToolbar.children.forEach { line ->
                            if (line is LinearLayout) {
                                line.children.forEach { view ->
                                    if (view is AppCompatTextView) {
                                        // The color is read from the map again for each view;
                                        // every matched text and image view gets the same value.
                                        view.setTextColor(
                                            configuration[param.key] as Int
                                        )
                                    } else if (view is AppCompatImageView) {
                                        // SRC_ATOP keeps the image's alpha and replaces its color,
                                        // so transparent areas of the icon stay transparent.
                                        view.setColorFilter(
                                            configuration[param.key] as Int, PorterDuff.Mode.SRC_ATOP,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                DocumentScannerConfigurationParams.CAMERA_BACKGROUND_COLOR -> {
                    // Sets the background of the outer activity binding's root, not of the camera
                    // view.
                    checkIfValuePresented(param) { cameraBinding.root.setBackgroundColor(configuration[param.key] as Int) }
                }
                DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_HIDDEN -> {
                    checkIfValuePresented(param) {
                        // INVISIBLE rather than GONE keeps the icon and label's layout space, so
                        // the other buttons do not shift. A false value makes both visible again,
                        // so it can also show a button that was hidden earlier.
                        val visibility = if ((configuration[param.key] as Boolean) == true) View.INVISIBLE else View.VISIBLE
                        binding.multiPageIcon.visibility = visibility
                        binding.multiPageText.visibility = visibility
                    }
                }
                DocumentScannerConfigurationParams.FLASH_BUTTON_HIDDEN -> {
                    checkIfValuePresented(param) {
                        val visibility = if ((configuration[param.key] as Boolean) == true) View.INVISIBLE else View.VISIBLE
                        binding.flashIcon.visibility = visibility
                        binding.flashTextView.visibility = visibility
                    }
                }
                DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_HIDDEN -> {
                    checkIfValuePresented(param) {
                        val visibility = if ((configuration[param.key] as Boolean) == true) View.INVISIBLE else View.VISIBLE
                        binding.automaticIcon.visibility = visibility
                        binding.automaticText.visibility = visibility
                    }
                }
                // Strings are cast strictly; a CharSequence that is not a String, or a string
                // resource ID, throws ClassCastException.
                DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE -> { checkIfValuePresented(param) { binding.cancelBtn.text = configuration[param.key] as String } }
                DocumentScannerConfigurationParams.PAGE_COUNTER_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        // This and the hint texts below are stored on the camera view's properties
                        // rather than set on a text view here.
                        cameraBinding.cameraView.pageText = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_OK -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintDontMove = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_TOO_SMALL -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintTooSmall = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_BAD_ANGLES -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintBadAngles = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintBadAspectRatio = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintNothingDetected = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_TOO_NOISY -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintTooNoisy = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.TEXT_HINT_TOO_DARK -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.hintTooDark = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        binding.multiPageText.text = configuration[param.key] as String
                    }
                }

                DocumentScannerConfigurationParams.FLASH_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        binding.flashTextView.text = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        binding.automaticText.text = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.HARDWARE_SNAP_BUTTON -> {
                    checkIfValuePresented(param) {
                        // Expects an Int key code, which is stored on the view model directly.
                        cameraViewModel.hardwareButtonKeyCode = configuration[param.key] as Int
                    }
                }
                DocumentScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    checkIfValuePresented(param) {
                        // Targets the camera view's permission layout, which is separate from
                        // binding; the button title below does the same.
                        cameraBinding.cameraView.permissionBinding.cameraPermissionDescription.text = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        cameraBinding.cameraView.permissionBinding.enableCameraBtn.text = configuration[param.key] as String
                    }
                }
                DocumentScannerConfigurationParams.SHUTTER_BUTTON_HIDDEN -> {
                    checkIfValuePresented(param) {
                        // Visibility is set here first, and ApplyShutterButtonHidden is then
                        // invoked with the bindings, the param, this helper, the view model and
                        // the activity. The it passed along is always true, because
                        // checkIfValuePresented hands its block the presence flag, not the
                        // configured value.
                        binding.shutterBtn.visibility = if (configuration[param.key] as Boolean == true) View.INVISIBLE else View.VISIBLE
                        ApplyShutterButtonHidden(binding, param, this, cameraViewModel, cameraBinding, activity)(it)
                    }
                }
                DocumentScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                    checkIfValuePresented(param) {
                        // The cast binds before the comparison, so each line reads (value as
                        // Boolean) == true, and all five views, including saveBtn and cancelBtn,
                        // get the same setting.
                        binding.automaticText.isAllCaps = configuration[param.key] as Boolean == true
                        binding.flashTextView.isAllCaps = configuration[param.key] as Boolean == true
                        binding.multiPageText.isAllCaps = configuration[param.key] as Boolean == true
                        binding.saveBtn.isAllCaps = configuration[param.key] as Boolean == true
                        binding.cancelBtn.isAllCaps = configuration[param.key] as Boolean == true
                    }
                }

                DocumentScannerConfigurationParams.ACCESSIBILITY_CONFIGURATION -> {
                    // As in the shutter case, the block's it is only the presence flag true. The
                    // accessibility value itself is not passed in this call; only the bindings,
                    // the param, this helper, the view model and the activity are.
                    checkIfValuePresented(param) {
                        // The whole configuration replaces the descriptions of the buttons at once.
                        ApplyAccessibilityConfiguration(binding, param, this, cameraViewModel, cameraBinding, activity)(it)
                    }
                }
                DocumentScannerConfigurationParams.FORCE_MAX_SNAPPING_SIZE -> {
                    checkIfValuePresented(param) {
                        // Written straight to the camera view's property, unlike most capture
                        // settings above, which go through the view model.
                        binding.galleroCameraView.forceMaxSnappingSize = configuration[param.key] as Boolean
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Concat label & hint for accessibility purposes
     */
    internal fun prepareAccessibilityDescription(label: String, hint: String): String {
        // Applies no trimming or checks: label Flash and hint Double tap to toggle give Flash, a
        // newline, then Double tap to toggle. An empty hint leaves a trailing newline.
        return "$label\n$hint"
    }

    /**
     * Runs [block] with `true` if the key of [param] is present in the configuration
     * and returns `true`; returns `null` otherwise.
     */
    private fun checkIfValuePresented(param: DocumentScannerConfigurationParams, block: (value: Any) -> Unit): Boolean? {
        // containsKey yields true or false, and takeIf keeps only true, so for a missing key the
        // chain stops and returns null without calling block. A present key runs block whatever
        // its value's type, and the cast inside block then decides whether it throws.
        return configuration.containsKey(param.key).takeIf { it }?.also { block(it) }
    }

}
