package io.gallero.sdk.ui.view.licenseplate.dialog

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The texts and colours of the dialog that asks to confirm a scanned plate. */
@Parcelize
class LicensePlateDialogConfig(
    var dialogTitle: String? = null,
    var dialogMessage: String? = null,
    var confirmButtonText: String? = null,
    var retryButtonText: String? = null,
    var accentColor: Int = 0,
    var filledButtonTextColor: Int = 0,
    var isButtonFilled: Boolean = false
) : Parcelable
