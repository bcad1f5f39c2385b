/*
 * Shows a text message in an overlay inside the layout, which hides itself after a delay. Colors
 * come from the ToastView styled attributes, with resource colors as defaults, and the setters can
 * override them later. The view starts hidden. Each showToast makes it visible and posts
 * hideViewRunnable on the view's message queue.
 */
package io.gallero.sdk.ui.view.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import io.gallero.sdk.ui.base.R

class ToastView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private val textView: TextView

    /**
     * Posted by showToast and removed before each new show and on detach, so at most one hide is
     * pending at a time.
     */
    private var hideViewRunnable = Runnable {
        visibility = GONE
    }

    init {
        inflate(context, R.layout.gallero_sdk_view_toast, this)
        textView = findViewById(R.id.gallero_sdk_view_toast_text)
        textView.setBackgroundResource(R.drawable.camera_hint_bg)
        // Attributes missing from the layout fall back to the given resource colors. The typed
        // array is recycled in finally, even if reading fails.
        context.obtainStyledAttributes(attrs, R.styleable.ToastView).apply {
            try {
                val toastTextBackground = getColor(
                    R.styleable.ToastView_toast_text_background,
                    ContextCompat.getColor(context, R.color.gallero_sdk_ui_polygonStrokeColor)
                )
                val toastTextColor = getColor(
                    R.styleable.ToastView_toast_text_color,
                    ContextCompat.getColor(context, R.color.gallero_sdk_textColorPrimary))
                textView.backgroundTintList = ColorStateList.valueOf(toastTextBackground)
                textView.setTextColor(toastTextColor)
            } finally {
                recycle()
            }
        }
        // Stays hidden until the first showToast.
        visibility = GONE
    }

    fun showToast(text: String, duration: Duration) {
        textView.text = text
        visibility = VISIBLE
        // Cancels the earlier hide. A toast shown 3000 ms into a SHORT one then stays a full 4000
        // ms from the new call, instead of vanishing after 1000 ms.
        removeCallbacks(hideViewRunnable)
        postDelayed(hideViewRunnable, when (duration) {
            Duration.SHORT -> DURATION_SHORT
            Duration.LONG -> DURATION_LONG
        })
    }

    fun setTextColor(textColor: Int) {
        textView.setTextColor(textColor)
    }

    fun setToastBackgroundColor(@ColorInt tintColor: Int) {
        textView.backgroundTintList = ColorStateList.valueOf(tintColor)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops a pending hide so it does not run after the view has left the window.
        removeCallbacks(hideViewRunnable)
    }

    enum class Duration {
        SHORT,
        LONG
    }

    companion object {
        /**
         * Delays in milliseconds that showToast passes to postDelayed.
         */
        const val DURATION_SHORT: Long = 4000
        const val DURATION_LONG: Long = 7000
    }
}
