/*
 * Tests that the Logger module's events reach Sentry. A local ingest server is started once for
 * the class, and sentry.dsn points at it before the app starts, so every received event lands in
 * received as a summary line. The test adds a breadcrumb, sets the user, sends an event with no
 * message and flushes. It then expects exactly one line.
 */
package online.jaldano.groupemutuel.modules

import io.sentry.Sentry
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.keystore.InMemoryAndroidKeyStore
import stub.sentry.SentryIngestServer
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LoggerModuleTest {

  companion object {
    /**
     * Thread-safe, because the ingest server adds lines from its own thread while the test reads
     * them.
     */
    private val received = CopyOnWriteArrayList<String>()
    private lateinit var ingest: SentryIngestServer

    // The app reads its DSN as it starts, before each test.
    @BeforeClass
    @JvmStatic
    fun pointTheAppAtSentrysIngest() {
      ingest = SentryIngestServer(9000) { received.add(it) }.start()
      // The DSN's port must match the 9000 the ingest server listens on.
      System.setProperty("sentry.dsn", "http://public@127.0.0.1:9000/1")
    }

    @AfterClass
    @JvmStatic
    fun stopTheIngest() {
      System.clearProperty("sentry.dsn")
      ingest.stop()
    }
  }

  @Test
  fun eventsReachSentryWithTheUserAndBreadcrumbs() {
    InMemoryAndroidKeyStore.install()
    val host = ReactHost(RuntimeEnvironment.getApplication() as MainApplication) {}
    host.call("Logger.addBreadcrumb", listOf("login", "opened"))
    host.call("Logger.setUser", listOf("anna"))
    // A "null" message is sent as Sentry's "no message was provided".
    host.call("Logger.send", listOf("null"))
    // Waits up to 5000 ms for queued events to be delivered before the assertion.
    Sentry.flush(5000)
    assertEquals(listOf("event \"no message was provided\", user anna, breadcrumbs: [login] opened"), received)
  }
}
