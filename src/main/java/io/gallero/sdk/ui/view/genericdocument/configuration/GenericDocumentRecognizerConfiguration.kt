/*
 * Gathers camera, styling, text and recognizer settings for the generic document scanner into a
 * single map keyed by the key property of GenericDocumentRecognizerConfigurationParams entries.
 * Every setter follows the same path: it views the publicly read-only map as a MutableMap and puts
 * one entry, so a second call to the same setter replaces the earlier value and keys never set
 * stay absent. Nothing is validated or converted on the way in; whoever reads the map must cast
 * each entry back to the type its setter stored.
 */
package io.gallero.sdk.ui.view.genericdocument.configuration

import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.RootDocumentType
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class GenericDocumentRecognizerConfiguration {
    /**
     * Backed by the HashMap from hashMapOf, which is why the MutableMap casts in the setters
     * succeed at runtime. The declared value type is Serializable, but type arguments are erased,
     * so the casts are unchecked and each setter can store its own value type.
     */
    val genericDocumentConfiguration: Map<String, Serializable> = hashMapOf()

    /**
     * Flash enabled option
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        // The Boolean is stored boxed under the FLASH_ENABLED key; a reader fetching that key gets
        // a java.lang.Boolean, not a String or Int.
        val map = genericDocumentConfiguration as MutableMap<String, Any>
        map[GenericDocumentRecognizerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }

    /**
     * Set camera orientation
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // The cast names a different value type than the one in setFlashEnabled, yet it reaches
        // the same map instance, because type arguments are erased at runtime.
        val map = genericDocumentConfiguration as MutableMap<String, CameraOrientationMode>
        map[GenericDocumentRecognizerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }

    /**
     * Set camera module to use
     */
    fun setCameraModule(cameraModule: CameraModule) {
        val map = genericDocumentConfiguration as MutableMap<String, CameraModule>
        map[GenericDocumentRecognizerConfigurationParams.CAMERA_MODULE.key] = cameraModule
    }

    /**
     * Set camera preview mode
     */
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        val map = genericDocumentConfiguration as MutableMap<String, CameraPreviewMode>
        map[GenericDocumentRecognizerConfigurationParams.CAMERA_PREVIEW_MODE.key] = cameraPreviewMode
    }

    /**
     * Set top bar background color
     */
    fun setTopBarBackgroundColor(topBarBackgroundColor: Int) {
        // The Int is stored unchanged with no range check, as in every other Int setter here; for
        // example 0 is kept as 0 rather than treated as unset.
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = topBarBackgroundColor
    }

    /**
     * Set top bar buttons color
     */
    fun setTopBarButtonsColor(topBarButtonsColor: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = topBarButtonsColor
    }

    /**
     * Set top bar inactive buttons color
     */
    fun setTopBarButtonsInactiveColor(topBarButtonsInactiveColor: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = topBarButtonsInactiveColor
    }

    /**
     * Set camera overlay color
     */
    fun setCameraOverlayColor(cameraOverlayColor: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = cameraOverlayColor
    }

    /**
     * Set finder line width
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        // The width is taken as given; zero or negative values are stored just like positive ones.
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FINDER_LINE_WIDTH.key] = finderLineWidth
    }

    /**
     * Set finder line color
     */
    fun setFinderLineColor(finderLineColor: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FINDER_LINE_COLOR.key] = finderLineColor
    }

    /**
     * Set cancel button title text
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Stored as a String, which is the type a reader casting this entry with as String needs;
        // an empty string is kept rather than removed.
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }

    /**
     * Uses its own CANCEL_BUTTON_ICON key, so setting an icon does not replace the title stored by
     * setCancelButtonTitle.
     */
    fun setCancelButtonIcon(cancelButtonIcon: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.CANCEL_BUTTON_ICON.key] = cancelButtonIcon
    }

    /**
     * Set enable camera explanation text
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        // Each text setter owns its own key, so this explanation text and the button title set
        // next are independent entries.
        map[GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }

    /**
     * Set enable camera button title
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }

    /**
     * Set clear button title
     */
    fun setClearButtonTitle(clearButtonTitle: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.CLEAR_BUTTON_TITLE.key] = clearButtonTitle
    }

    /**
     * Set submit button title
     */
    fun setSubmitButtonTitle(submitButtonTitle: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.SUBMIT_BUTTON_TITLE.key] = submitButtonTitle
    }

    /**
     * Set details background color
     */
    fun setDetailsBackgroundColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.DETAILS_BACKGROUND_COLOR.key] = color
    }

    /**
     * Set details primary color
     */
    fun setDetailsPrimaryColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.DETAILS_PRIMARY_COLOR.key] = color
    }

    fun setDetailsActionColor(color: Int) {
        // Same Int-storing pattern under DETAILS_ACTION_COLOR; nothing fills in a default here if
        // it is never called.
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.DETAILS_ACTION_COLOR.key] = color
    }

    /**
     * Set field count text color
     */
    fun setFieldsCountTextColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT_COLOR.key] = color
    }

    /**
     * The high, moderate and low confidence colors each use separate keys, so any subset may be
     * set and the rest stay absent from the map.
     */
    fun setFieldConfidenceHighColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_HIGH_COLOR.key] = color
    }

    fun setFieldConfidenceModerateColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_MODERATE_COLOR.key] = color
    }

    fun setFieldConfidenceLowColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_LOW_COLOR.key] = color
    }

    /**
     * Separate from the three confidence band colors above; setting it changes only the
     * FIELD_CONFIDENCE_TEXT_COLOR entry.
     */
    fun setFieldConfidenceTextColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.FIELD_CONFIDENCE_TEXT_COLOR.key] = color
    }

    fun setTipTextColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.TIP_TEXT_COLOR.key] = color
    }

    fun setTipBackgroundColor(color: Int) {
        val map = genericDocumentConfiguration as MutableMap<String, Int>
        map[GenericDocumentRecognizerConfigurationParams.TIP_BACKGROUND_COLOR.key] = color
    }

    /* String types */
    fun setFieldsCountText(text: String) {
        // Text values from here on are stored verbatim; nothing formats them or substitutes
        // placeholders when the entry is written.
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.FIELDS_COUNT_TEXT.key] = text
    }

    fun setConfidenceValue(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.CONFIDENCE_VALUE.key] = text
    }

    fun setScanBackSideTitle(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        // Back and front side titles use separate keys; setting one leaves the other absent or
        // unchanged.
        map[GenericDocumentRecognizerConfigurationParams.SCAN_BACK_SIDE_TITLE.key] = text
    }

    fun setScanFrontSideTitle(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.SCAN_FRONT_SIDE_TITLE.key] = text
    }

    fun setStartScanningTitle(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.START_SCANNING_TITLE.key] = text
    }

    fun setScannedEverythingTitle(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.SCANNED_EVERYTHING_TITLE.key] = text
    }

    fun setImageTitle(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.IMAGE_TITLE.key] = text
    }

    fun setNoDataTitle(text: String) {
        val map = genericDocumentConfiguration as MutableMap<String, String>
        map[GenericDocumentRecognizerConfigurationParams.NO_DATA_TITLE.key] = text
    }


    /* Configure generic document recognizer */
    fun setAcceptedDocumentTypes(documentTypes: ArrayList<RootDocumentType>) {
        // The map keeps the very ArrayList passed in, not a copy, so changes the caller later
        // makes to that list show up through this entry.
        val map = genericDocumentConfiguration as MutableMap<String, ArrayList<RootDocumentType>>
        map[GenericDocumentRecognizerConfigurationParams.ACCEPTED_DOCUMENT_TYPES.key] = documentTypes
    }

    fun setSharpnessAcceptanceFactor(sharpnessAcceptanceFactor: Float){
        // The factor is stored without bounds checking; for example 0f or a negative value is kept
        // exactly as given.
        val map = genericDocumentConfiguration as MutableMap<String, Float>
        map[GenericDocumentRecognizerConfigurationParams.SHARPNESS_ACCEPTANCE_FACTOR.key] = sharpnessAcceptanceFactor
    }

    fun setUseButtonsAllCaps(allCaps: Boolean) {
        // The Boolean is stored boxed under USE_BUTTONS_ALL_CAPS; calling again with the opposite
        // value overwrites the entry.
        val map = genericDocumentConfiguration as MutableMap<String, Boolean>
        map[GenericDocumentRecognizerConfigurationParams.USE_BUTTONS_ALL_CAPS.key] = allCaps
    }

    fun setFieldsDisplayConfiguration(configuration: HashMap<String, FieldProperties>) {
        // ArrayList, HashMap and HashSet all implement Serializable, matching the map's declared
        // value type; here too the caller's HashMap reference is stored as is.
        val map = genericDocumentConfiguration as MutableMap<String, HashMap<String, FieldProperties>>
        map[GenericDocumentRecognizerConfigurationParams.FIELDS_DISPLAY_CONFIGURATION.key] = configuration
    }

    fun setDocumentDisplayConfiguration(configuration: HashMap<String, DocumentProperties>) {
        // Uses DOCUMENTS_DISPLAY_CONFIGURATION, a key distinct from the per-field map above, so
        // both configurations can be present together.
        val map = genericDocumentConfiguration as MutableMap<String, HashMap<String, DocumentProperties>>
        map[GenericDocumentRecognizerConfigurationParams.DOCUMENTS_DISPLAY_CONFIGURATION.key] = configuration
    }

    fun setExcludedFieldTypes(excludedFields: HashSet<String>) {
        // An empty set is stored as an empty set, which differs from never calling this setter,
        // where the key is absent.
        val map = genericDocumentConfiguration as MutableMap<String, HashSet<String>>
        map[GenericDocumentRecognizerConfigurationParams.EXCLUDED_FIELD_TYPES.key] = excludedFields
    }
}
