package io.gallero.sdk.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatImageButton

/**
 * An image button that can be checked. Given a colour state list as its colour filter, it tints
 * its icon with the colour for its current state (checked, pressed, enabled...).
 */
class CheckableImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs), Checkable {

    private var checked = false
    private var colorFilterStates: ColorStateList? = null

    fun setColorFilter(colors: ColorStateList) {
        colorFilterStates = colors
        applyColorFilterStates()
    }

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) mergeDrawableStates(state, intArrayOf(android.R.attr.state_checked))
        return state
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        applyColorFilterStates()
    }

    private fun applyColorFilterStates() {
        // Null while the superclass constructor runs.
        val colors = colorFilterStates ?: return
        setColorFilter(colors.getColorForState(drawableState, colors.defaultColor))
    }
}
