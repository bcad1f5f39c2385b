package io.gallero.sdk.ui.view.licenseplate.dialog

import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

/** The screen that shows the confirmation dialog, told whether the user took the plate. */
interface LicensePlateConfirmationDialogInterface {
    fun onLicensePlateConfirmed(result: LicensePlateScannerResult)

    fun onLicensePlateRejected()
}
