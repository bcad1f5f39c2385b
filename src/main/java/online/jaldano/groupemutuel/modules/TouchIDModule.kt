/*
 * Decrypts a password kept as Base64 AES-GCM ciphertext in private shared preferences, using an
 * AES key held in the Android keystore, and reports the result to JavaScript. Construction runs
 * initKeystore, which creates that key if its alias is absent. getPassword then loads the key via
 * getSecretKey and passes the stored ciphertext to decipherPassword. isTouchIDActivated treats a
 * non-empty decrypted password as enabled, and disable blanks the ciphertext. getCredentials
 * returns the password only while an activity is attached and the device has a secure lock screen.
 */
package online.jaldano.groupemutuel.modules

import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import io.sentry.Sentry
import java.nio.charset.StandardCharsets
import java.security.Key
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

class TouchIDModule(private val mContext: ReactApplicationContext) : ReactContextBaseJavaModule(mContext) {

  companion object {
    const val MOD_NAME = "TouchID"

    private const val KEY_PROVIDER = "AndroidKeyStore"
    private const val KEY_ALIAS = "ch.gma.gmapp.auth.passwd_enc_key"

    private const val PASSWD_PREFS_ALIAS = "ch.gma.gmapp.auth.passwd"

    const val prefsIdentifier = "ch.gma.xnet.gmapp"
    private const val SHARED_PREFS = "$prefsIdentifier.auth"

    private const val IV = "KV6CTYATA4MG"

    private const val AES_MODE = "AES/GCM/NoPadding"
  }

  /**
   * Property initializers run in declaration order, so the key is created during construction. The
   * property is false if any keystore step threw.
   */
  private var mIsAvailableKeystore: Boolean = initKeystore()
  private val mPrefs: SharedPreferences = mContext.getSharedPreferences(prefsIdentifier, Context.MODE_PRIVATE)

  override fun getName(): String {
    return MOD_NAME
  }

  private fun getSecretKey(): Key {
    val keyStore = KeyStore.getInstance(KEY_PROVIDER)
    // AndroidKeyStore must be loaded before lookup. If the alias is missing, getKey returns null
    // and the non-null Key return type makes this throw.
    keyStore.load(null)
    return keyStore.getKey(KEY_ALIAS, null)
  }

  private fun decipherPassword(cipheredPassword: String?, key: Key): String {
    // An empty ciphertext means no password is stored, so it returns an empty string without
    // decrypting. A null value would throw at the !! operator.
    if (cipheredPassword!!.isEmpty()) return ""

    val decodedPasswd = Base64.decode(cipheredPassword, Base64.DEFAULT)
    val cipher = Cipher.getInstance(AES_MODE)
    // 128 is the GCM tag length in bits. If the IV or key differs from the ones used to encrypt,
    // doFinal throws instead of returning wrong text.
    val spec = GCMParameterSpec(128, IV.toByteArray(Charsets.UTF_8))
    cipher.init(Cipher.DECRYPT_MODE, key, spec)
    return String(cipher.doFinal(decodedPasswd), StandardCharsets.UTF_8)
  }

  private fun getPassword(): String {
    val prefs = mContext.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
    // The empty default makes a missing entry read as no password.
    val cipheredPassword = prefs.getString(PASSWD_PREFS_ALIAS, "")
    // The key is loaded before the empty check, so a missing key throws even when no password is
    // stored.
    val secretKey = getSecretKey()
    return decipherPassword(cipheredPassword, secretKey)
  }

  private fun initKeystore(): Boolean {
    var available = false

    try {
      val keyStore = KeyStore.getInstance(KEY_PROVIDER)
      keyStore.load(null)

      // The key is generated only once, and later constructions reuse the existing alias.
      if (!keyStore.containsAlias(KEY_ALIAS)) {
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_PROVIDER)
        // The GCM mode with no padding matches AES_MODE. Disabling randomized encryption lets the
        // fixed IV be supplied by the caller.
        generator.init(
                KeyGenParameterSpec.Builder(
                        KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(false)
                        .build()
        )
        generator.generateKey()
      }
      available = true
    } catch (e: Exception) {
      // Failures are only logged, so the module still constructs with the keystore marked
      // unavailable.
      Log.e(MOD_NAME, e.message ?: "$MOD_NAME: initKeystore error")
    }

    return available
  }

  // --- Module methods ---

  @ReactMethod
  fun isTouchIDActivated(promise: Promise) {
    try {
      // Any exception, such as a missing key or a tag mismatch, resolves false rather than
      // rejecting the promise.
      promise.resolve(getPassword().isNotEmpty())
    } catch (e: Exception) {
      Log.e(MOD_NAME, "TOUCHID PROBLEM", e)
      promise.resolve(false)
    }
  }

  @ReactMethod
  fun disable(promise: Promise) {
    val prefs = mContext.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
    val edit = prefs.edit()
    // Writing an empty string, rather than removing the entry, makes later isTouchIDActivated
    // calls resolve false. The keystore key is left in place, and apply writes to disk
    // asynchronously.
    edit.putString(PASSWD_PREFS_ALIAS, "")
    edit.apply()
    promise.resolve(true)
  }

  @ReactMethod
  fun getCredentials(promise: Promise) {
    // This only runs while an activity is attached, because getKeyguardManager depends on it;
    // without one JS gets success false.
    currentActivity?.let {
      if (!getKeyguardManager().isDeviceSecure()) {
        // The user didn't configure authentication on their device
        val map: WritableMap = Arguments.createMap()
        map.putBoolean("success", false)
        promise.resolve(map)
        return
      }

      try {
        val map: WritableMap = Arguments.createMap()
        map.putBoolean("success", true)
        map.putString("password", getPassword())
        promise.resolve(map)
      } catch (e: Exception) {
        // Decryption or key failures are reported to Sentry, and JS only sees success false
        // without a password.
        Sentry.captureException(e)
        val map: WritableMap = Arguments.createMap()
        map.putBoolean("success", false)
        promise.resolve(map)
      }
    } ?: promise.resolve(Arguments.createMap().apply { putBoolean("success", false) })
  }

  private fun getKeyguardManager(): KeyguardManager {
    // The !! relies on getCredentials having checked currentActivity first. Any other caller would
    // need the same check.
    return currentActivity!!.applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
  }
}
