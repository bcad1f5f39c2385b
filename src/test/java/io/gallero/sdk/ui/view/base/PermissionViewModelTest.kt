/*
 * Follows the permission view model through a camera permission that is first missing and then
 * granted, under Robolectric. A collector on Dispatchers.Main.immediate appends every navigation
 * event to a list. After each round of calls, the main looper is idled before the first value of
 * cameraPermissionGranted and the events are checked. The scope is cancelled at the end, so the
 * collector does not outlive the test.
 */
package io.gallero.sdk.ui.view.base

import android.Manifest
import android.os.Looper
import io.gallero.sdk.ui.utils.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionViewModelTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Test
  fun aMissingCameraPermissionIsAskedForAndItsGrantFollowed() {
    val viewModel = PermissionViewModel(app)
    val events = mutableListOf<Event>()
    val scope = CoroutineScope(Dispatchers.Main.immediate)
    viewModel.navEvents.onEach { events.add(it) }.launchIn(scope)

    // With the permission missing, checking and then activating is expected to ask for it and then
    // point to the settings, in that order.
    viewModel.checkPermission()
    viewModel.onActivateCameraPermission()
    shadowOf(Looper.getMainLooper()).idle()
    assertFalse(runBlocking { viewModel.cameraPermissionGranted.first() })
    assertEquals(listOf(PermissionEvents.RequestCameraPermission, PermissionEvents.ShowCameraPermissionSetting), events)

    // After the grant, cameraPermissionChanged and a fresh check turn the flow true, and the count
    // staying at 2 shows no further navigation was sent.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    viewModel.cameraPermissionChanged()
    viewModel.checkPermission()
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(runBlocking { viewModel.cameraPermissionGranted.first() })
    assertEquals(2, events.size)
    scope.cancel()
  }
}
