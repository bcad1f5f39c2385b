/*
 * Tests the React Native modules the app registers, through ReactHost. host installs the in-memory
 * Android keystore before building the host, because the TouchID test later reads a key from
 * "AndroidKeyStore". One test checks the exact order of module and view manager names. Another
 * checks that I18n reports the default locale's language. Registry stores, reads and removes
 * values, and only a set flagged true emits an event to JS. TouchID decrypts a stored password
 * only once the device is secure.
 */
package online.jaldano.groupemutuel.modules

import android.app.KeyguardManager
import android.content.Context
import android.util.Base64
import com.facebook.react.bridge.ReadableMap
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.keystore.InMemoryAndroidKeyStore
import java.security.KeyStore
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

@RunWith(RobolectricTestRunner::class)
class AppModulesTest {

  private val app = RuntimeEnvironment.getApplication() as MainApplication

  private fun host(): ReactHost {
    InMemoryAndroidKeyStore.install()
    return ReactHost(app) {}
  }

  @Test
  fun theAppsPackagesHoldItsOwnAndTheScannerSdksModulesAndViews() {
    val host = host()
    // The order is part of the check, not only the membership.
    assertEquals(
      listOf("I18n", "Logger", "Registry", "TouchID", "Network", "Notification", "Veka",
        "GalleroSDKReactNative", "DefaultUiModule", "GalleroInternal"),
      host.modules.map { it.name })
    assertEquals(listOf("GMnetView", "GalleroBarcodeCameraView"), host.viewManagers.map { it.name })
  }

  @Test
  fun i18nGivesTheDefaultLocalesLanguage() {
    // Set before the host is built, and only the language part, "fr", is expected back.
    Locale.setDefault(Locale("fr", "CH"))
    val constants = host().call("I18n.getConstants", emptyList()) as Map<*, *>
    assertEquals("fr", constants["language"])
  }

  @Test
  fun registryKeepsValuesAndNotifiesJs() {
    val host = host()
    // The third argument decides notification: this set emits "onRegistryUpdate" and the next one
    // does not, so exactly one event follows.
    host.call("Registry.set", listOf("auth.token", "t1", "true"))
    host.call("Registry.set", listOf("intl.lang", "de", "false"))
    val event = host.events.single()
    assertEquals("onRegistryUpdate", event.first)
    assertEquals("t1", (event.second as ReadableMap).getString("value"))
    assertEquals("t1", host.call("Registry.get", listOf("auth.token")))
    assertEquals(true, host.call("Registry.exists", listOf("intl.lang")))

    host.call("Registry.remove", listOf("auth.token"))
    assertNull(host.call("Registry.get", listOf("auth.token")))
    host.call("Registry.removeAll", emptyList())
    assertEquals(false, host.call("Registry.exists", listOf("intl.lang")))
    // remove and removeAll emit nothing, so the count is still the single event from the first
    // set.
    assertEquals(1, host.events.size)
  }

  @Test
  fun touchIdDecryptsTheStoredPasswordOnASecureDevice() {
    val host = host()
    // Reports false while no encrypted password is stored.
    assertEquals(false, host.call("TouchID.isTouchIDActivated", emptyList()))
    // The program that stores the password encrypts it with the module's keystore key.
    val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey("ch.gma.gmapp.auth.passwd_enc_key", null)
    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
    // GCM with a 128-bit tag and a fixed IV, which must match what the module uses for the
    // decryption checked below to succeed.
    cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, "KV6CTYATA4MG".toByteArray()))
    val stored = Base64.encodeToString(cipher.doFinal("s3cret".toByteArray()), Base64.DEFAULT)
    // commit writes synchronously, so the module sees the entry on its next call.
    app.getSharedPreferences("ch.gma.xnet.gmapp.auth", Context.MODE_PRIVATE).edit().putString("ch.gma.gmapp.auth.passwd", stored).commit()

    assertEquals(true, host.call("TouchID.isTouchIDActivated", emptyList()))
    val keyguard = app.getSystemService(KeyguardManager::class.java)
    // The device is not secure yet, so no credentials are given.
    assertFalse((host.call("TouchID.getCredentials", emptyList()) as ReadableMap).getBoolean("success"))
    shadowOf(keyguard).setIsDeviceSecure(true)
    val credentials = host.call("TouchID.getCredentials", emptyList()) as ReadableMap
    assertTrue(credentials.getBoolean("success"))
    assertEquals("s3cret", credentials.getString("password"))

    // disable reports true, after which the password no longer counts as activated.
    assertEquals(true, host.call("TouchID.disable", emptyList()))
    assertEquals(false, host.call("TouchID.isTouchIDActivated", emptyList()))
  }
}
