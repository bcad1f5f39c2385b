/*
 * Holds extra scanner settings, each with a default, so callers set only the ones they change. As
 * a data class, its instances compare by value, and copy() makes variants.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import io.gallero.sdk.barcode.entity.BarcodeScannerAdditionalConfig
import io.gallero.sdk.barcode.entity.MSIPlesseyChecksumAlgorithm
import java.util.EnumSet

data class BarcodeScannerAdditionalConfiguration(
    val minimumTextLength: Int = 0,
    val maximumTextLength: Int = 0,
    val minimum1DQuietZoneSize: Int = 10,
    val gs1DecodingEnabled: Boolean = true,
    val msiPlesseyChecksumAlgorithms: EnumSet<MSIPlesseyChecksumAlgorithm> = BarcodeScannerAdditionalConfig.DEFAULT_MSI_PLESSEY_CHECKSUM_ALGORITHMS,
    val stripCheckDigits: Boolean = false,
    val lowPowerMode: Boolean = false
)
