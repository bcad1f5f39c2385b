/*
 * Buffers notification events raised by native code and delivers them to JavaScript through the
 * device event emitter. sendEvent only appends to a thread-safe queue. A coroutine on the main
 * scope wakes every five seconds and, once JS has reported ready and the attached React context
 * has a Catalyst instance, posts each queued event to the main-thread handler, which emits it and
 * then removes it. The context is also assigned through that handler, so reads and writes of it
 * happen on the main thread.
 */
package online.jaldano.groupemutuel.modules.notification

import android.os.Handler
import android.os.Looper

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule

import io.sentry.Sentry

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object NotificationEventEmitter {

  private val mainScope = MainScope()
  private var context: ReactContext? = null
  private var jsReady: Boolean = false
  private val handler = Handler(Looper.getMainLooper())
  private val queue: Queue<NotificationEntity> = ConcurrentLinkedQueue()

  init {
    // Periodically flush queued events once JS is ready
    mainScope.launch {
      while (true) {
        delay(5000)
        dequeueEvents()
      }
    }
  }

  fun notifyJsReady(ready: Boolean) {
    jsReady = ready
  }

  fun attachReactContext(reactContext: ReactContext) {
    handler.post { context = reactContext }
  }

  fun sendEvent(event: NotificationEntity) {
    queue.add(event)
  }

  private fun isReady(): Boolean {
    return jsReady && (context?.hasCatalystInstance() == true)
  }

  private fun dequeueEvents() {
    if (!isReady()) {
      return
    }

    // Iteration over a ConcurrentLinkedQueue is weakly consistent, so events added during this
    // loop may or may not be posted in the current pass.
    for (event in queue) {
      handler.post {
        emit(event)
        queue.remove(event)
      }
    }
  }

  private fun emit(event: NotificationEntity) {
    if (!isReady()) {
      return
    }

    try {
      context!!
        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
        .emit(event.eventName, event.data)
    } catch (e: Exception) {
      // Emission failures are reported to Sentry rather than thrown.
      Sentry.captureException(e)
    }
  }
}
