package io.gallero.sap

import io.gallero.sdk.GalleroSDK
import online.jaldano.groupemutuel.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
  private val failures = mutableListOf<Triple<Int, Int, String?>>()

  @Test
  fun anInstalledKeyIsRefusedAndTheLoudCheckTellsTheHandler() {
    sapManager.setLicenceErrorHandler { code, sdk, message -> failures.add(Triple(code, sdk, message)) }
    sapManager.install(app, "any key")

    val status = sapManager.licenseStatus
    assertEquals(Status.Invalid, status.status)
    assertFalse(status.isValid)
    assertNull(status.expirationDate)
    assertFalse(sapManager.isLicenseActive)
    assertFalse(sapManager.checkLicenseStatusSilently(SdkFeature.NoSdkFeature))
    assertTrue(failures.isEmpty())

    assertFalse(sapManager.checkLicenseStatus(SdkFeature.MrzRecognition))
    assertEquals(Triple(Status.Invalid.code, SdkFeature.MrzRecognition.code, status.licenseStatusMessage), failures.single())
  }
}
