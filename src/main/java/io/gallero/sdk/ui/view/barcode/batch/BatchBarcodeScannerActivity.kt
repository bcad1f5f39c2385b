/*
 * Batch barcode scanning screen: the launching intent carries a scanner configuration and,
 * optionally, a barcode data mapper class. newIntent and ResultContract.createIntent both build
 * that intent. onCreate reads the mapper back, builds the dependency graph, injects this activity
 * and then hands over to performOnCreate. Results come back through ResultContract.parseResult,
 * which builds a Result; the legacy extractResult goes the same way.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.components.DaggerBatchBarcodeCameraComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.view.GalleroSdkTerminateCondition
import io.gallero.sdk.ui.view.barcode.BarcodeScanningSession
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.base.NFBaseActivity
import io.gallero.sdk.ui.view.base.TerminateCondition
import kotlin.jvm.JvmStatic

class BatchBarcodeScannerActivity : InternalBatchBarcodeScannerActivity() {

    override val terminateCondition: TerminateCondition = GalleroSdkTerminateCondition()

    override fun onCreate(savedInstanceState: Bundle?) {
        val sdk = GalleroSDK(application)
        DaggerSDKUIComponent.builder()
            .sdkComponent(sdk.sdkComponent)
            .build()
            .run {
                // The extra holds a Class object because newIntent stores the mapper class itself.
                // When the extra is absent, BatchBarcodeModule receives null.
                val mapperClass: Class<out FormattedBarcodeDataMapper>? = if (intent.hasExtra(FORMATTED_DATA_MAPPER)) {
                    intent.getSerializableExtra(FORMATTED_DATA_MAPPER) as Class<out FormattedBarcodeDataMapper>
                } else {
                    null
                }
                // Injection finishes before performOnCreate below, so the injected members are
                // already set when performOnCreate runs.
                DaggerBatchBarcodeCameraComponent.builder()
                    .sDKUIComponent(this)
                    .batchBarcodeModule(BatchBarcodeModule(mapperClass))
                    .barcodeModule(BarcodeModule(BarcodeScanningSession())).build()
                    .inject(this@BatchBarcodeScannerActivity)
            }
        performOnCreate(savedInstanceState)
    }

    /**
     * When formattedDataMapper is left at its null default, no mapper extra goes into the intent.
     */
    data class InputParams(
        override val configuration: BatchBarcodeScannerConfiguration,
        override val formattedDataMapper: Class<out FormattedBarcodeDataMapper>? = null,
    ) : InternalBatchBarcodeScannerActivity.InternalInputParams

    /**
     * Filled by ResultContract.instantiateResult from the values that parseResult reads out of the
     * returned intent.
     */
    data class Result(
        override val resultCode: Int,
        override val result: BarcodeScanningResult?,
        override val isLicenseInvalid: Boolean,
        override val sdkIsNotInitialized: Boolean,
        override val isAutoCancelledByTimeout: Boolean,
    ) : InternalBatchBarcodeScannerActivity.InternalResult

    class ResultContract : InternalResultContract<InputParams, Result>(BatchBarcodeScannerActivity::class.java) {
        /** Hands on the data mapper too, as newIntent does. */
        override fun createIntent(context: Context, input: InputParams): Intent =
            newIntent(context, input.configuration, input.formattedDataMapper)

        override fun instantiateResult(resultCode: Int, result: BarcodeScanningResult?, isLicenseInvalid: Boolean,
                                       sdkIsNotInitialized: Boolean, isAutoCancelledByTimeout: Boolean): Result =
            Result(resultCode, result, isLicenseInvalid, sdkIsNotInitialized, isAutoCancelledByTimeout)
    }

    companion object: NFBaseActivity.RtuCompanion<Result> {

        /**
         * newIntent writes under this key and onCreate reads under it. If the two sides ever use
         * different keys, the mapper is silently dropped.
         */
        private const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"

        /**
         * Creates barcode scanner start intent.
         *
         * **Note: this method is deprecated. Please migrate to new AndroidX Result API.**
         * @see ResultContract
         */
        @Deprecated("Migrate to new AndroidX Result API. Please see ResultContract.")
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: BatchBarcodeScannerConfiguration,
            formattedDataMapper: Class<out FormattedBarcodeDataMapper>? = null,
        ): Intent = newIntentInternal(context, BatchBarcodeScannerActivity::class.java, scannerConfiguration)
            .apply {
                // The extra is added only for a non-null mapper, so hasExtra in onCreate turns out
                // false and the mapper becomes null.
                if (formattedDataMapper != null) putExtra(FORMATTED_DATA_MAPPER, formattedDataMapper)
            }

        /**
         * Passes this activity's class so that the close targets this scanner; keepResult defaults
         * to false.
         */
        @JvmStatic
        fun forceClose(context: Context, keepResult: Boolean = false) =
            forceCloseInternal(context, BatchBarcodeScannerActivity::class.java, keepResult)

        /**
         * Builds a new ResultContract on every call, so the legacy path returns the same Result
         * type as the contract path.
         */
        @JvmStatic
        override fun extractResult(resultCode: Int, data: Intent?): Result =
            ResultContract().parseResult(resultCode, data)

    }
}
