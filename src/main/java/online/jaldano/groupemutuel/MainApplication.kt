package online.jaldano.groupemutuel

import android.app.Application
import ch.ti8m.vk.vicsdk.VicSdk
import com.facebook.react.ReactPackage
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.reactnative.GalleroSDKPackage
import io.sentry.Sentry

/**
 * The app's start. React Native takes its native modules and view managers from [getPackages].
 */
class MainApplication : Application() {

  override fun onCreate() {
    super.onCreate()
    // An empty DSN leaves Sentry disabled; the setting sentry.dsn points it elsewhere.
    Sentry.init { options -> options.dsn = System.getProperty("sentry.dsn") ?: getString(R.string.sentry_dsn) }
    // The scanner SDK, with no licence key.
    GalleroSDKInitializer().initialize(this)
    // The insurance-card SDK keeps its cards and listeners from here on.
    VicSdk.init(this)
  }

  fun getPackages(): List<ReactPackage> = listOf(MainPackage(), GalleroSDKPackage())
}
