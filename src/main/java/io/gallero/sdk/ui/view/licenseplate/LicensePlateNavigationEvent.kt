package io.gallero.sdk.ui.view.licenseplate

import io.gallero.sdk.ui.utils.Event
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

/**
 * Navigation events of the license plate scanner camera screen
 */
internal sealed class LicensePlateNavigationEvent : Event {

    /**
     * Tells UI that license plate recognition completed successfully
     */
    data class LicensePlateScanned(val rtuResult: LicensePlateScannerResult) : LicensePlateNavigationEvent()
}
