package online.jaldano.groupemutuel.views

import android.content.Intent
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import online.jaldano.groupemutuel.modules.RegistryModule

class GMnetView(var mCallerContext: ReactApplicationContext) : SimpleViewManager<WebView>() {
    companion object {
        private const val MODULE = "GMnetView"
        private const val HOST = "portal.example"
        private const val COOKIE_AUTH = "Authorization=Bearer "
        private const val COOKIE_LANG = "user_lang="
        private const val COOKIE_CLIENT = "gmapp=1"
    }

    override fun getName(): String {
        return MODULE
    }

    override fun createViewInstance(context: ThemedReactContext): WebView {
        val webView = WebView(context)
        webView.webViewClient = GMappWebViewClient()
        webView.settings.javaScriptEnabled = true
        // These cookies are set whenever a view is created, before setPath loads the first page,
        // so that request already carries them.
        CookieManager.getInstance().setCookie(HOST, COOKIE_CLIENT)
        // Without a stored token the auth cookie is sent empty. If the module or language key is
        // missing, `?.` yields null and the concatenation writes the text "null" as the language.
        CookieManager.getInstance()
            .setCookie(
                HOST, COOKIE_AUTH + (mCallerContext.getNativeModule(RegistryModule::class.java)
                    ?.getWithKey(RegistryModule.REG_AUTH_KEY) ?: "")
            )
        CookieManager.getInstance()
            .setCookie(
                HOST, COOKIE_LANG + mCallerContext.getNativeModule(RegistryModule::class.java)
                    ?.getWithKey(RegistryModule.REG_LANG_KEY)
            )
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        return webView
    }

    @ReactProp(name = "path")
    fun setPath(view: WebView, path: String) {
        view.loadUrl("https://$HOST$path")
    }

    // Links to other hosts are handed to an external app instead of the web view.
    private inner class GMappWebViewClient internal constructor() : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning false lets the web view load same-host URLs itself. Subdomains count as
            // other hosts.
            return if (HOST == Uri.parse(url).host) {
                false
            } else {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // The caller context is the application's, which starts activities only in a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                mCallerContext.startActivity(intent)
                true
            }
        }
    }
}
