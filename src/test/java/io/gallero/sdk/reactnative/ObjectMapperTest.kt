package io.gallero.sdk.reactnative

import android.graphics.Color
import com.facebook.react.bridge.ReadableMap
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import online.jaldano.groupemutuel.example.ReactHost
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class MappedConfiguration {
  var flashEnabled = false
  var maxNumberOfPages = 0
  var imageScale = 1f
  var orientationLockMode = CameraOrientationMode.NONE
  var topBarBackgroundColor = 0
  @JvmField
  var cancelButtonTitle: String? = null
}

@RunWith(RobolectricTestRunner::class)
class ObjectMapperTest {

  private fun map(json: String) = ReactHost.fromJson(JSONObject(json)) as ReadableMap

  @Test
  fun jsValuesGoToTheSettersAndFieldsOfTheirNames() {
    val configuration = MappedConfiguration()
    ObjectMapper.map(map(
      """{"flashEnabled": true, "maxNumberOfPages": 3, "imageScale": 0.5, "orientationLockMode": "PORTRAIT",
         "topBarBackgroundColor": "#FF0000", "cancelButtonTitle": "Stop", "unknown": 1}"""
    ), configuration)

    assertEquals(true, configuration.flashEnabled)
    assertEquals(3, configuration.maxNumberOfPages)
    assertEquals(0.5f, configuration.imageScale)
    assertEquals(CameraOrientationMode.PORTRAIT, configuration.orientationLockMode)
    assertEquals(Color.RED, configuration.topBarBackgroundColor)
    assertEquals("Stop", configuration.cancelButtonTitle)
    assertThrows(IllegalArgumentException::class.java) { ObjectMapper.map(map("""{"maxNumberOfPages": "many"}"""), configuration) }
  }
}
