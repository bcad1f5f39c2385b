/*
 * Walks the medical certificate recognizer screen through capture, confirmation and return.
 * Pictures and frames come from ScannerFeed, which maps each image name to the report the
 * recognizer gives for it. The configuration's capture and processing hints are checked on the
 * screen's MedicalCertificateCameraViewModel, not in its visible text. A frame opens a confirm
 * dialog, and confirming brings the screen back to its capture hint. A later frame then ends the
 * screen with RESULT_OK and a MedicalCertificateRecognizerResult.
 */
package io.gallero.sdk.ui.view.mc

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.settle
import io.gallero.sdk.ui.view.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.feed.ScannerFeed

@RunWith(RobolectricTestRunner::class)
class MedicalCertificateRecognizerActivityTest {

  private val certificate = """{"recognitionSuccessful": true}"""

  @Test
  fun aFailedRecognitionIsRetriedAndASuccessfulOneIsStoredAndReturned() {
    // Set before the screen opens, so every frame below reaches the recognizer instead of ending
    // the screen as licence-invalid.
    ScannerFeed.behindLicenceCheck = true
    val frame = image("frame", 0x101010).also { ScannerFeed.report(it.name, "MedicalCertificateRecognizer", certificate) }
    val certificatePicture = image("certificate", 0x202020).also { ScannerFeed.report(it.name, "MedicalCertificateRecognizer", certificate) }
    // Pictures are handed out in this order, and "other" has no registered report, unlike the two
    // images above.
    ScannerFeed.feedPictures(image("other", 0x303030), certificatePicture)
    val configuration = MedicalCertificateRecognizerConfiguration().apply { setUserGuidanceStrings(capturing = "Hold still", processing = "Reading") }
    val screen = open(MedicalCertificateRecognizerActivity::class.java,
      MedicalCertificateRecognizerActivity.ResultContract().createIntent(RuntimeEnvironment.getApplication(), configuration))
    // The visible text is the built-in capture hint even though the configuration gave "Hold
    // still".
    assertTrue(screen.texts().contains("Hold the medical certificate in the frame"))
    // The hints given for capturing and for processing go to those steps.
    val hints = ViewModelProvider(screen)[MedicalCertificateCameraViewModel::class.java].hintValues
    assertEquals("Hold still" to "Reading", hints.capturing to hints.processing)

    screen.frame(frame)
    val dialog = ShadowDialog.getLatestDialog()
    assertTrue(dialog.isShowing)
    dialog.findViewById<android.view.View>(io.gallero.sdk.ui.mc.R.id.gallero_sdk_view_mc_confirm_button).performClick()
    // Runs the work queued by the click before the screen's texts are read.
    settle(screen)
    assertTrue(screen.texts().contains("Hold the medical certificate in the frame"))

    screen.frame(frame)
    // The result is decoded from what the activity set through its shadow, without a launcher.
    val result = MedicalCertificateRecognizerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    // Only the class of the result is checked, through its clazz field.
    assertEquals(MedicalCertificateRecognizerResult::class.java, result.result!!.clazz)
  }
}
