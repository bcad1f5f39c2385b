/*
 * Exposes the card SDK to React Native under the name "Veka". JavaScript can set the SDK
 * environment and language, read the user's public key, and open VekaActivity for a claim. The
 * module keeps no state of its own: each call writes to the SDK or starts the activity.
 */
package online.jaldano.groupemutuel.veka

import android.content.Context
import android.content.Intent
import android.os.Build
import ch.ti8m.vk.vicsdk.VicEnv
import ch.ti8m.vk.vicsdk.VicLang
import ch.ti8m.vk.vicsdk.VicSdk
import ch.ti8m.vk.vicsdk.VicSettings
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class VekaModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return MODULE
    }

    companion object {
        const val MODULE = "Veka"
        const val VEKA_NRCLAIM = "VekaNrClaim"
    }

    @ReactMethod
    fun configureEnv(env: String) {
        // Matching is exact, so any value other than "dev" or "sta", including an empty or
        // misspelt one, selects production.
        if (env == "dev") {
            VicSettings.environment = VicEnv.DEV
        } else if (env == "sta") {
            VicSettings.environment = VicEnv.STAGE
        } else {
            VicSettings.environment = VicEnv.PROD
        }
    }

    @ReactMethod
    fun configureLang(lang: String) {
        // With no current activity the app's context takes the language.
        val context: Context = reactApplicationContext.currentActivity?.baseContext ?: reactApplicationContext
        // Codes are compared exactly, so "DE" or any unknown code falls back to English.
        if (lang == "de") {
            VicSdk.setLanguage(context, VicLang.DE)
        } else if (lang == "fr") {
            VicSdk.setLanguage(context, VicLang.FR)
        } else if (lang == "it") {
            VicSdk.setLanguage(context, VicLang.IT)
        } else {
            VicSdk.setLanguage(context, VicLang.EN)
        }
    }

    @ReactMethod
    fun getPubKey(promise: Promise) {
        // No reject path is written here, so the SDK's return value is handed to JavaScript as it
        // comes.
        promise.resolve(VicSdk.getUserPublicKey(reactApplicationContext))
    }

    @ReactMethod
    fun showCards(claim: String) {
        // Below Android 8.0 (API 26) the call returns quietly, and JavaScript gets no sign that no
        // screen opened.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val intent = Intent(reactApplicationContext, VekaActivity::class.java)
        // An activity started from the application context, outside any activity, has to run in a
        // new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // VekaActivity reads this extra with !!, so the claim must be set here.
        intent.putExtra(VEKA_NRCLAIM, claim)
        reactApplicationContext.startActivity(intent)
    }

}
