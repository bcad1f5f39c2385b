/*
 * Shows the recognized fields of generic documents in a bottom sheet, with a confidence badge, a
 * field count, clear and submit buttons, and toast prompts while scanning. attachViewModel stores
 * the view model and collects its four flows in the lifecycle scope of the view tree. Documents
 * are flattened into field rows, with section headers for child documents, and handed to the
 * adapter. The detailsOpened flow and the bottom sheet callback keep the sheet state and the view
 * model in step in both directions. If no lifecycle owner is found from this view when
 * attachViewModel runs, the ?. chain skips every subscription, so it should be called once the
 * view is attached.
 */
package io.gallero.sdk.ui.view.genericdocument.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.transition.Fade
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.gallero.genericdocument.entity.DocumentProperties
import io.gallero.genericdocument.entity.Field
import io.gallero.genericdocument.entity.FieldProperties
import io.gallero.genericdocument.entity.GenericDocument
import io.gallero.genericdocument.entity.ModelConstants
import io.gallero.genericdocument.entity.ValidationStatus
import io.gallero.sdk.ui.genericdocument.R
import io.gallero.sdk.ui.genericdocument.databinding.GalleroSdkGenericDocumentListViewBinding
import io.gallero.sdk.ui.view.genericdocument.DocumentRecognitionStep
import io.gallero.sdk.ui.view.widget.ToastView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.math.roundToInt

class GenericDocumentFieldListView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IGenericDocumentFieldListView {

    /**
     * Inflated with attachToParent set to true, so the layout becomes the only child of this
     * FrameLayout.
     */
    internal val binding = GalleroSdkGenericDocumentListViewBinding.inflate(LayoutInflater.from(context), this, true)

    internal val configuration = Configuration.prepareDefault(context)

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    private var viewModel: IGenericDocumentFieldListView.ViewModel? = null

    /**
     * The adapter gets a lambda that returns the configuration object rather than a copy of its
     * values, so rebinding after a change such as setBottomSheetPrimaryColor picks up the new
     * values.
     */
    private val fieldAdapter = GenericDocumentFieldItemAdapter(context) { configuration }

    init {
        binding.genericDocumentClearButton.setOnClickListener { viewModel?.clearClick() }
        binding.genericDocumentSubmitButton.setOnClickListener { viewModel?.submitButtonClick() }
        // The confidence badge and the peek arrow both toggle the sheet.
        binding.genericDocumentConfidenceView.setOnClickListener { toggleDetails() }

        binding.genericDocumentBottomSheetPeekArrow.setOnClickListener {
            toggleDetails()
        }

        binding.genericDocumentVerticalRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.genericDocumentVerticalRecyclerView.adapter = fieldAdapter

        // The cast requires the bottom sheet's parent to be a CoordinatorLayout whose behavior is
        // a BottomSheetBehavior; any other layout throws ClassCastException during construction.
        bottomSheetBehavior = (binding.genericDocumentBottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>

        // Only STATE_EXPANDED shows the count and reports detailsOpened. Every other state hides
        // the count, but only collapsed or hidden reports detailsClosed, so dragging and settling
        // send nothing to the view model.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    animateFieldsCount()
                    binding.genericDocumentFieldsCount.visibility = VISIBLE
                    viewModel?.detailsOpened()
                } else {
                    animateFieldsCount()
                    binding.genericDocumentFieldsCount.visibility = INVISIBLE
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        viewModel?.detailsClosed()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

            // beginDelayedTransition records the current state, so it must run before the
            // visibility change that follows it for the fade to play.
            private fun animateFieldsCount() {
                val fade = Fade()
                fade.duration = FADE_ANIMATION_DURATION_MS
                TransitionManager.beginDelayedTransition(binding.genericDocumentFieldsCount.parent as ViewGroup, fade)
            }
        })
    }

    /**
     * Any state other than expanded, including dragging or hidden, leads to expanded.
     */
    private fun toggleDetails() {
        bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
    }

    override fun attachViewModel(viewModel: IGenericDocumentFieldListView.ViewModel) {
        this.viewModel  = viewModel
        subscribeViews(viewModel)
    }

    /**
     * Each launchIn starts a coroutine in the lifecycleScope, so collection ends when the
     * lifecycle owner is destroyed.
     */
    private fun subscribeViews(viewModel: IGenericDocumentFieldListView.ViewModel) {
        findViewTreeLifecycleOwner()?.lifecycleScope?.apply {
            // Example: two documents with 3 and 2 displayable fields, plus one child with 1
            // displayable field, give 5 field rows, a section header and 1 row, so 7 items. The
            // count text shows 6, because only FieldViewModel items are counted.
            viewModel.documents.onEach { documents ->
                val fields = documents
                    .flatMap { it.fields }
                    .filter { shouldDisplayField(it) }
                    .map { FieldViewModel(field = it) }
                val childDocuments = documents.flatMap { it.children }
                val itemsList = fields + extractChildrenFields(childDocuments)
                // Scrolling runs in the commit callback, after the new list is applied, so each
                // emission shows the list from its top.
                fieldAdapter.submitList(itemsList) {
                    binding.genericDocumentVerticalRecyclerView.scrollToPosition(0)
                }

                // Clear and submit are enabled by whether any document exists, even one with no
                // displayable fields.
                binding.genericDocumentClearButton.isEnabled = documents.isNotEmpty()
                binding.genericDocumentFieldsCount.setTextColor(configuration.fieldsCountTextColor)
                binding.genericDocumentFieldsCount.text = String.format(configuration.fieldsCountText, itemsList.count { it is FieldViewModel })
                binding.genericDocumentSubmitButton.isEnabled = documents.isNotEmpty()
            }.launchIn(this)
            // Confidence is treated as a fraction. For example, 0.93 gives 93 and the high color,
            // 0.75 gives the moderate color, and exactly 0.5 gives the low color because the
            // comparisons are strict. A value of 0 or less shows the no-data title with no
            // background.
            viewModel.averageConfidence.onEach { averageConf ->
                if (averageConf > 0) {
                    binding.genericDocumentConfidenceView.text =
                        String.format(configuration.confidenceValue, (averageConf * 100).roundToInt())
                    binding.genericDocumentConfidenceView.setBackgroundResource(R.drawable.gallero_rounded_corners)
                    binding.genericDocumentConfidenceView.setTextColor(configuration.fieldConfidenceTextColor)
                    binding.genericDocumentConfidenceView.backgroundTintList = ColorStateList.valueOf(
                        when {
                            averageConf > 0.9 -> configuration.fieldConfidenceHighColor
                            averageConf > 0.5 -> configuration.fieldConfidenceModerateColor
                            else -> configuration.fieldConfidenceLowColor
                        }
                    )
                } else {
                    binding.genericDocumentConfidenceView.text = configuration.noDataTitle
                    binding.genericDocumentConfidenceView.setTextColor(configuration.primaryColor)
                    binding.genericDocumentConfidenceView.background = null
                }
            }.launchIn(this)
            // FRONT_DONE prompts for the back side and BACK_DONE prompts for the front side. Any
            // other step shows no toast.
            viewModel.scanningStep.onEach {
                when (it) {
                    DocumentRecognitionStep.INITIAL -> showToast(configuration.startScanningTitle)
                    DocumentRecognitionStep.FRONT_DONE -> showToast(configuration.scanBackSideTitle)
                    DocumentRecognitionStep.BACK_DONE -> showToast(configuration.scanFrontSideTitle)
                    DocumentRecognitionStep.ALL_DONE -> showToast(configuration.scannedEverythingTitle)
                    else -> Unit
                }
            }.launchIn(this)
            viewModel.detailsOpened.onEach { isOpen ->
                val targetState = if (isOpen) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
                // Comparing first leaves the sheet untouched when an emission matches the state it
                // already has.
                if (targetState != bottomSheetBehavior.state) {
                    bottomSheetBehavior.state = targetState
                }
            }.launchIn(this)
        }
    }

    /**
     * Walks the child documents depth first. A document gets a section header followed by its rows
     * only when it has a displayable field. Its own children are appended after it even when it
     * has none.
     */
    private fun extractChildrenFields(
        childrenDocuments: List<GenericDocument>,
        parent: GenericDocument? = null
    ): List<GenericDocumentListViewModel> {
        val result = ArrayList<GenericDocumentListViewModel>()
        childrenDocuments.forEach {
            val fields = it.fields.filter { field -> shouldDisplayField(field) }.map { field -> FieldViewModel(field = field) }
            val children = extractChildrenFields(it.children, it)
            if (fields.isNotEmpty()) {
                result.add(
                    SectionViewModel(
                        title = parent?.let { p -> "${getDocumentDisplayName(p)} — ${getDocumentDisplayName(it)}"} ?: getDocumentDisplayName(it)
                    )
                )
                result.addAll(fields)
            }
            result.addAll(children)
        }
        return result
    }

    /**
     * The order of the checks matters: an excluded type or an Invalid status hides the field
     * before the display state is considered. Types missing from fieldsDisplayMap are hidden.
     */
    private fun shouldDisplayField(field: Field): Boolean {
        val config = configuration.fieldsDisplayMap[field.type.normalizedName]
        return when {
            field.type.normalizedName in configuration.excludedFields -> false
            field.validationStatus == ValidationStatus.Invalid -> false
            config?.defaultDisplayState == FieldProperties.DisplayState.AlwaysVisible -> true
            config?.defaultDisplayState == FieldProperties.DisplayState.VisibleIfNotEmpty -> {
                // A null value or blank text counts as empty.
                field.value?.text?.isNotBlank() ?: false
            }
            else -> false
        }
    }

    /**
     * Falls back to the raw type name when documentDisplayMap has no entry or no display text.
     */
    private fun getDocumentDisplayName(document: GenericDocument): String {
        val config = configuration.documentDisplayMap[document.type.normalizedName]
        return config?.defaultDisplayText ?: document.type.name
    }

    /**
     * The colors are applied from configuration on every call, so configuration changes take
     * effect with the next toast.
     */
    private fun showToast(message: String) {
        binding.genericDocumentToastView.setToastBackgroundColor(configuration.tipBackgroundColor)
        binding.genericDocumentToastView.setTextColor(configuration.tipTextColor)
        binding.genericDocumentToastView.showToast(message, ToastView.Duration.SHORT)
    }

    fun setBottomSheetBackgroundColor(@ColorInt color: Int) {
        binding.genericDocumentBottomSheet.backgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * ColorStateList uses the first state set that matches. The disabled entry comes first, and
     * the empty set matches everything else. A disabled button uses alpha 100 of 255 with the same
     * RGB. The confidence text color set here is replaced on the next averageConfidence emission.
     */
    fun setBottomSheetPrimaryColor(@ColorInt color: Int) {
        binding.genericDocumentClearButton.setTextColor(ColorStateList(
            arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(Color.argb(DISABLED_BUTTON_ALPHA, Color.red(color), Color.green(color), Color.blue(color)), color)
        ))
        binding.genericDocumentBottomSheetPeekArrow.imageTintList = ColorStateList.valueOf(color)
        binding.genericDocumentConfidenceView.setTextColor(color)
        // Stored so that later no-data badges and adapter rows use the new color, and
        // notifyDataSetChanged rebinds the rows that are visible.
        configuration.primaryColor = color
        fieldAdapter.notifyDataSetChanged()
    }

    /**
     * Returns true when the press is consumed. Any state other than collapsed, hidden included, is
     * moved to collapsed. Returns false only when the sheet is already collapsed.
     */
    fun onBackPressed(): Boolean {
        return if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            true
        } else {
            false
        }
    }

    /**
     * Holds the texts, colors and display rules that the view and adapter read at the time of use,
     * so changes to the var fields apply on the next bind or emission. confidenceValue and
     * fieldsCountText are format templates that each receive one integer.
     */
    data class Configuration(
        var scanBackSideTitle: String,
        var scanFrontSideTitle: String,
        var startScanningTitle: String,
        var scannedEverythingTitle: String,
        var confidenceValue: String,
        var fieldsCountText: String,
        var imageTitle: String,
        var noDataTitle: String,

        @ColorInt
        var primaryColor: Int,
        @ColorInt
        var fieldsCountTextColor: Int,
        @ColorInt
        var fieldConfidenceHighColor: Int,
        @ColorInt
        var fieldConfidenceModerateColor: Int,
        @ColorInt
        var fieldConfidenceLowColor: Int,
        @ColorInt
        var fieldConfidenceTextColor: Int,
        @ColorInt
        var tipTextColor: Int,
        @ColorInt
        var tipBackgroundColor: Int,

        val fieldsDisplayMap: MutableMap<String, FieldProperties> = HashMap(),
        val documentDisplayMap: MutableMap<String, DocumentProperties> = HashMap(),
        var excludedFields: Set<String>
    ) {

        companion object {
            /**
             * The display maps are new HashMaps copied from ModelConstants, so adding or removing
             * entries changes only this configuration.
             */
            fun prepareDefault(context: Context): Configuration {
                return Configuration(
                    scanBackSideTitle = context.getString(R.string.generic_document_scan_back_side_title),
                    scanFrontSideTitle = context.getString(R.string.generic_document_scan_front_side_title),
                    startScanningTitle = context.getString(R.string.generic_document_start_scanning_title),
                    scannedEverythingTitle = context.getString(R.string.generic_document_scanned_everything),
                    confidenceValue = context.getString(R.string.generic_document_confidence_value),
                    fieldsCountText = context.getString(R.string.generic_document_fields_count),
                    imageTitle = context.getString(R.string.generic_document_image_title),
                    noDataTitle = context.getString(R.string.generic_document_no_data_title),
                    primaryColor = getColor(context, R.attr.details_color_primary),
                    fieldsCountTextColor = getColor(context, R.attr.generic_document_fields_count_text_color),
                    fieldConfidenceHighColor = getColor(context, R.attr.generic_document_field_confidence_high_color),
                    fieldConfidenceModerateColor = getColor(context, R.attr.generic_document_field_confidence_moderate_color),
                    fieldConfidenceLowColor = getColor(context, R.attr.generic_document_field_confidence_low_color),
                    fieldConfidenceTextColor = getColor(context, R.attr.generic_document_field_confidence_text_color),
                    tipTextColor = getColor(context, R.attr.generic_document_field_tip_text_color),
                    tipBackgroundColor = getColor(context, R.attr.generic_document_field_tip_background_color),
                    fieldsDisplayMap = HashMap(ModelConstants.fieldProps),
                    documentDisplayMap = HashMap(ModelConstants.docProps),
                    excludedFields = emptySet()
                )
            }

            /**
             * Resolves a theme attribute to a color resource id and then to a color. The typed
             * array is recycled in finally even if the lookup throws. When the attribute is
             * absent, the id is 0 and ContextCompat.getColor throws Resources.NotFoundException.
             */
            private fun getColor(context: Context, @AttrRes colorAttr: Int): Int {
                val colorId = with(context.obtainStyledAttributes(intArrayOf(colorAttr))) {
                    try {
                        getResourceId(0, 0)
                    } finally {
                        recycle()
                    }
                }
                return ContextCompat.getColor(context, colorId)
            }
        }

    }

    companion object {
        private const val FADE_ANIMATION_DURATION_MS = 100L
        private const val DISABLED_BUTTON_ALPHA = 100
    }
}
