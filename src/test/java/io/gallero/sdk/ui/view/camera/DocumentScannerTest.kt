/*
 * Exercises the document scanner screen opened by intent, covering the shutter, save and cancel
 * buttons, page limits, auto-snapping, licence failure and force close. Before each test the feed
 * is reset and three pictures are queued through feedPictures. Helpers open the screen with a
 * configuration built in a lambda and decode its result from the shadow's code and intent. Draft
 * pages are checked on disk through pagesDirectory and PageFileStorage, so the tests see pages
 * appear on a snap and vanish on cancel.
 */
package io.gallero.sdk.ui.view.camera

import android.app.Activity
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PageImageSource
import io.gallero.sdk.ui.docdetector.R
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.click
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.pagesDirectory
import io.gallero.sdk.ui.view.resetFeed
import io.gallero.sdk.ui.view.settle
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DocumentScannerTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Before
  fun feed() {
    resetFeed()
    // Three pictures cover the page-limit test, which snaps three times across its two screens,
    // the most of any test.
    ScannerFeed.feedPictures(image("first.png"), image("second.png"), image("third.png"))
  }

  /**
   * Applies the lambda to a fresh default configuration and opens the screen with the intent that
   * newIntent builds from it.
   */
  private fun openScreen(configure: DocumentScannerConfiguration.() -> Unit) =
    open(DocumentScannerActivity::class.java, DocumentScannerActivity.newIntent(app, DocumentScannerConfiguration().apply(configure)))

  private fun DocumentScannerActivity.result() = DocumentScannerActivity.extractResult(shadowOf(this).resultCode, shadowOf(this).resultIntent)

  @Test
  fun theShutterSnapsEachPageAndSaveReturnsThemInMultiPageMode() {
    val screen = openScreen { setMultiPageEnabled(true) }
    screen.click(R.id.shutterBtn)
    screen.click(R.id.shutterBtn)
    // Two snaps in multi-page mode leave the screen open; only save ends it.
    assertFalse(screen.isFinishing)
    screen.click(R.id.saveBtn)

    val result = screen.result()
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals(2, result.result!!.size)
    val files = PageFileStorage(app)
    // Every returned page must have its DOCUMENT image file on disk.
    result.result!!.forEach { assertTrue(files.getImageFile(it.pageId, PageFileType.DOCUMENT).exists()) }
  }

  @Test
  fun singlePageModeClosesWithTheFirstPageAndMultiPageModeAtTheMaximum() {
    // Single-page mode ends after the first snap, with that one page.
    val single = openScreen { setMultiPageEnabled(false) }
    single.click(R.id.shutterBtn)
    assertEquals(1, single.result().result!!.size)

    // With a maximum of 2, the first snap keeps the screen open and the second ends it with both
    // pages.
    val limited = openScreen { setMultiPageEnabled(true); setMaxNumberOfPages(2) }
    limited.click(R.id.shutterBtn)
    assertFalse(limited.isFinishing)
    limited.click(R.id.shutterBtn)
    assertEquals(2, limited.result().result!!.size)
  }

  @Test
  fun cancelRemovesTheDraftPages() {
    val screen = openScreen { setMultiPageEnabled(true) }
    screen.click(R.id.shutterBtn)
    // One snap leaves one draft page folder; cancel must empty the directory again.
    assertEquals(1, pagesDirectory().list()!!.size)
    screen.click(R.id.cancelBtn)

    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    assertEquals(0, pagesDirectory().list()!!.size)
  }

  @Test
  fun aPageThatCannotBeFinalizedCancelsTheScreenAndRemovesTheDrafts() {
    val screen = openScreen { setMultiPageEnabled(true) }
    screen.click(R.id.shutterBtn)
    val page = pagesDirectory().listFiles()!!.single()
    // Deleting the page's DOCUMENT file keeps the page from being finalized on save; the screen
    // then cancels, and the page folder is removed as well.
    File(page, PageFileType.DOCUMENT.fileName).delete()
    screen.click(R.id.saveBtn)

    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    assertFalse(page.exists())
  }

  @Test
  fun aPageThatTheAutoSnappingTookComesBackAsAutoSnapped() {
    ScannerFeed.behindLicenceCheck = true
    // The report gives the contour detector four corners inside the frame. Three identical frames
    // are fed, and the test expects the screen to snap on its own, without the shutter, and return
    // one page marked AUTOSNAPPING.
    val document = image("document.png").also { ScannerFeed.report(it.name, "ContourDetector", "OK 0.1,0.1 0.9,0.1 0.9,0.9 0.1,0.9") }
    val screen = openScreen { }
    repeat(3) { screen.frame(document) }

    assertEquals(PageImageSource.AUTOSNAPPING, screen.result().result!!.single().source)
  }

  @Test
  fun aLicenceFailureFromTheFrameHandlerEndsWith501() {
    // The licence switch is not set in this test, so the first frame is expected to end the screen
    // as licence-invalid.
    val screen = openScreen { }
    screen.frame(image("frame.png"))

    assertTrue(screen.result().isLicenseInvalid)
  }

  @Test
  fun forceCloseHandsBackTheSnappedPagesOnlyWhenTheResultIsKept() {
    val kept = openScreen { setMultiPageEnabled(true) }
    kept.click(R.id.shutterBtn)
    // forceClose takes only the application, not the screen; settle lets the close run before the
    // result is read, which holds the one snapped page.
    DocumentScannerActivity.forceClose(app, keepResult = true)
    settle(kept)
    assertEquals(1, kept.result().result!!.size)

    val dropped = openScreen { setMultiPageEnabled(true) }
    // A screen with nothing snapped, closed without keeping the result, ends cancelled.
    DocumentScannerActivity.forceClose(app, keepResult = false)
    settle(dropped)
    assertEquals(Activity.RESULT_CANCELED, shadowOf(dropped).resultCode)
  }
}
