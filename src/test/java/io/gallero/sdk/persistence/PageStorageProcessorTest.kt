/*
 * Adds a taken picture through the scanner SDK's draft pages repository, together with a rotation,
 * a scale, an aspect ratio, a crop rectangle and a width limit. It then reads both stored files
 * back. The original must equal the picture bytes, while the document image shows the effect of
 * all of these steps taken together.
 */
package io.gallero.sdk.persistence

import android.graphics.BitmapFactory
import android.graphics.RectF
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PageStorageProcessorTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val sdk = GalleroSDK(app).sdkComponent
  /**
   * A black 40x30 JPEG, encoded in memory.
   */
  private val picture = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

  @Test
  fun theDocumentImageIsTurnedCutScaledAndLimited() {
    // 40x30 turned upright is 30x40; its lower half 30x20; square 20x20; half of it 10x10; 8 wide at most.
    val page = sdk.draftPagesRepository().addTakenPicture(
      picture, 90, 0.5f, listOf(PageAspectRatio(1.0, 1.0)), RectF(0f, 0.5f, 1f, 1f),
      PageStorageProcessor.Configuration.Size(8, 0), PageImageSource.AUTOSNAPPING
    )
    val files = sdk.pageFileStorage()

    // The original is kept byte for byte, with none of the steps applied to it.
    assertArrayEquals(picture, files.getImageFile(page.pageId, PageFileType.ORIGINAL).readBytes())
    val document = BitmapFactory.decodeFile(files.getImageFile(page.pageId, PageFileType.DOCUMENT).path)
    // Limiting the 10x10 square to a width of 8 scales it evenly, so its height also becomes 8.
    assertEquals(8 to 8, document.width to document.height)
  }
}
