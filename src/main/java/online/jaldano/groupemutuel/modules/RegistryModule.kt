/*
 * Keeps an in-memory string key-value store shared by JavaScript and native code. It lasts only as
 * long as this module instance. JS reads and writes it through blocking synchronous bridge
 * methods, and native code reads it through getWithKey. set can emit an onRegistryUpdate device
 * event carrying the key and value, so JS listeners see changes made from either side. The event
 * name is also exported as a constant, so JS subscribes with the same string.
 */
package online.jaldano.groupemutuel.modules

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.modules.core.DeviceEventManagerModule

@ReactModule(name = RegistryModule.MODULE)
class RegistryModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  companion object {
    const val MODULE = "Registry"
    const val REG_AUTH_KEY = "auth.token"
    const val REG_LANG_KEY = "intl.lang"
    const val ON_REGISTRY_UPDATE = "onRegistryUpdate"
  }

  /**
   * Keys map to the latest value written by set, and a later set on the same key overwrites the
   * earlier value.
   */
  private val registry: MutableMap<String, String> = HashMap()

  override fun getName(): String {
    return MODULE
  }

  override fun getConstants(): Map<String, Any> {
    val constants: MutableMap<String, Any> = HashMap()
    // Maps the event name to itself, so JS can read Registry.onRegistryUpdate instead of repeating
    // the literal.
    constants[ON_REGISTRY_UPDATE] = ON_REGISTRY_UPDATE
    return constants
  }

  /**
   * Blocking synchronous methods return their value straight to the calling JS thread rather than
   * through a promise or callback.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun exists(key: String): Boolean = registry.containsKey(key)

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun removeAll() {
    registry.clear()
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun remove(key: String) {
    registry.remove(key)
  }

  @ReactMethod(isBlockingSynchronousMethod = true)
  fun get(key: String): String? {
    return registry[key]
  }

  @Synchronized
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun set(key: String, value: String, notify: Boolean) {
    registry[key] = value
    // With notify false the value is stored silently and no listener is told.
    if (notify) {
      val params: WritableMap = WritableNativeMap()
      params.putString("key", key)
      params.putString("value", value)
      reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(ON_REGISTRY_UPDATE, params)
    }
  }

  fun getWithKey(key: String): String? {
    return registry[key]
  }
}
