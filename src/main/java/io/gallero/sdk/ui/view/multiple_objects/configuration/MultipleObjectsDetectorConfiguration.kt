/*
 * Collects the multiple objects detector's options in one map, each stored under its key from
 * MultipleObjectsDetectorConfigurationParams. Each setter writes one entry, and a later call to
 * the same setter replaces the earlier value. Keys that were never set are absent from the map.
 * Every value must be Serializable, so the map can hold Booleans, Ints, Strings, the camera enums
 * and AspectRatioRange.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams.*
import java.io.Serializable

/** The multiple objects detector's configuration: only the options set are in the map. */
class MultipleObjectsDetectorConfiguration {

    /** The aspect ratios, width to height, between which the objects to find lie. */
    data class AspectRatioRange(val minimumAspectRatio: Double, val maximumAspectRatio: Double) : Serializable

    /**
     * Public and mutable, so entries can also be added or removed without the setters. Keys are
     * the enum's strings.
     */
    val cameraConfiguration: MutableMap<String, Serializable> = HashMap()

    /**
     * Stores the value under "flashEnabled", which is the same string the MRZ scanner's enum uses.
     */
    fun setFlashEnabled(value: Boolean) {
        cameraConfiguration[FLASH_ENABLED.key] = value
    }

    fun setBatchEnabled(value: Boolean) {
        cameraConfiguration[BATCH_ENABLED.key] = value
    }

    /**
     * Stored as given; this setter applies no bound and no check to the value.
     */
    fun setMaxNumberOfObjects(value: Int) {
        cameraConfiguration[MAX_NUMBER_OF_OBJECTS.key] = value
    }

    fun setCameraPreviewMode(value: CameraPreviewMode) {
        cameraConfiguration[CAMERA_PREVIEW_MODE.key] = value
    }

    fun setOrientationLockMode(value: CameraOrientationMode) {
        cameraConfiguration[ORIENTATION_LOCK_MODE.key] = value
    }

    fun setCameraModule(value: CameraModule) {
        cameraConfiguration[CAMERA_MODULE.key] = value
    }

    /**
     * Colours are stored as plain Int values, as passed in.
     */
    fun setPolygonColor(value: Int) {
        cameraConfiguration[POLYGON_COLOR.key] = value
    }

    /**
     * The width is stored as an Int without a range check.
     */
    fun setPolygonLineWidth(value: Int) {
        cameraConfiguration[POLYGON_LINE_WIDTH.key] = value
    }

    fun setPolygonBackgroundColor(value: Int) {
        cameraConfiguration[POLYGON_BACKGROUND_COLOR.key] = value
    }

    /**
     * The outer and inner shutter colours are separate entries, so each can be set on its own.
     */
    fun setShutterButtonOuterColor(value: Int) {
        cameraConfiguration[SHUTTER_BUTTON_OUTER_COLOR.key] = value
    }

    fun setShutterButtonInnerColor(value: Int) {
        cameraConfiguration[SHUTTER_BUTTON_INNER_COLOR.key] = value
    }

    fun setShutterSoundEnabled(value: Boolean) {
        cameraConfiguration[SHUTTER_SOUND_ENABLED.key] = value
    }

    fun setTopBarBackgroundColor(value: Int) {
        cameraConfiguration[TOP_BAR_BACKGROUND_COLOR.key] = value
    }

    /**
     * The active and inactive button colours are kept under two different keys.
     */
    fun setTopBarButtonsActiveColor(value: Int) {
        cameraConfiguration[TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = value
    }

    fun setTopBarButtonsInactiveColor(value: Int) {
        cameraConfiguration[TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = value
    }

    fun setBottomBarBackgroundColor(value: Int) {
        cameraConfiguration[BOTTOM_BAR_BACKGROUND_COLOR.key] = value
    }

    fun setBottomBarButtonsColor(value: Int) {
        cameraConfiguration[BOTTOM_BAR_BUTTONS_COLOR.key] = value
    }

    fun setCameraBackgroundColor(value: Int) {
        cameraConfiguration[CAMERA_BACKGROUND_COLOR.key] = value
    }

    /**
     * Hiding a button is a separate option from enabling its feature; BATCH_ENABLED is stored
     * under another key.
     */
    fun setBatchButtonHidden(value: Boolean) {
        cameraConfiguration[BATCH_BUTTON_HIDDEN.key] = value
    }

    fun setFlashButtonHidden(value: Boolean) {
        cameraConfiguration[FLASH_BUTTON_HIDDEN.key] = value
    }

    fun setCancelButtonTitle(value: String) {
        cameraConfiguration[CANCEL_BUTTON_TITLE.key] = value
    }

    /**
     * Stores a format string for the page counter button's title. It is kept as a String and not
     * applied here.
     */
    fun setPageCounterButtonTitleFormat(value: String) {
        cameraConfiguration[PAGE_COUNTER_BUTTON_TITLE_FORMAT.key] = value
    }

    fun setBatchButtonTitle(value: String) {
        cameraConfiguration[BATCH_BUTTON_TITLE.key] = value
    }

    fun setFlashButtonTitle(value: String) {
        cameraConfiguration[FLASH_BUTTON_TITLE.key] = value
    }

    fun setEnableCameraExplanationText(value: String) {
        cameraConfiguration[ENABLE_CAMERA_EXPLANATION_TEXT.key] = value
    }

    fun setEnableCameraButtonTitle(value: String) {
        cameraConfiguration[ENABLE_CAMERA_BUTTON_TITLE.key] = value
    }

    /**
     * Stores the range as one Serializable data class. No check is made here that the minimum is
     * at most the maximum.
     */
    fun setDetectObjectAspectRatioRange(value: AspectRatioRange) {
        cameraConfiguration[DETECT_OBJECT_ASPECT_RATIO_RANGE.key] = value
    }

    /**
     * Like every other setter, this one overwrites any earlier value for its key.
     */
    fun setUseButtonsAllCaps(value: Boolean) {
        cameraConfiguration[USE_BUTTONS_ALL_CAPS.key] = value
    }
}
