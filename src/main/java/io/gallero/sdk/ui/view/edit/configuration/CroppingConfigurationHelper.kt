/*
 * Applies a key-value map of display options to the cropping screen: the colors, titles,
 * visibility, accessibility text and orientation of the polygon editor and its bars. A caller
 * first stores the map with setConfiguration, then calls applyConfiguration with the screen's
 * binding and activity. That method walks every CroppingConfigurationParams value and changes the
 * views only for keys the map contains. Each value is cast to the type its parameter expects, so a
 * value of the wrong type throws instead of being skipped.
 */
package io.gallero.sdk.ui.view.edit.configuration

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.ColorUtils
import io.gallero.sdk.ui.docdetector.databinding.GalleroSdkActivityCroppingBinding
import io.gallero.sdk.ui.view.base.configuration.OrientationMode
import io.gallero.sdk.ui.view.edit.BaseCroppingActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfigurationParams.*

internal class CroppingConfigurationHelper {
    // Replaced as a whole by setConfiguration and only read afterwards; if applyConfiguration runs
    // while it is still empty, no view is changed.
    private var configuration: Map<String, Any> = hashMapOf()

    // Keeps a reference to the caller's map rather than merging into it, so a later call drops
    // every key set before.
    fun setConfiguration(map: Map<String, Any>) {
        configuration = map
    }

    // Suppression covers the deprecated systemUiVisibility and Drawable.setColorFilter calls
    // below.
    @Suppress("DEPRECATION")
    fun applyConfiguration(binding: GalleroSdkActivityCroppingBinding, activity: BaseCroppingActivity) {
        // Every parameter is visited in enum declaration order, and the map decides which ones do
        // anything.
        val params = CroppingConfigurationParams.values()

        // configure display
        for (param in params) {
            // Rebound on each pass; all branches except BACKGROUND_COLOR and
            // SWAP_TOP_BOTTOM_BUTTONS target views inside the polygon view's own binding.
            val polygonViewBinding = binding.polygonView.binding
            when (param) {
                // Sensor portrait and sensor landscape still let the device flip 180 degrees
                // within the locked axis; any other mode leaves the activity's requested
                // orientation as it was.
                ORIENTATION_LOCK_MODE -> checkIfValuePresented(param) {
                    when (configuration[param.key] as OrientationMode) {
                        OrientationMode.PORTRAIT -> activity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        OrientationMode.LANDSCAPE -> activity.requestedOrientation = SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        else -> {}
                    }
                }
                // Only its presence is checked here; the value itself is not applied to any view.
                PAGE -> checkIfValuePresented(param) {}
                POLYGON_COLOR -> checkIfValuePresented(param) {
                    polygonViewBinding.image.setEdgeColor(configuration[param.key] as Int)
                }
                ANCHOR_POINTS_COLOR -> checkIfValuePresented(param) {
                    polygonViewBinding.image.setAnchorPointsColor(configuration[param.key] as Int)
                }
                POLYGON_COLOR_MAGNETIC -> checkIfValuePresented(param) {
                    polygonViewBinding.image.setEdgeColorOnLine(configuration[param.key] as Int)
                }
                POLYGON_LINE_WIDTH -> checkIfValuePresented(param) {
                    polygonViewBinding.image.setEdgeWidth(configuration[param.key] as Int)
                }
                TOP_BAR_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    val color = configuration[param.key] as Int
                    activity.window?.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    activity.window?.statusBarColor = color
                    // The light status bar flag makes the system draw dark icons on a bright bar.
                    // For example, white has luminance 1.0 and sets the flag, while black has
                    // luminance 0 and does not. The assignment replaces any other system UI
                    // visibility flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ColorUtils.calculateLuminance(color) > .5) {
                        activity.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    polygonViewBinding.topBar.setBackgroundColor(color)
                }
                TOP_BAR_BUTTONS_COLOR -> checkIfValuePresented(param) {
                    // Read straight from the map, so the result does not depend on where
                    // SWAP_TOP_BOTTOM_BUTTONS falls in the loop. A missing or non-Boolean value
                    // counts as false.
                    val swap = (configuration[CroppingConfigurationParams.SWAP_TOP_BOTTOM_BUTTONS.key] as? Boolean) ?: false
                    if (swap) {
                        // With swapping on, the top bar holds the progress, rotate, reset and
                        // detect controls, so they take the top bar's button color.
                        polygonViewBinding.progress.indeterminateDrawable.setColorFilter(configuration[param.key] as Int, PorterDuff.Mode.SRC_IN)
                        polygonViewBinding.rotate.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.reset.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.detect.setTextColor(configuration[param.key] as Int)
                    } else {
                        polygonViewBinding.cancel.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.done.setTextColor(configuration[param.key] as Int)
                    }
                }
                BOTTOM_BAR_BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    polygonViewBinding.bottomBar.setBackgroundColor(configuration[param.key] as Int)
                }
                BOTTOM_BAR_BUTTONS_COLOR -> checkIfValuePresented(param) {
                    // Mirrors the TOP_BAR_BUTTONS_COLOR branch: unswapped, the bottom bar holds
                    // progress, rotate, reset and detect, and swapped it holds cancel and done.
                    val swap = (configuration[CroppingConfigurationParams.SWAP_TOP_BOTTOM_BUTTONS.key] as? Boolean) ?: false
                    if (swap) {
                        polygonViewBinding.cancel.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.done.setTextColor(configuration[param.key] as Int)
                    } else {
                        polygonViewBinding.progress.indeterminateDrawable.setColorFilter(configuration[param.key] as Int, PorterDuff.Mode.SRC_IN)
                        polygonViewBinding.rotate.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.reset.setTextColor(configuration[param.key] as Int)
                        polygonViewBinding.detect.setTextColor(configuration[param.key] as Int)
                    }
                }
                BACKGROUND_COLOR -> checkIfValuePresented(param) {
                    binding.backgroundView.setBackgroundColor(configuration[param.key] as Int)
                }
                CANCEL_BUTTON_TITLE -> checkIfValuePresented(param) {
                    polygonViewBinding.cancel.text = configuration[param.key] as String
                }
                ROTATE_BUTTON_TITLE -> checkIfValuePresented(param) {
                    polygonViewBinding.rotate.text = configuration[param.key] as String
                }
                ROTATE_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    // GONE rather than INVISIBLE, so the hidden button frees its space in the bar.
                    polygonViewBinding.rotate.visibility = if (configuration[param.key] as Boolean) View.GONE else View.VISIBLE
                }
                DETECT_RESET_BUTTON_HIDDEN -> checkIfValuePresented(param) {
                    // True hides and disables both detect and reset. False shows only detect and
                    // leaves reset hidden, without touching either button's enabled state.
                    if (configuration[param.key] as Boolean) {
                        polygonViewBinding.detect.visibility = View.GONE
                        polygonViewBinding.detect.isEnabled = false
                        polygonViewBinding.reset.visibility = View.GONE
                        polygonViewBinding.reset.isEnabled = false
                    } else {
                        polygonViewBinding.detect.visibility = View.VISIBLE
                        polygonViewBinding.reset.visibility = View.GONE
                    }
                }
                RESET_BUTTON_TITLE -> checkIfValuePresented(param) {
                    polygonViewBinding.reset.text = configuration[param.key] as String
                }
                DETECT_BUTTON_TITLE -> checkIfValuePresented(param) {
                    polygonViewBinding.detect.text = configuration[param.key] as String
                }
                DONE_BUTTON_TITLE -> checkIfValuePresented(param) {
                    polygonViewBinding.done.text = configuration[param.key] as String
                }
                HINT_TITLE -> checkIfValuePresented(param) {
                    val hintTextString = configuration[param.key] as String
                    // An empty string hides the hint view entirely instead of leaving a blank
                    // line.
                    polygonViewBinding.hintTextView.visibility = if (hintTextString.isNotEmpty()) View.VISIBLE else View.GONE
                    polygonViewBinding.hintTextView.text = hintTextString
                }
                HINT_TITLE_COLOR -> checkIfValuePresented(param) {
                    polygonViewBinding.hintTextView.setTextColor(configuration[param.key] as Int)
                }
                // Applied to all five action buttons at once; the progress indicator has no text
                // and is left out.
                USE_BUTTONS_ALL_CAPS -> checkIfValuePresented(param) {
                    val allCaps = configuration[param.key] as Boolean
                    polygonViewBinding.cancel.isAllCaps = allCaps
                    polygonViewBinding.reset.isAllCaps = allCaps
                    polygonViewBinding.detect.isAllCaps = allCaps
                    polygonViewBinding.done.isAllCaps = allCaps
                    polygonViewBinding.rotate.isAllCaps = allCaps
                }
                ACCESSIBILITY_CONFIGURATION -> checkIfValuePresented(param) {
                    // Each button's content description joins that button's label and hint through
                    // prepareAccessibilityDescription.
                    val accessibilityConfiguration = configuration[param.key] as CroppingAccessibilityConfiguration
                    polygonViewBinding.cancel.contentDescription = prepareAccessibilityDescription(accessibilityConfiguration.cancelButtonAccessibilityLabel, accessibilityConfiguration.cancelButtonAccessibilityHint)
                    polygonViewBinding.reset.contentDescription = prepareAccessibilityDescription(accessibilityConfiguration.resetButtonAccessibilityLabel, accessibilityConfiguration.resetButtonAccessibilityHint)
                    polygonViewBinding.detect.contentDescription = prepareAccessibilityDescription(accessibilityConfiguration.detectButtonAccessibilityLabel, accessibilityConfiguration.detectButtonAccessibilityHint)
                    polygonViewBinding.done.contentDescription = prepareAccessibilityDescription(accessibilityConfiguration.doneButtonAccessibilityLabel, accessibilityConfiguration.doneButtonAccessibilityHint)
                    polygonViewBinding.rotate.contentDescription = prepareAccessibilityDescription(accessibilityConfiguration.rotateButtonAccessibilityLabel, accessibilityConfiguration.rotateButtonAccessibilityHint)
                }
                SWAP_TOP_BOTTOM_BUTTONS -> checkIfValuePresented(param) {
                    // The swap happens only for true; false leaves the layout as it is.
                    if (configuration[param.key] as Boolean) {
                        binding.polygonView.swapButtons()
                    }
                }
            }
        }
    }

    // Joins with a newline, so "Done" and "Saves the crop" give "Done\nSaves the crop"; an empty
    // hint still leaves the trailing newline.
    @VisibleForTesting
    internal fun prepareAccessibilityDescription(label: String, hint: String) = "$label\n$hint"

    // takeIf yields true when the key exists and null otherwise, and also runs the block only for
    // true. The block therefore receives the Boolean true, not the stored value, which is why
    // every branch reads the map itself. The function returns true or null.
    private fun checkIfValuePresented(param: CroppingConfigurationParams, block: (Any) -> Unit) =
            configuration.containsKey(param.key).takeIf { it }?.also { block(it) }
}
