// Stand-in for the SDK's barcode detector (native code that runs only on a device). It works on what a run
// feeds it (see stub.feed.ScannerFeed); its frame handler checks the licence first. The decoding itself is
// ZXing's: detect() reads every barcode on a camera frame, of the formats that the configuration names.
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.GenericMultipleBarcodeReader
import com.google.zxing.MultiFormatReader
import io.gallero.sdk.barcode.entity.BarcodeDocumentFormat
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.barcode.entity.EngineMode
import io.gallero.sdk.camera.FrameHandler
import java.util.EnumMap

class GalleroBarcodeDetector {

    /** What the detector looks for. An empty list of formats means every format. */
    class Config {
        var barcodeFormats: List<BarcodeFormat> = emptyList()
            private set
        var acceptedDocumentFormats: List<BarcodeDocumentFormat> = emptyList()
            private set
        var engineMode: EngineMode = EngineMode.NextGen
        var additionalConfig: BarcodeScannerAdditionalConfig? = null
            private set
        var isSaveCameraPreviewFrame: Boolean = false

        fun setBarcodeFormats(formats: List<BarcodeFormat>) {
            barcodeFormats = formats
        }

        fun setAcceptedDocumentFormats(formats: List<BarcodeDocumentFormat>) {
            acceptedDocumentFormats = formats
        }

        fun setAdditionalConfig(config: BarcodeScannerAdditionalConfig) {
            additionalConfig = config
        }
    }

    @Volatile
    var config = Config()
        private set

    @Synchronized
    fun modifyConfig(block: Config.() -> Unit) {
        config = config.apply(block)
    }

    /** The barcodes on an NV21 frame, of the configured formats and text lengths. */
    fun detect(frame: FrameHandler.Frame): BarcodeScanningResult {
        val config = config
        val source = PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0, frame.width, frame.height, false)
        val hints = EnumMap<DecodeHintType, Any>(DecodeHintType::class.java)
        hints[DecodeHintType.TRY_HARDER] = true
        if (config.barcodeFormats.isNotEmpty()) {
            hints[DecodeHintType.POSSIBLE_FORMATS] = config.barcodeFormats.map { com.google.zxing.BarcodeFormat.valueOf(it.name) }
        }
        val found = try {
            GenericMultipleBarcodeReader(MultiFormatReader()).decodeMultiple(BinaryBitmap(HybridBinarizer(source)), hints).toList()
        } catch (e: NotFoundException) {
            emptyList()
        }
        val minimum = config.additionalConfig?.minimumTextLength ?: 0
        val maximum = config.additionalConfig?.maximumTextLength ?: 0
        val items = found
            .filter { it.text.length >= minimum && (maximum <= 0 || it.text.length <= maximum) }
            .map { BarcodeItem(BarcodeFormat.valueOf(it.barcodeFormat.name), it.rawBytes ?: it.text.toByteArray(), it.text) }
        // The frame as the preview showed it, when the configuration asks for it.
        val previewFrame = if (config.isSaveCameraPreviewFrame && items.isNotEmpty()) {
            val pixels = IntArray(frame.width * frame.height) { (0xff shl 24) or (frame.data[it].toInt() and 0xff) * 0x010101 }
            Bitmap.createBitmap(pixels, frame.width, frame.height, Bitmap.Config.ARGB_8888)
        } else null
        return BarcodeScanningResult(items, previewFrame = previewFrame)
    }
}
