package online.jaldano.groupemutuel.example

import android.Manifest
import online.jaldano.groupemutuel.MainApplication
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.Request
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.keystore.InMemoryAndroidKeyStore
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
class Start {
  @Test
  fun run() {
    // The device's keystore; the app expects it to be there.
    InMemoryAndroidKeyStore.install()
    // The user has allowed the app the camera.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    val host = ReactHost(RuntimeEnvironment.getApplication() as MainApplication)
    val words = System.getProperty("example.calls").orEmpty().split("\u0000").filter { it.isNotEmpty() }
    var call = mutableListOf<String>()
    for (word in words + "--") {
      if (word != "--") call.add(word)
      else if (call.isNotEmpty()) {
        host.call(call[0], call.drop(1))
        call = mutableListOf()
      }
    }
  }
}
