package online.jaldano.groupemutuel.example

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.engine.offset.Angles
import com.otaliastudios.cameraview.frame.ByteBufferFrameManager
import com.otaliastudios.cameraview.frame.FrameProcessor
import com.otaliastudios.cameraview.size.Size
import online.jaldano.groupemutuel.MainApplication
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.reflect.Method
import java.time.Duration
import java.util.concurrent.CountDownLatch

/**
 * Plays React Native's part for the app under Robolectric: it creates the modules and view
 * managers through the Application's packages, calls @ReactMethods and @ReactProp setters as the
 * bridge does, and prints what comes back to JS. Run it through the `start` script.
 */
class ReactHost(private val app: MainApplication, private val out: (String) -> Unit = ::println) {

  val context = ReactApplicationContext(app)
  val modules: List<NativeModule>
  val viewManagers: List<ViewManager<*, *>>
  val views = HashMap<String, View>()
  /** Each event that native code emitted to JS, with its data. */
  val events = mutableListOf<Pair<String, Any?>>()
  private val hostActivity: Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
  private val scanner by lazy { ScannerStart(app, out, hostActivity) }
  /** The screens that calls opened, the last one on top, and those of them that a screen above paused. */
  val screens = mutableListOf<ActivityController<out Activity>>()
  private val paused = mutableSetOf<ActivityController<out Activity>>()
  /** Whether JS told the app that it is ready, as it does while the app's screen shows. */
  private var jsReady = false

  init {
    val packages = app.getPackages()
    modules = packages.flatMap { it.createNativeModules(context) }
    viewManagers = packages.flatMap { it.createViewManagers(context) }
    context.initializeWithInstance(modules) { module, method, args ->
      out("  js <- $module.$method(${args.orEmpty().joinToString(", ") { json(it) }})")
      if (method == "emit") events.add(args!![0] as String to args[1])
      // A view's event: RCTEventEmitter.receiveEvent(view tag, event name, data).
      if (method == "receiveEvent") events.add(args!![1] as String to args[2])
    }
    context.onHostResume(hostActivity)
  }

  /**
   * A call such as `Registry.set auth.token t1 true`; `Module.getConstants` gives the constants, and
   * `View.prop value` sets a view's prop; `click text` taps what shows the text on the top screen,
   * `scan text` holds a QR code of the text before its camera, and `allow permission` gives the app
   * a permission as its user would; `push json` is a push message with that data, and `tap notification`
   * opens the newest notification. Returns what the method returned or its promise resolved
   * to; a rejected promise gives its Throwable, or its message.
   */
  fun call(target: String, args: List<String>): Any? {
    out("> $target ${args.joinToString(" ")}".trimEnd())
    val (name, member) = target.split(".", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
    val module = modules.firstOrNull { it.name == name }
    val result = when {
      name == "Scanner" -> scanner.call(member, args)
      target == "click" -> click(args.joinToString(" "))
      target == "scan" -> scan(args.joinToString(" "))
      target == "allow" -> shadowOf(app).grantPermissions(*args.toTypedArray()).also { out("  allowed") }
      target == "push" -> push(args.joinToString(" "))
      target == "tap" && args == listOf("notification") -> tapNotification()
      module == null -> setProp(name, member, args.firstOrNull())
      member == "getConstants" -> (module as ReactContextBaseJavaModule).constants.also { out("  constants: ${json(it)}") }
      else -> invoke(module, member, args)
    }
    if (target == "Notification.notifyJsReady") jsReady = args.firstOrNull().toBoolean()
    val onScreen = target == "click" || target == "scan"
    settle(if (onScreen) 3000 else 0)
    if (!openScreens() && onScreen) top()?.let { out("  screen ${it.javaClass.simpleName}: ${texts(it.window.decorView).joinToString(" | ")}") }
    return result
  }

  /**
   * Builds each activity that was started, as the top screen, and prints its texts; the screen below
   * pauses. A screen that finished gives way to the one below, which resumes. True if one opened.
   */
  private fun openScreens(): Boolean {
    var opened = false
    while (true) {
      val started = shadowOf(app).nextStartedActivity ?: break
      // An intent that names no screen, such as a link, opens the app's screen that takes it, if one does.
      val screenClass = started.component?.className
        ?: app.packageManager.resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.name
      if (screenClass == null) {
        out("  intent ${started.action}")
        continue
      }
      screens.removeAll { it.get().isFinishing }
      screens.lastOrNull()?.takeIf { paused.add(it) }?.pause()
      val screen = Robolectric.buildActivity(Class.forName(screenClass) as Class<Activity>, started).setup()
      screens.add(screen)
      settle(3000)
      out("  activity ${screen.get().javaClass.simpleName}: ${texts(screen.get().window.decorView).joinToString(" | ")}")
      opened = true
    }
    screens.removeAll { it.get().isFinishing }
    screens.lastOrNull()?.takeIf { paused.remove(it) }?.resume()?.also { settle(3000) }
    return opened
  }

  private fun top(): Activity? = screens.lastOrNull()?.get()

  /** Taps the view that shows or is labelled [text] on the top screen, or the nearest parent that takes taps. */
  private fun click(text: String): View? {
    var view = top()?.window?.decorView?.let { views(it) }?.firstOrNull {
      it.isShown && ((it as? TextView)?.text?.toString() == text || it.contentDescription?.toString() == text)
    }
    while (view != null && !view.isClickable) view = view.parent as? View
    if (view == null) out("  nothing shows $text") else view.performClick()
    return view
  }

  /** Holds a QR code of [text] before the camera of the top screen: its frame processors get one camera frame of it. */
  private fun scan(text: String): Any? {
    val camera = top()?.window?.decorView?.let { views(it) }?.filterIsInstance<CameraView>()?.firstOrNull() ?: return out("  no camera")
    val side = 400
    val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
    // NV21: a byte of luminance per pixel, then neutral colour.
    val data = ByteArray(side * side * 3 / 2) { if (it >= side * side) -128 else if (code[it % side, it / side]) 0 else -1 }
    val frames = ByteBufferFrameManager(1, null).apply { setUp(ImageFormat.NV21, Size(side, side), Angles()) }
    val processors = CameraView::class.java.getDeclaredField("mFrameProcessors").apply { isAccessible = true }.get(camera) as List<FrameProcessor>
    processors.forEach { it.process(frames.getFrame(data, System.currentTimeMillis())!!) }
    return null
  }

  /**
   * A push message with the data of [json] arrives: the push service starts the app's messaging service with it. The
   * app is in the foreground while JS is ready, else in the background. Then 5 s pass, in which the app hands queued
   * events to JS; a notification that it posted is printed.
   */
  private fun push(json: String): Any? {
    val process = RunningAppProcessInfo(app.packageName, Process.myPid(), null)
    process.importance = if (jsReady) RunningAppProcessInfo.IMPORTANCE_FOREGROUND else RunningAppProcessInfo.IMPORTANCE_CACHED
    shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
    val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
    val data = JSONObject(json)
    data.keys().forEach { intent.putExtra(it, data.getString(it)) }
    val service = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
    val before = notifications()
    Robolectric.buildService(Class.forName(service) as Class<Service>, intent).create().startCommand(0, 1).destroy()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
    return (notifications() - before.toSet()).onEach {
      val link = shadowOf(it.contentIntent).savedIntent.dataString
      out("  notification ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)} ($link)")
    }
  }

  private fun notifications(): List<Notification> = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

  /** Taps the newest notification: its intent is sent. */
  private fun tapNotification(): Any? {
    val newest = notifications().maxByOrNull { it.`when` } ?: return out("  no notification")
    newest.contentIntent.send()
    return newest
  }

  private fun invoke(module: NativeModule, methodName: String, args: List<String>): Any? {
    val method = module.javaClass.methods.firstOrNull { it.name == methodName && it.isAnnotationPresent(ReactMethod::class.java) }
      ?: return out("  no method $methodName")
    val latch = CountDownLatch(1)
    var settled: Any? = null
    val promise = object : Promise {
      override fun resolve(value: Any?) = done(value, "resolved: ${json(value)}")
      override fun reject(throwable: Throwable) = done(throwable, "rejected: ${throwable.message}")
      override fun reject(code: String, message: String) = done(message, "rejected: $code $message")
      fun done(value: Any?, text: String) { settled = value; out("  $text"); latch.countDown() }
    }
    val values = convert(method, args, promise)
    val result = method.invoke(module, *values)
    if (method.getAnnotation(ReactMethod::class.java).isBlockingSynchronousMethod) {
      out("  returned: ${json(result)}")
    } else if (method.parameterTypes.lastOrNull() == Promise::class.java) {
      val end = System.currentTimeMillis() + 10_000
      while (latch.count > 0 && System.currentTimeMillis() < end) settle(50)
      if (latch.count > 0) out("  promise not settled")
      return settled
    }
    return result
  }

  private fun setProp(viewName: String, prop: String, value: String?): Any? {
    val manager = viewManagers.firstOrNull { it.name == viewName } ?: return out("  no module or view $viewName")
    // As React Native mounts a view that it creates, the view is added to the host's screen.
    val view = views.getOrPut(viewName) {
      manager.createView(ThemedReactContext(context, hostActivity)).also {
        hostActivity.addContentView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
      }
    }
    val setter = manager.javaClass.methods.first { it.getAnnotation(ReactProp::class.java)?.name == prop }
    setter.invoke(manager, view, *convert(setter, listOfNotNull(value), null, 1))
    // A web view shows what it loads, with the cookies that it sends.
    val url = (view as? WebView)?.let { shadowOf(it).lastLoadedUrl }
    out(if (url == null) "  $viewName.$prop set" else "  $viewName loads $url with cookies: ${CookieManager.getInstance().getCookie(url)}")
    return view
  }

  /** Converts the text arguments to the parameter types, as the bridge converts JS values. */
  private fun convert(method: Method, args: List<String>, promise: Promise?, skip: Int = 0): Array<Any?> =
    method.parameterTypes.drop(skip).mapIndexed { i, type ->
      val arg = args.getOrNull(i)
      when {
        type == Promise::class.java -> promise
        arg == null || arg == "null" -> null
        type == String::class.java -> arg
        type == Boolean::class.javaPrimitiveType || type == java.lang.Boolean::class.java -> arg.toBoolean()
        type == Int::class.javaPrimitiveType || type == Integer::class.java -> arg.toInt()
        type == Double::class.javaPrimitiveType || type == java.lang.Double::class.java -> arg.toDouble()
        type == Float::class.javaPrimitiveType || type == java.lang.Float::class.java -> arg.toFloat()
        else -> fromJson(JSONTokener(arg).nextValue())
      }
    }.toTypedArray()

  /** Runs the main looper's due tasks and lets background threads work for [millis]. */
  fun settle(millis: Long = 0) {
    val end = System.currentTimeMillis() + millis
    do {
      shadowOf(Looper.getMainLooper()).idle()
      if (millis > 0) Thread.sleep(20)
    } while (System.currentTimeMillis() < end)
  }

  companion object {
    fun json(value: Any?): String = when (value) {
      is ReadableMap -> JSONObject(value.toHashMap() as Map<*, *>).toString()
      is ReadableArray -> JSONArray(value.toArrayList()).toString()
      is String -> JSONObject.quote(value)
      else -> JSONObject.wrap(value)?.toString() ?: "null"
    }

    fun fromJson(value: Any?): Any? = when (value) {
      is JSONObject -> Arguments.makeNativeMap(value.keys().asSequence().associateWith { plain(value.get(it)) })
      is JSONArray -> Arguments.fromList((0 until value.length()).map { plain(value.get(it)) })
      JSONObject.NULL -> null
      else -> value
    }

    private fun plain(value: Any?): Any? = when (value) {
      is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
      is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
      JSONObject.NULL -> null
      else -> value
    }

    fun views(view: View): List<View> =
      listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The texts that a user sees on the screen. */
    fun texts(view: View): List<String> = when {
      !view.isShown || view.alpha == 0f -> emptyList()
      view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
      view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
      else -> emptyList()
    }
  }
}
