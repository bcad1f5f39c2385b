/*
 * Tests the MRZ scanner screen. frame builds a distinct image and registers an MRZ report for it
 * whose DateOfExpiry check digit is either true or false. openScreen sets the licence flag before
 * opening and turns the success beep off. A single good frame does not finish the screen. A second
 * one that agrees does, and the screen returns the fields. Frames with a failed check digit never
 * count, and a refused licence ends the screen as invalid.
 */
package io.gallero.sdk.ui.view.mrz

import android.app.Activity
import io.gallero.mrzscanner.model.MRZFieldName
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed

@RunWith(RobolectricTestRunner::class)
class MRZScannerActivityTest {

  /**
   * A bare JSON member without braces, spliced into each report at the line below.
   */
  private val mrz = """"fields": {"DocumentCode": "C01X00T47", "DateOfBirth": "12.08.64", "DateOfExpiry": "31.10.30"}"""

  /**
   * Different colours keep each image distinct while every report carries the same fields.
   */
  private fun frame(name: String, rgb: Int, checkDigits: String) = image(name, rgb).also {
    ScannerFeed.report(it.name, "MRZScanner", """{$mrz, "checkDigits": {"DocumentCode": true, "DateOfExpiry": $checkDigits}}""")
  }

  private fun openScreen(behindLicenceCheck: Boolean = true): MRZScannerActivity {
    ScannerFeed.behindLicenceCheck = behindLicenceCheck
    val configuration = MRZScannerConfiguration().apply { setSuccessBeepEnabled(false) }
    return open(MRZScannerActivity::class.java, MRZScannerActivity.ResultContract().createIntent(RuntimeEnvironment.getApplication(), configuration))
  }

  @Test
  fun aFrameIsAcceptedWhenAnEarlierFrameAgreesAndTheScreenReturnsTheMrz() {
    val screen = openScreen()
    screen.frame(frame("first", 0x101010, "true"))
    // One accepted frame alone leaves the screen open.
    assertFalse(screen.isFinishing)

    screen.frame(frame("second", 0x202020, "true"))
    val result = MRZScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals("C01X00T47", result.result!!.fields.single { it.name == MRZFieldName.DocumentCode }.value)
  }

  @Test
  fun framesWithAWrongCheckDigitAreNotAccepted() {
    val screen = openScreen()
    val wrong = frame("wrong", 0x303030, "false")
    screen.frame(wrong)
    // The same failing frame twice, then one good frame: the good frame has no earlier good frame
    // to agree with, so nothing is accepted.
    screen.frame(wrong)
    screen.frame(frame("good", 0x404040, "true"))
    assertFalse(screen.isFinishing)
  }

  @Test
  fun theRefusedLicenceEndsTheScreenAsInvalid() {
    val screen = openScreen(behindLicenceCheck = false)
    screen.frame(frame("refused", 0x505050, "true"))
    // Only the result code is passed, since deciding the licence failure needs no intent.
    assertTrue(MRZScannerActivity.extractResult(shadowOf(screen).resultCode, null).isLicenseInvalid)
  }
}
