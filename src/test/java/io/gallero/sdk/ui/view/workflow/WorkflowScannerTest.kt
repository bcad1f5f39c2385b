/*
 * Tests the workflow scanner with medical-certificate steps. Before each test the feed is reset,
 * the licence check turned on, and two pictures queued: first one the recognizer rejects, then one
 * it accepts. workflow builds steps from JSON options the way the React Native factory does, and
 * openScreen wraps the workflow and a configuration in InputParams. The tests cover a rejected
 * picture being retried, a two-step run mixing a frame and pictures, a licence failure, cancel
 * with clean-up, and a force close that keeps the result. Results come back through
 * WorkflowScannerActivity.extractResult, and cached pages are counted in pagesDirectory.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.view.View
import com.facebook.react.bridge.ReadableMap
import io.gallero.sdk.R
import io.gallero.sdk.mcrecognizer.entity.MedicalCertificateRecognizerResult
import io.gallero.sdk.reactnative.GalleroWorkflowFactory
import io.gallero.sdk.ui.entity.workflow.DisabilityCertificateWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.click
import io.gallero.sdk.ui.view.frame
import io.gallero.sdk.ui.view.image
import io.gallero.sdk.ui.view.open
import io.gallero.sdk.ui.view.pagesDirectory
import io.gallero.sdk.ui.view.resetFeed
import io.gallero.sdk.ui.view.settle
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.feed.ScannerFeed

@RunWith(RobolectricTestRunner::class)
class WorkflowScannerTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication

  @Before
  fun feed() {
    // ScannerFeed state is shared across tests, so it is reset before anything is set up again.
    resetFeed()
    ScannerFeed.behindLicenceCheck = true
    // The queue order matters: the first shutter press takes rejected.png and the next takes
    // accepted.png.
    ScannerFeed.feedPictures(image("rejected.png"), image("accepted.png"))
    ScannerFeed.report("rejected.png", "MedicalCertificateRecognizer", """{"recognitionSuccessful": false}""")
    ScannerFeed.report("accepted.png", "MedicalCertificateRecognizer", """{"recognitionSuccessful": true}""")
  }

  /** A workflow of medical-certificate steps, made as the app makes them, from each step's options. */
  private fun workflow(vararg steps: String) = Workflow(
    steps.flatMap { GalleroWorkflowFactory.createMedicalCertificateWorkflowStep(ReactHost.fromJson(JSONObject(it)) as ReadableMap).steps },
    "Medical Certificate"
  )

  /**
   * configure runs on a fresh configuration, and leaving it out gives the defaults.
   */
  private fun openScreen(workflow: Workflow, configure: WorkflowScannerConfiguration.() -> Unit = {}) = open(
    WorkflowScannerActivity::class.java, WorkflowScannerActivity.ResultContract().createIntent(app,
      WorkflowScannerActivity.InputParams(WorkflowScannerConfiguration().apply(configure), workflow)))

  private fun WorkflowScannerActivity.result() = WorkflowScannerActivity.extractResult(shadowOf(this).resultCode, shadowOf(this).resultIntent)

  @Test
  fun aRejectedPictureShowsItsErrorAndTheStepStartsAgainUntilOneIsAccepted() {
    val screen = openScreen(workflow("""{"recognitionErrorTitle": "Not a certificate"}"""))
    screen.click(R.id.shutterBtn)
    // The step's recognitionErrorTitle becomes the toast text for the rejected picture.
    assertEquals("Not a certificate", ShadowToast.getTextOfLatestToast())
    assertFalse(screen.isFinishing)
    screen.click(R.id.shutterBtn)

    val result = screen.result()
    assertEquals(Activity.RESULT_OK, result.resultCode)
    assertEquals("Medical Certificate", result.workflow!!.name)
    val step = result.result!!.single() as DisabilityCertificateWorkflowStepResult
    assertEquals(MedicalCertificateRecognizerResult(true), step.medicalCertificateResult)
    // Two pictures were taken but exactly one page is cached, the one the accepted step returned.
    assertEquals(listOf(step.capturedPage!!.pageId), pagesDirectory().list()!!.toList())
  }

  @Test
  fun aTwoStepWorkflowTakesAFrameThenAPictureAndReturnsBothResults() {
    // The first step needs no page, so a recognised frame completes it, while the second step
    // needs a shutter picture.
    val screen = openScreen(workflow("""{"footerTitle": "Front", "shouldCapturePage": false}""", """{"footerTitle": "Back"}"""))
    screen.frame(image("accepted.png"))
    screen.click(R.id.shutterBtn)
    // The second step gets rejected.png first and starts again, then gets accepted.png and
    // completes.
    screen.click(R.id.shutterBtn)

    val steps = screen.result().result!!
    assertEquals(listOf("Front", "Back"), steps.map { it.step.title })
    // The frame-only step carries no captured page.
    assertNull(steps[0].capturedPage)
    assertTrue(steps[1].capturedPage != null)
  }

  @Test
  fun aLicenceFailureOnAFrameEndsWith501() {
    // Set before opening, so the first frame ends the screen as licence-invalid.
    ScannerFeed.behindLicenceCheck = false
    val screen = openScreen(workflow("{}"))
    screen.frame(image("accepted.png"))

    assertTrue(screen.result().isLicenseInvalid)
  }

  @Test
  fun cancelWithCleanUpRemovesTheCachedPages() {
    // A setting left without a value is as one not given.
    val screen = openScreen(workflow("{}", "{}")) { setCleanupOnCancel(true); cameraConfiguration["flashEnabled"] = null }
    screen.click(R.id.shutterBtn)
    // After a rejection the shutter stays visible for another try.
    assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.shutterBtn).visibility)
    screen.click(R.id.shutterBtn)
    assertEquals(1, pagesDirectory().list()!!.size)
    screen.click(R.id.cancelBtn)

    assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    // Cancel with clean-up removed the page cached by the completed first step.
    assertEquals(0, pagesDirectory().list()!!.size)
  }

  @Test
  fun aForceCloseThatKeepsTheResultLeavesTheWorkflowOpen() {
    val screen = openScreen(workflow("{}"))
    // keepResult set to true leaves this workflow screen running.
    BaseActivity.forceCloseInternal(app, WorkflowScannerActivity::class.java, keepResult = true)
    settle(screen)
    assertFalse(screen.isFinishing)
  }
}
