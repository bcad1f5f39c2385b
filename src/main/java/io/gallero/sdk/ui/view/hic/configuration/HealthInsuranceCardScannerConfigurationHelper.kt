/*
 * Copies caller-supplied settings from a string-keyed map onto the health insurance card camera
 * screen. setConfiguration stores the map. applyConfigurationValue then walks every
 * HealthInsuranceCardScannerConfigurationParams entry, looks up that entry's key, and casts the
 * stored value to the type the entry expects. It pushes the result onto the view model, the camera
 * view, or views inside its camera and permission bindings. Most entries are skipped when their
 * key is absent, but the top bar buttons color is always applied, so with the empty default map
 * only that fallback color changes anything.
 */
package io.gallero.sdk.ui.view.hic.configuration

import android.app.Activity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import android.os.Build
import android.view.View
import android.view.WindowManager
import io.gallero.sdk.camera.CameraModule
import io.gallero.sdk.camera.CameraPreviewMode
import io.gallero.sdk.ui.ehic.R
import io.gallero.sdk.ui.ehic.databinding.GalleroSdkActivityHicCameraBinding
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraView
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraViewModel

class HealthInsuranceCardScannerConfigurationHelper {
    /**
     * Keys are the key strings of HealthInsuranceCardScannerConfigurationParams entries, and
     * values are read as plain Any until cast at apply time.
     */
    private var configuration: Map<String, Any> = hashMapOf()
    /**
     * Replaces any earlier map completely rather than merging. Nothing is checked here, and a bad
     * type only surfaces as a ClassCastException inside applyConfigurationValue.
     */
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    /**
     * activity is used only to resolve the fallback buttons color; the status bar branch instead
     * casts the camera view's own context to Activity.
     */
    fun applyConfigurationValue(activity: Activity,
                                binding: GalleroSdkActivityHicCameraBinding,
                                viewModel: HealthInsuranceCardCameraViewModel) {
        // Entries are handled once each, in enum declaration order. Every value is cast with as,
        // so a value of the wrong type throws and stops all entries that come after it.
        HealthInsuranceCardScannerConfigurationParams
                .values()
                .forEach { value ->
                    val hicCameraView: HealthInsuranceCardCameraView = binding.hicCameraView
                    when (value) {
                        HealthInsuranceCardScannerConfigurationParams.FLASH_ENABLED -> {
                            checkIfValuePresented(value) {
                                // Flash is the one setting routed through the view model rather
                                // than the camera view.
                                viewModel.setFlashEnabled(configuration[value.key] as Boolean)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                            checkIfValuePresented(value) {
                                hicCameraView.setCameraOrientationMode(configuration[value.key] as CameraOrientationMode)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.CAMERA_MODULE -> {
                            checkIfValuePresented(value) {
                                hicCameraView.setCameraModule(configuration[value.key] as CameraModule)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                            checkIfValuePresented(value) {
                                hicCameraView.setCameraPreviewMode(configuration[value.key] as CameraPreviewMode)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                            checkIfValuePresented(value) {
                                // Expected to be a packed ARGB color Int, not a color resource id.
                                val cameraTopBarBackgroundColor = configuration[value.key] as Int
                                // The cast assumes the view sits in an Activity. The window flag
                                // must be set for the statusBarColor assigned next to be painted.
                                val context = hicCameraView.context
                                (context as Activity).window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                                context.window?.statusBarColor = cameraTopBarBackgroundColor
                                // The light status bar flag exists only from API 23, so older
                                // devices keep their default icon color.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    // A luminance above 0.5 counts as a light background and
                                    // switches the status bar icons to dark. For example, white
                                    // 0xFFFFFFFF has luminance 1.0 and gets the flag, while black
                                    // has 0.0 and does not.
                                    if (ColorUtils.calculateLuminance(cameraTopBarBackgroundColor) > 0.5) { context.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR }
                                }
                                // The toolbar and the permission screen get the same background so
                                // both states of the view match the status bar.
                                hicCameraView.cameraBinding.cameraTopToolbar.setBackgroundColor(cameraTopBarBackgroundColor)
                                hicCameraView.permissionBinding.cameraPermissionView.setBackgroundColor(cameraTopBarBackgroundColor)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                            // This is the only entry not guarded by checkIfValuePresented. When
                            // the key is missing, gallero_sdk_colorAccent is resolved through the
                            // activity, so these five views are always tinted.
                            val topBarButtonsColor = if(configuration.contains(HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                                configuration[HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                            else ContextCompat.getColor(activity, R.color.gallero_sdk_colorAccent)
                            hicCameraView.cameraBinding.flashIcon.setColorFilter(topBarButtonsColor)
                            hicCameraView.cameraBinding.cancelView.setColorFilter(topBarButtonsColor, topBarButtonsColor)
                            // The same color tints the permission screen's text and icon as well
                            // as the camera toolbar buttons.
                            hicCameraView.permissionBinding.cameraPermissionDescription.setTextColor(topBarButtonsColor)
                            hicCameraView.permissionBinding.enableCameraBtn.setTextColor(topBarButtonsColor)
                            hicCameraView.permissionBinding.cameraPermissionIcon.setColorFilter(topBarButtonsColor)
                        }

                        HealthInsuranceCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                            checkIfValuePresented(value) {
                                // The overlay color and the stroke color below are separate values
                                // on the same finderOverlay view.
                                hicCameraView.cameraBinding.finderOverlay.setOverlayColor(configuration[value.key] as Int)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_COLOR -> {
                            checkIfValuePresented(value) {
                                hicCameraView.cameraBinding.finderOverlay.setStrokeColor(configuration[value.key] as Int)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                            checkIfValuePresented(value) {
                                hicCameraView.cameraBinding.finderDescription.setTextColor(configuration[value.key] as Int)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_DETECTION_TEXT -> {
                            checkIfValuePresented(value) {
                                // This and the next two texts are stored as properties on the
                                // camera view itself rather than set on a bound view.
                                binding.hicCameraView.detectionStatusFailedDetectionText = configuration[value.key] as String
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_VALIDATION_TEXT -> {
                            checkIfValuePresented(value) {
                                binding.hicCameraView.detectionStatusFailedValidationText = configuration[value.key] as String
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT -> {
                            checkIfValuePresented(value) {
                                binding.hicCameraView.detectionStatusSuccessText = configuration[value.key] as String
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                            checkIfValuePresented(value) {
                                // Must be an Int; a Float or Double in the map throws here.
                                hicCameraView.cameraBinding.finderOverlay.setStrokeWidth(configuration[value.key] as Int)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                            checkIfValuePresented(value) {
                                // Only changes the title. The icon is configured separately by
                                // CANCEL_BUTTON_ICON.
                                hicCameraView.cameraBinding.cancelView.setText(configuration[value.key] as String)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_ICON -> {
                            checkIfValuePresented(value) {
                                // Expects a drawable resource id, unlike the color entries, which
                                // take resolved color values.
                                hicCameraView.cameraBinding.cancelView.setImageDrawableResource(configuration[value.key] as Int)
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT -> {
                            checkIfValuePresented(value) {
                                // One string serves two purposes: the hint shown now and the
                                // camera view's default detection status text.
                                hicCameraView.cameraBinding.finderDescription.text = configuration[value.key] as String
                                binding.hicCameraView.detectionStatusDefaultText = configuration[value.key] as String
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                            checkIfValuePresented(value) {
                                // Only the text is set here; its color comes from the
                                // TOP_BAR_BUTTONS_COLOR branch.
                                hicCameraView.permissionBinding.cameraPermissionDescription.text = configuration[value.key] as String
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                            checkIfValuePresented(value) {
                                hicCameraView.permissionBinding.enableCameraBtn.text = configuration[value.key] as String
                            }
                        }

                        HealthInsuranceCardScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> {
                            checkIfValuePresented(value) {
                                // A single flag controls both the cancel button and the enable
                                // camera button.
                                val allCaps = configuration[value.key] as Boolean
                                hicCameraView.cameraBinding.cancelView.isAllCaps = allCaps
                                hicCameraView.permissionBinding.enableCameraBtn.isAllCaps = allCaps
                            }
                        }

                        else -> {
                            //Nothing to do
                        }
                    }
                }
    }

    // Runs the action only if the configuration contains the key; returns true then, otherwise null.
    private fun checkIfValuePresented(value: HealthInsuranceCardScannerConfigurationParams, action: Any.() -> Unit): Boolean? {
        // takeIf turns false into null, so the result is true or null, never false. Callers here
        // ignore the return value.
        val valuePresented = configuration.containsKey(value.key).takeIf { it }
        return valuePresented?.also {
            // The lambda runs with that true as its receiver. Every caller ignores the receiver
            // and reads the configuration map again itself.
            it.action()
        }
    }
}
