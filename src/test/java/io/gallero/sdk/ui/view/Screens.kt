package io.gallero.sdk.ui.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.feed.ScannerFeed
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Drives a scanner screen as the user and the device do: opens it, snaps, clicks, waits. */
class Screen(intent: Intent) {
  val activity: Activity

  init {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    @Suppress("UNCHECKED_CAST")
    activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    settle()
  }

  val camera: GalleroCameraContainerView get() = find(activity.window.decorView)!!

  fun click(id: Int) = activity.findViewById<View>(id).performClick().also { settle() }

  /** Runs the main looper for four seconds of its clock, with the background work, or until the screen ends. */
  fun settle() = waitUntil { activity.isFinishing }

  val resultCode get() = shadowOf(activity).resultCode
  val resultIntent: Intent? get() = shadowOf(activity).resultIntent

  private fun find(view: View): GalleroCameraContainerView? = view as? GalleroCameraContainerView
    ?: (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
}

/** Runs the main looper for up to four seconds of its clock, with the background work, until [done]. */
fun waitUntil(done: () -> Boolean) {
  repeat(80) {
    if (done()) return
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(5)
  }
}

/** A picture of [width] x [height] for the camera and the engines, written under [name]. */
fun image(name: String, width: Int = 80, height: Int = 60): File =
  File(RuntimeEnvironment.getApplication().cacheDir, name).also {
    ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
  }

/** The pages folder of the app's page storage. */
fun pagesDirectory() = File(RuntimeEnvironment.getApplication().filesDir, "gallero_sdk/pages")

fun resetFeed() = ScannerFeed.clear()
