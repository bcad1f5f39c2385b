/*
 * Binds the batch list bottom sheet's views to typed fields in one pass. inflate builds the layout
 * and passes its root to bind. bind finds each of the seven required views by id in a fixed order.
 * It stops at the first view that is absent and throws with that view's resource name; otherwise
 * it returns a binding whose fields are all non-null. The root itself must be the
 * CoordinatorLayout that getRoot returns.
 */
package io.gallero.sdk.ui.barcode.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.barcode.R;

/**
 * Holds the views of gallero_sdk_batch_barcode_list_view: a bottom sheet with the scanned codes,
 * their count, and the Clear and Submit buttons.
 */
public final class GalleroSdkBatchBarcodeListViewBinding implements ViewBinding {
  /**
   * The layout root, kept private and reached through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as a plain View, so the layout may use any view class for the sheet.
   */
  @NonNull
  public final View batchBarcodeBottomSheet;

  @NonNull
  public final ImageView batchBarcodeBottomSheetPeekArrow;

  @NonNull
  public final Button batchBarcodeClearButton;

  @NonNull
  public final TextView batchBarcodeCodesCount;

  @NonNull
  public final Button batchBarcodeSubmitButton;

  @NonNull
  public final TextView batchBarcodeVerticalEmptyView;

  @NonNull
  public final RecyclerView batchBarcodeVerticalRecyclerView;

  /**
   * Private: only bind builds instances, after all lookups succeed.
   */
  private GalleroSdkBatchBarcodeListViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View batchBarcodeBottomSheet, @NonNull ImageView batchBarcodeBottomSheetPeekArrow,
      @NonNull Button batchBarcodeClearButton, @NonNull TextView batchBarcodeCodesCount,
      @NonNull Button batchBarcodeSubmitButton, @NonNull TextView batchBarcodeVerticalEmptyView,
      @NonNull RecyclerView batchBarcodeVerticalRecyclerView) {
    this.rootView = rootView;
    this.batchBarcodeBottomSheet = batchBarcodeBottomSheet;
    this.batchBarcodeBottomSheetPeekArrow = batchBarcodeBottomSheetPeekArrow;
    this.batchBarcodeClearButton = batchBarcodeClearButton;
    this.batchBarcodeCodesCount = batchBarcodeCodesCount;
    this.batchBarcodeSubmitButton = batchBarcodeSubmitButton;
    this.batchBarcodeVerticalEmptyView = batchBarcodeVerticalEmptyView;
    this.batchBarcodeVerticalRecyclerView = batchBarcodeVerticalRecyclerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkBatchBarcodeListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent supplies layout params without the view being added.
    // The addView below attaches the view only on request, and bind then works on the inflated
    // root.
    View root = inflater.inflate(R.layout.gallero_sdk_batch_barcode_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkBatchBarcodeListViewBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the missing view.
    int id;
    // Every null lookup breaks to the throw after this block. Lookups after a missing view are
    // never made, so only the first missing id is reported.
    missingId: {
      id = R.id.batch_barcode_bottom_sheet;
      View batchBarcodeBottomSheet = rootView.findViewById(id);
      if (batchBarcodeBottomSheet == null) {
        break missingId;
      }

      id = R.id.batch_barcode_bottom_sheet_peek_arrow;
      ImageView batchBarcodeBottomSheetPeekArrow = rootView.findViewById(id);
      if (batchBarcodeBottomSheetPeekArrow == null) {
        break missingId;
      }

      id = R.id.batch_barcode_clear_button;
      Button batchBarcodeClearButton = rootView.findViewById(id);
      if (batchBarcodeClearButton == null) {
        break missingId;
      }

      id = R.id.batch_barcode_codes_count;
      TextView batchBarcodeCodesCount = rootView.findViewById(id);
      if (batchBarcodeCodesCount == null) {
        break missingId;
      }

      id = R.id.batch_barcode_submit_button;
      Button batchBarcodeSubmitButton = rootView.findViewById(id);
      if (batchBarcodeSubmitButton == null) {
        break missingId;
      }

      id = R.id.batch_barcode_vertical_empty_view;
      TextView batchBarcodeVerticalEmptyView = rootView.findViewById(id);
      if (batchBarcodeVerticalEmptyView == null) {
        break missingId;
      }

      id = R.id.batch_barcode_vertical_recycler_view;
      RecyclerView batchBarcodeVerticalRecyclerView = rootView.findViewById(id);
      if (batchBarcodeVerticalRecyclerView == null) {
        break missingId;
      }

      // Requires the layout root to be a CoordinatorLayout; a different root throws
      // ClassCastException here.
      return new GalleroSdkBatchBarcodeListViewBinding((CoordinatorLayout) rootView,
          batchBarcodeBottomSheet, batchBarcodeBottomSheetPeekArrow, batchBarcodeClearButton,
          batchBarcodeCodesCount, batchBarcodeSubmitButton, batchBarcodeVerticalEmptyView,
          batchBarcodeVerticalRecyclerView);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
