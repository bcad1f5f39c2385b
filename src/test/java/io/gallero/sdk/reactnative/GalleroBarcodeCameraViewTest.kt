package io.gallero.sdk.reactnative

import android.Manifest
import com.facebook.react.bridge.ReadableMap
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The barcode camera view that JS creates, fed by the example's host as the start feeds it. */
@RunWith(RobolectricTestRunner::class)
class GalleroBarcodeCameraViewTest {

  @get:Rule
  val folder = TemporaryFolder()

  private lateinit var host: ReactHost
  private lateinit var qr: String
  private lateinit var ean13: String

  @Before
  fun setUp() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    host = ReactHost(app) {}
    qr = folder.root.resolve("qr.png").path
    ean13 = folder.root.resolve("ean13.png").path
    host.call("Scanner.barcodeImage", listOf(qr, "QR_CODE", "Hello QR"))
    host.call("Scanner.barcodeImage", listOf(ean13, "EAN_13", "4006381333931"))
  }

  /** The barcodes of each event sent to JS. */
  private fun sent() = host.events.map { (it.second as ReadableMap).toHashMap()["barcodes"] }

  @Test
  fun aQrCodeOnAFrameIsSentToJsWithItsTextAndFormat() {
    host.call("GalleroBarcodeCameraView.configuration", listOf("""{"barcodeFormats":["QR_CODE"],"flashEnabled":true,"cameraZoomFactor":1.5}"""))

    // The licence refuses every frame, so nothing reaches JS.
    host.call("Scanner.frame", listOf(qr))
    assertEquals(emptyList<Any>(), host.events)

    // Behind the licence check: the QR code is sent, the EAN-13 code is of a format not asked for.
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(qr, ean13))
    assertEquals(listOf("BARCODE_SCANNER_RESULT"), host.events.map { it.first })
    assertEquals(listOf(listOf(mapOf("text" to "Hello QR", "type" to "QR_CODE"))), sent())
  }

  @Test
  fun aLaterConfigurationTakesEffectOnTheRunningView() {
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("GalleroBarcodeCameraView.configuration", listOf("{}"))
    host.call("Scanner.frame", listOf(qr))
    host.call("GalleroBarcodeCameraView.configuration", listOf("""{"barcodeFormats":["EAN_13"]}"""))
    host.call("Scanner.frame", listOf(qr, ean13))
    assertEquals(
      listOf(listOf(mapOf("text" to "Hello QR", "type" to "QR_CODE")), listOf(mapOf("text" to "4006381333931", "type" to "EAN_13"))),
      sent()
    )
  }
}
