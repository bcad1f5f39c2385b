/*
 * Checks how the two screen bases react to a force close and to a terminate condition that fires
 * on create, using Robolectric-built activities. StatefulScreen, on BaseActivity, ends with
 * RESULT_OK from finishCurrentState. UninitializedScreen, on NFBaseActivity, has a condition that
 * asks to terminate and a create that throws. Each forceCloseInternal call names a screen class
 * and may keep the result, and the main looper is idled before the screen is checked, so pending
 * main-thread work has run.
 */
package io.gallero.sdk.ui.view.base

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.BaseScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A screen on the other base, which ends with its state when force-closed with its result kept. */
class StatefulScreen : BaseActivity() {
  /**
   * Uses the SDK's own terminate condition, unlike UninitializedScreen, which forces termination.
   */
  override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

  /**
   * onCreate goes through the base's performOnCreate instead of straight to the platform's
   * onCreate.
   */
  override fun onCreate(savedInstanceState: Bundle?) = performOnCreate(savedInstanceState)

  /**
   * Forwards to the platform's onCreate, so the activity is only properly created if the base
   * calls this.
   */
  override fun create(savedInstanceState: Bundle?) = super.onCreate(savedInstanceState)

  /**
   * The keep-result test expects RESULT_OK, so a force close that keeps the result must end the
   * screen through here.
   */
  override fun finishCurrentState() {
    setResult(Activity.RESULT_OK)
    finish()
  }
}

/**
 * A screen whose terminate condition always asks to stop on create; its create throws, so the test
 * fails if the base goes on to create it.
 */
class UninitializedScreen : NFBaseActivity() {
  override val terminateCondition = object : TerminateCondition {
    override fun terminateOnCreate() = true
  }

  override fun onCreate(savedInstanceState: Bundle?) = performOnCreate(savedInstanceState)

  override fun create(savedInstanceState: Bundle?) = throw AssertionError("created")
}

@RunWith(RobolectricTestRunner::class)
class ForceCloseTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun forceCloseEndsTheScreenCancelledOrKeepsItsState() {
    // The example's BaseScreen is fully set up before it is force-closed.
    val screen = Robolectric.buildActivity(BaseScreen::class.java).setup().get()
    NFBaseActivity.forceCloseInternal(app, BaseScreen::class.java, keepResult = true)
    shadowOf(Looper.getMainLooper()).idle()
    // The base keeps its screen open when the result is to be kept.
    assertFalse(screen.isFinishing)

    // Without keepResult the same screen finishes with RESULT_CANCELED.
    NFBaseActivity.forceCloseInternal(app, BaseScreen::class.java)
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(screen.isFinishing)
    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
  }

  @Test
  fun forceCloseReachesOnlyTheNamedScreenAndCallsItsState() {
    val screen = Robolectric.buildActivity(StatefulScreen::class.java).setup().get()
    // A close that names a different class leaves StatefulScreen open.
    BaseActivity.forceCloseInternal(app, BaseScreen::class.java)
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(screen.isFinishing)

    // Named correctly and with the result kept, the screen ends through finishCurrentState with
    // RESULT_OK.
    BaseActivity.forceCloseInternal(app, StatefulScreen::class.java, keepResult = true)
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(screen.isFinishing)
    assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
  }

  @Test
  fun aScreenEndsWith502WhenTheSdkIsNotInitialised() {
    // setup runs the lifecycle, and the base is expected to finish the screen with 502 during
    // onCreate without calling create.
    val controller = Robolectric.buildActivity(UninitializedScreen::class.java).setup()
    assertTrue(controller.get().isFinishing)
    assertEquals(502, shadowOf(controller.get()).resultCode)
    // Destroys the finished activity so its lifecycle ends.
    controller.destroy()
  }
}
