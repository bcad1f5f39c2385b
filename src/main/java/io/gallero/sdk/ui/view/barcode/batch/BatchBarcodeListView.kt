/*
 * Shows a batch of scanned barcodes in a bottom sheet, newest first, and passes user actions to an
 * attached view model. At construction the view inflates its layout and wires the clear and submit
 * buttons, a left-swipe delete gesture and a sheet state listener. All of these call into the view
 * model, so attachViewModel must run before any of them fire. Once attached, the view collects the
 * model's barcode flow. On each emission it pushes a reversed copy into a ListAdapter, toggles the
 * empty view and buttons, and rewrites the count label.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBarcodeItemVerticalBinding
import io.gallero.sdk.ui.barcode.databinding.GalleroSdkBatchBarcodeListViewBinding

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class BatchBarcodeListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet
) : FrameLayout(context, attrs), IBatchBarcodeListView {

    companion object {
        /**
         * Alpha out of 255 for the clear button's text color while it is disabled; see
         * setBottomSheetPrimaryColor.
         */
        private const val DISABLED_BUTTON_ALPHA = 100
        /**
         * Alpha out of 255 for the tint behind each row's barcode image, taken from the primary
         * color.
         */
        private const val IMAGE_BARCODE_ALPHA = 100
    }

    /**
     * When null, the count label uses the plural resource; when set, it is a format string whose
     * one argument is the item count.
     */
    private var itemCountTextPlaceholder: String? = null

    /**
     * Set only by attachViewModel; clicks, swipes or sheet changes that arrive earlier read it
     * before initialization and throw.
     */
    private lateinit var viewModel: IBatchBarcodeListView.ViewModel

    /**
     * Reversed copy of the latest emission; its size drives the count label.
     */
    private var currentList: List<BarcodeItem> = emptyList()

    internal var listBinding: GalleroSdkBatchBarcodeListViewBinding

    private val barcodeItemAdapterVertical = BarcodeItemVerticalAdapter(context)

    private var bottomSheetBehavior: BottomSheetBehavior<View>

    init {
        // Attached directly to this FrameLayout, so the binding root becomes its child.
        listBinding = GalleroSdkBatchBarcodeListViewBinding.inflate(LayoutInflater.from(context), this, true)
        listBinding.batchBarcodeClearButton.setOnClickListener {
            viewModel.clearClick()
        }
        listBinding.batchBarcodeSubmitButton.setOnClickListener {
            viewModel.submitButtonClick()
        }
        listBinding.batchBarcodeVerticalRecyclerView.run {
            this.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            this.adapter = barcodeItemAdapterVertical
            // Zero drag directions and LEFT as the only swipe direction: rows can be swiped left
            // to delete but never reordered, so onMove always refuses.
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
                override fun onMove(
                        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder
                ): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    // The adapter's own list is the one its positions index, even while a newer list
                    // is still being diffed; a holder without a position deletes nothing.
                    val position = viewHolder.adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        viewModel.deleteScannedBarcode(barcodeItemAdapterVertical.currentList[position])
                    }
                }

                // These overrides pass only the inner swipeable view to the default swipe UI, so
                // that child slides and is drawn while the row's root stays in place. The casts
                // hold because the adapter only creates BarcodeItemViewHolder, which is a
                // SwipeableViewHolder.
                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    ItemTouchHelper.Callback.getDefaultUIUtil().clearView((viewHolder as SwipeableViewHolder).swipeableView)
                }

                override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                    // A null holder arrives when no row is selected any more; only a non-null
                    // holder is marked selected.
                    if(viewHolder != null){
                        ItemTouchHelper.Callback.getDefaultUIUtil().onSelected((viewHolder as SwipeableViewHolder).swipeableView)
                    }
                }

                override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                    ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(canvas, recyclerView, (viewHolder as SwipeableViewHolder).swipeableView, dX, dY, actionState, isCurrentlyActive)
                }

                override fun onChildDrawOver(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
                    ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(canvas, recyclerView, (viewHolder as SwipeableViewHolder).swipeableView, dX, dY, actionState, isCurrentlyActive)
                }
            }).attachToRecyclerView(this)
            // Newest items are shown first, so keep the list scrolled to the top on insertions
            barcodeItemAdapterVertical.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    scrollToPosition(0)
                }
            })
        }
        // The bottom sheet must be a CoordinatorLayout child with a BottomSheetBehavior; other
        // layout params or another behavior make this cast throw during construction.
        bottomSheetBehavior = (listBinding.batchBarcodeBottomSheet.layoutParams as CoordinatorLayout.LayoutParams).behavior as BottomSheetBehavior<View>
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            // Only settled states are reported: EXPANDED opens the details, COLLAPSED or HIDDEN
            // closes them, and dragging, settling or half-expanded states call nothing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    viewModel.detailsOpened()
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    viewModel.detailsClosed()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    override fun attachViewModel(viewModel: IBatchBarcodeListView.ViewModel) {
        this.viewModel = viewModel
        // Collection starts here, so it reads the view model that was just attached.
        updateState()
    }

    fun updateState() {
        // If no view-tree lifecycle owner is found, nothing is collected and the list stays
        // unchanged; otherwise collection runs in the owner's lifecycleScope and stops when that
        // scope is cancelled.
        this.findViewTreeLifecycleOwner()?.lifecycleScope?.let { lifecycleScope ->
            viewModel.barcodes.onEach { barcodeList ->
                currentList = barcodeList.reversed().toList()
                // submitList diffs against the shown list using BarcodeItemDiffCallback. Example:
                // an emission [A, B, C] is shown as C, B, A and the label counts 3.
                barcodeItemAdapterVertical.submitList(currentList)
                // An empty emission shows the empty view and disables both submit and clear.
                if (barcodeList.isEmpty()) {
                    listBinding.batchBarcodeVerticalEmptyView.visibility = View.VISIBLE
                    listBinding.batchBarcodeSubmitButton.isEnabled = false
                    listBinding.batchBarcodeClearButton.isEnabled = false
                } else {
                    listBinding.batchBarcodeVerticalEmptyView.visibility = View.GONE
                    listBinding.batchBarcodeSubmitButton.isEnabled = true
                    listBinding.batchBarcodeClearButton.isEnabled = true
                }
                listBinding.batchBarcodeCodesCount.run {
                    // With placeholder "%d codes" and three items the label reads "3 codes";
                    // without a placeholder the quantity string picks its plural form from the
                    // same count. A new placeholder appears only after the next emission, because
                    // the label is written only here.
                    itemCountTextPlaceholder?.let {
                        this.text = it.format(currentList.size)
                    } ?: let {
                        this.text = this@BatchBarcodeListView.context.resources.getQuantityString(
                            R.plurals.batch_barcode_items_count,
                            currentList.size,
                            currentList.size
                        )
                    }
                }
            }.launchIn(lifecycleScope)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setBottomSheetBackgroundColor(color: Int) {
        // The color is also stored on the adapter, which applies it to each row's swipeable view
        // when that row's holder is created.
        listBinding.batchBarcodeBottomSheet.backgroundTintList =
                ColorStateList.valueOf(color)
        barcodeItemAdapterVertical.backgroundColor = color
    }

    fun setBottomSheetPrimaryColor(color: Int) {
        // ColorStateList uses the first state set that matches, so the disabled entry must come
        // before the empty catch-all entry. Example: color 0xFF2196F3 gives 0x642196F3 while
        // disabled, since 100 is 0x64.
        listBinding.batchBarcodeClearButton.setTextColor(
                ColorStateList(
                        arrayOf(
                                intArrayOf(-android.R.attr.state_enabled),
                                intArrayOf()
                        ),
                        intArrayOf(
                                Color.argb(DISABLED_BUTTON_ALPHA, Color.red(color), Color.green(color), Color.blue(color)),
                                color
                        )
                )
        )
        listBinding.batchBarcodeBottomSheetPeekArrow.imageTintList =
                ColorStateList.valueOf(color)
        listBinding.batchBarcodeVerticalEmptyView.setTextColor(color)
        barcodeItemAdapterVertical.primaryColor = color
        barcodeItemAdapterVertical.notifyDataSetChanged()
    }

    fun setItemsCountTextPlaceholder(placeholder: String) {
        this.itemCountTextPlaceholder = placeholder
    }

    fun setItemsCountTextColor(color: Int) {
        listBinding.batchBarcodeCodesCount.setTextColor(color)
    }

    /**
     * Becomes the subtitle of rows whose formatted data has not arrived yet, for rows bound after
     * this call.
     */
    fun setItemsLoadingText(text: String){
        barcodeItemAdapterVertical.itemLoadingText = text
    }

    /**
     * Returns true when the press is used to collapse the sheet from any non-collapsed state,
     * including hidden. Returns false when the sheet is already collapsed, so the caller handles
     * back itself.
     */
    fun onBackPressed(): Boolean {
        if(bottomSheetBehavior.state != BottomSheetBehavior.STATE_COLLAPSED){
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            return true
        }
        return false
    }

    class BarcodeItemViewHolder(
            val binding: GalleroSdkBarcodeItemVerticalBinding
    ) : SwipeableViewHolder(binding)

    /**
     * Exposes the row's inner swipeable child, which the swipe callback moves instead of the whole
     * row.
     */
    open class SwipeableViewHolder(
            viewBinding: GalleroSdkBarcodeItemVerticalBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        val swipeableView: View = viewBinding.batchBarcodeSwipeable
    }

    /**
     * Two items count as the same entry when text and format match, so repeated scans with equal
     * text and format share one identity. Contents also compare formattedData, so a row is rebound
     * when its formatted data changes, for example from null to a value, which hides its spinner.
     */
    private class BarcodeItemDiffCallback : DiffUtil.ItemCallback<BarcodeItem>() {
        override fun areItemsTheSame(oldItem: BarcodeItem, newItem: BarcodeItem): Boolean {
            return oldItem.text == newItem.text && oldItem.barcodeFormat == newItem.barcodeFormat
        }

        override fun areContentsTheSame(oldItem: BarcodeItem, newItem: BarcodeItem): Boolean {
            return oldItem.text == newItem.text && oldItem.barcodeFormat == newItem.barcodeFormat &&
                oldItem.formattedData == newItem.formattedData
        }
    }

    class BarcodeItemVerticalAdapter constructor(
            val context: Context
    ) : ListAdapter<BarcodeItem, BarcodeItemViewHolder>(BarcodeItemDiffCallback()) {

        var backgroundColor: Int? = null
        var primaryColor: Int? = null
        /**
         * Defaults to a string resource read once when the adapter is built.
         */
        var itemLoadingText: String = context.getString(R.string.batch_barcode_item_fetching)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarcodeItemViewHolder {
            // Colors are applied here, once per created holder, not on each bind; a null color
            // leaves the layout's own value in place.
            val viewHolder = BarcodeItemViewHolder(GalleroSdkBarcodeItemVerticalBinding.inflate(LayoutInflater.from(context), parent, false))
            primaryColor?.let {
                viewHolder.binding.title.setTextColor(it)
                viewHolder.binding.subtitle.setTextColor(it)
                viewHolder.binding.progress.indeterminateTintList = ColorStateList.valueOf(it)
                viewHolder.binding.image.backgroundTintList = ColorStateList.valueOf(
                        Color.argb(
                                IMAGE_BARCODE_ALPHA,
                                Color.red(it), Color.green(it), Color.blue(it))
                )
            }
            backgroundColor?.let {
                viewHolder.swipeableView.backgroundTintList = ColorStateList.valueOf(it)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: BarcodeItemViewHolder, position: Int) {
            val barcodeItem = getItem(position)
            viewHolder.binding.image.setImageBitmap(barcodeItem.image)
            // A row without formatted data shows a spinner, the raw barcode text as its title and
            // the loading text as its subtitle. Once the data is present the spinner is set
            // INVISIBLE, which keeps its space in the layout.
            barcodeItem.formattedData?.let { formattedData ->
                viewHolder.binding.progress.visibility = View.INVISIBLE
                viewHolder.binding.title.text = formattedData.title
                viewHolder.binding.subtitle.text = formattedData.subtitle
            } ?: let {
                viewHolder.binding.progress.visibility = View.VISIBLE
                viewHolder.binding.title.text = barcodeItem.text
                viewHolder.binding.subtitle.text = itemLoadingText
            }
        }
    }
}
