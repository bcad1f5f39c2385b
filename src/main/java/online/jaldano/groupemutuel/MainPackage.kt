/*
 * Lists the app's own native modules and its one view manager for React Native, which asks for
 * them through the two ReactPackage methods, handing each the React application context.
 * MainApplication's getPackages puts this package ahead of the scanner SDK's package.
 */
package online.jaldano.groupemutuel

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import online.jaldano.groupemutuel.modules.I18nModule
import online.jaldano.groupemutuel.modules.LoggerModule
import online.jaldano.groupemutuel.modules.RegistryModule
import online.jaldano.groupemutuel.modules.TouchIDModule
import online.jaldano.groupemutuel.modules.network.NetworkModule
import online.jaldano.groupemutuel.modules.notification.NotificationModule
import online.jaldano.groupemutuel.veka.VekaModule
import online.jaldano.groupemutuel.views.GMnetView

/**
 * The app's own native modules and view managers.
 */
class MainPackage : ReactPackage {

  /**
   * Every module is built with the same context, and each call builds a new list of new module
   * objects, so nothing is shared between calls.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
    I18nModule(reactContext),
    LoggerModule(reactContext),
    RegistryModule(reactContext),
    TouchIDModule(reactContext),
    NetworkModule(reactContext),
    NotificationModule(reactContext),
    VekaModule(reactContext)
  )

  /**
   * GalleroSDKPackage adds its own views; this is the only view manager from this package.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(GMnetView(reactContext))
}
