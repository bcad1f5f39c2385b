/*
 * Drives the batch barcode scanner screen under Robolectric, mostly through the example's
 * ReactHost. Helpers send named calls to the host to make barcode images, open the screen with a
 * JSON configuration, feed frames, click buttons and force-close it. The tests then read the
 * screen's list adapter and its result intent. Tests that expect barcodes to be read switch
 * "Scanner.behindLicenceCheck" on after opening and before feeding frames; the test that leaves it
 * off expects the screen to end with 501. One test bypasses the host so it can pass a data mapper
 * class through the result contract.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import io.gallero.sdk.barcode.entity.BarcodeFormattedData
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.click
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.settle
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed
import java.io.File

/** Formats a barcode as an order, for the batch list. */
class OrderMapper : FormattedBarcodeDataMapper {
  /**
   * Returns the label "Order" with the barcode's own text; the data mapper test expects exactly
   * this pair as each submitted item's formatted data.
   */
  override fun decodeFormattedData(barcodeItem: BarcodeItem) = BarcodeFormattedData("Order", barcodeItem.text)
}

/** The batch barcode scanner, opened and fed as the start does it, through the example's host. */
@RunWith(RobolectricTestRunner::class)
class BatchBarcodeScannerTest {

  /**
   * Holds the barcode image paths; JUnit gives each test a new folder and deletes it afterwards.
   */
  @get:Rule
  val folder = TemporaryFolder()

  /**
   * The Robolectric application, cast to the example's application class; both the host and the
   * permission shadow work on it.
   */
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val out = mutableListOf<String>()
  private lateinit var host: ReactHost

  @Before
  fun setUp() {
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    // Made after the camera permission is granted, so each test talks to its own host; the
    // callback appends every string it receives to out.
    host = ReactHost(app) { out.add(it) }
  }

  /**
   * Resolves a file name inside the temporary folder, passes that path with the format and text to
   * the host's "Scanner.barcodeImage" call, and returns the path so it can be fed as a frame;
   * barcode("qr.png", "QR_CODE", "Hello QR") yields <folder>/qr.png.
   */
  private fun barcode(name: String, format: String, text: String) =
    folder.root.resolve(name).path.also { host.call("Scanner.barcodeImage", listOf(it, format, text)) }

  /**
   * Opens the batch scanner through the host, where "{}" keeps every default, and casts what the
   * host returns to the opened Activity.
   */
  private fun open(configuration: String = "{}") =
    host.call("Scanner.open", listOf("BatchBarcodeScanner", configuration)) as Activity

  /**
   * Decodes the result code and intent that the screen set, read from its shadow, with the
   * activity's own extractResult.
   */
  private fun result(screen: Activity) =
    BatchBarcodeScannerActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)

  /**
   * The adapter cast is unchecked because the item type is erased; the helper returns the texts of
   * the adapter's current list, which is what the list shows.
   */
  @Suppress("UNCHECKED_CAST")
  private fun listed(screen: Activity) =
    (screen.findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view).adapter as ListAdapter<BarcodeItem, *>)
      .currentList.map { it.text }

  @Test
  fun barcodesOfAcceptedFormatsAreListedNewestFirstAndSubmitted() {
    // All three images exist before opening; the configuration accepts only QR_CODE and CODE_128.
    val qr = barcode("qr.png", "QR_CODE", "Hello QR")
    val code128 = barcode("code128.png", "CODE_128", "ORDER-4711")
    val ean13 = barcode("ean13.png", "EAN_13", "4006381333931")
    val screen = open("""{"barcodeFormats":["QR_CODE","CODE_128"]}""")

    // The EAN-13 code is of a format that the configuration does not accept; the QR code seen
    // again is not listed twice.
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    // The four frames go in one call, in this order; the list shows them newest first, so
    // CODE_128, fed second, heads the QR code.
    host.call("Scanner.frame", listOf(qr, code128, ean13, qr))
    assertEquals(listOf("ORDER-4711", "Hello QR"), listed(screen))

    // After submit the result lists the barcodes in the order they were first scanned, the reverse
    // of the on-screen list.
    host.call("Scanner.click", listOf("batch_barcode_submit_button"))
    val result = result(screen)
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals(listOf("Hello QR", "ORDER-4711"), result.result!!.barcodeItems.map { it.text })
  }

  @Test
  fun aSwipeDeletesABarcodeAndClearEmptiesTheList() {
    val screen = open()
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame",
      listOf(barcode("qr.png", "QR_CODE", "Hello QR"), barcode("code128.png", "CODE_128", "ORDER-4711")))
    assertEquals(listOf("ORDER-4711", "Hello QR"), listed(screen))

    // The user swipes the first row to the left.
    val recycler = screen.findViewById<RecyclerView>(R.id.batch_barcode_vertical_recycler_view)
    // The top row holds the newest barcode, ORDER-4711; the gesture runs along its vertical
    // middle.
    val row = recycler.getChildAt(0)
    val y = row.top + row.height / 2f
    val start = SystemClock.uptimeMillis()
    recycler.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, row.width - 10f, y, 0))
    for (step in 1..10) {
      // Each of the ten moves goes another 8% of the row width to the left, 10 ms apart; with a
      // 100-pixel row x runs 90, 82, and so on down to 10.
      val x = row.width - 10f - step * row.width * 0.08f
      recycler.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x, y, 0))
    }
    // The lift point, 0.2 of the width minus 10, matches the last move's x, so the finger travels
    // 80% of the row width leftwards in 110 ms.
    recycler.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, row.width * 0.2f - 10f, y, 0))
    // The row slides out, and the list's difference is worked out in the background.
    settle(screen)
    assertEquals(listOf("Hello QR"), listed(screen))

    // Clear is expected to remove every remaining row at once.
    host.call("Scanner.click", listOf("batch_barcode_clear_button"))
    assertEquals(emptyList<String>(), listed(screen))
  }

  @Test
  fun aDataMapperGivenToTheResultContractFormatsTheBarcodes() {
    val qr = barcode("qr.png", "QR_CODE", "Hello QR")
    // The intent is built through the result contract instead of the host, so the mapper class
    // travels with the configuration.
    val intent = BatchBarcodeScannerActivity.ResultContract()
      .createIntent(app, BatchBarcodeScannerActivity.InputParams(BatchBarcodeScannerConfiguration(), OrderMapper::class.java))
    val screen = open(BatchBarcodeScannerActivity::class.java, intent)
    // With no host in play, the licence switch is set on the feed directly.
    ScannerFeed.behindLicenceCheck = true
    screen.frame(File(qr))
    screen.click(R.id.batch_barcode_submit_button)
    assertEquals(BarcodeFormattedData("Order", "Hello QR"), result(screen).result!!.barcodeItems.single().formattedData)
  }

  @Test
  fun theAutoCancelTimeoutCancelsTheScreen() {
    // The result is read straight after opening, so the test expects a timeout of 1 to have
    // cancelled the screen by then, marked as caused by the timeout.
    val screen = open("""{"autoCancelTimeout":1}""")
    val result = result(screen)
    assertEquals(Activity.RESULT_CANCELED, result.resultCode)
    assertTrue(result.isAutoCancelledByTimeout)
  }

  @Test
  fun theRefusedLicenceEndsTheScreenWith501() {
    val screen = open()
    // The licence switch is never turned on here, so the first frame ends the screen with 501
    // instead of listing the barcode.
    host.call("Scanner.frame", listOf(barcode("qr.png", "QR_CODE", "Hello QR")))
    assertEquals(501, shadowOf(screen).resultCode)
    assertTrue(result(screen).isLicenseInvalid)
  }

  @Test
  fun forceCloseKeepsTheListedBarcodesOrCancels() {
    val screen = open()
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(barcode("qr.png", "QR_CODE", "Hello QR")))
    // With "true" the screen ends with the barcodes listed so far as its result.
    host.call("Scanner.forceClose", listOf("true"))
    assertEquals(listOf("Hello QR"), result(screen).result!!.barcodeItems.map { it.text })

    // A second screen with nothing scanned, closed with "false", is cancelled and carries no
    // result.
    val other = open()
    host.call("Scanner.forceClose", listOf("false"))
    assertEquals(Activity.RESULT_CANCELED, shadowOf(other).resultCode)
    assertEquals(null, result(other).result)
  }

  @Test
  fun aScreenKeepsNoBarcodeFormatsOfAnEarlierScreen() {
    // The first screen, limited to QR codes, stays open while the second opens with the defaults.
    open("""{"barcodeFormats":["QR_CODE"]}""")
    val screen = open()
    host.call("Scanner.behindLicenceCheck", listOf("on"))
    host.call("Scanner.frame", listOf(barcode("ean13.png", "EAN_13", "4006381333931")))
    // The EAN-13 code is listed, so the second screen did not take over the first one's format
    // list.
    assertEquals(listOf("4006381333931"), listed(screen))
  }
}
