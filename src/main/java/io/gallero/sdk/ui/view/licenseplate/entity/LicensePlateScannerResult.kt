package io.gallero.sdk.ui.view.licenseplate.entity

import android.os.Parcelable
import io.gallero.sdk.licenseplate.LicensePlateScanResult
import kotlinx.parcelize.Parcelize

/** The plate that the licence plate scanner screen hands back. */
@Parcelize
data class LicensePlateScannerResult(
    val countryCode: String,
    val licensePlate: String,
    val rawString: String,
    val confidence: Double
) : Parcelable

fun LicensePlateScanResult.toRtuResult() = LicensePlateScannerResult(countryCode, licensePlate, rawString, confidence)
