/*
 * Wraps an inflated layout that holds a text button and an icon button, and presents them as one
 * cancel control. setText and setImageDrawableResource choose which of the two is visible. Clicks,
 * caps and colors are forwarded to the inner buttons.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import io.gallero.sdk.ui.base.databinding.GalleroCancelButtonBinding

/**
 * A simple cancel view that shows a drawable or a text.
 *
 */
class CancelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Inflated and attached to this layout during construction, so both inner buttons exist before
     * any setter runs.
     */
    val binding = GalleroCancelButtonBinding.inflate(LayoutInflater.from(context), this, true)

    var isAllCaps
        get() = binding.cancelBtn.isAllCaps
        set(value) {
            binding.cancelBtn.isAllCaps = value
        }


    /**
     * Puts a wrapper on each inner button, so the listener receives the inner button that was
     * tapped, not this CancelView.
     */
    override fun setOnClickListener(clickListener: OnClickListener?) {
        binding.cancelBtn.setOnClickListener { clickListener?.onClick(it) }
        binding.cancelIconBtn.setOnClickListener { clickListener?.onClick(it) }
    }

    /**
     * Returns true only when both inner buttons have a listener.
     */
    override fun hasOnClickListeners(): Boolean {
        return binding.cancelBtn.hasOnClickListeners() && binding.cancelIconBtn.hasOnClickListeners()
    }

    fun setText(text: String) {
        binding.cancelBtn.text = text
        // An empty string hides the text button. The icon is hidden in every case.
        binding.cancelBtn.visibility = if (text != "") VISIBLE else GONE
        binding.cancelIconBtn.visibility = GONE
    }

    /**
     * Does the opposite of setText, so whichever of the two setters ran last decides what is
     * shown.
     */
    fun setImageDrawableResource(@DrawableRes res: Int) {
        binding.cancelIconBtn.setImageDrawable(ContextCompat.getDrawable(binding.cancelBtn.context, res))
        binding.cancelIconBtn.visibility = VISIBLE
        binding.cancelBtn.visibility = GONE
    }

    /**
     * Colors both buttons, including the hidden one, so a later switch between text and icon keeps
     * the styling.
     */
    fun setColorFilter(iconButtonState: ColorStateList, textButtonColor: Int) {
        binding.cancelBtn.setTextColor(textButtonColor)
        binding.cancelIconBtn.setColorFilter(iconButtonState)
    }

    fun setColorFilter(iconButtonColor: Int, textButtonColor: Int) {
        binding.cancelBtn.setTextColor(textButtonColor)
        binding.cancelIconBtn.setColorFilter(iconButtonColor)
    }
}
