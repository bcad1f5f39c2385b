/*
 * Exposes the device's default locale language to JavaScript as a constant named language, read
 * when the bridge collects this module's constants.
 */
package online.jaldano.groupemutuel.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import java.util.Locale

class I18nModule(reactContext: ReactApplicationContext)
  : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val TAG = "I18n"
  }

  override fun getName(): String {
    return TAG
  }

  override fun getConstants(): Map<String, Any> {
    val constants: MutableMap<String, Any> = HashMap()
    // Locale.language holds only the ISO language code without region, so a fr_CH locale yields
    // fr.
    val language = Locale.getDefault().language
    constants["language"] = language
    return constants
  }
}
