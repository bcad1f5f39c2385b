package io.gallero.sdk.ui.view

import android.app.Activity
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DocumentScreensForceCloseTest {

  @Test
  fun aForceCloseThatKeepsTheResultLeavesTheScreenOpenAndOneThatDoesNotCancelsIt() {
    val app = RuntimeEnvironment.getApplication()
    val screen = open(HealthInsuranceCardScannerActivity::class.java,
      HealthInsuranceCardScannerActivity.newIntent(app, HealthInsuranceCardScannerConfiguration()))
    NFBaseActivity.forceCloseInternal(app, HealthInsuranceCardScannerActivity::class.java, keepResult = true)
    settle(screen, 100)
    assertFalse(screen.isFinishing)

    HealthInsuranceCardScannerActivity.forceClose(app)
    settle(screen, 100)
    assertTrue(screen.isFinishing)
    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
  }
}
