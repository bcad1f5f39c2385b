/*
 * A React Native module, registered under the name Notification, that connects the native
 * push-notification side to JavaScript. On construction it passes its context to
 * NotificationEventEmitter and initializes Firebase. JavaScript calls notifyJsReady to open the
 * emitter's gate, and the emitter's queued events only flow once that gate is open.
 * requestRegistrationToken fetches the Firebase messaging token and emits the result directly on
 * this module's context, so it does not wait in the emitter's queue.
 */
package online.jaldano.groupemutuel.modules.notification

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

import java.util.HashMap

class NotificationModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val ON_NOTIFICATION_RECEIVED = "onNotificationReceived"
    const val ON_NEW_TOKEN = "onNewToken"
    const val ERR_REQUESTING_TOKEN = "errRequestingToken"
    const val TAG = "Notification"
  }

  private val mContext = reactContext

  init {
    NotificationEventEmitter.attachReactContext(reactContext)
    FirebaseApp.initializeApp(reactContext)
  }

  /**
   * The event names are exported as constants so JavaScript can subscribe using the same strings
   * the Kotlin side emits.
   */
  override fun getConstants(): Map<String, Any> {
    val constants: MutableMap<String, Any> = HashMap()
    constants["ON_NOTIFICATION_RECEIVED"] = ON_NOTIFICATION_RECEIVED
    constants["ON_NEW_TOKEN"] = ON_NEW_TOKEN
    constants["ERR_REQUESTING_TOKEN"] = ERR_REQUESTING_TOKEN
    return constants
  }

  @ReactMethod
  fun notifyJsReady(ready: Boolean) {
    NotificationEventEmitter.notifyJsReady(ready)
  }

  @ReactMethod
  fun requestRegistrationToken(promise: Promise) {
    FirebaseMessaging.getInstance().token
      .addOnCompleteListener { task: Task<String> ->
        if (!task.isSuccessful) {
          // On failure the promise is rejected, and an error event is also emitted carrying the
          // exception message, or a fixed fallback text when the message is null.
          promise.reject(task.exception)

          mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(ERR_REQUESTING_TOKEN, task.exception?.message ?: "FirebaseMessaging::getToken exception")

          return@addOnCompleteListener
        }

        val nativeMap = WritableNativeMap()
        nativeMap.putString("token", task.result)

        mContext
          .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
          .emit(ON_NEW_TOKEN, nativeMap)
        // The promise resolves with null. The token itself reaches JavaScript only through the
        // ON_NEW_TOKEN event.
        promise.resolve(null)
      }
  }

  @ReactMethod
  fun addListener(eventName: String?) {
    // RN internal function
  }

  @ReactMethod
  fun removeListeners(count: Int?) {
    // RN internal function
  }

  override fun getName(): String {
    return TAG
  }
}
