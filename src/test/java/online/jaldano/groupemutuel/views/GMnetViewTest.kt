/*
 * Checks that GMnetView loads a portal path with cookies built from the Registry: gmapp=1, the
 * auth token as a Bearer Authorization cookie, and the language as user_lang. Its WebViewClient
 * keeps links on the portal host inside the view and hands links to any other host to an
 * ACTION_VIEW activity.
 */
package online.jaldano.groupemutuel.views

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebView
import online.jaldano.groupemutuel.MainApplication
import online.jaldano.groupemutuel.example.ReactHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.keystore.InMemoryAndroidKeyStore

@RunWith(RobolectricTestRunner::class)
class GMnetViewTest {

  @Test
  fun webViewCarriesTheRegistrysCookiesAndHandsOtherHostsOn() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    InMemoryAndroidKeyStore.install()
    val host = ReactHost(app) {}
    host.call("Registry.set", listOf("auth.token", "t1", "false"))
    host.call("Registry.set", listOf("intl.lang", "it", "false"))

    val view = host.call("GMnetView.path", listOf("/contracts")) as WebView
    // The path is appended to the portal's origin.
    assertEquals("https://portal.example/contracts", shadowOf(view).lastLoadedUrl)
    // The cookies go with the page that the view loads.
    val cookies = CookieManager.getInstance().getCookie(shadowOf(view).lastLoadedUrl)
    assertTrue(cookies, cookies.contains("gmapp=1"))
    assertTrue(cookies, cookies.contains("Authorization=Bearer t1"))
    assertTrue(cookies, cookies.contains("user_lang=it"))

    val client = shadowOf(view).webViewClient
    // false lets the WebView load a link on the portal host itself, while true means the client
    // took over the link and started an ACTION_VIEW activity for it.
    assertFalse(client.shouldOverrideUrlLoading(view, "https://portal.example/other"))
    assertTrue(client.shouldOverrideUrlLoading(view, "https://elsewhere.example/x"))
    val opened = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, opened.action)
    assertEquals("https://elsewhere.example/x", opened.dataString)
  }
}
