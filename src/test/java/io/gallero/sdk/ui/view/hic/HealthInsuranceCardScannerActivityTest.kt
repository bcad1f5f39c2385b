/*
 * Tests the health insurance card scanner screen, fed frames whose recognizer reports are JSON
 * with a detection status and, on success, card fields. The hint text is checked after each status
 * that does not end the scan. A SUCCESS frame must end the screen with the card in its result. A
 * refused licence must end the screen with 501 and stop further frames through the camera view
 * model's stopNewFrames flag.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.texts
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
class HealthInsuranceCardScannerActivityTest {

  /**
   * Makes a card image from the rgb value and attaches the report to its name.
   */
  private fun card(rgb: Int, report: String) = image("card", rgb).also { ScannerFeed.report(it.name, "HealthInsuranceCardScanner", report) }

  @Test
  fun theHintFollowsTheDetectionAndSuccessReturnsTheCard() {
    ScannerFeed.behindLicenceCheck = true
    // The failed-detection hint is set to a custom text, so the test can find it on screen.
    val configuration = HealthInsuranceCardScannerConfiguration().apply { setDetectionStatusFailedDetectionText("No card here") }
    val screen = open(HealthInsuranceCardScannerActivity::class.java,
      HealthInsuranceCardScannerActivity.ResultContract().createIntent(RuntimeEnvironment.getApplication(), configuration))

    screen.frame(card(0x101010, """{"status": "FAILED_DETECTION"}"""))
    assertTrue(screen.texts().contains("No card here"))
    screen.frame(card(0x202020, """{"status": "INCOMPLETE_VALIDATION"}"""))
    // INCOMPLETE_VALIDATION shows its default hint and keeps the screen open.
    assertTrue(screen.texts().contains("Card not read completely, hold it still"))
    assertFalse(screen.isFinishing)

    // A SUCCESS report with a card number ends the screen, and the number comes back unchanged in
    // the fields map.
    screen.frame(card(0x303030, """{"status": "SUCCESS", "fields": {"CardNumber": "80756012345678901234"}}"""))
    val result = HealthInsuranceCardScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals(HealthInsuranceCardDetectionStatus.SUCCESS, result.result!!.status)
    assertEquals("80756012345678901234", result.result!!.fields["CardNumber"])
  }

  @Test
  fun aRefusedLicenceEndsTheScreenWith501AndStopsTheFrames() {
    // The licence switch is set off explicitly, so the first frame is refused.
    ScannerFeed.behindLicenceCheck = false
    val screen = open(HealthInsuranceCardScannerActivity::class.java,
      HealthInsuranceCardScannerActivity.ResultContract().createIntent(RuntimeEnvironment.getApplication(), HealthInsuranceCardScannerConfiguration()))
    screen.frame(card(0x404040, """{"status": "SUCCESS"}"""))

    assertEquals(501, shadowOf(screen).resultCode)
    // No later frame reports the failure again.
    assertTrue(screen.healthInsuranceCardCameraViewModel.stopNewFrames.value)
  }
}
