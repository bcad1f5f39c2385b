/*
 * Drives the Notification module through ReactHost, which plays the JS side and records each
 * emitted event as a name and data pair. A token request emits onNewToken, or ends in an
 * IOException and an errRequestingToken event while the firebase.token.error system property is
 * set. Messages and new tokens that reach NotificationService are held back until JS calls
 * notifyJsReady. A push that arrives before JS is ready is posted as a system notification, and
 * tapping it opens MainActivity with the message's link.
 */
package online.jaldano.groupemutuel.modules.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.messaging.RemoteMessage
import online.jaldano.groupemutuel.MainActivity
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.keystore.InMemoryAndroidKeyStore
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NotificationTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * install() runs before ReactHost(app) is built, and its result is discarded; let only keeps
   * that order inside one property initializer.
   */
  private val host = InMemoryAndroidKeyStore.install().let { ReactHost(app) {} }

  @Test
  fun registrationTokenIsEmittedOrTheFailureReported() {
    assertEquals("onNewToken", (host.call("Notification.getConstants", emptyList()) as Map<*, *>)["ON_NEW_TOKEN"])
    // On success the call gives null, and the token arrives as an event instead.
    assertEquals(null, host.call("Notification.requestRegistrationToken", emptyList()))
    // single() also checks that exactly one event has been emitted at this point.
    val (name, data) = host.events.single()
    assertEquals("onNewToken", name)
    val token = (data as ReadableMap).getString("token")!!
    assertTrue(token.isNotBlank())

    // The property is cleared in finally, so a failed assertion cannot leave the next token
    // request failing.
    System.setProperty("firebase.token.error", "offline")
    try {
      assertTrue(host.call("Notification.requestRegistrationToken", emptyList()) is IOException)
    } finally {
      System.clearProperty("firebase.token.error")
    }
    // The event's data is the failure's message, here "offline".
    assertEquals("errRequestingToken" to "offline", host.events.last())
  }

  @Test
  fun foregroundMessagesReachJsOnceItIsReady() {
    val service = Robolectric.buildService(NotificationService::class.java).create().get()
    service.onMessageReceived(RemoteMessage(Bundle().apply { putString("body", "Hello") }))
    service.onNewToken("t2")
    // Advancing the main looper by six seconds runs posted and delayed work. Nothing is emitted
    // yet, because JS has not said it is ready.
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
    assertTrue(host.events.isEmpty())

    host.call("Notification.notifyJsReady", listOf("true"))
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
    val received = host.events.first { it.first == "onNotificationReceived" }.second as ReadableMap
    assertEquals("Hello", received.getString("message"))
    // The message carries no url, so the event gets the Notifications screen link.
    assertEquals("gmapp://navigation/Notifications", received.getString("url"))
    assertEquals("t2", (host.events.first { it.first == "onNewToken" }.second as ReadableMap).getString("token"))
  }

  @Test
  fun pushBeforeJsIsReadyPostsANotificationWhoseTapOpensTheAppAtItsLink() {
    // notifyJsReady is never called in this test, so the push is shown as a system notification
    // instead of being emitted.
    host.call("push", listOf("""{"title": "News", "body": "Hello", "url": "gmapp://navigation/Inbox"}"""))
    val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
    assertEquals("default_channel_id", notification.channelId)
    assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE))

    host.call("tap", listOf("notification"))
    assertTrue(host.screens.last().get() is MainActivity)
    // The tap's intent carries the link as its data, which ReactActivity hands to JS as a url
    // event.
    val (name, data) = host.events.last()
    assertEquals("url", name)
    assertEquals("gmapp://navigation/Inbox", (data as ReadableMap).getString("url"))

    // A message without a body is shown with its title.
    host.call("push", listOf("""{"title": "Bodiless"}"""))
    assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
      .any { it.extras.getCharSequence(Notification.EXTRA_TITLE) == "Bodiless" })
  }
}
