/*
 * Registers five document scanner screens by name, and this map is added to scannerScreens, where
 * Scanner.open looks them up. Each entry grants the camera permission first, copies the JSON
 * configuration onto a new configuration object with ObjectMapper.map, and builds the Intent
 * through the screen's ResultContract. Results come from the screen's extractResult. Force close
 * calls NFBaseActivity.forceCloseInternal with true when the result is to be kept, and otherwise
 * the screen's own forceClose. The NFC helpers set Robolectric's shadow adapter state and then
 * hand it a mock ISO-DEP tag, so a maintainer runs nfc before tag to give the device an adapter.
 */
package online.jaldano.groupemutuel.example

import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import io.gallero.sdk.reactnative.ObjectMapper
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentRecognizerActivity
import io.gallero.sdk.ui.view.genericdocument.configuration.GenericDocumentRecognizerConfiguration
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.mc.MedicalCertificateRecognizerActivity
import io.gallero.sdk.ui.view.mc.configuration.MedicalCertificateRecognizerConfiguration
import io.gallero.sdk.ui.view.mrz.MRZScannerActivity
import io.gallero.sdk.ui.view.mrz.configuration.MRZScannerConfiguration
import io.gallero.sdk.ui.view.nfc.NfcPassportScannerActivity
import io.gallero.sdk.ui.view.nfc.configuration.NfcPassportConfiguration
import android.content.Context
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stub.feed.ScannerFeed

/**
 * The scanner screens for documents, each opened through its own public calls: the configuration
 * given as JSON is copied onto the screen's configuration object.
 */
val documentScreens: Map<String, ScannerScreen> = mapOf(
  "MRZScanner" to ScannerScreen(
    { context, config -> allowCamera(context); MRZScannerActivity.ResultContract().createIntent(context, MRZScannerConfiguration().also { ObjectMapper.map(config, it) }) },
    { resultCode, data -> MRZScannerActivity.extractResult(resultCode, data) },
    { context, keepResult -> forceClose(context, MRZScannerActivity::class.java, keepResult) { MRZScannerActivity.forceClose(it) } }
  ),
  "NfcPassportScanner" to ScannerScreen(
    { context, config -> allowCamera(context); NfcPassportScannerActivity.ResultContract().createIntent(context, NfcPassportConfiguration().also { ObjectMapper.map(config, it) }) },
    { resultCode, data -> NfcPassportScannerActivity.extractResult(resultCode, data) },
    { context, keepResult -> forceClose(context, NfcPassportScannerActivity::class.java, keepResult) { NfcPassportScannerActivity.forceClose(it) } }
  ),
  "HealthInsuranceCardScanner" to ScannerScreen(
    { context, config -> allowCamera(context); HealthInsuranceCardScannerActivity.ResultContract().createIntent(context, HealthInsuranceCardScannerConfiguration().also { ObjectMapper.map(config, it) }) },
    { resultCode, data -> HealthInsuranceCardScannerActivity.extractResult(resultCode, data) },
    { context, keepResult -> forceClose(context, HealthInsuranceCardScannerActivity::class.java, keepResult) { HealthInsuranceCardScannerActivity.forceClose(it) } }
  ),
  "MedicalCertificateRecognizer" to ScannerScreen(
    { context, config -> allowCamera(context); MedicalCertificateRecognizerActivity.ResultContract().createIntent(context, MedicalCertificateRecognizerConfiguration().also { ObjectMapper.map(config, it) }) },
    { resultCode, data -> MedicalCertificateRecognizerActivity.extractResult(resultCode, data) },
    { context, keepResult -> forceClose(context, MedicalCertificateRecognizerActivity::class.java, keepResult) { MedicalCertificateRecognizerActivity.forceClose(it) } }
  ),
  "GenericDocumentRecognizer" to ScannerScreen(
    { context, config -> allowCamera(context); GenericDocumentRecognizerActivity.ResultContract().createIntent(context, GenericDocumentRecognizerConfiguration().also { ObjectMapper.map(config, it) }) },
    { resultCode, data -> GenericDocumentRecognizerActivity.extractResult(resultCode, data) },
    { context, keepResult -> forceClose(context, GenericDocumentRecognizerActivity::class.java, keepResult) { GenericDocumentRecognizerActivity.forceClose(it) } }
  )
)

/** The user allows the app to use the camera. */
fun allowCamera(context: Context) = shadowOf(context.applicationContext as android.app.Application).grantPermissions(android.Manifest.permission.CAMERA)

/** The screens' own forceClose keeps no result; with keepResult the base's call is made. */
private fun forceClose(context: Context, screen: Class<*>, keepResult: Boolean, forceClose: (Context) -> Unit) =
  if (keepResult) NFBaseActivity.forceCloseInternal(context, screen, true) else forceClose(context)

/** Scanner.nfc <none|off|on>: the device has no NFC, has it switched off, or on. */
fun nfc(context: Context, state: String) {
  // Only "none" removes the hardware: "off", "on" and any other word keep it present, so "off"
  // gives hardware true, feature true and enabled false.
  ShadowNfcAdapter.setNfcHardwareExists(state != "none")
  // The package manager's NFC feature flag follows the same rule, so feature checks agree with the
  // hardware switch above.
  shadowOf(context.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, state != "none")
  // Only the exact word "on" enables the adapter. When no default adapter comes back, the enabled
  // state is left untouched.
  NfcAdapter.getDefaultAdapter(context)?.let { shadowOf(it).setEnabled(state == "on") }
}

/** Scanner.tag <name>: the device's NFC reader finds the passport chip of that name. */
fun tag(context: Context, name: String) {
  // The tag advertises a single technology, which matches the one extras Bundle passed below, so
  // the two arrays have equal length.
  val isoDep = intArrayOf(3) // TagTechnology.ISO_DEP
  // createMockTag is not public API, so it is reached by reflection. The tag's id bytes come from
  // ScannerFeed for the given chip name, which lets the feed link this tag to that chip's data.
  val tag = ReflectionHelpers.callStaticMethod<Tag>(Tag::class.java, "createMockTag",
    ClassParameter.from(ByteArray::class.java, ScannerFeed.tagIdOf(name)),
    ClassParameter.from(IntArray::class.java, isoDep),
    ClassParameter.from(Array<Bundle>::class.java, arrayOf(Bundle())),
    ClassParameter.from(Long::class.javaPrimitiveType, 0L))
  // The tag is built before the adapter check. println returns Unit, so this early return prints a
  // note and ends the function without dispatching.
  val adapter = NfcAdapter.getDefaultAdapter(context) ?: return println("  the device has no NFC")
  // The shadow adapter passes the tag on as a discovered tag; ScannerStart's tag call then settles
  // the looper so the open screen can react to it.
  shadowOf(adapter).dispatchTagDiscovered(tag)
}
