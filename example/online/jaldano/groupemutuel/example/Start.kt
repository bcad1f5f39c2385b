package online.jaldano.groupemutuel.example

import io.sentry.Sentry
import online.jaldano.groupemutuel.MainApplication
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.keystore.InMemoryAndroidKeyStore
import stub.sentry.SentryIngestServer
import stub.vic.InsuranceCardServer
import java.net.URI
import kotlin.system.exitProcess

/**
 * Starts the app under Robolectric and hands it the module calls given on the command line:
 * `Module.method arg...`, one call after another, separated by `--`.
 */
fun main(args: Array<String>) {
  System.setProperty("example.calls", args.joinToString("\u0000"))
  val result = JUnitCore().run(Request.method(Start::class.java, "run"))
  result.failures.forEach { System.err.println(it.trace) }
  exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
class Start {
  @Test
  fun run() {
    // The device's keystore; the app expects it to be there.
    InMemoryAndroidKeyStore.install()
    // The insurance-card backend and the check-in desk; `start` points their hosts here.
    try {
      InsuranceCardServer().start()
    } catch (e: java.io.IOException) {
      System.err.println("The insurance-card backend's stand-in cannot listen on 127.0.0.1:443: $e")
    }
    // Sentry's ingest, where `start` points the app's DSN.
    System.getProperty("sentry.dsn")?.let { dsn -> SentryIngestServer(URI(dsn).port) { println("  sentry <- $it") }.start() }
    val host = ReactHost(RuntimeEnvironment.getApplication() as MainApplication)
    val words = System.getProperty("example.calls").orEmpty().split("\u0000").filter { it.isNotEmpty() }
    var call = mutableListOf<String>()
    for (word in words + "--") {
      if (word != "--") call.add(word)
      else if (call.isNotEmpty()) {
        host.call(call[0], call.drop(1))
        // The events that the call logged reach Sentry's ingest.
        Sentry.flush(5000)
        call = mutableListOf()
      }
    }
  }
}
