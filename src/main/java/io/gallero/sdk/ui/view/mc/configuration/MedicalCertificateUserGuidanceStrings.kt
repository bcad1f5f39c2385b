package io.gallero.sdk.ui.view.mc.configuration

import java.io.Serializable

/**
 * The hints of the medical certificate screen, in the order in which they are shown: while the
 * camera opens, while it scans, while it captures the picture, and while the picture is processed.
 * A null hint shows nothing.
 */
data class MedicalCertificateUserGuidanceStrings(
    val startScanning: String? = null,
    val scanning: String? = null,
    val capturing: String? = null,
    val processing: String? = null
) : Serializable
