/*
 * Checks that the scanner SDK's licence manager reports a failed licence to its error handler only
 * through the loud check. The app starts without a licence key, so both checks refuse
 * MrzRecognition. The silent check returns false without calling the handler, while the loud one
 * calls it exactly once with the status code, the feature code and the status message.
 */
package io.gallero.sap

import io.gallero.sdk.GalleroSDK
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SapManagerTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication
  // The SDK that the app's start initialised hands out the process's licence manager.
  private val sapManager = GalleroSDK(app).sdkComponent.sapManager()
  /**
   * Every handler call, kept as status code, feature code and message.
   */
  private val failures = mutableListOf<Triple<Int, Int, String?>>()

  @Test
  fun onlyTheLoudCheckTellsTheHandlerOfAFailedLicence() {
    sapManager.setLicenceErrorHandler { code, sdk, message -> failures.add(Triple(code, sdk, message)) }

    assertFalse(sapManager.checkLicenseStatusSilently(SdkFeature.MrzRecognition))
    assertTrue(failures.isEmpty())

    assertFalse(sapManager.checkLicenseStatus(SdkFeature.MrzRecognition))
    val status = sapManager.licenseStatus
    // The single call carries the manager's current status code and message, together with the
    // feature's code.
    assertEquals(Triple(status.status.code, SdkFeature.MrzRecognition.code, status.licenseStatusMessage), failures.single())
  }
}
