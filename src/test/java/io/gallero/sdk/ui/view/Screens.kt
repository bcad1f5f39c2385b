package io.gallero.sdk.ui.view

import android.app.Activity
import android.content.Intent
import android.view.View
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import online.jaldano.groupemutuel.example.allowCamera
import online.jaldano.groupemutuel.example.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stub.feed.ScannerFeed
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Opens a scanner screen, as the user who allows the camera. */
fun <A : Activity> open(screen: Class<A>, intent: Intent): A {
  allowCamera(RuntimeEnvironment.getApplication())
  return Robolectric.buildActivity(screen, intent).setup().get().also { settle(it) }
}

/** Runs the screen's work, on the main looper and the background threads, until it ends or a while passed. */
fun settle(activity: Activity, millis: Long = 1500) = waitUntil(millis) { activity.isFinishing }

fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle(this) }

fun Activity.cameras(): List<GalleroCameraContainerView> = ReactHost.views(window.decorView).filterIsInstance<GalleroCameraContainerView>()

/** The camera shows the frame, and the engines check the licence. */
fun Activity.frame(image: File) {
  cameras().forEach { it.deliverFrame(ScannerFeed.frameOf(image)) }
  settle(this)
}

/** The texts that the screen shows. */
fun Activity.texts(): List<String> = ReactHost.texts(window.decorView)

/**
 * A picture of [width] x [height] for the camera and the engines, written under [name]; its first
 * pixel is of colour [rgb], so that pictures of other colours are told apart.
 */
fun image(name: String, rgb: Int = 0, width: Int = 80, height: Int = 60): File =
  File(RuntimeEnvironment.getApplication().cacheDir, name).also {
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "png", it)
  }

/** The example's host, to open and feed the screens with its `Scanner.*` calls as the start does. */
fun scannerHost() = ReactHost(RuntimeEnvironment.getApplication() as MainApplication) {}

/** A picture that the host writes (a QR code of [name], so that each name's bytes differ), on which [engine] finds [report]. */
fun ReactHost.reportedImage(name: String, engine: String, report: String): String =
  File(RuntimeEnvironment.getApplication().cacheDir, name).path.also {
    call("Scanner.barcodeImage", listOf(it, "QR_CODE", name))
    call("Scanner.report", listOf(it, engine, report))
  }

/** The pages folder of the app's page storage. */
fun pagesDirectory() = File(RuntimeEnvironment.getApplication().filesDir, "gallero_sdk/pages")

fun resetFeed() = ScannerFeed.clear()
