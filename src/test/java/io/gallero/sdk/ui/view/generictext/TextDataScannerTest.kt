/*
 * Tests the text data scanner screen, opened through the shared scanner host with a single step
 * tagged "order" whose pattern takes two capitals, a dash and four digits. The line helper makes
 * an image for which the text recognizer reports the given text. Frames are fed through the host,
 * and the result is decoded from the screen's shadow. A third test builds the screen from a
 * deprecated intent with an empty step and expects it to finish with no result.
 */
package io.gallero.sdk.ui.view.generictext

import android.app.Activity
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerSession
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStepResult
import io.gallero.sdk.ui.view.reportedImage
import io.gallero.sdk.ui.view.scannerHost
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The text data scanner, opened and fed as the start does it, through the example's host. */
@RunWith(RobolectricTestRunner::class)
class TextDataScannerTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * JUnit makes a new test instance for each test, so each test gets its own host.
   */
  private val host = scannerHost()

  /** An image whose line the recognizer reads as [text]. */
  private fun line(name: String, text: String) = host.reportedImage(name, "GenericTextRecognizer", text)

  private fun open() = host.call("Scanner.open",
    listOf("TextDataScanner", """{"step":{"stepTag":"order","pattern":"[A-Z]{2}-[0-9]{4}"}}""")) as Activity

  private fun result(screen: Activity) =
    TextDataScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

  @Test
  fun aLineThatPassesTheStepIsReturned() {
    // AB-1234 fits [A-Z]{2}-[0-9]{4}, so the step passes and the screen ends OK with the tag, the
    // text and a confidence of 1.0.
    val order = line("order.png", "AB-1234")
    val screen = open()
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(order))
    val result = result(screen)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals(listOf(TextDataScannerStepResult("order", "AB-1234", 1.0)), result.result)
  }

  @Test
  fun theRefusedLicenceEndsTheScreenWith501() {
    val order = line("order.png", "AB-1234")
    val screen = open()
    // Without "Scanner.behindLicenceCheck" the frame ends the screen as licence-invalid.
    host.call("Scanner.frame", listOf(order))
    assertTrue(result(screen).isLicenseInvalid)
  }

  @Test
  fun withoutAStepTheScreenFinishesWithNoResult() {
    @Suppress("DEPRECATION")
    val intent = TextDataScannerActivity.newIntent(app, TextDataScannerConfiguration(), TextDataScannerStep())
    // The session is cleared first, leaving the screen only the empty step from the intent.
    TextDataScannerSession.clearSession()
    val screen = Robolectric.buildActivity(TextDataScannerActivity::class.java, intent).setup().get()
    assertTrue(screen.isFinishing)
    assertNull(result(screen).result)
  }
}
