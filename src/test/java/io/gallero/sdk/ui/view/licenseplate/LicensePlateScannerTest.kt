package io.gallero.sdk.ui.view.licenseplate

import android.Manifest
import android.app.Activity
import android.widget.TextView
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The licence plate scanner, opened and fed as the start does it, through the example's host. */
@RunWith(RobolectricTestRunner::class)
class LicensePlateScannerTest {

  @get:Rule
  val folder = TemporaryFolder()

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private lateinit var host: ReactHost
  private lateinit var plate: String
  private lateinit var screen: Activity

  @Before
  fun setUp() {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    host = ReactHost(app) {}
    plate = folder.root.resolve("plate.png").path
    host.call("Scanner.barcodeImage", listOf(plate, "QR_CODE", "plate"))
    host.call("Scanner.report", listOf(plate, "LicensePlateScanner", """{"countryCode":"D","licensePlate":"B AB 1234","confidence":0.9}"""))
    screen = host.call("Scanner.open", listOf("LicensePlateScanner", "{}")) as Activity
  }

  private fun dialogShown() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

  private fun result() = LicensePlateScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

  @Test
  fun aConfirmedPlateIsTheResult() {
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(plate))
    assertEquals("B AB 1234", dialogShown()!!.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_text).text)

    host.call("Scanner.click", listOf("gallero_sdk_view_license_plate_confirm_button"))
    assertEquals(Activity.RESULT_OK, result().resultCode)
    assertEquals(LicensePlateScannerResult("D", "B AB 1234", "D B AB 1234", 0.9), result().result)
  }

  @Test
  fun whileAPlateAwaitsConfirmationThePreviewIsFrozenAndRetryScansAgain() {
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(plate))
    // The frozen preview hands no frame to the engine, whose licence check would end the screen.
    host.call("Scanner.behindLicenceCheck", listOf("off"))
    host.call("Scanner.frame", listOf(plate))
    assertFalse(screen.isFinishing)

    host.call("Scanner.click", listOf("gallero_sdk_view_license_plate_retry_button"))
    assertNull(dialogShown())
    host.call("Scanner.frame", listOf(plate))
    assertTrue(result().isLicenseInvalid)
  }

  @Test
  fun forceCloseCancelsTheScreen() {
    host.call("Scanner.forceClose", listOf("false"))
    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    assertNull(result().result)
  }
}
