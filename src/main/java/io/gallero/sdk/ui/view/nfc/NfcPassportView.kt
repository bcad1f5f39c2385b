/*
 * A custom FrameLayout that draws the NFC passport-reading screen and forwards its button presses
 * to a view model. Texts and colors come from theme attributes and are resolved into a
 * Configuration when the view is built. Once attachViewModel runs, the view collects the view
 * model's flows. The step and NFC-state flows are combined, and each pair redraws the whole screen
 * through processNfcReadingStatus and updateStepState. A separate key flow fills in the passport
 * number and dates. attachViewModel must come before any toolbar or retry click, and it only
 * subscribes if the view already sits in a tree that has a lifecycle owner.
 */
package io.gallero.sdk.ui.view.nfc

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.gallero.sdk.ui.nfc.R
import io.gallero.sdk.ui.nfc.databinding.GalleroSdkNfcCameraViewBinding
import io.gallero.sdk.ui.view.nfc.interactor.NfcState
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class NfcPassportView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), INfcPassportView {

    /**
     * Set only by attachViewModel, but the click listeners added in init read it, so a click
     * before attaching throws UninitializedPropertyAccessException.
     */
    private lateinit var nfcViewModel: INfcPassportView.ViewModel
    /**
     * Two-digit day, month and year joined by dots, so 5 March 1990 prints as "05.03.90".
     */
    private val inputDateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)

    /**
     * All fields are var, so a caller may change them after construction; updateStepState
     * reapplies every one of them, so edits show on the next state change.
     */
    data class Configuration(
        var scanPassportTitle: String, var downloadDataTitle: String, var downloadingDataTitle: String, var downloadErrorTitle: String, var authErrorTitle: String, var noChipErrorTitle: String, var chipDisabledErrorTitle: String, var retryButtonTitle: String,
        var toolbarColor: Int, var toolbarButtonColor: Int, var progressBarColor: Int, var isButtonsAllCaps: Boolean
    ) {
        companion object {
            /**
             * Each attribute must resolve in the context's theme to a resource reference; the
             * helpers below read the reference and then load the actual value.
             */
            fun prepareDefault(context: Context): Configuration {
                return Configuration(
                    scanPassportTitle = getString(context, R.attr.scanPassportTitle),
                    downloadDataTitle = getString(context, R.attr.downloadDataTitle),
                    downloadingDataTitle = getString(context, R.attr.downloadingDataTitle),
                    downloadErrorTitle = getString(context, R.attr.downloadErrorTitle),
                    authErrorTitle = getString(context, R.attr.authErrorTitle),
                    noChipErrorTitle = getString(context, R.attr.noChipErrorTitle),
                    chipDisabledErrorTitle = getString(context, R.attr.chipDisabledErrorTitle),
                    retryButtonTitle = getString(context, R.attr.retryButtonTitle),
                    toolbarColor = getColor(context, R.attr.colorPrimary),
                    toolbarButtonColor = getColor(context, R.attr.colorAccent),
                    progressBarColor = getColor(context, R.attr.progressBarColor),
                    isButtonsAllCaps = getBoolean(context, R.attr.nfc_passport_is_buttons_all_caps)

                )
            }

            /**
             * Reads the attribute as a resource id, not as an inline color, so the theme must
             * point it at a color resource.
             */
            private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
                var colorInt = 0
                val typedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
                try {
                    val colorId = typedArray.getResourceId(0, 0)
                    colorInt = ContextCompat.getColor(context, colorId)
                } finally {
                    // Recycling in finally returns the TypedArray even when the resource lookup
                    // throws.
                    typedArray.recycle()
                }
                return colorInt
            }

            /**
             * The return inside try still runs the finally block, so the array is recycled before
             * the string is handed back.
             */
            private fun getString(context: Context, @AttrRes strAttr: Int): String {
                val typedArray = context.obtainStyledAttributes(intArrayOf(strAttr))
                try {
                    val strId = typedArray.getResourceId(0, 0)
                    return context.getString(strId)
                } finally {
                    typedArray.recycle()
                }
            }

            /**
             * Like getColor, this expects a reference to a bool resource rather than a literal
             * true or false.
             */
            private fun getBoolean(context: Context, @AttrRes booleanAttr: Int): Boolean {
                var booleanVal = false
                val typedArray = context.obtainStyledAttributes(intArrayOf(booleanAttr))
                try {
                    val booleanId = typedArray.getResourceId(0, 0)
                    booleanVal = context.resources.getBoolean(booleanId)
                } finally {
                    typedArray.recycle()
                }
                return booleanVal
            }
        }
    }

    /**
     * Resolved once from the constructor's context, so later theme changes are not picked up
     * unless fields are reassigned.
     */
    val configuration = Configuration.prepareDefault(context)

    internal var cameraBinding: GalleroSdkNfcCameraViewBinding

    init {
        // Passing true attaches the inflated layout as a child of this FrameLayout.
        val inflatedLayout = GalleroSdkNfcCameraViewBinding.inflate(LayoutInflater.from(context), this, true)
        with(inflatedLayout) {
            mrzNfcToolbar.navigationIcon = ResourcesCompat.getDrawable(resources, R.drawable.ic_baseline_arrow_back_24, null)
            mrzNfcToolbar.setNavigationOnClickListener { nfcViewModel.backPressed() }
            mrzNfcRetryButton.setOnClickListener { nfcViewModel.retryClicked() }
        }
        cameraBinding = inflatedLayout
    }

    override fun attachViewModel(viewModel: INfcPassportView.ViewModel) {
        this.nfcViewModel = viewModel
        subscribeViews()
    }

    private fun subscribeViews() {
        // With no lifecycle owner the safe calls skip everything, and no flow is ever collected;
        // collections launched here end when the owner's lifecycle is destroyed.
        findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
            // combine emits nothing until both flows have produced a value, then emits the latest
            // pair whenever either one changes.
            nfcViewModel.step.combine(nfcViewModel.nfcState) { scanStep, state ->
                processNfcReadingStatus(state, scanStep)
            }.launchIn(this)
            nfcViewModel.nfcKey.onEach { key ->
                if (key == null) return@onEach
                with(cameraBinding) {
                    mrzNfcPassportNumber.setTextColor(configuration.toolbarButtonColor)
                    mrzNfcPassportDates.setTextColor(configuration.toolbarButtonColor)
                    mrzNfcPassportNumber.text = key.documentCode
                    // Birth 5 March 1990 with expiry 31 December 2030 gives "05.03.90  •
                    // 31.12.30".
                    mrzNfcPassportDates.text = "${inputDateFormat.format(key.birthDate)}  •  ${inputDateFormat.format(key.expiryDate)}"
                }
            }.launchIn(this)

        }
    }

    /**
     * Hardware problems override the step: NO_HARDWARE or DISABLED shows its error whatever the
     * step is. The step only matters for UNKNOWN or READY. For example, READY with LOADING_DATA
     * shows the downloading title, the spinner and the passport info. States or steps not listed
     * leave the screen unchanged.
     */
    private fun processNfcReadingStatus(nfcState: NfcState, nfcScanStep: INfcPassportView.NfcScanStep) {
        when (nfcState) {
            NfcState.UNKNOWN, NfcState.READY -> {
                when (nfcScanStep) {
                    // Only hides the scan tag; the title falls back to the empty default.
                    INfcPassportView.NfcScanStep.MRZ -> updateStepState(scanVisibility = View.GONE)
                    INfcPassportView.NfcScanStep.NFC_READY -> updateStepState(title = configuration.downloadDataTitle, passportInfoVisibility = View.VISIBLE)
                    INfcPassportView.NfcScanStep.LOADING_DATA -> updateStepState(title = configuration.downloadingDataTitle, progressVisibility = View.VISIBLE, passportInfoVisibility = View.VISIBLE)
                    INfcPassportView.NfcScanStep.ERROR -> updateStepState(title = configuration.downloadErrorTitle, passportInfoVisibility = View.VISIBLE, imageResource = R.drawable.nfc_scanning_retry)
                    INfcPassportView.NfcScanStep.AUTH_ERROR -> updateStepState(title = configuration.authErrorTitle, retryVisibility = View.VISIBLE, passportInfoVisibility = View.VISIBLE, imageResource = R.drawable.nfc_scanning_error)
                    else -> {}
                }
            }
            NfcState.NO_HARDWARE -> updateStepState(title = configuration.noChipErrorTitle, imageResource = R.drawable.nfc_scanning_no_chip)
            NfcState.DISABLED -> updateStepState(title = configuration.chipDisabledErrorTitle, retryVisibility = View.VISIBLE, imageResource = R.drawable.nfc_scanning_enable)
            else -> {}
        }
    }

    /**
     * Each call rewrites every widget. Any argument left out takes its default, so no visibility
     * or image from an earlier call carries over. A caller only names what differs from the base
     * look: spinner invisible, retry gone, scan tag visible, passport info invisible and the
     * general image.
     */
    private fun updateStepState(
        @IntRange(from = 0, to = 4) progressVisibility: Int = View.INVISIBLE,
        @IntRange(from = 0, to = 4) retryVisibility: Int = View.GONE,
        title: String = "",
        @IntRange(from = 0, to = 4) scanVisibility: Int = View.VISIBLE,
        @IntRange(from = 0, to = 4) passportInfoVisibility: Int = View.INVISIBLE,
        imageResource: Int = R.drawable.nfc_scanning_general
    ) {
        with(cameraBinding) {
            mrzNfcProgressbar.visibility = progressVisibility
            mrzNfcRetryButton.visibility = retryVisibility
            mrzNfcPassportTitle.text = title
            mrzNfcScanTag.visibility = scanVisibility
            // Styling is applied here rather than in init, so every redraw picks up the current
            // Configuration values.
            mrzNfcRetryButton.setTextColor(configuration.toolbarButtonColor)
            mrzNfcRetryButton.text = configuration.retryButtonTitle
            mrzNfcRetryButton.isAllCaps = configuration.isButtonsAllCaps
            // The app bar and, at the end, the scan tag background both take toolbarColor.
            mrzNfcAppbar.backgroundTintList = ColorStateList.valueOf(configuration.toolbarColor)
            mrzNfcToolbar.setTitleTextColor(configuration.toolbarButtonColor)
            mrzNfcProgressbar.indeterminateTintList = ColorStateList.valueOf(configuration.progressBarColor)
            mrzNfcToolbar.title = configuration.scanPassportTitle
            mrzNfcPassportTitle.setTextColor(configuration.toolbarButtonColor)
            // The number and dates always share one visibility, so they appear or hide together.
            mrzNfcPassportNumber.visibility = passportInfoVisibility
            mrzNfcPassportDates.visibility = passportInfoVisibility
            mrzNfcImage.setImageResource(imageResource)
            mrzNfcScanTag.setBackgroundColor(configuration.toolbarColor)
        }
    }
}
