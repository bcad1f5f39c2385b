/*
 * Checks that the scanner SDK writes page images encrypted and reads them back intact. The first
 * test initialises the SDK with a password-based AES processor, saves a taken picture through the
 * draft pages repository and compares the stored files with the picture. The second test shows how
 * that processor fails on a wrong password or a missing file. The third installs an in-memory
 * Android keystore and checks the keystore-based processor the same way, with each test using a
 * small JPEG built in memory.
 */
package io.gallero.sdk.persistence

import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.exceptions.crypto.SourceFileDoesNotExistException
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.fileio.AESEncryptedFileIOProcessor
import io.gallero.sdk.persistence.fileio.EncryptedFileIOProcessor
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.keystore.InMemoryAndroidKeyStore
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class EncryptedPageFilesTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  /**
   * A black 40x30 JPEG; its bytes are the picture, and its size is checked again on the document
   * image.
   */
  private val picture = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()

  @Test
  fun aTakenPictureIsStoredEncryptedAndReadBack() {
    val processor = AESEncryptedFileIOProcessor("secret")
    // The processor is handed over before initialisation, so the SDK's page storage writes through
    // it.
    val sdk = GalleroSDKInitializer().useFileEncryption(processor).initialize(app)
    val page = runBlocking {
      // The flow gives exactly one page, and runBlocking waits for it; with the 0 by 0 size limit
      // the document stays at the 40x30 asserted below.
      SaveTakenPictureUseCase(sdk.sdkComponent.draftPagesRepository())
        .saveTakenPicture(picture, CaptureInfo(0, false), 1f, documentImageSizeLimit = PageStorageProcessor.Configuration.Size(0, 0))
        .single()
    }
    val files = sdk.sdkComponent.pageFileStorage()
    val original = files.getImageFile(page.pageId, PageFileType.ORIGINAL)

    assertEquals(PageImageSource.MANUAL_SNAP, page.source)
    // The stored original differs from the picture bytes, so it is not written in plain form.
    assertFalse(original.readBytes().contentEquals(picture))
    // Decrypting with the same processor gives back the exact picture bytes.
    assertArrayEquals(picture, processor.read(original))
    val document = processor.readImage(files.getImageFile(page.pageId, PageFileType.DOCUMENT), null)!!
    // The document keeps the picture's 40x30, with no turn at rotation 0 and no limit.
    assertEquals(40 to 30, document.width to document.height)
  }

  @Test
  fun aWrongPasswordOrAMissingFileFails() {
    val file = File(app.filesDir, "secret.bin")
    AESEncryptedFileIOProcessor("secret").write(picture, file)

    // A different password fails with an IOException instead of returning wrong bytes.
    assertThrows(IOException::class.java) { AESEncryptedFileIOProcessor("guess").read(file) }
    // A missing file gives the SDK's own exception, for read and for readImage alike.
    assertThrows(SourceFileDoesNotExistException::class.java) { AESEncryptedFileIOProcessor("secret").read(File(app.filesDir, "none")) }
    assertThrows(SourceFileDoesNotExistException::class.java) { AESEncryptedFileIOProcessor("secret").readImage(File(app.filesDir, "none"), null) }
  }

  @Test
  fun theKeystoreProcessorWritesEncryptedFiles() {
    // The in-memory keystore is installed before the processor is created.
    InMemoryAndroidKeyStore.install()
    val processor = EncryptedFileIOProcessor(app)
    val file = File(app.filesDir, "page.bin")
    processor.write(picture, file)

    // The same checks as for the AES processor: the stored bytes are not plain, and read returns
    // the picture.
    assertFalse(file.readBytes().contentEquals(picture))
    assertArrayEquals(picture, processor.read(file))
    assertThrows(SourceFileDoesNotExistException::class.java) { processor.read(File(app.filesDir, "none")) }
  }
}
