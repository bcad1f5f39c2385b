package io.gallero.sdk.ui.view.mc.dialog

/** Implemented by the activity that shows [MedicalCertificateErrorDialog]: the user asks to scan again. */
interface MedicalCertificateErrorDialogInterface {
    fun onRetry()
}
