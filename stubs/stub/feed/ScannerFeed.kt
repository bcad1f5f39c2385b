// What a run feeds the scanner's device and engine stand-ins (there is no camera and no native
// engine here): the pictures that the camera stand-in takes, one per takePicture, and what each
// engine stand-in is to report for an image. Frames are handed to the camera stand-in by the run
// itself (GalleroCameraContainerView.deliverFrame with frameOf(image)). An engine finds the image
// that a frame or picture came from by its bytes, and reports what the run fed it for that image;
// for any other image it reports that nothing was found. Each engine checks the licence for its
// feature first (licensed); a run or a test may start behind that check (behindLicenceCheck).
package stub.feed

import io.gallero.sap.SdkFeature
import io.gallero.sdk.camera.FrameHandler
import io.gallero.sdk.security.SapSingleton
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

object ScannerFeed {
    private val pictures = ArrayDeque<File>()
    private val reports = HashMap<String, MutableMap<String, String>>()
    private val sources = HashMap<ByteBuffer, String>()

    /**
     * While on, the engine stand-ins act as after a passed licence check. Only a run's own call
     * (Scanner.behindLicenceCheck) or a test's sets it; clear() turns it off. SapManager, and the
     * project's own checks, still refuse.
     */
    @JvmStatic
    @Volatile
    var behindLicenceCheck = false

    /** An engine's licence check for its [feature], through SapManager; passed behind the check. */
    @JvmStatic
    fun licensed(feature: SdkFeature): Boolean = behindLicenceCheck || SapSingleton.getInstance().checkLicenseStatus(feature)

    /** The camera stand-in takes these pictures, one per takePicture, in this order. */
    @JvmStatic
    @Synchronized
    fun feedPictures(vararg images: File) {
        pictures.addAll(images)
    }

    /** What [engine] (its class's simple name, such as "MRZScanner") reports for [image] (a file name). */
    @JvmStatic
    @Synchronized
    fun report(image: String, engine: String, report: String) {
        reports.getOrPut(image) { HashMap() }[engine] = report
    }

    /** The report fed to [engine] for the image that [data] (a frame's or a picture's bytes) came from. */
    @JvmStatic
    @Synchronized
    fun reportFor(engine: String, data: ByteArray): String? =
        sources[ByteBuffer.wrap(data)]?.let { reports[it]?.get(engine) }

    /** The id of the NFC tag named [name], as a chip reader reads it, to find what was fed for it. */
    @JvmStatic
    @Synchronized
    fun tagIdOf(name: String): ByteArray = name.toByteArray().also { sources[ByteBuffer.wrap(it)] = name }

    /** The next picture fed, as JPEG bytes, or null when none is left. */
    @JvmStatic
    @Synchronized
    fun nextPicture(): ByteArray? = pictures.removeFirstOrNull()?.let { pictureOf(it) }

    /** The image as the camera sees it in its preview: an NV21 frame, upright. */
    @JvmStatic
    @Synchronized
    fun frameOf(image: File): FrameHandler.Frame {
        val rgb = read(image)
        val width = rgb.width and 1.inv()
        val height = rgb.height and 1.inv()
        val nv21 = ByteArray(width * height * 3 / 2)
        for (y in 0 until height) for (x in 0 until width) {
            val p = rgb.getRGB(x, y)
            val r = p shr 16 and 0xff
            val g = p shr 8 and 0xff
            val b = p and 0xff
            nv21[y * width + x] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).coerceIn(0, 255).toByte()
            if (y % 2 == 0 && x % 2 == 0) {
                val uv = width * height + (y / 2) * width + x
                nv21[uv] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).coerceIn(0, 255).toByte()
                nv21[uv + 1] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).coerceIn(0, 255).toByte()
            }
        }
        sources[ByteBuffer.wrap(nv21)] = image.name
        return FrameHandler.Frame(nv21, width, height, 0)
    }

    /** The image as a picture the camera takes: JPEG bytes (a JPEG file's own bytes). */
    @JvmStatic
    @Synchronized
    fun pictureOf(image: File): ByteArray {
        val bytes = if (image.name.endsWith(".jpg", true) || image.name.endsWith(".jpeg", true)) {
            image.readBytes()
        } else {
            ByteArrayOutputStream().also { ImageIO.write(read(image), "jpg", it) }.toByteArray()
        }
        sources[ByteBuffer.wrap(bytes)] = image.name
        return bytes
    }

    /** Forgets all that was fed, and turns the switch behind the licence check off. */
    @JvmStatic
    @Synchronized
    fun clear() {
        behindLicenceCheck = false
        pictures.clear()
        reports.clear()
        sources.clear()
    }

    private fun read(image: File): BufferedImage {
        val read = ImageIO.read(image) ?: throw IllegalArgumentException("Not an image: $image")
        // Without alpha, so that it can be written as a JPEG.
        return BufferedImage(read.width, read.height, BufferedImage.TYPE_INT_RGB).also {
            it.graphics.drawImage(read, 0, 0, null)
        }
    }
}
