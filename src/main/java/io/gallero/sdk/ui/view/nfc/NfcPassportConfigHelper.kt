/*
 * Pushes a caller-supplied key/value map onto the MRZ camera screen and the NFC passport screen.
 * The caller stores the map with setConfiguration and then calls applyConfiguration, which visits
 * every NfcPassportConfigurationParams constant and hands each to applyConfigurationValue. That
 * method writes the value into the camera views, the two view models,
 * nfcPassportView.configuration, or this helper's playSuccessBeep. Keys missing from the map leave
 * the current state alone, except for the two top-bar button colors, which always apply and fall
 * back to resource colors. Each value is cast to the type its target expects, so a value of the
 * wrong type throws.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.mrz.MRZCameraView
import io.gallero.sdk.ui.view.mrz.MrzCameraViewModel
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfigurationParams

class NfcPassportConfigHelper {

    /**
     * Held by reference and replaced wholesale by setConfiguration, never merged. With the empty
     * default, applyConfiguration changes only the top-bar button colors, which get their resource
     * defaults.
     */
    private var nfcPassportConfiguration: Map<String, Any?> = hashMapOf()
    /**
     * Stays true unless the map carries SUCCESS_BEEP_ENABLED, in which case applyConfiguration
     * overwrites it with that Boolean.
     */
    var playSuccessBeep = true

    /**
     * Read from the current map on every access, so it reflects the latest setConfiguration. The
     * safe cast yields null when the key is absent or its value is not a Class.
     */
    val passportPhotoSaveCallbackClass: Class<out PassportPhotoSaveCallback>?
        get() {
            return nfcPassportConfiguration[NfcPassportConfigurationParams.PASSPORT_PHOTO_SAVE_CALLBACK.key]
                    as? Class<out PassportPhotoSaveCallback>
        }

    /**
     * Only stores the map; nothing reaches the views until applyConfiguration runs.
     */
    fun setConfiguration(map: Map<String, Any?>) {
        nfcPassportConfiguration = map
    }

    fun applyConfiguration(
        mrzCameraViewModel: MrzCameraViewModel,
        nfcPassportViewModel: NfcPassportViewModel,
        mrzCameraView: MRZCameraView,
        nfcPassportView: NfcPassportView,
        context: Context
    ) {
        // Parameters are applied in the enum's declaration order. The shared button-color branch
        // matches two constants, so it runs twice with the same result.
        for (parameter in NfcPassportConfigurationParams.values()) {
            applyConfigurationValue(
                parameter,
                mrzCameraViewModel,
                nfcPassportViewModel,
                mrzCameraView,
                nfcPassportView,
                context
            )
        }
    }

    private fun applyConfigurationValue(
        value: NfcPassportConfigurationParams,
        mrzCameraViewModel: MrzCameraViewModel,
        nfcPassportViewModel: NfcPassportViewModel,
        mrzCameraView: MRZCameraView,
        nfcPassportView: NfcPassportView,
        context: Context
    ) {
        // Fetched once per parameter, although only the camera-related branches use it.
        val cameraBinding = mrzCameraView.cameraBinding
        when(value) {
            NfcPassportConfigurationParams.FLASH_ENABLED -> {
                // Runs the block only when the key exists, passing the raw value for the branch to
                // cast.
                checkIfValuePresented(value) {
                    mrzCameraViewModel.setFlashEnabled(it as Boolean)
                }
            }
            NfcPassportConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                checkIfValuePresented(value) {
                    playSuccessBeep = it as Boolean
                }
            }
            NfcPassportConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(value) {
                    mrzCameraView.setCameraOrientationMode(it as CameraOrientationMode)
                }
            }
            NfcPassportConfigurationParams.CAMERA_MODULE -> {
                checkIfValuePresented(value) {
                    mrzCameraView.setCameraModule(it as CameraModule)
                }
            }
            NfcPassportConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(value) {
                    // After the `as Int` cast, `it` is smart-cast to Int, so the same color
                    // reaches the toolbar, the permission view and the stored toolbarColor without
                    // recasting.
                    cameraBinding.cameraTopToolbar.setBackgroundColor(it as Int)
                    mrzCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(it)
                    nfcPassportView.configuration.toolbarColor = it
                }
            }
            // Unlike the other branches, this one skips checkIfValuePresented and reads both keys
            // itself, because the two colors feed one ColorStateList. It therefore runs even when
            // neither key is set.
            NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR,
            NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                // Falls back to the SDK accent color resource when TOP_BAR_BUTTONS_COLOR is
                // absent.
                val pressedColor = if (nfcPassportConfiguration.containsKey(
                        NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR.key
                    )
                ) nfcPassportConfiguration[NfcPassportConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                else
                    ContextCompat.getColor(context, R.color.gallero_sdk_colorAccent)

                // Falls back to the inactive tool-button color resource when
                // TOP_BAR_BUTTONS_INACTIVE_COLOR is absent.
                val inactiveColor = if (nfcPassportConfiguration.containsKey(
                        NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key
                    )
                ) nfcPassportConfiguration[NfcPassportConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                else
                    ContextCompat.getColor(
                        context,
                        R.color.gallero_sdk_camera_tool_button_color_inactive
                    )

                // ColorStateList takes the first row whose state spec matches. A pressed,
                // unchecked button therefore gets pressedColor, because the pressed row comes
                // first. A checked button also gets pressedColor, and only an unchecked, unpressed
                // one gets inactiveColor.
                val colorStateList = ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_pressed),
                        intArrayOf(android.R.attr.state_checked),
                        intArrayOf(-android.R.attr.state_checked)
                    ),
                    intArrayOf(pressedColor, pressedColor, inactiveColor)
                )
                cameraBinding.flashIcon.setColorFilter(colorStateList)
                cameraBinding.cancelView.setColorFilter(colorStateList, pressedColor)

                // The permission screen has no toggle states, so it receives only pressedColor.
                mrzCameraView.permissionBinding.cameraPermissionDescription.setTextColor(
                    pressedColor
                )
                mrzCameraView.permissionBinding.enableCameraBtn.setTextColor(pressedColor)
                mrzCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(pressedColor)
                // Stored for NfcPassportView rather than applied to its widgets here.
                nfcPassportView.configuration.toolbarButtonColor = pressedColor
            }
            NfcPassportConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(value) {
                    cameraBinding.finderOverlay.setOverlayColor(it as Int)
                }
            }
            NfcPassportConfigurationParams.CAMERA_PREVIEW_MODE -> {
                checkIfValuePresented(value) {
                    mrzCameraView.setCameraPreviewMode(it as CameraPreviewMode)
                }
            }
            NfcPassportConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(value) {
                    // A single color feeds both the overlay stroke and the document frame drawn by
                    // the finder image.
                    val finderLineColor = it as Int
                    cameraBinding.finderOverlay.setStrokeColor(finderLineColor)
                    val mrzNfcDocumentFinder =
                        mrzCameraView.findViewById<View>(R.id.mrz_nfc_document_finder)
                    // Expects the view with this id to be an ImageView; the stroke is then set on
                    // its current drawable.
                    val finderBg = (mrzNfcDocumentFinder as ImageView).drawable
                    // Only a shape drawable frame can take the finder line color
                    if (finderBg is GradientDrawable) {
                        // The frame's stroke width comes from a dimension resource, so
                        // FINDER_LINE_WIDTH does not change it.
                        finderBg.setStroke(
                            context.resources.getDimensionPixelSize(R.dimen.mrz_nfc_finder_document_stroke_width),
                            finderLineColor
                        )
                    }
                }
            }
            NfcPassportConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(value) {
                    cameraBinding.finderDescription.setTextColor(it as Int)
                }
            }
            NfcPassportConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(value) {
                    // Affects only the overlay stroke, not the document frame colored in the
                    // FINDER_LINE_COLOR branch.
                    cameraBinding.finderOverlay.strokeWidth = it as Int
                }
            }
            NfcPassportConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    // setText on cancelView is given a String, while CANCEL_BUTTON_ICON below
                    // passes an Int resource id to the same view.
                    cameraBinding.cancelView.setText(it as String)
                }
            }
            NfcPassportConfigurationParams.CANCEL_BUTTON_ICON -> {
                checkIfValuePresented(value) {
                    cameraBinding.cancelView.setImageDrawableResource(it as Int)
                }
            }
            NfcPassportConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(value) {
                    cameraBinding.finderDescription.text = it as String
                }
            }
            NfcPassportConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(value) {
                    mrzCameraView.permissionBinding.cameraPermissionDescription.text = it as String
                }
            }
            NfcPassportConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    mrzCameraView.permissionBinding.enableCameraBtn.text = it as String
                }
            }
            // This branch and those down to PROGRESS_BAR_COLOR only store values on
            // nfcPassportView.configuration, leaving it to that view to use them.
            NfcPassportConfigurationParams.SCAN_PASSPORT_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.scanPassportTitle = it as String
                }
            }
            // The HOLD_OVER_THE_CHIP_TITLE key is written to the field named downloadDataTitle.
            NfcPassportConfigurationParams.HOLD_OVER_THE_CHIP_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.downloadDataTitle = it as String
                }
            }
            NfcPassportConfigurationParams.DOWNLOADING_DATA_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.downloadingDataTitle = it as String
                }
            }
            NfcPassportConfigurationParams.DOWNLOAD_ERROR_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.downloadErrorTitle = it as String
                }
            }
            NfcPassportConfigurationParams.AUTH_ERROR_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.authErrorTitle = it as String
                }
            }
            NfcPassportConfigurationParams.CHIP_DISABLED_ERROR_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.chipDisabledErrorTitle = it as String
                }
            }
            NfcPassportConfigurationParams.NO_CHIP_ERROR_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.noChipErrorTitle = it as String
                }
            }
            NfcPassportConfigurationParams.RETRY_BUTTON_TITLE -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.retryButtonTitle = it as String
                }
            }
            NfcPassportConfigurationParams.PROGRESS_BAR_COLOR -> {
                checkIfValuePresented(value) {
                    nfcPassportView.configuration.progressBarColor = it as Int
                }
            }
            NfcPassportConfigurationParams.SHOULD_SAVE_PHOTO_IMAGE_IN_STORAGE -> {
                checkIfValuePresented(value) {
                    // Forwarded to the NFC view model, the only branch that configures
                    // nfcPassportViewModel.
                    nfcPassportViewModel.setSavePhotoImageAllowed(it as Boolean)
                }
            }
            NfcPassportConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                checkIfValuePresented(value) {
                    // Applied to the buttons of both screens: the permission button, the cancel
                    // view and the NFC view's stored configuration.
                    val isAllCaps = it as Boolean
                    mrzCameraView.permissionBinding.enableCameraBtn.isAllCaps = isAllCaps
                    mrzCameraView.cameraBinding.cancelView.isAllCaps = isAllCaps
                    nfcPassportView.configuration.isButtonsAllCaps = isAllCaps
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns true after running the block when the key exists, and null otherwise; it never
     * returns false, and callers ignore the result. A key that is present but mapped to null
     * reaches the !! and throws instead of being skipped.
     */
    private fun checkIfValuePresented(value: NfcPassportConfigurationParams, ifValuePresented: (Any) -> Unit): Boolean? {
        return nfcPassportConfiguration.containsKey(value.key)
            .takeIf { it }
            ?.apply { ifValuePresented(nfcPassportConfiguration[value.key]!!) }
    }
}
