/*
 * Holds one event name and its payload map, queued for delivery to JavaScript.
 */
package online.jaldano.groupemutuel.modules.notification

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap

data class NotificationEntity(
  var eventName: String,
  var data: WritableMap = Arguments.createMap()
)
