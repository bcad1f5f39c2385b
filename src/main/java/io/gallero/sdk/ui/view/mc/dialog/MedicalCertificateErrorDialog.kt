/*
 * Shows a medical certificate error as an AlertDialog whose title, message and single button come
 * from a MedicalCertificateErrorDialogConfig that newInstance places in the fragment arguments.
 * The host activity must implement MedicalCertificateErrorDialogInterface. Pressing the button
 * calls onRetry, and cancelling also calls it unless the button was already pressed.
 */
package io.gallero.sdk.ui.view.mc.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.gallero.sdk.ui.mc.R

/**
 * Error dialog configured by [MedicalCertificateErrorDialogConfig]. Confirming or cancelling it calls
 * [MedicalCertificateErrorDialogInterface.onRetry] on the hosting activity.
 */
class MedicalCertificateErrorDialog : DialogFragment() {

    /**
     * Set by the button handler and read by onCancel, so a cancel after a press adds no second
     * retry.
     */
    private var confirmed = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.gallero_sdk_dialog_mc, null, false)

        // Throws if the fragment was built without newInstance, since the config argument is then
        // absent.
        val configuration =
            arguments?.getParcelable<MedicalCertificateErrorDialogConfig>(CONFIGURATION)!!

        val confirmButton: Button = view.findViewById(R.id.gallero_sdk_view_mc_confirm_button)
        confirmButton.text = configuration.okButtonText

        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The host activity must implement MedicalCertificateErrorDialogInterface, or the
                // cast below throws ClassCastException.
                confirmed = true
                (activity as MedicalCertificateErrorDialogInterface).onRetry()
                // Allowing state loss lets the dismissal go through even after the activity has
                // saved its state.
                dismissAllowingStateLoss()
            }
        })

        // Filled buttons get the accent colour as background tint. Unfilled ones get a theme
        // ripple background and use the accent colour for their text.
        if (configuration.isButtonFilled) {
            confirmButton.backgroundTintList = ColorStateList.valueOf(configuration.accentColor)
            confirmButton.setTextColor(configuration.filledButtonTextColor)
        } else {
            addRipple(confirmButton)
            confirmButton.setTextColor(configuration.accentColor)
        }

        return AlertDialog.Builder(view.context)
            .setTitle(configuration.dialogTitle)
            .setMessage(configuration.dialogMessage)
            .setView(view)
            .create()
    }

    /**
     * Resolves the theme's selectableItemBackground attribute to its resource id, giving the
     * standard touch feedback.
     */
    private fun addRipple(view: View) {
        val value = TypedValue()
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        view.setBackgroundResource(value.resourceId)
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling without confirming also triggers a retry
        if (!confirmed) {
            (activity as MedicalCertificateErrorDialogInterface).onRetry()
        }
    }

    companion object {
        private const val CONFIGURATION = "CONFIGURATION"
        private const val LICENSE_PLATE_RESULT = "LICENSE_PLATE_RESULT"

        /**
         * Storing the config in the arguments lets it survive fragment recreation.
         */
        internal fun newInstance(configuration: MedicalCertificateErrorDialogConfig):
                MedicalCertificateErrorDialog {

            val bundle = Bundle()
            bundle.putParcelable(CONFIGURATION, configuration)

            val dialog = MedicalCertificateErrorDialog()
            dialog.arguments = bundle
            return dialog
        }
    }
}
