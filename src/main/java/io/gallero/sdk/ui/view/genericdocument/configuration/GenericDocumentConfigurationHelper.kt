/*
 * Applies a caller-supplied map of styling and behaviour options to a generic-document scanning
 * screen, one option per call. setConfiguration stores the map whole. Each applyConfigurationValue
 * call looks up the entry for one parameter key and casts it to the type that parameter expects.
 * It then pushes the value into the camera view binding, the camera view model, the permission
 * layout, or the field list view and its configuration object. Most parameters are skipped when
 * their key is absent, so the widget keeps its own setting, while the top bar button colours and
 * the three details colours fall back to resource or theme colours. The map has to be set before
 * values are applied, because setConfiguration only assigns it and applies nothing itself.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraViewModel
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView

/**
 * The only state is the configuration map; the views and the view model are passed into every
 * apply call instead of being held here.
 */
class GenericDocumentConfigurationHelper {

    companion object {
        /**
         * Alpha on the 0 to 255 scale for the submit button text while disabled, so 100 leaves the
         * text at about 39% opacity.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100
    }

    /**
     * Keyed by each parameter's key with values typed Any, so every branch casts; a value of the
     * wrong type throws ClassCastException only when its parameter is applied.
     */
    internal var configuration: Map<String, Any> = HashMap()

    /**
     * Replaces the previous map rather than merging into it, so keys missing from the new map are
     * no longer seen by later apply calls.
     */
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    /**
     * Applies a single parameter; the when branch chooses both the cast and the target, and most
     * branches are wrapped in checkIfValuePresented so an absent key changes nothing.
     */
    internal fun applyConfigurationValue(value: GenericDocumentRecognizerConfigurationParams, cameraViewModel: GenericDocumentCameraViewModel, cameraView: GenericDocumentCameraView, fieldListView: GenericDocumentFieldListView, context: Context) {
        val binding = cameraView.binding

        when (value) {
            GenericDocumentRecognizerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(value) {
                    cameraViewModel.setFlashEnabled(configuration[value.key] as Boolean)
                }
            }
            GenericDocumentRecognizerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    cameraView.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                }
            }
            GenericDocumentRecognizerConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    cameraView.setCameraModule(configuration[value.key] as CameraModule)
                }
            }
            GenericDocumentRecognizerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    cameraView.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                }
            }
            GenericDocumentRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    // A solid top bar colour also hides both the top and the bottom gradient
                    // views, so setting only this option removes the bottom gradient too.
                    binding.topBarWrapper.setBackgroundColor(configuration[value.key] as Int)
                    binding.cameraTopGradientView.visibility = View.GONE
                    binding.cameraBottomGradientView.visibility = View.GONE
                }
            }
            // Both keys share one branch with no presence check, so applying either one rebuilds
            // the full colour set from both keys. A missing key is filled from the SDK colour
            // resources, and applying both parameters repeats the same work with the same result.
            GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                val activeColor = configuration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int?
                        ?: ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)

                val inactiveColor = configuration[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int?
                        ?: ContextCompat.getColor(context, R.color.gallero_sdk_camera_tool_button_color_inactive)

                // ColorStateList uses the first row whose states match. A pressed or checked
                // button gets the active colour and an unchecked one the inactive colour, so a
                // pressed but unchecked button still resolves to active because the pressed row
                // comes first.
                val colorStates = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)),
                        intArrayOf(activeColor, activeColor, inactiveColor))

                binding.flashIcon.setColorFilter(colorStates)
                binding.cancelView.setColorFilter(colorStates, activeColor)
                // The permission screen widgets take a single colour, so they only receive the
                // active colour and ignore the inactive one.
                cameraView.permissionBinding.cameraPermissionDescription.setTextColor(activeColor)
                cameraView.permissionBinding.enableCameraBtn.setTextColor(activeColor)
                cameraView.permissionBinding.cameraPermissionIcon.setColorFilter(activeColor)
            }
            GenericDocumentRecognizerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    binding.shadingGalleroCameraView.shadingColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    // One colour drives the overlay stroke, the overlay corners and the ID finder
                    // corners, so they cannot be styled apart through this option.
                    val color = configuration[value.key] as Int
                    binding.finderOverlayView.setStrokeColor(color)
                    binding.finderOverlayView.setCornerColor(color)
                    binding.idFinder.setCornerColor(color)
                }
            }
            GenericDocumentRecognizerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    // The overlay takes a Float width and the ID finder an Int, so a configured 3
                    // becomes 3.0f on one and 3 on the other.
                    val strokeWidth = configuration[value.key] as Int
                    binding.finderOverlayView.strokeWidth = strokeWidth.toFloat()
                    binding.idFinder.strokeWidth = strokeWidth
                }
            }
            GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    // The safe cast turns a non-String value into null, which hides the cancel
                    // button just as an empty string does, instead of throwing.
                    val cancelButtonText = configuration[value.key] as? String
                    if (cancelButtonText.isNullOrEmpty()) {
                        binding.cancelView.visibility = View.GONE
                    } else {
                        // A text title replaces the icon, so the button shows text only.
                        binding.cancelView.setText(cancelButtonText)
                    }
                }
            }
            GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_ICON -> {
                checkIfValuePresented(value) {
                    val resourceId = configuration[value.key] as Int
                    // Resource id 0 counts as no icon and hides the cancel button rather than
                    // loading a drawable.
                    if (resourceId == 0) {
                        binding.cancelView.visibility = View.GONE
                    } else {
                        // The icon replaces the text, so the button shows the icon only.
                        binding.cancelView.setImageDrawableResource(resourceId)
                    }
                }
            }
            GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    cameraView.permissionBinding.cameraPermissionDescription.text = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    cameraView.permissionBinding.enableCameraBtn.text = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.CLEAR_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    // The clear and submit titles go straight onto the buttons, while the list
                    // titles below are stored on the list view's configuration object.
                    fieldListView.binding.genericDocumentClearButton.text = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.START_SCANNING_TITLE -> {
                checkIfValuePresented(value) {
                    // Stored on the list view's configuration object instead of being set on a
                    // widget here.
                    fieldListView.configuration.startScanningTitle = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.SUBMIT_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    fieldListView.binding.genericDocumentSubmitButton.text = configuration[value.key] as String
                }
            }
            // No presence check: with the key absent the colour comes from the theme attribute, so
            // this branch sets a background colour on every call.
            GenericDocumentRecognizerConfigurationParams.DETAILS_BACKGROUND_COLOR -> {
                fieldListView.setBottomSheetBackgroundColor(configuration[value.key] as Int?
                        ?: getColor(context, R.attr.details_color_background))
            }
            GenericDocumentRecognizerConfigurationParams.DETAILS_PRIMARY_COLOR -> {
                // Like the background colour, this falls back to the theme attribute when the key
                // is absent, so the primary colour is set on every call.
                fieldListView.setBottomSheetPrimaryColor(configuration[value.key] as Int?
                        ?: getColor(context, R.attr.details_color_primary))
            }
            GenericDocumentRecognizerConfigurationParams.DETAILS_ACTION_COLOR -> {
                // Missing keys fall back to the theme accent attribute, so the submit button text
                // colour is set on every call.
                val color = configuration[value.key] as Int?
                        ?: getColor(context, R.attr.details_color_accent)
                // The first matching row wins: a disabled button matches the first row and gets
                // the colour with alpha 100, and any other state matches the empty row. For
                // example, 0xFF3366CC becomes 0x643366CC while disabled and stays 0xFF3366CC
                // otherwise.
                fieldListView.binding.genericDocumentSubmitButton.setTextColor(ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),//disabled
                                intArrayOf()//enabled
                        ),

                        intArrayOf(
                                Color.argb(DISABLED_SUBMIT_ALPHA, Color.red(color), Color.green(color), Color.blue(color)),
                                color
                        )
                ))
            }
            GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    // The count, confidence and tip colours are written to the list view's
                    // configuration object, and each one must be stored as an Int.
                    fieldListView.configuration.fieldsCountTextColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_HIGH_COLOR -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.fieldConfidenceHighColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_MODERATE_COLOR -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.fieldConfidenceModerateColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_LOW_COLOR -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.fieldConfidenceLowColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.fieldConfidenceTextColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.TIP_TEXT_COLOR -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.tipTextColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.TIP_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.tipBackgroundColor = configuration[value.key] as Int
                }
            }
            GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT -> {
                checkIfValuePresented(value) {
                    // These texts go to the list view's configuration object as Strings, and each
                    // one is replaced only when its key is present.
                    fieldListView.configuration.fieldsCountText = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.CONFIDENCE_VALUE -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.confidenceValue = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.SCAN_BACK_SIDE_TITLE -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.scanBackSideTitle = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.SCAN_FRONT_SIDE_TITLE -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.scanFrontSideTitle = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.SCANNED_EVERYTHING_TITLE -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.scannedEverythingTitle = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.IMAGE_TITLE -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.imageTitle = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.NO_DATA_TITLE -> {
                checkIfValuePresented(value) {
                    fieldListView.configuration.noDataTitle = configuration[value.key] as String
                }
            }
            GenericDocumentRecognizerConfigurationParams.ACCEPTED_DOCUMENT_TYPES -> {
                checkIfValuePresented(value) {
                    // The value must be an ArrayList of RootDocumentType, and the list is passed
                    // to the view model as it is.
                    val value = configuration[value.key] as ArrayList<RootDocumentType>
                    cameraViewModel.setAcceptedDocumentTypes(value)
                }
            }
            GenericDocumentRecognizerConfigurationParams.SHARPNESS_ACCEPTANCE_FACTOR -> {
                checkIfValuePresented(value) {
                    // The value must be a boxed Float, so a Double such as 0.5 fails the cast.
                    cameraViewModel.setSharpnessAcceptanceFactor(configuration[value.key] as Float)
                }
            }
            GenericDocumentRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    // Only the cancel button's all-caps flag is set by this option.
                    binding.cancelView.isAllCaps = configuration[value.key] as Boolean
                }
            }
            GenericDocumentRecognizerConfigurationParams.FIELDS_DISPLAY_CONFIGURATION -> {
                checkIfValuePresented(value) {
                    val value = configuration[value.key] as HashMap<String, FieldProperties>
                    // putAll merges into the existing map: keys in the new map overwrite older
                    // entries and the rest are kept, so an existing entry for key A survives when
                    // the new map holds only B.
                    fieldListView.configuration.fieldsDisplayMap.putAll(value)
                }
            }
            GenericDocumentRecognizerConfigurationParams.DOCUMENTS_DISPLAY_CONFIGURATION -> {
                checkIfValuePresented(value) {
                    val value = configuration[value.key] as HashMap<String, DocumentProperties>
                    // This merges the same way as the fields map, so earlier document entries stay
                    // unless the new map holds the same key.
                    fieldListView.configuration.documentDisplayMap.putAll(value)
                }
            }
            GenericDocumentRecognizerConfigurationParams.EXCLUDED_FIELD_TYPES -> {
                checkIfValuePresented(value) {
                    val value = configuration[value.key] as HashSet<String>
                    // The same set instance goes to both the scanner and the list configuration,
                    // so both hold one shared collection.
                    cameraViewModel.scanner.excludedFieldTypes = value
                    fieldListView.configuration.excludedFields = value
                }
            }
            else -> {
            }
        }
    }

    /**
     * Resolves a theme attribute to a colour by reading the resource id the attribute points at,
     * then loading that colour resource.
     */
    private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
        val styledAttrs = context.obtainStyledAttributes(intArrayOf(colorAttr))
        // The attribute is expected to reference a colour resource; when it does not,
        // getResourceId returns the default 0 and that 0 is what gets passed to
        // ContextCompat.getColor.
        val colorResource = try {
            styledAttrs.getResourceId(0, 0)
        } finally {
            // Recycled in finally so the TypedArray is released even when reading it throws.
            styledAttrs.recycle()
        }
        return ContextCompat.getColor(context, colorResource)
    }

    /**
     * Runs block only when the map contains the key, even if the stored value is null. takeIf
     * turns a false containsKey into null so also is skipped. The block receives the Boolean true
     * rather than the value, which is why every block reads configuration itself.
     */
    private fun checkIfValuePresented(value: GenericDocumentRecognizerConfigurationParams, block: (Any) -> Unit) = configuration.containsKey(value.key).takeIf { it }?.also(block)
}
