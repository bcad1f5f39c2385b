/*
 * Tests the cropping screen and, mostly, its EditPolygonViewModel, built by hand from the SDK
 * component's use cases. Pages are made by saving an 80×60 image through SaveTakenPictureUseCase.
 * The contour detector's answer for each file name is set with ScannerFeed.report. Tests use
 * waitUntil to wait for the model's polygon or image flows to change, collect navigation events in
 * MainScope, and check the size of the saved DOCUMENT file after a crop and turn.
 */
package io.gallero.sdk.ui.view.edit

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PointF
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.entity.RotationType
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.coroutines.DispatchersProvider
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.interactor.CropAndRotateUseCase
import io.gallero.sdk.ui.view.interactor.DetectPolygonOnPageUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.resetFeed
import io.gallero.sdk.util.PolygonHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed

@RunWith(RobolectricTestRunner::class)
class CroppingTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * The SDK component supplies the repository, storage, file processor and detector that the use
   * cases take.
   */
  private val sdk = GalleroSDK(app).sdkComponent
  /**
   * Corners as fractions of width and height, matching the reports the tests send: the lower half
   * of the image, across its middle half.
   */
  private val corners = listOf(PointF(0.25f, 0.5f), PointF(0.75f, 0.5f), PointF(0.75f, 1f), PointF(0.25f, 1f))

  @Before
  fun feed() = resetFeed()

  /**
   * Saves an 80×60 picture of the named image as a draft page and blocks until the use case's flow
   * emits its single page.
   */
  private fun storedPage(name: String): Page = runBlocking {
    SaveTakenPictureUseCase(sdk.draftPagesRepository())
      .saveTakenPicture(ScannerFeed.pictureOf(image(name, width = 80, height = 60)), CaptureInfo(0, false), 1f,
        documentImageSizeLimit = PageStorageProcessor.Configuration.Size(0, 0))
      .single()
  }

  /** The view model that the screen's buttons drive once the licence check has passed; its engine starts behind the check. */
  private fun viewModel(page: Page): EditPolygonViewModel {
    ScannerFeed.behindLicenceCheck = true
    return EditPolygonViewModel(
      page,
      CropAndRotateUseCase(sdk.pageFileStorage(), sdk.fileIOProcessor(), sdk.pageStorageSettings()),
      DetectPolygonOnPageUseCase(sdk.contourDetector(), sdk.pageFileStorage(), sdk.fileIOProcessor()),
      DispatchersProvider()
    )
  }

  @Test
  fun theScreenGetsItsPageAndEndsAsInvalidLicenceWithTheLicenceRefused() {
    // The licence switch is not set before this screen opens, so a screen given a stored page is
    // expected to end as licence-invalid.
    val screen = open(CroppingActivity::class.java, CroppingActivity.newIntent(app, CroppingConfiguration().apply { setPage(storedPage("page.png")) }))

    val result = CroppingActivity.extractResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    assertTrue(result.isLicenseInvalid)
    // Without a page the screen ends as it opens.
    assertTrue(open(CroppingActivity::class.java, Intent(app, CroppingActivity::class.java)).isFinishing)
  }

  @Test
  fun theDetectedPolygonIsCroppedAndTurnedOnSave() {
    // The report is sent before the page is stored and the model is built, so the first detection
    // already sees it.
    ScannerFeed.report("page.png", "ContourDetector", "OK 0.25,0.5 0.75,0.5 0.75,1 0.25,1")
    val page = storedPage("page.png")
    val model = viewModel(page)
    // waitUntil polls until the polygon flow holds the detected corners.
    waitUntil { model.polygon.value.isNotEmpty() }
    assertEquals(corners, model.polygon.value)
    // The model's image has the stored page's full width of 80 pixels.
    assertEquals(80, model.image.value.width)

    val events = mutableListOf<Event>()
    model.navEvents.onEach { events += it }.launchIn(MainScope())
    // One rotate and then save; the Save event carries the page with the detected polygon.
    model.onRotateClick()
    model.onSaveClick()
    waitUntil { events.isNotEmpty() }

    assertEquals(EditPolygonNavigationEvent.Save(page.copy(polygon = corners)), events.single())
    assertEquals(RotationType.ROTATION_90, model.rotation.value)
    val document = BitmapFactory.decodeFile(sdk.pageFileStorage().getImageFile(page.pageId, PageFileType.DOCUMENT).path)
    // The crop keeps 0.5 of 80 by 0.5 of 60, which is 40×30, and the 90-degree turn swaps this to
    // 30 wide and 40 high.
    assertEquals(30 to 40, document.width to document.height)
  }

  @Test
  fun withNothingDetectedThePolygonStaysEmptyUntilResetOrDetect() {
    val model = viewModel(storedPage("blank.png"))
    // No report exists for blank.png, so once the image has loaded and is wider than 1 pixel, the
    // polygon is still empty.
    waitUntil { model.image.value.width > 1 }
    assertEquals(emptyList<PointF>(), model.polygon.value)

    // Reset sets the full-image polygon.
    model.onResetClick()
    assertEquals(PolygonHelper.getFullPolygon(), model.polygon.value)

    // A report sent after the model started is only picked up by an explicit detect.
    ScannerFeed.report("blank.png", "ContourDetector", "OK 0.25,0.5 0.75,0.5 0.75,1 0.25,1")
    model.onDetectClick()
    waitUntil { model.polygon.value == corners }
    assertEquals(corners, model.polygon.value)
  }
}
