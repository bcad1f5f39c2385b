package io.gallero.sdk.ui.utils

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Beeps when a scan succeeds, if enabled. [onBeepCompleteAction] runs once the beep is over, or at
 * once when the beeper is disabled. Observing a lifecycle, it releases itself when that ends.
 */
class ScanBeeper(context: Context) : LifecycleEventObserver {

    var isEnabled = false

    var onBeepCompleteAction: (() -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())
    private var toneGenerator: ToneGenerator? = null

    fun setEnabled() {
        isEnabled = true
    }

    fun beep() {
        if (!isEnabled) {
            onBeepCompleteAction?.invoke()
            return
        }
        val generator = toneGenerator ?: ToneGenerator(AudioManager.STREAM_NOTIFICATION, VOLUME).also { toneGenerator = it }
        generator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS)
        handler.postDelayed({ onBeepCompleteAction?.invoke() }, BEEP_DURATION_MS.toLong())
    }

    fun release() {
        toneGenerator?.release()
        toneGenerator = null
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) release()
    }

    private companion object {
        const val VOLUME = 100
        const val BEEP_DURATION_MS = 150
    }
}
