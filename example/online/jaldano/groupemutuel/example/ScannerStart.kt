package online.jaldano.groupemutuel.example

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.facebook.react.bridge.ReadableMap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import io.gallero.sap.SdkFeature
import io.gallero.sdk.GalleroSDKInitializer
import io.gallero.sdk.camera.CaptureInfo
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.fileio.AESEncryptedFileIOProcessor
import io.gallero.sdk.persistence.fileio.EncryptedFileIOProcessor
import io.gallero.sdk.reactnative.GalleroWorkflowFactory
import io.gallero.sdk.reactnative.JSONUtils
import io.gallero.sdk.reactnative.ObjectMapper
import io.gallero.sdk.security.SapSingleton
import io.gallero.sdk.ui.camera.GalleroCameraContainerView
import io.gallero.sdk.ui.entity.workflow.DisabilityCertificateWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.edit.CroppingActivity
import io.gallero.sdk.ui.view.edit.configuration.CroppingConfiguration
import io.gallero.sdk.ui.view.generictext.TextDataScannerActivity
import io.gallero.sdk.ui.view.generictext.configuration.TextDataScannerConfiguration
import io.gallero.sdk.ui.view.generictext.entity.TextDataScannerStep
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.licenseplate.LicensePlateScannerActivity
import io.gallero.sdk.ui.view.licenseplate.configuration.LicensePlateScannerConfiguration
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.workflow.WorkflowScannerActivity
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import org.json.JSONTokener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.feed.ScannerFeed
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.single
import kotlinx.coroutines.runBlocking

/**
 * A scanner screen that the start opens through the screen's own public calls: the Intent for a
 * configuration (newIntent, or ResultContract.createIntent), the result for the code and data the
 * screen ends with (extractResult, or ResultContract.parseResult), and forceClose.
 */
class ScannerScreen(
  val intent: (Context, ReadableMap) -> Intent,
  val result: (Int, Intent?) -> Any?,
  val forceClose: (Context, Boolean) -> Unit
)

/**
 * The screens that `Scanner.open` knows, by name. Each screen registers here; a configuration given
 * as JSON is copied onto the screen's configuration object, e.g. with ObjectMapper.map.
 */
val scannerScreens: Map<String, ScannerScreen> = mapOf(
  "BaseScreen" to ScannerScreen(
    { context, _ -> Intent(context, BaseScreen::class.java) },
    { resultCode, _ -> "resultCode=$resultCode" },
    { context, keepResult -> NFBaseActivity.forceCloseInternal(context, BaseScreen::class.java, keepResult) }
  ),
  "DocumentScanner" to ScannerScreen(
    { context, config -> DocumentScannerActivity.newIntent(context, DocumentScannerConfiguration().also { ObjectMapper.map(config, it) }) },
    { resultCode, data -> DocumentScannerActivity.extractResult(resultCode, data).also { returnedPages = it.result.orEmpty() } },
    { context, keepResult -> DocumentScannerActivity.forceClose(context, keepResult) }
  ),
  // Its configuration's "pageIndex" picks the page to crop among those that the last screen returned.
  "Cropping" to ScannerScreen(
    { context, config ->
      CroppingActivity.newIntent(context, CroppingConfiguration().also {
        ObjectMapper.map(config, it)
        it.setPage(returnedPages[if (config.hasKey("pageIndex")) config.getInt("pageIndex") else 0])
      })
    },
    { resultCode, data -> CroppingActivity.extractResult(resultCode, data).also { it.result?.let { page -> returnedPages = listOf(page) } } },
    { context, keepResult ->
      if (keepResult) NFBaseActivity.forceCloseInternal(context, CroppingActivity::class.java, true) else CroppingActivity.forceClose(context)
    }
  ),
  // The workflow's steps are medical-certificate steps, made by GalleroWorkflowFactory from each map
  // of the configuration's "steps", or from the configuration itself.
  "WorkflowScanner" to ScannerScreen(
    { context, config ->
      val stepConfigs = if (config.hasKey("steps")) config.getArray("steps").let { steps -> (0 until steps.size()).map { steps.getMap(it) } } else listOf(config)
      val workflow = Workflow(stepConfigs.flatMap { GalleroWorkflowFactory.createMedicalCertificateWorkflowStep(it).steps }, "Medical Certificate")
      WorkflowScannerActivity.ResultContract().createIntent(context,
        WorkflowScannerActivity.InputParams(WorkflowScannerConfiguration().also { ObjectMapper.map(config, it) }, workflow))
    },
    { resultCode, data ->
      val result = WorkflowScannerActivity.extractResult(resultCode, data)
      "resultCode=$resultCode, workflow=${result.workflow?.name}, isLicenseInvalid=${result.isLicenseInvalid}, steps=" +
        result.result?.map { step ->
          "${step.step.title}: capturedPage=${step.capturedPage?.pageId}, videoFramePage=${step.videoFramePage?.pageId}" +
            ((step as? DisabilityCertificateWorkflowStepResult)?.let { ", ${it.medicalCertificateResult}" } ?: "")
        }
    },
    { context, keepResult ->
      if (keepResult) BaseActivity.forceCloseInternal(context, WorkflowScannerActivity::class.java, true) else WorkflowScannerActivity.forceClose(context)
    }
  ),
  // The configuration's keys name its setters; "barcodeFormats" lists the formats to accept.
  "BatchBarcodeScanner" to ScannerScreen(
    { context, config ->
      BatchBarcodeScannerActivity.ResultContract().createIntent(context, BatchBarcodeScannerActivity.InputParams(
        BatchBarcodeScannerConfiguration().apply {
          ObjectMapper.map(config, this)
          if (config.hasKey("barcodeFormats")) setBarcodeFormatsFilter(JSONUtils.extractBarcodeFormats(config))
        }))
    },
    { resultCode, data -> BatchBarcodeScannerActivity.extractResult(resultCode, data) },
    { context, keepResult -> BatchBarcodeScannerActivity.forceClose(context, keepResult) }
  ),
  // "step" holds the step's settings, such as "stepTag" and "pattern" (a regular expression).
  "TextDataScanner" to ScannerScreen(
    { context, config ->
      TextDataScannerActivity.ResultContract().createIntent(context, TextDataScannerActivity.InputParams(
        TextDataScannerConfiguration().apply { ObjectMapper.map(config, this) },
        TextDataScannerStep().apply { if (config.hasKey("step")) ObjectMapper.map(config.getMap("step"), this) }))
    },
    { resultCode, data -> TextDataScannerActivity.extractResult(resultCode, data) },
    { context, _ -> TextDataScannerActivity.forceClose(context) }
  ),
  "LicensePlateScanner" to ScannerScreen(
    { context, config ->
      LicensePlateScannerActivity.ResultContract().createIntent(context,
        LicensePlateScannerConfiguration().apply { ObjectMapper.map(config, this) })
    },
    { resultCode, data -> LicensePlateScannerActivity.extractResult(resultCode, data) },
    { context, _ -> LicensePlateScannerActivity.forceClose(context) }
  ),
  "MultipleObjectsDetector" to ScannerScreen(
    { context, config ->
      MultipleObjectsDetectorActivity.ResultContract().createIntent(context,
        MultipleObjectsDetectorConfiguration().apply { ObjectMapper.map(config, this) })
    },
    { resultCode, data -> MultipleObjectsDetectorActivity.extractResult(resultCode, data) },
    { context, _ -> MultipleObjectsDetectorActivity.forceClose(context) }
  )
) + documentScreens

/** The pages that the last document scanner or cropping screen handed back. */
var returnedPages: List<Page> = emptyList()

/**
 * The scanner screens' shared base with nothing on it, to show what the base does (such as force
 * close) on its own.
 */
class BaseScreen : NFBaseActivity() {
  override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

  override fun onCreate(savedInstanceState: Bundle?) = performOnCreate(savedInstanceState)

  override fun create(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(TextView(this).apply { text = "Scanner base screen" })
  }
}

/** Runs the main looper, with its clock, and the background threads, until [done] or for [millis] at most. */
fun waitUntil(millis: Long = 2000, done: () -> Boolean) {
  val end = System.currentTimeMillis() + millis
  while (System.currentTimeMillis() < end && !done()) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    Thread.sleep(10)
  }
  shadowOf(Looper.getMainLooper()).idle()
}

/**
 * The `Scanner.*` calls of the start: they open a scanner screen, feed the camera and engine
 * stand-ins, touch the screen, and print what the screen hands back and the page files written.
 */
class ScannerStart(private val app: Application, private val out: (String) -> Unit, private val host: Activity? = null) {
  private var screen: ScannerScreen? = null
  private var activity: Activity? = null
  private val storage = File(app.filesDir, "gallero_sdk")
  private var toasts = 0

  init {
    // Nothing is fed yet to the camera and the engines of a new start, and the switch behindLicenceCheck is off.
    ScannerFeed.clear()
    // The user allows the scanners to use the camera.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    SapSingleton.getInstance().setLicenceErrorHandler { code, sdk, message ->
      out("  licence error handler: status $code, feature $sdk, $message")
    }
  }

  fun call(method: String, args: List<String>): Any? = when (method) {
    // Scanner.open <screen> [configuration as JSON]
    "open" -> open(args[0], args.getOrNull(1))
    // Scanner.pictures <image>...: the camera takes these pictures, one per snap.
    "pictures" -> ScannerFeed.feedPictures(*args.map { File(it) }.toTypedArray())
    // Scanner.report <image> <engine> <report>: what the engine finds on that image.
    "report" -> ScannerFeed.report(File(args[0]).name, args[1], args[2])
    // Scanner.frame <image>...: the camera's preview shows these frames; the engines check the licence.
    "frame" -> settle().also { args.forEach { image -> cameras().forEach { it.deliverFrame(ScannerFeed.frameOf(File(image))) } } }.also { settle() }
    // Scanner.behindLicenceCheck <on|off>: the engine stand-ins act as after a passed licence check
    // (off at each start); SapManager and the screens' own checks still refuse.
    "behindLicenceCheck" -> { ScannerFeed.behindLicenceCheck = args[0] == "on" }
    // Scanner.barcodeImage <image> <format> <text>: writes a PNG of a barcode (ZXing's format names).
    "barcodeImage" -> barcodeImage(File(args[0]), BarcodeFormat.valueOf(args[1]), args[2])
    // Scanner.click <view id name>
    "click" -> view(args[0]).performClick().also { settle() }
    "back" -> activity!!.onBackPressed().also { settle() }
    // Scanner.nfc <none|off|on>: the device's NFC; Scanner.tag <name>: its reader finds that chip.
    "nfc" -> nfc(app, args[0])
    "tag" -> tag(app, args[0]).also { settle() }
    // Scanner.forceClose <keepResult>
    "forceClose" -> screen!!.forceClose(app, args[0].toBoolean()).also { settle() }
    // Scanner.licence [key]: installs the key, if one is given, and shows the licence's status and checks.
    "licence" -> licence(args.getOrNull(0))
    // Scanner.encryptedPage <password, or "keystore"> <image>: stores the picture as a page with
    // encrypted files, and reads its document image back.
    "encryptedPage" -> encryptedPage(args[0], File(args[1]))
    else -> out("  no call Scanner.$method")
  }.also { report() }

  private fun open(name: String, configuration: String?): Any? {
    val opened = scannerScreens[name] ?: return out("  no scanner screen $name; known: ${scannerScreens.keys}")
    val config = ReactHost.fromJson(JSONTokener(configuration ?: "{}").nextValue()) as ReadableMap
    val intent = opened.intent(app, config)
    screen = opened
    @Suppress("UNCHECKED_CAST")
    activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    settle()
    return activity
  }

  private fun licence(key: String?) {
    val sapManager = SapSingleton.getInstance()
    if (key != null) sapManager.install(app, key)
    val status = sapManager.licenseStatus
    out("  status ${status.status}, valid ${status.isValid}, expires ${status.expirationDate}: ${status.licenseStatusMessage}")
    out("  active ${sapManager.isLicenseActive}, silent check ${sapManager.checkLicenseStatusSilently(SdkFeature.NoSdkFeature)}")
    out("  check of ${SdkFeature.DocumentDetection}: ${sapManager.checkLicenseStatus(SdkFeature.DocumentDetection)}")
  }

  private fun encryptedPage(password: String, image: File) {
    val processor = if (password == "keystore") EncryptedFileIOProcessor(app) else AESEncryptedFileIOProcessor(password)
    val sdk = GalleroSDKInitializer().useFileEncryption(processor).initialize(app)
    val page = runBlocking {
      SaveTakenPictureUseCase(sdk.sdkComponent.draftPagesRepository())
        .saveTakenPicture(ScannerFeed.pictureOf(image), CaptureInfo(0, false), 1f,
          documentImageSizeLimit = PageStorageProcessor.Configuration.Size(0, 0))
        .single()
    }
    val files = sdk.sdkComponent.pageFileStorage()
    for (type in PageFileStorage.PageFileType.values()) {
      val file = files.getImageFile(page.pageId, type)
      out("  ${file.relativeTo(app.filesDir)}: ${file.length()} bytes, begins ${file.readBytes().take(4).joinToString(" ") { "%02x".format(it) }}")
    }
    val document = processor.readImage(files.getImageFile(page.pageId, PageFileStorage.PageFileType.DOCUMENT), null)
    out("  document image read back: ${document?.width}x${document?.height}")
    // The app's start set plain files; so it is again.
    GalleroSDKInitializer().initialize(app)
  }

  /** Runs the screen's work: the main looper, with its clock, and the background threads. */
  private fun settle(millis: Long = 2000) = waitUntil(millis) { activity?.isFinishing == true }

  /**
   * Prints a new toast, and the screen: what it shows, or once it ended, its result and the page
   * files written.
   */
  private fun report() {
    if (ShadowToast.shownToastCount() > toasts) {
      toasts = ShadowToast.shownToastCount()
      out("  toast: ${ShadowToast.getTextOfLatestToast()}")
    }
    val ended = activity ?: return
    if (!ended.isFinishing) {
      out("  screen ${ended.javaClass.simpleName}: ${ReactHost.texts(ended.window.decorView).joinToString(" | ")}")
      dialog()?.let { out("  dialog: ${ReactHost.texts(it.window!!.decorView).joinToString(" | ")}") }
      return
    }
    val shadow = shadowOf(ended)
    out("  result: ${screen!!.result(shadow.resultCode, shadow.resultIntent)}")
    out("  page files: ${storage.walk().filter { it.isFile }.joinToString(", ") { it.relativeTo(storage).path }}")
    activity = null
  }

  /** The cameras of the open screen, or else of the host's views (such as a React Native view). */
  private fun cameras(): List<GalleroCameraContainerView> = (activity ?: host)?.let { ReactHost.views(it.window.decorView).filterIsInstance<GalleroCameraContainerView>() } ?: emptyList()

  private fun barcodeImage(image: File, format: BarcodeFormat, text: String) {
    val matrix = MultiFormatWriter().encode(text, format, 240, 240, mapOf(EncodeHintType.MARGIN to 8))
    val picture = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until matrix.height) for (x in 0 until matrix.width) picture.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
    ImageIO.write(picture, "png", image)
    out("  wrote ${image.path}: $format \"$text\"")
  }

  /** The dialog that the screen shows, if one is open. */
  private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

  private fun view(idName: String): View {
    val id = app.resources.getIdentifier(idName, "id", app.packageName)
    return dialog()?.findViewById(id) ?: activity!!.findViewById(id) ?: throw IllegalArgumentException("No view $idName on the screen")
  }
}
