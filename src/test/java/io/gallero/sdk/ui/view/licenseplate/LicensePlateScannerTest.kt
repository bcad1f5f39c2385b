/*
 * Drives the licence plate scanner screen entirely through the example host's "Scanner.*" calls.
 * setUp registers a reported picture and opens the screen, and each test then switches the licence
 * check, feeds that picture as frames and clicks buttons by resource name. The confirmation dialog
 * is found as the latest dialog that is still showing. The outcome is decoded from the activity's
 * result code and intent with LicensePlateScannerActivity.extractResult.
 */
package io.gallero.sdk.ui.view.licenseplate

import android.app.Activity
import android.widget.TextView
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import io.gallero.sdk.ui.view.reportedImage
import io.gallero.sdk.ui.view.scannerHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The licence plate scanner, opened and fed as the start does it, through the example's host. */
@RunWith(RobolectricTestRunner::class)
class LicensePlateScannerTest {

  private val host = scannerHost()
  private lateinit var plate: String
  private lateinit var screen: Activity

  @Before
  fun setUp() {
    // The returned string is what "Scanner.frame" takes. Each frame fed from it makes the engine
    // report country "D", plate "B AB 1234" and confidence 0.9.
    plate = host.reportedImage("plate.png", "LicensePlateScanner", """{"countryCode":"D","licensePlate":"B AB 1234","confidence":0.9}""")
    screen = host.call("Scanner.open", listOf("LicensePlateScanner", "{}")) as Activity
  }

  /**
   * Yields null both when no dialog was ever shown and when the latest one was dismissed, so the
   * check after retry works either way.
   */
  private fun dialogShown() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

  private fun result() = LicensePlateScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

  @Test
  fun aConfirmedPlateIsTheResult() {
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(plate))
    assertEquals("B AB 1234", dialogShown()!!.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_text).text)

    host.call("Scanner.click", listOf("gallero_sdk_view_license_plate_confirm_button"))
    assertEquals(Activity.RESULT_OK, result().resultCode)
    // The third value joins the country code and the plate with a space, "D" and "B AB 1234"
    // giving "D B AB 1234"; 0.9 is the reported confidence.
    assertEquals(LicensePlateScannerResult("D", "B AB 1234", "D B AB 1234", 0.9), result().result)
  }

  @Test
  fun whileAPlateAwaitsConfirmationThePreviewIsFrozenAndRetryScansAgain() {
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(plate))
    // The frozen preview hands no frame to the engine, whose licence check would end the screen.
    host.call("Scanner.behindLicenceCheck", listOf("off"))
    // With the check off, a frame that reached the engine would end the screen, so the screen not
    // finishing shows the frame was held back.
    host.call("Scanner.frame", listOf(plate))
    assertFalse(screen.isFinishing)

    host.call("Scanner.click", listOf("gallero_sdk_view_license_plate_retry_button"))
    assertNull(dialogShown())
    // Retry unfreezes the preview, so this frame reaches the engine while the check is still off
    // and the screen ends as licence-invalid.
    host.call("Scanner.frame", listOf(plate))
    assertTrue(result().isLicenseInvalid)
  }
}
