/*
 * Forwards logging calls from JavaScript to Sentry. Breadcrumbs record INFO-level context and
 * setUser tags the current scope with a username. Both attach to events captured after them,
 * including the message events sent by send.
 */
package online.jaldano.groupemutuel.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.protocol.User

class LoggerModule(reactContext: ReactApplicationContext)
  : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val TAG = "Logger"
  }

  override fun getName(): String {
    return TAG
  }

  @ReactMethod
  fun addBreadcrumb(category: String?, content: String?) {
    val breadcrumb = Breadcrumb()
    breadcrumb.category = category
    breadcrumb.message = content
    breadcrumb.level = SentryLevel.INFO
    Sentry.addBreadcrumb(breadcrumb)
  }

  @ReactMethod
  fun setUser(username: String?) {
    val user = User()
    user.username = username
    Sentry.setUser(user);
  }

  @ReactMethod
  fun send(message: String?) {
    // A null message from JS is replaced by a fixed text, because captureMessage takes a non-null
    // String.
    Sentry.captureMessage(message ?: "no message was provided")
  }

  @ReactMethod
  fun crash() {
  }
}
