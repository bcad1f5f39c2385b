package io.gallero.sdk.reactnative

import android.Manifest
import com.facebook.react.bridge.ReadableMap
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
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

  @Test
  fun aQrCodeOnAFrameIsSentToJsWithItsTextAndFormat() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    val host = ReactHost(app) {}
    val qr = folder.root.resolve("qr.png").path
    val ean13 = folder.root.resolve("ean13.png").path
    host.call("Scanner.barcodeImage", listOf(qr, "QR_CODE", "Hello QR"))
    host.call("Scanner.barcodeImage", listOf(ean13, "EAN_13", "4006381333931"))
    host.call("GalleroBarcodeCameraView.configuration", listOf("""{"barcodeFormats":["QR_CODE"],"flashEnabled":true,"cameraZoomFactor":1.5}"""))

    // The licence refuses every frame, so nothing reaches JS.
    host.call("Scanner.frame", listOf(qr))
    assertEquals(emptyList<Any>(), host.events)

    // Behind the licence check: the QR code is sent, the EAN-13 code is of a format not asked for.
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(qr, ean13))
    assertEquals(listOf("BARCODE_SCANNER_RESULT"), host.events.map { it.first })
    assertEquals(
      mapOf("barcodes" to listOf(mapOf("text" to "Hello QR", "type" to "QR_CODE"))),
      (host.events[0].second as ReadableMap).toHashMap()
    )
  }
}
