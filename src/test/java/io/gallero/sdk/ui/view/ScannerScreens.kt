package io.gallero.sdk.ui.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.EngineFrameHandler
import stub.feed.ScannerFeed
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Opens a scanner screen, as the user who allows the camera. */
fun <A : Activity> open(screen: Class<A>, intent: Intent): A {
  shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
  return Robolectric.buildActivity(screen, intent).setup().get().also { settle(it) }
}

/** A small image of one colour, a frame or picture for the camera, of which the engines are told. */
fun image(name: String, rgb: Int): File {
  val file = File.createTempFile(name, ".png")
  ImageIO.write(BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "png", file)
  return file
}

/** The camera shows the frame; each engine's result goes to the screen as after a passed licence check. */
@Suppress("UNCHECKED_CAST")
fun Activity.frameBehindLicenceCheck(image: File) {
  val frame = ScannerFeed.frameOf(image)
  for (camera in views<GalleroCameraContainerView>(window.decorView)) for (handler in camera.frameHandlers) {
    (handler as EngineFrameHandler<Any?, EngineFrameHandler.ResultHandler<Any?>>)
      .notifyResultHandlers(FrameHandlerResult.Success<Any?, SdkLicenseError>(handler.detect(frame)))
  }
  settle(this)
}

/** The camera shows the frame, and the engines check the licence. */
fun Activity.frame(image: File) {
  views<GalleroCameraContainerView>(window.decorView).forEach { it.deliverFrame(ScannerFeed.frameOf(image)) }
  settle(this)
}

/** Runs the screen's work, on the main looper and the background threads, until it ends or a while passed. */
fun settle(activity: Activity?, millis: Long = 1500) {
  val end = System.currentTimeMillis() + millis
  while (System.currentTimeMillis() < end && activity?.isFinishing != true) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(5)
  }
  shadowOf(Looper.getMainLooper()).idle()
}

/** The texts that the screen shows. */
fun Activity.texts(): List<String> = views<TextView>(window.decorView).filter { it.isShown && it.text.isNotEmpty() }.map { it.text.toString() }

inline fun <reified V : View> views(view: View): List<V> = allViews(view).filterIsInstance<V>()

fun allViews(view: View): List<View> =
  listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())
