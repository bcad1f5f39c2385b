/*
 * Tests the generic document recognizer screen and the scanning session behind it. The frame
 * helper makes an image from an rgb value and attaches a JSON report for the recognizer, so a test
 * decides which document type, fields and confidences a frame yields. The first test drives the
 * screen's sheet and its clear and submit buttons. The second pushes recognition results straight
 * into a GenericDocumentScanningSession and reads the first value of its result flow, following
 * how front and back sides merge.
 */
package io.gallero.sdk.ui.view.genericdocument

import android.app.Activity
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.sdk.genericdocument.GenericDocumentRecognizer
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.settle
import io.gallero.sdk.ui.view.texts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed

@RunWith(RobolectricTestRunner::class)
class GenericDocumentRecognizerActivityTest {

  private fun frame(rgb: Int, report: String) = image("document", rgb).also { ScannerFeed.report(it.name, "GenericDocumentRecognizer", report) }

  /**
   * An ID card front with two fields: Surname at 0.6 confidence and GivenNames at 0.9.
   */
  private val front = """{"type": "IdCardFront", "fields": {"Surname": {"text": "MUSTERMANN", "confidence": 0.6}, "GivenNames": {"text": "ERIKA", "confidence": 0.9}}}"""

  @Test
  fun recognisedFieldsFillTheSheetAndSubmitReturnsTheDocuments() {
    ScannerFeed.behindLicenceCheck = true
    val screen = open(GenericDocumentRecognizerActivity::class.java,
      GenericDocumentRecognizerActivity.ResultContract().createIntent(RuntimeEnvironment.getApplication(), GenericDocumentRecognizerConfiguration()))
    screen.frame(frame(0x101010, front))
    // The sheet shows the mean confidence, (0.6 + 0.9) / 2 = 75%, and each field's confidence as a
    // percent, 60 and 90, beside its label.
    assertTrue(screen.texts().containsAll(listOf("Accuracy: 75%", "Surname", "MUSTERMANN", "60", "Given Names", "ERIKA", "90")))

    // Clear empties the sheet, and settle lets it redraw before the placeholder text is checked.
    screen.findViewById<android.view.View>(io.gallero.sdk.ui.genericdocument.R.id.generic_document_clear_button).performClick()
    settle(screen)
    assertTrue(screen.texts().contains("No data yet"))

    screen.frame(frame(0x202020, front))
    // After a second frame, submit returns one recognised document.
    screen.findViewById<android.view.View>(io.gallero.sdk.ui.genericdocument.R.id.generic_document_submit_button).performClick()
    settle(screen)
    val result = GenericDocumentRecognizerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals(listOf(GenericDocument::class.java), result.result!!.map { it.clazz })
  }

  @Test
  fun sidesMergeAcrossFramesKeepingTheSurerValueAndStepToTheOtherSide() {
    val recognizer = GenericDocumentRecognizer()
    val session = GenericDocumentScanningSession(recognizer)
    fun push(rgb: Int, report: String) = session.pushNewDocumentRecognitionResult(recognizer.recognize(ScannerFeed.frameOf(frame(rgb, report)).data))
    fun state() = runBlocking { session.observeDocumentRecognitionResults().first() }

    push(0x303030, """{"type": "IdCardBack", "fields": {"Address": {"text": "KOELN", "confidence": 0.8}}}""")
    // A back side on its own moves the step to BACK_DONE.
    assertEquals(DocumentRecognitionStep.BACK_DONE, state().step)
    push(0x404040, front)
    // The second front reads Surname as MUSTERMAN at 0.5, below the first front's 0.6, so
    // MUSTERMANN is kept; GivenNames agrees and its 0.95 replaces 0.9.
    push(0x505050, """{"type": "IdCardFront", "fields": {"Surname": {"text": "MUSTERMAN", "confidence": 0.5}, "GivenNames": {"text": "ERIKA", "confidence": 0.95}}}""")
    val state = state()
    assertEquals(DocumentRecognitionStep.ALL_DONE, state.step)
    val names = state.documents.values.flatMap { it.fields }.associate { it.type.name to it.value!!.text }
    assertEquals(mapOf("Address" to "KOELN", "Surname" to "MUSTERMANN", "GivenNames" to "ERIKA"), names)
    // The average covers the three kept confidences: (0.8 + 0.6 + 0.95) / 3 ≈ 0.783.
    assertEquals((0.8 + 0.6 + 0.95) / 3, state.averageConfidence, 0.001)

    // A passport result replaces the ID card sides: the step stays ALL_DONE and the session holds
    // only the passport.
    push(0x606060, """{"type": "Passport", "fields": {"Surname": {"text": "MUSTER", "confidence": 1.0}}}""")
    assertEquals(DocumentRecognitionStep.ALL_DONE, state().step)
    assertEquals(listOf("Passport"), session.allDocuments.map { it.type.name })
  }
}
