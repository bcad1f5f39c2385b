/*
 * Checks that a medical certificate workflow built from an empty map survives a parcel round trip
 * inside an Intent. Both its defaults and its validation must come through intact. The workflow is
 * written into a parcel through the Intent and read back from position zero. Then the single
 * step's title, message, aspect ratios, capture flag and validation message are compared.
 */
package io.gallero.sdk.reactnative

import android.content.Intent
import android.os.Parcel
import com.facebook.react.bridge.ReadableMap
import io.gallero.sdk.core.contourdetector.PageAspectRatio
import io.gallero.sdk.ui.entity.workflow.DisabilityCertificateWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.Workflow
import online.jaldano.groupemutuel.example.ReactHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleroWorkflowFactoryTest {

  /**
   * Turns JSON into the ReadableMap that the factory takes from JS.
   */
  private fun map(json: String) = ReactHost.fromJson(JSONObject(json)) as ReadableMap

  @Test
  fun theWorkflowKeepsItsDefaultsAndItsValidatorInAnIntent() {
    val intent = Intent().putExtra("WORKFLOW", GalleroWorkflowFactory.createMedicalCertificateWorkflowStep(map("{}")))
    val parcel = Parcel.obtain()
    intent.writeToParcel(parcel, 0)
    // Rewinds the parcel so that the Intent is read back from its start.
    parcel.setDataPosition(0)
    val step = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra<Workflow>("WORKFLOW")!!.steps.single()

    assertEquals("Scan Medical Certificate" to "Please align the form in the frame", step.title to step.message)
    // An empty map leaves the step with no required aspect ratios.
    assertEquals(emptyList<PageAspectRatio>(), step.requiredAspectRatios)
    assertEquals(true, step.wantsCapturedPage)
    // The validator still works after unparcelling: a result for this step gets the invalid
    // certificate message.
    assertEquals("This does not seem to be a valid certificate.",
      step.workflowStepValidation(DisabilityCertificateWorkflowStepResult(step))!!.localizedDescription)
  }
}
