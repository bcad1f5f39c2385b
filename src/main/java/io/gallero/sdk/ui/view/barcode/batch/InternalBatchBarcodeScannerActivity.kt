/*
 * Hosts a batch barcode-scanning screen in which a camera view detects codes while a list view,
 * backed by its own view model, collects them; the collected list is returned as a parcelable
 * result when the list reports the scan finished. Configuration travels inside the launching
 * Intent as a Bundle of serializable values. create rebuilds a key-to-value map from that Bundle,
 * gives it to the configuration helper, then applies defaults followed by every parameter.
 * Navigation events from three view models are collected on the lifecycle scope and dispatched to
 * handlers that finish, cancel, beep or ask for camera permission. A nested contract builds the
 * launch Intent and maps the result code and extras to a subclass-defined result object.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.GalleroActivityResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.CommonNavigationEvent
import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.barcode.BarcodeNavigationEvents
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.BatchBarcodeNavEvent
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams
import io.gallero.sdk.ui.view.barcode.configuration.IBarcodeFilter
import io.gallero.sdk.ui.view.base.PermissionEvents
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Suppress("TooManyFunctions")
abstract class InternalBatchBarcodeScannerActivity : BaseBarcodeScannerActivity() {

    /**
     * Assigned in create right after the layout is inflated; applyBatchBarcodeParam and
     * onBackPressed depend on it, so neither may run before that assignment.
     */
    private lateinit var batchBarcodeListView: BatchBarcodeListView

    /**
     * Created through the base class's factory and scoped to this activity, so the collected
     * barcodes live as long as the activity's view model store.
     */
    private val batchBarcodeListViewModel: BatchBarcodeListViewModel by viewModels { factory }

    override fun provideLayoutId(): Int = R.layout.gallero_sdk_activity_batch_barcode_camera

    override fun create(savedInstanceState: Bundle?) {
        // Only keys named by BatchBarcodeScannerConfigurationParams are copied, so other keys in
        // the Bundle are ignored. Without the extra, the helper keeps whatever configuration it
        // already had. The map is stored before applyConfiguration reads it back.
        intent.getBundleExtra("CUSTOM_CONFIGURATION")?.let {
            val configMap: MutableMap<String, Any> = HashMap()
            BatchBarcodeScannerConfigurationParams.values()
                    .forEach { param -> if (it.containsKey(param.key)) configMap[param.key] = it.getSerializable(param.key)!! }
            barcodeCameraConfigurationHelper.setConfiguration(configMap)
        }
        super.onCreate(savedInstanceState)

        // Both views must be looked up before applyConfiguration, which writes to the camera view
        // and to the list view's binding.
        barcodeCameraView = findViewById(R.id.barcodeCameraView)
        batchBarcodeListView = findViewById(R.id.batchBarcodeListView)

        barcodeCameraView.initCameraView(cameraUiSettings)
        applyConfiguration()
        batchBarcodeListView.attachViewModel(batchBarcodeListViewModel)

        // launchIn(lifecycleScope) ties each collection to the activity's lifecycle, so the
        // collections stop when the activity is destroyed.
        batchBarcodeListViewModel.navEvents
                .onEach { proceedBatchBarcodeNavEvent(it) }
                .launchIn(lifecycleScope)

        cameraViewModel.navEvents
                .onEach { proceedBarcodeNavEvent(it) }
                .launchIn(lifecycleScope)
        permissionViewModel.navEvents
                .onEach { proceedBarcodeNavEvent(it) }
                .launchIn(lifecycleScope)
    }

    /**
     * The default detection interval is set first so that a configured
     * SUCCESSFUL_DETECTION_INTERVAL overrides it. Each parameter flagged isBarcodeParam also goes
     * through the shared helper. Every parameter then reaches the batch-specific when, whose else
     * branch ignores the ones it does not handle.
     */
    private fun applyConfiguration() {
        applyDefaultConfiguration()
        BatchBarcodeScannerConfigurationParams.values().forEach {
            if (it.isBarcodeParam) applyCommonBarcodeParam(it)
            applyBatchBarcodeParam(it)
        }
    }

    private fun applyCommonBarcodeParam(value: BatchBarcodeScannerConfigurationParams) {
        barcodeCameraConfigurationHelper.applyConfigurationValue(
                value.toBarcodeParam(), cameraViewModel, barcodeCameraView, this
        )
    }

    private fun applyBatchBarcodeParam(value: BatchBarcodeScannerConfigurationParams) {
        val config = barcodeCameraConfigurationHelper.getConfiguration()
        val binding = batchBarcodeListView.listBinding
        when (value) {
            // checkIfValuePresented runs the block only when the key exists, so an absent title,
            // filter or text leaves the layout's own value in place.
            BatchBarcodeScannerConfigurationParams.BARCODE_FILTER -> checkIfValuePresented(value) {
                batchBarcodeListViewModel.setBarcodeFilter(config[value.key] as IBarcodeFilter)
            }

            BatchBarcodeScannerConfigurationParams.CLEAR_BUTTON_TITLE -> checkIfValuePresented(value) {
                binding.batchBarcodeClearButton.text = config[value.key] as String
            }

            BatchBarcodeScannerConfigurationParams.NO_BARCODE_TITLE -> checkIfValuePresented(value) {
                binding.batchBarcodeVerticalEmptyView.text = config[value.key] as String
            }

            BatchBarcodeScannerConfigurationParams.SUBMIT_BUTTON_TITLE -> checkIfValuePresented(value) {
                binding.batchBarcodeSubmitButton.text = config[value.key] as String
            }

            // Unlike the titles, both details colors are always applied: a missing key falls back
            // to the theme attribute resolved by getCompatColor.
            BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR -> {
                val detailsBackgroundColor = config[value.key]?.let { it as Int }
                        ?: getCompatColor(R.attr.details_color_background)
                batchBarcodeListView.setBottomSheetBackgroundColor(detailsBackgroundColor)
            }

            BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR -> {
                val detailsPrimaryColor = config[value.key]?.let { it as Int }
                        ?: getCompatColor(R.attr.details_color_primary)
                batchBarcodeListView.setBottomSheetPrimaryColor(detailsPrimaryColor)
            }

            BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT -> checkIfValuePresented(value) {
                val placeholder = config[value.key] as String
                batchBarcodeListView.setItemsCountTextPlaceholder(placeholder)
            }

            BatchBarcodeScannerConfigurationParams.BARCODES_COUNT_TEXT_COLOR -> checkIfValuePresented(value) {
                val color = config[value.key] as Int
                batchBarcodeListView.setItemsCountTextColor(color)
            }

            BatchBarcodeScannerConfigurationParams.FETCHING_STATE_TEXT -> checkIfValuePresented(value) {
                val text = config[value.key] as String
                batchBarcodeListView.setItemsLoadingText(text)
            }

            BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR -> {
                // The safe cast means a missing value or a non-Int value falls back to the theme's
                // accent color.
                val detailsActionColor = config[value.key] as? Int
                        ?: getCompatColor(R.attr.details_color_accent)
                // The state list gives disabled text the action color's RGB at alpha 100 of 255,
                // and every other state the full color. For example, 0xFF2196F3 becomes 0x642196F3
                // while the button is disabled. The empty int array matches any state, so it must
                // come last.
                binding.batchBarcodeSubmitButton.setTextColor(
                        ColorStateList(
                                arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                                intArrayOf(Color.argb(
                                        DISABLED_SUBMIT_ALPHA,
                                        Color.red(detailsActionColor), Color.green(detailsActionColor), Color.blue(detailsActionColor)
                                ), detailsActionColor)
                        )
                )
            }

            BatchBarcodeScannerConfigurationParams.USE_BUTTONS_ALL_CAPS -> checkIfValuePresented(value) {
                val isAllCaps = config[value.key] as Boolean
                binding.batchBarcodeClearButton.isAllCaps = isAllCaps
                binding.batchBarcodeSubmitButton.isAllCaps = isAllCaps
            }

            BatchBarcodeScannerConfigurationParams.SUCCESSFUL_DETECTION_INTERVAL -> checkIfValuePresented(value) {
                // The stored value must be a Long, or the cast throws ClassCastException.
                barcodeCameraView.setSuccessfulDetectionInterval(config[value.key] as Long)
            }

            else -> {}
        }
    }

    override fun onBackPressed() {
        // The list view gets the press first. When it returns true, the press is consumed and the
        // activity stays open.
        if (!batchBarcodeListView.onBackPressed()) super.onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("deprecation")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code makes the permission view model re-check the camera permission;
        // other codes are left to the base class.
        if (requestCode == 2726) {
            permissionViewModel.cameraPermissionChanged()
        }
    }

    override fun finishCurrentState() {
        // Base-class finishing runs first, then the list view model is told to finish its own
        // state.
        super.finishCurrentState()
        batchBarcodeListViewModel.onFinishCurrentState()
    }

    private fun applyDefaultConfiguration() {
        barcodeCameraView.setSuccessfulDetectionInterval(BATCH_BARCODE_DEFAULT_DETECTION_INTERVAL)
    }

    @ColorInt
    private fun getCompatColor(@AttrRes colorAttr: Int): Int {
        // Resolves the theme attribute to a color resource id, recycling the TypedArray in finally
        // even if the lookup throws. An attribute missing from the theme yields id 0, which
        // ContextCompat.getColor cannot resolve.
        val array = obtainStyledAttributes(intArrayOf(colorAttr))
        val resourceId = try {
            array.getResourceId(0, 0)
        } finally {
            array.recycle()
        }
        return ContextCompat.getColor(this, resourceId)
    }

    /**
     * Returns true when the key exists and null otherwise. Callers in this class ignore the return
     * value and use it only for the conditional run of block.
     */
    private fun checkIfValuePresented(
            value: BatchBarcodeScannerConfigurationParams,
            block: (value: Any) -> Unit
    ): Boolean? = with(barcodeCameraConfigurationHelper) {
        if (getConfiguration().containsKey(value.key)) {
            block(true)
            true
        } else null
    }

    private fun buildResultIntent(barcodes: List<BarcodeItem>): Intent =
            Intent().apply { putExtra("rtuResult", BarcodeScanningResult(barcodes)) }

    private fun finishWithResult(barcodes: List<BarcodeItem>) {
        setResult(Activity.RESULT_OK, buildResultIntent(barcodes))
        finish()
    }

    /**
     * A finished scan ends the activity with the collected list, and each processed batch of new
     * codes sounds the beeper once.
     */
    private fun proceedBatchBarcodeNavEvent(event: Event) {
        when (event) {
            is BatchBarcodeNavEvent.BarcodesScanFinished -> finishWithResult(event.barcodes)

            BatchBarcodeNavEvent.NewBarcodesProcessed -> beeper.beep()

            else -> {}
        }
    }

    /**
     * Camera and permission view model events map onto base-class handlers for cancellation, an
     * invalid license, permission prompts, permission settings and the snapping timeout.
     */
    private fun proceedBarcodeNavEvent(event: Event) {
        when (event) {
            is BarcodeNavigationEvents.BarcodeScanned -> {
                // we are not interested in scanned barcodes
            }

            CommonNavigationEvent.Cancel -> {
                onCancelScanning()
            }

            CommonNavigationEvent.InvalidLicense -> {
                onCancelScanningLicenseInvalid()
            }

            PermissionEvents.RequestCameraPermission -> {
                tryAskCameraPermission()
            }

            PermissionEvents.ShowCameraPermissionSetting -> {
                activateCameraPermission()
            }

            BarcodeNavigationEvents.SnappingTimeOut -> {
                onSnappingTimeout()
            }
        }
    }

    interface InternalInputParams {

        /**
         * createIntent uses only this configuration to build the launch Intent.
         */
        val configuration: BatchBarcodeScannerConfiguration

        val formattedDataMapper: Class<out FormattedBarcodeDataMapper>?
    }

    interface InternalResult : GalleroActivityResult<BarcodeScanningResult>, BaseBarcodeScannerActivity.AutoCancellableResult

    /**
     * Subclasses supply the activity class to launch and the concrete result type through
     * instantiateResult.
     */
    abstract class InternalResultContract<I : InternalInputParams, R : InternalResult>(
            private val activityClass: Class<*>
    ) : ActivityResultContract<I, R>() {

        override fun createIntent(context: Context, input: I): Intent =
                newIntentInternal(context, activityClass, input.configuration)

        override fun parseResult(resultCode: Int, intent: Intent?): R {
            // The payload is read only for RESULT_OK with a non-null Intent. In that case a
            // missing "rtuResult" extra makes the assertion throw.
            val result: BarcodeScanningResult? = if (resultCode == Activity.RESULT_OK && intent != null) {
                intent.getParcelableExtra<BarcodeScanningResult>("rtuResult")!!
            } else null
            // The license and initialization flags come from comparing the result code with fixed
            // values. The timeout flag defaults to false when no Intent came back. For example,
            // RESULT_CANCELED with CANCELLATION_REASON_TIMEOUT set to true gives a null result and
            // isAutoCancelledByTimeout true.
            return instantiateResult(
                    resultCode = resultCode,
                    result = result,
                    isLicenseInvalid = resultCode == 501,
                    sdkIsNotInitialized = resultCode == 502,
                    isAutoCancelledByTimeout = intent?.getBooleanExtra("CANCELLATION_REASON_TIMEOUT", false)
                            ?: false
            )
        }

        protected abstract fun instantiateResult(
                resultCode: Int,
                result: BarcodeScanningResult?,
                isLicenseInvalid: Boolean,
                sdkIsNotInitialized: Boolean,
                isAutoCancelledByTimeout: Boolean
        ): R
    }

    protected companion object {

        @JvmStatic
        fun <A> newIntentInternal(
                context: Context,
                activityClass: Class<A>,
                scannerConfiguration: BatchBarcodeScannerConfiguration
        ): Intent {
            val intent = Intent(context, activityClass)
            val bundle = Bundle()
            // Each configuration entry is copied under its own key into the Bundle, which create
            // later filters by the known parameter keys.
            for ((key, value) in scannerConfiguration.barcodeCameraConfiguration.entries) {
                bundle.putSerializable(key, value)
            }
            intent.putExtra("CUSTOM_CONFIGURATION", bundle)
            return intent
        }

        /**
         * Applied by applyDefaultConfiguration before any configured interval.
         */
        private const val BATCH_BARCODE_DEFAULT_DETECTION_INTERVAL = 0L
        /**
         * Alpha, out of 255, used for the submit button's text while the button is disabled.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100
    }
}
