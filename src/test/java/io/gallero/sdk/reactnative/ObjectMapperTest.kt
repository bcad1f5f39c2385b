/*
 * Checks how ObjectMapper copies a JS map onto the barcode camera view's configuration. A text
 * value can name an enum constant or give a colour, an unknown key is passed over, and a value of
 * the wrong type is refused with an exception.
 */
package io.gallero.sdk.reactnative

import android.graphics.Color
import com.facebook.react.bridge.ReadableMap
import io.gallero.sdk.reactnative.components.barcodecameraview.GalleroBarcodeCameraViewConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import online.jaldano.groupemutuel.example.ReactHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObjectMapperTest {

  private fun map(json: String) = ReactHost.fromJson(JSONObject(json)) as ReadableMap

  @Test
  fun textsNameEnumConstantsAndColoursAndAWrongTypeIsRefused() {
    val configuration = GalleroBarcodeCameraViewConfiguration()
    // The unknown key is ignored without an error; the other two values land in the configuration.
    ObjectMapper.map(map("""{"orientationLockMode": "PORTRAIT", "topBarBackgroundColor": "#FF0000", "unknown": 1}"""), configuration)

    val values = configuration.barcodeCameraConfiguration
    // The text PORTRAIT becomes the enum constant, stored under the parameter's key.
    assertEquals(CameraOrientationMode.PORTRAIT, values[ORIENTATION_LOCK_MODE.key])
    // The hex text #FF0000 becomes the colour integer Color.RED.
    assertEquals(Color.RED, values[TOP_BAR_BACKGROUND_COLOR.key])
    // A text for autoCancelTimeout, which does not take this text, throws
    // IllegalArgumentException.
    assertThrows(IllegalArgumentException::class.java) { ObjectMapper.map(map("""{"autoCancelTimeout": "many"}"""), configuration) }
  }
}
