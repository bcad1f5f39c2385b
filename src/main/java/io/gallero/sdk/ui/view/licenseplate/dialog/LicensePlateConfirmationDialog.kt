/*
 * Shows a recognized license plate and its country code in an AlertDialog and reports the user's
 * choice to the hosting activity. newInstance packs a dialog config and a scan result into the
 * fragment arguments, and onCreateDialog reads them back to fill and style the layout. Confirm and
 * retry call LicensePlateConfirmationDialogInterface on the activity and then dismiss the dialog.
 * The confirmed flag stops a later cancel from also reporting a rejection.
 */
package io.gallero.sdk.ui.view.licenseplate.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.gallero.sdk.ui.licenseplate.R
import io.gallero.sdk.ui.view.licenseplate.entity.LicensePlateScannerResult

internal class LicensePlateConfirmationDialog : DialogFragment() {

    companion object {
        private const val CONFIGURATION = "CONFIGURATION"
        private const val LICENSE_PLATE_RESULT = "LICENSE_PLATE_RESULT"

        /**
         * Use this factory rather than the constructor. onCreateDialog requires both arguments,
         * and Parcelable arguments survive fragment recreation.
         */
        internal fun newInstance(
            configuration: LicensePlateDialogConfig,
            result: LicensePlateScannerResult
        ): LicensePlateConfirmationDialog {
            val args = Bundle()
            args.putParcelable(CONFIGURATION, configuration)
            args.putParcelable(LICENSE_PLATE_RESULT, result)
            val fragment = LicensePlateConfirmationDialog()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set only by the confirm button. onCancel reads it.
     */
    private var confirmed: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(
            R.layout.gallero_sdk_dialog_license_plate_normal,
            null, false
        )

        // Both `!!` throw if the fragment was created without newInstance or if either argument is
        // missing.
        val licensePlateScannerResult = arguments?.getParcelable<LicensePlateScannerResult>(LICENSE_PLATE_RESULT)!!
        val dialogConfig = arguments?.getParcelable<LicensePlateDialogConfig>(CONFIGURATION)!!

        val countryTextView = view.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_country)
        countryTextView.text = licensePlateScannerResult.countryCode
        val licensePlateTextView = view.findViewById<TextView>(R.id.gallero_sdk_view_license_plate_text)
        licensePlateTextView.text = licensePlateScannerResult.licensePlate

        val retryButton = view.findViewById<Button>(R.id.gallero_sdk_view_license_plate_retry_button)
        retryButton.text = dialogConfig.retryButtonText
        // Casting to the activity throws ClassCastException when the host activity does not
        // implement the interface. The same applies to the confirm button and to onCancel.
        retryButton.setOnClickListener {
            (activity as LicensePlateConfirmationDialogInterface).onLicensePlateRejected()
            // dismissAllowingStateLoss does not throw if the activity has already saved its state,
            // and it does not trigger onCancel, so the rejection is reported only once.
            dismissAllowingStateLoss()
        }
        val confirmButton = view.findViewById<Button>(R.id.gallero_sdk_view_license_plate_confirm_button)
        confirmButton.text = dialogConfig.confirmButtonText
        confirmButton.setOnClickListener {
            // Set before the callback runs so that any cancel that follows does not report a
            // rejection.
            confirmed = true
            (activity as LicensePlateConfirmationDialogInterface).onLicensePlateConfirmed(licensePlateScannerResult)
            dismissAllowingStateLoss()
        }
        // In filled style the confirm button gets an accent background with a separate text color.
        // Otherwise it keeps a ripple background and uses accent-colored text.
        if (dialogConfig.isButtonFilled) {
            confirmButton.backgroundTintList = ColorStateList.valueOf(dialogConfig.accentColor)
            confirmButton.setTextColor(dialogConfig.filledButtonTextColor)
        } else {
            addRipple(confirmButton)
            confirmButton.setTextColor(dialogConfig.accentColor)
        }
        // The retry button always uses the accent color, whichever style the confirm button has.
        retryButton.setTextColor(dialogConfig.accentColor)

        return AlertDialog.Builder(view.context)
            .setTitle(dialogConfig.dialogTitle)
            .setMessage(dialogConfig.dialogMessage)
            .setView(view)
            .create()
    }

    /**
     * Resolves the theme's selectableItemBackground attribute, following references, and sets it
     * as the view's background. This replaces any background the view already had.
     */
    private fun addRipple( view: View) {
        val outValue = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
    }

    /**
     * Runs on a back press or an outside touch. The button handlers dismiss rather than cancel, so
     * the check only matters if a cancel happens after a confirm.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (!confirmed) {
            (activity as LicensePlateConfirmationDialogInterface).onLicensePlateRejected()
        }
    }

}
