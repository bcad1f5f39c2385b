// Stand-in for the SDK's barcode entities (the SDK's native barcode engine makes them; here the barcode
// detector stand-in does, from what ZXing decodes): plain data.
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.EnumSet

/** The symbologies, named as ZXing names them. */
enum class BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417,
    QR_CODE, RSS_14, RSS_EXPANDED, UPC_A, UPC_E
}

/** Documents that a barcode may hold. */
enum class BarcodeDocumentFormat { AAMVA, BOARDING_PASS, DE_MEDICAL_PLAN, MEDICAL_CERTIFICATE, SEPA, SWISS_QR, VCARD }

enum class EngineMode { Legacy, NextGen }

enum class MSIPlesseyChecksumAlgorithm { Mod10, Mod11IBM, Mod11NCR, Mod1010, Mod1110IBM, Mod1110NCR }

enum class BarcodeMetadataKey { UpcEanExtension }

class BarcodeScannerAdditionalConfig(
    val minimumTextLength: Int,
    val maximumTextLength: Int,
    val minimum1DQuietZoneSize: Int,
    val gs1DecodingEnabled: Boolean,
    val msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm>,
    val stripCheckDigits: Boolean,
    val lowPowerMode: Boolean
) {
    companion object {
        @JvmField
        val DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS: EnumSet<MSIPlesseyChecksumAlgorithm> =
            EnumSet.of(MSIPlesseyChecksumAlgorithm.Mod10)
    }
}

/** A title and subtitle that a list shows for a barcode. */
@Parcelize
data class BarcodeFormattedData(val title: String, val subtitle: String) : Parcelable

@Parcelize
data class BarcodeItem(
    val barcodeFormat: BarcodeFormat,
    val rawBytes: ByteArray,
    val text: String,
    val textWithExtension: String = text,
    val metadata: Map<BarcodeMetadataKey, String> = emptyMap(),
    val image: Bitmap? = null,
    val formattedData: BarcodeFormattedData? = null
) : Parcelable {
    constructor(item: BarcodeItem, formattedData: BarcodeFormattedData) :
        this(item.barcodeFormat, item.rawBytes, item.text, item.textWithExtension, item.metadata, item.image, formattedData)

    override fun toString() = "BarcodeItem($barcodeFormat, $text${formattedData?.let { ", $it" } ?: ""})"
}

@Parcelize
data class BarcodeScanningResult(
    val barcodeItems: List<BarcodeItem>,
    val timestamp: Long = System.currentTimeMillis(),
    val previewFrame: Bitmap? = null
) : Parcelable

/** Turns a barcode into the data that a list shows; made by reflection, through its no-arg constructor. */
interface FormattedBarcodeDataMapper {
    fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData
}
