package io.gallero.sdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A veil over the camera that fades in while a picture is being processed.
 */
class FadeAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    init {
        visibility = GONE
    }

    fun startProgressAnimation() {
        alpha = 0f
        visibility = VISIBLE
        animate().alpha(1f).setDuration(FADE_DURATION_MS).start()
    }

    fun stopProgressAnimation() {
        animate().cancel()
        visibility = GONE
    }

    private companion object {
        const val FADE_DURATION_MS = 300L
    }
}
