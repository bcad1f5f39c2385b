/*
 * A Firebase messaging service that turns incoming data messages into either an in-app event or a
 * system notification. onMessageReceived reads title, body and url from the data payload and hands
 * them to displayOsNotification. When a process named after this package is in the foreground, the
 * message is queued for JavaScript through NotificationEventEmitter. Otherwise a notification is
 * posted on a default channel, and tapping it opens the url. Refreshed tokens are queued for
 * JavaScript as ON_NEW_TOKEN events.
 */
package online.jaldano.groupemutuel.modules.notification

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import online.jaldano.groupemutuel.R

class NotificationService : FirebaseMessagingService() {

  companion object {
    const val TAG = "NotificationService"
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    Log.d(TAG, "FCM: ${remoteMessage.data["url"]}")

    val title = remoteMessage.data["title"]
    // Title, body and url may each be absent.
    val body = remoteMessage.data["body"]

    displayOsNotification(title, body, remoteMessage.data["url"])
  }

  override fun onNewToken(token: String) {
    val data: WritableMap = Arguments.createMap()
    data.putString("token", token)

    NotificationEventEmitter.sendEvent(NotificationEntity(NotificationModule.ON_NEW_TOKEN, data))
  }

  private fun displayOsNotification(
    title: String?,
    body: String?,
    url: String?
  ) {
    // In the foreground no system notification is shown. Only the body and the url are sent to
    // JavaScript, with the url defaulting to the notifications deep link; the title is dropped.
    if (isAppOnForeground(applicationContext)) {
      val data: WritableMap = Arguments.createMap()
      data.putString("message", body)

      var actionUrl = url
      if (actionUrl == null) {
        actionUrl = "gmapp://navigation/Notifications"
      }

      data.putString("url", actionUrl)
      NotificationEventEmitter.sendEvent(NotificationEntity(NotificationModule.ON_NOTIFICATION_RECEIVED, data))

      return
    }

    val notificationManager = applicationContext.getSystemService(
      Context.NOTIFICATION_SERVICE
    ) as NotificationManager

    val intent = Intent(Intent.ACTION_VIEW)
    // The same fallback deep link as in the foreground branch is used, so a notification without a
    // url still opens something when tapped.
    intent.data = Uri.parse(url ?: "gmapp://navigation/Notifications")

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Create the NotificationChannel
      val name: CharSequence = "Default Channel"
      val importance = NotificationManager.IMPORTANCE_DEFAULT
      val mChannel = NotificationChannel("default_channel_id", name, importance)

      // Notification channels exist only from API 26. The channel is created only when missing, so
      // later messages reuse the existing one.
      if (notificationManager.getNotificationChannel("default_channel_id") == null) {
        notificationManager.createNotificationChannel(mChannel)
      }
    }

    val notification = NotificationCompat.Builder(
      this,
      "default_channel_id"
    )
      .setSmallIcon(R.drawable.ic_notification)
      .setColor(ContextCompat.getColor(this, R.color.blue))
      .setContentTitle(title)
      .setContentText(body)
      .setAutoCancel(true)
      .build()

    val pendingIntent =
      PendingIntent.getActivity(
        this, 0, intent,
        PendingIntent.FLAG_IMMUTABLE
      )

    notification.contentIntent = pendingIntent
    // A fixed notification id of 0 means each new notification replaces the previous one instead
    // of stacking.
    notificationManager.notify(0, notification)
  }

  private fun isAppOnForeground(context: Context): Boolean {
    val activityManager =
      context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    // runningAppProcesses can be null, and that case is treated as background.
    val appProcesses = activityManager.runningAppProcesses ?: return false

    val packageName = context.packageName

    for (appProcess in appProcesses) {
      // A process counts only if it has foreground importance and its name equals the package
      // name, so other processes of the app are ignored.
      if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName == packageName) {
        return true
      }
    }

    return false
  }
}
