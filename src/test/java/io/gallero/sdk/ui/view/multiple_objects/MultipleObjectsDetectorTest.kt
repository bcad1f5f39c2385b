/*
 * Tests the multiple objects detector through the example host. Every test first turns the licence
 * check on, and a test may turn it off again before opening the screen. picture registers an image
 * whose report lists one box per object, placed side by side, and snap queues that picture and
 * presses the shutter. In single mode the first snap ends the screen with one page per object. In
 * batch mode pages add up across snaps until save is pressed or the configured maximum is reached.
 * The pages are read back from the activity result, and their files from PageFileStorage.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.ui.view.reportedImage
import io.gallero.sdk.ui.view.scannerHost
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The multiple objects detector, opened and fed as the start does it, through the example's host. */
@RunWith(RobolectricTestRunner::class)
class MultipleObjectsDetectorTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val host = scannerHost()

  @Before
  fun startBehindTheLicenceCheck() {
    host.call("Scanner.behindLicenceCheck", listOf("on"))
  }

  /** A picture on which the detector finds [objects] objects side by side. */
  private fun picture(name: String, objects: Int) = host.reportedImage(name, "MultipleObjectsDetector",
    (0 until objects).joinToString(",", "[", "]") { i -> "[${i * 0.5},0.1,${i * 0.5 + 0.4},0.9]" })

  /**
   * The configuration is passed as a JSON string, and an empty object means the defaults.
   */
  private fun open(configuration: String = "{}") =
    host.call("Scanner.open", listOf("MultipleObjectsDetector", configuration)) as Activity

  /**
   * The picture must be queued before the click, because the shutter takes the next queued
   * picture.
   */
  private fun snap(picture: String) {
    host.call("Scanner.pictures", listOf(picture))
    host.call("Scanner.click", listOf("shutter_button"))
  }

  /**
   * The result is expected to be non-null even when no pages were made, which is an empty list.
   */
  private fun pages(screen: Activity) =
    MultipleObjectsDetectorActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent).result!!

  @Test
  fun inSingleModeTheFirstSnapGivesOnePagePerObject() {
    val screen = open()
    snap(picture("cards.png", 2))
    val pages = pages(screen)
    assertEquals(2, pages.size)
    // Each page is the object cut from the picture, which is its original.
    val files = PageFileStorage(app)
    val original = files.getImageFile(pages[0].pageId, PageFileStorage.PageFileType.ORIGINAL)
    val document = files.getImageFile(pages[0].pageId, PageFileStorage.PageFileType.DOCUMENT)
    assertTrue(original.isFile && document.isFile)
    // For object 0 the box is [0.0,0.1,0.4,0.9], so the polygon's second point has the box's right
    // edge, 0.4, as its x.
    assertEquals(0.4f, pages[0].polygon[1].x, 0.001f)
  }

  @Test
  fun inBatchModeSaveReturnsThePagesOfEverySnap() {
    val screen = open("""{"batchEnabled":true}""")
    snap(picture("two.png", 2))
    snap(picture("one.png", 1))
    assertFalse(screen.isFinishing)
    // Two objects from the first snap plus one from the second give the 3 on the save button.
    assertTrue(ReactHost.texts(screen.window.decorView).contains("Save (3)"))

    host.call("Scanner.click", listOf("save_button"))
    assertEquals(3, pages(screen).size)
  }

  @Test
  fun inBatchModeTheScreenReturnsAtTheMaximum() {
    val screen = open("""{"batchEnabled":true,"maxNumberOfObjects":2}""")
    snap(picture("two.png", 2))
    // Two objects from the first snap reach the maximum of 2, so the screen returns without save
    // being pressed.
    assertEquals(2, pages(screen).size)
  }

  @Test
  fun withTheLicenceRefusedASnapGivesNoPages() {
    host.call("Scanner.behindLicenceCheck", listOf("off"))
    val screen = open()
    snap(picture("cards.png", 2))
    // With the licence refused the result is still there, but as an empty list.
    assertEquals(emptyList<Any>(), pages(screen))
  }
}
