/*
 * Tests the Network module of the app against a local MockWebServer. Each test gets a fresh server
 * on a free port, and a host built after the in-memory keystore is installed. Calls resolve to
 * maps with code, body and headers, a transport failure comes back as an IOException, and binary
 * downloads are written to a PDF file. Uploads send a file's bytes and emit an event to JS. The
 * DNS resolver gives a static address for the API host.
 */
package online.jaldano.groupemutuel.modules.network

import com.facebook.react.bridge.ReadableMap
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.keystore.InMemoryAndroidKeyStore
import java.io.File
import java.io.IOException
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetworkModuleTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * Port 0 lets the system pick a free port, which url reads back through server.port.
   */
  private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }
  /**
   * The keystore is installed before the host is built.
   */
  private val host = InMemoryAndroidKeyStore.install().let { ReactHost(app) {} }
  private fun url(path: String) = "http://127.0.0.1:${server.port}$path"

  @After
  fun stop() = server.shutdown()

  @Test
  fun requestsResolveWithCodeBodyAndHeaders() {
    server.enqueue(MockResponse().setBody("hello"))
    // The second argument is a JSON object of request headers, and "null" sends none.
    val fetched = host.call("Network.fetch", listOf(url("/a"), """{"Accept":"text/plain"}""")) as ReadableMap
    assertEquals(200, fetched.getInt("code"))
    assertEquals("hello", fetched.getString("body"))
    assertEquals("text/plain", server.takeRequest().getHeader("Accept"))

    server.enqueue(MockResponse().addHeader("x-trace-id", "7"))
    val headers = (host.call("Network.head", listOf(url("/a"), "null")) as ReadableMap).getMap("headers")
    // The header is sent as "x-trace-id" and read back under "X-Trace-Id".
    assertEquals("7", headers.getString("X-Trace-Id"))
    // Drains this request so the next takeRequest returns the POST.
    server.takeRequest()

    server.enqueue(MockResponse().setResponseCode(201).setBody("made"))
    val posted = host.call("Network.post", listOf(url("/b"), """{"a":1}""", "null")) as ReadableMap
    assertEquals(201, posted.getInt("code"))
    assertEquals("made", posted.getString("body"))
    val request = server.takeRequest()
    assertEquals("POST", request.method)
    assertEquals("""{"a":1}""", request.body.readUtf8())
  }

  @Test
  fun transportFailuresReject() {
    server.shutdown()
    // The failure is the call's return value, not a thrown exception.
    assertTrue(host.call("Network.head", listOf(url("/gone"), "null")) is IOException)
  }

  @Test
  fun fetchBinaryWritesThePdfOrGivesTheStatusMessage() {
    server.enqueue(MockResponse().setBody("%PDF-1.4"))
    val ok = host.call("Network.fetchBinary", listOf(url("/doc"), "{}")) as ReadableMap
    val path = ok.getMap("body").getString("path")
    // Downloads always go to viewing.pdf in the app's files directory.
    assertEquals(File(app.filesDir, "viewing.pdf").path, path)
    assertEquals("%PDF-1.4", File(path!!).readText())

    server.enqueue(MockResponse().setResponseCode(404).setStatus("HTTP/1.1 404 Missing"))
    val missing = host.call("Network.fetchBinary", listOf(url("/none"), "{}")) as ReadableMap
    // For a non-success status the body is the reason phrase from the status line, "Missing" here.
    assertEquals("Missing", missing.getString("body"))
  }

  @Test
  fun uploadBinarySendsThePdfAndTellsJs() {
    val pdf = File(app.filesDir, "out.pdf").apply { writeText("%PDF") }
    server.enqueue(MockResponse().setResponseCode(204))
    val sent = host.call("Network.uploadBinary", listOf(url("/up"), pdf.path, "{}")) as ReadableMap
    assertEquals(204, sent.getInt("code"))
    // A successful upload emits exactly one "ON_DOCUMENT_UPLOADED" event.
    assertEquals("ON_DOCUMENT_UPLOADED", host.events.single().first)
    assertEquals("%PDF", server.takeRequest().body.readUtf8())

    val absent = host.call("Network.uploadBinary", listOf(url("/up"), "/no/such.pdf", "{}")) as ReadableMap
    // A file that cannot be read gives code 404 and a fixed message, with nothing queued on the
    // server.
    assertEquals(404, absent.getInt("code"))
    assertEquals("Unable to read PDF from device", absent.getString("body"))
  }

  @Test
  fun apiHostsFallBackToTheirStaticAddress() {
    val dns = GMDns()
    // Resolving the API host name gives its fixed fallback address as the single result.
    assertEquals("203.0.113.10", dns.lookup("live-api.example").single().hostAddress)
  }
}
