/*
 * Tests the NFC passport screen from MRZ scan to chip read. openScreen sets the licence flag and
 * the device's NFC state, and it asks for the photo to be stored and passed to PhotoCallback.
 * scanMrz feeds two frames carrying the same MRZ report so the MRZ is accepted, and those fields
 * give the key for the chip. tag registers a chip report under a name, presents the tag and lets
 * the screen settle. The tests cover a full read with data groups and photo, a key the chip
 * refuses, a failed read, a refused licence, and a missing or switched-off NFC.
 */
package io.gallero.sdk.ui.view.nfc

import android.app.Activity
import android.graphics.Bitmap
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.settle
import io.gallero.sdk.ui.view.texts
import online.jaldano.groupemutuel.example.nfc
import online.jaldano.groupemutuel.example.tag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed
import java.io.File

/** The app's callback for the passport's photo. */
class PhotoCallback : PassportPhotoSaveCallback {
  /**
   * Every call is recorded, including a null bitmap.
   */
  override fun onImageRetrieved(image: Bitmap?) {
    photos.add(image)
  }

  companion object {
    /**
     * The callback is configured by class, so whatever instance the screen creates records into
     * this shared list. The list is never cleared, so tests read its last entry.
     */
    val photos = mutableListOf<Bitmap?>()
  }
}

@RunWith(RobolectricTestRunner::class)
class NfcPassportScannerActivityTest {

  private val app = RuntimeEnvironment.getApplication()

  private fun openScreen(nfcState: String): NfcPassportScannerActivity {
    ScannerFeed.behindLicenceCheck = true
    nfc(app, nfcState)
    val configuration = NfcPassportConfiguration().apply {
      setSuccessBeepEnabled(false)
      setShouldSavePhotoImageInStorage(true)
      setPassportPhotoSaveCallback(PhotoCallback::class.java)
    }
    return open(NfcPassportScannerActivity::class.java, NfcPassportScannerActivity.ResultContract().createIntent(app, configuration))
  }

  /** The chip of the passport whose MRZ [scanMrz] reads by default. */
  private val dg1 = """"dg1": {"DocumentNumber": "C01X00T47", "DateOfBirth6Digit": "640812", "DateOfExpiry": "301031""""

  /**
   * The default number matches the chip's DocumentNumber, and any other value gives a key the chip
   * refuses.
   */
  private fun NfcPassportScannerActivity.scanMrz(documentNumber: String = "C01X00T47") {
    val report = """{"fields": {"DocumentCode": "P", "DocumentNumber": "$documentNumber", "DateOfBirth": "12.08.64", "DateOfExpiry": "31.10.30"}}"""
    // Two differently coloured frames with the same report, since one frame alone is not enough
    // for the MRZ to be accepted.
    for (rgb in listOf(0x111111, 0x222222)) frame(image("mrz", rgb).also { ScannerFeed.report(it.name, "MRZScanner", report) })
  }

  /**
   * The two-argument call inside takes the application first, so it resolves to the imported tag
   * function and not to this extension.
   */
  private fun NfcPassportScannerActivity.tag(name: String, report: String) {
    ScannerFeed.report(name, "PassportNfcScanner", report)
    tag(app, name)
    settle(this)
  }

  @Test
  fun theMrzGivesTheKeyAndTheChipIsReadToItsGroupsAndPhoto() {
    val screen = openScreen("on")
    screen.scanMrz()
    // The prompt, the document number, and the birth and expiry dates from the MRZ joined by a
    // bullet.
    assertTrue(screen.texts().containsAll(listOf("Hold the phone against the chip of the passport", "C01X00T47", "12.08.64  •  31.10.30")))

    // A 16 by 12 image whose path the chip report names as the passport photo.
    val photo = image("photo", 0x336699, width = 16, height = 12).path
    // Empty optional data has a filler, not a digit, as its check digit.
    screen.tag("chip", """{$dg1, "CheckDigitDocNumber": "7", "CheckDigitOptionalData": "<"}, "dg2": {"ImageWidth": "16"}, "photo": "$photo"}""")
    val result = NfcPassportScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    // The chip reports the check digit as the string "7", and the result holds it as the number 7.
    assertEquals("C01X00T47" to 7, result.result!!.dg1Group.documentNumber to result.result!!.dg1Group.checkDigitDocNumber)
    assertEquals(null, result.result!!.dg1Group.checkDigitOptionalData)
    assertEquals(16, result.result!!.dg2Group.imageWidth)
    // The stored photo file exists and is not empty.
    assertTrue(File(result.result!!.photo!!.path!!).length() > 0)
    // The callback got the decoded photo at its width of 16.
    assertEquals(16, PhotoCallback.photos.last()!!.width)
  }

  @Test
  fun aKeyThatIsNotTheChipsIsRetriedFromTheMrzAReadErrorFromTheChipAndTheRefusedLicenceEndsWith501() {
    val screen = openScreen("on")
    // Differs from the chip's number only in its last character, so the key derived from this MRZ
    // does not match.
    screen.scanMrz("C01X00T48")
    screen.tag("chip", """{$dg1}, "dg2": {}}""")
    assertTrue(screen.texts().contains("The chip refused the key. Scan the MRZ again."))
    screen.findViewById<android.view.View>(io.gallero.sdk.ui.nfc.R.id.mrz_nfc_retry_button).performClick()
    settle(screen)
    // After retry the chip prompt is gone and the screen is back at MRZ scanning.
    assertTrue(screen.texts().none { it.startsWith("Hold the phone") })

    screen.scanMrz()
    // A tag whose report has no data groups gives the read-error message.
    screen.tag("unknown", "{}")
    assertTrue(screen.texts().contains("The chip could not be read. Hold the phone against it again."))
    ScannerFeed.behindLicenceCheck = false
    screen.tag("chip", """{$dg1}, "dg2": {}}""")
    // The chip read that follows the licence refusal ends the screen with result code 501.
    assertEquals(501, shadowOf(screen).resultCode)
  }

  @Test
  fun aDeviceWithoutNfcOrWithNfcOffIsShown() {
    // Each call opens a new screen with its own NFC state.
    assertTrue(openScreen("none").texts().contains("This device has no NFC."))
    assertTrue(openScreen("off").texts().contains("NFC is off. Turn it on, then retry."))
  }
}
