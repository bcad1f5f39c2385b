/*
 * Gives typed access to the generic document list view layout, whose root is a CoordinatorLayout.
 * It holds a bottom sheet with a peek arrow, a confidence label, a field count, a vertical
 * RecyclerView of fields, clear and submit buttons, and a toast view. inflate creates the layout
 * and passes its root to bind. bind resolves the IDs in a fixed order and either builds the
 * binding or throws a NullPointerException naming the first ID it could not find.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import io.gallero.sdk.ui.genericdocument.R;
import io.gallero.sdk.ui.view.widget.ToastView;

/**
 * Holds the views of gallero_sdk_generic_document_list_view that the code uses. Only bind creates it, so no field is null.
 */
public final class GalleroSdkGenericDocumentListViewBinding implements ViewBinding {
  /**
   * Here the root is a CoordinatorLayout rather than a FrameLayout, so the layout must keep that
   * root type for the cast in bind to succeed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout genericDocumentBottomSheet;

  @NonNull
  public final TextView genericDocumentConfidenceView;

  @NonNull
  public final ImageView genericDocumentBottomSheetPeekArrow;

  @NonNull
  public final TextView genericDocumentFieldsCount;

  @NonNull
  public final RecyclerView genericDocumentVerticalRecyclerView;

  @NonNull
  public final Button genericDocumentClearButton;

  @NonNull
  public final Button genericDocumentSubmitButton;

  @NonNull
  public final ToastView genericDocumentToastView;

  /**
   * The parameters follow the lookup order in bind, from the bottom sheet down to the toast view.
   * The order must stay in step with the single call that builds the binding.
   */
  private GalleroSdkGenericDocumentListViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout genericDocumentBottomSheet,
      @NonNull TextView genericDocumentConfidenceView,
      @NonNull ImageView genericDocumentBottomSheetPeekArrow,
      @NonNull TextView genericDocumentFieldsCount,
      @NonNull RecyclerView genericDocumentVerticalRecyclerView,
      @NonNull Button genericDocumentClearButton,
      @NonNull Button genericDocumentSubmitButton,
      @NonNull ToastView genericDocumentToastView) {
    this.rootView = rootView;
    this.genericDocumentBottomSheet = genericDocumentBottomSheet;
    this.genericDocumentConfidenceView = genericDocumentConfidenceView;
    this.genericDocumentBottomSheetPeekArrow = genericDocumentBottomSheetPeekArrow;
    this.genericDocumentFieldsCount = genericDocumentFieldsCount;
    this.genericDocumentVerticalRecyclerView = genericDocumentVerticalRecyclerView;
    this.genericDocumentClearButton = genericDocumentClearButton;
    this.genericDocumentSubmitButton = genericDocumentSubmitButton;
    this.genericDocumentToastView = genericDocumentToastView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params at this point. Attaching happens in a
    // separate step, so attachToParent true with a null parent fails on addView.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentListViewBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block used as a jump target. A break leaves it with id holding the ID that was not
    // found, and the lines after the block report that ID.
    missingId: {
      id = R.id.generic_document_bottom_sheet;
      LinearLayout genericDocumentBottomSheet = rootView.findViewById(id);
      if (genericDocumentBottomSheet == null) {
        break missingId;
      }

      id = R.id.generic_document_confidence_view;
      TextView genericDocumentConfidenceView = rootView.findViewById(id);
      if (genericDocumentConfidenceView == null) {
        break missingId;
      }

      id = R.id.generic_document_bottom_sheet_peek_arrow;
      ImageView genericDocumentBottomSheetPeekArrow = rootView.findViewById(id);
      if (genericDocumentBottomSheetPeekArrow == null) {
        break missingId;
      }

      id = R.id.generic_document_fields_count;
      TextView genericDocumentFieldsCount = rootView.findViewById(id);
      if (genericDocumentFieldsCount == null) {
        break missingId;
      }

      // The RecyclerView is only looked up here. Its adapter and layout manager are not set by
      // this binding and must come from the code that uses it.
      id = R.id.generic_document_vertical_recycler_view;
      RecyclerView genericDocumentVerticalRecyclerView = rootView.findViewById(id);
      if (genericDocumentVerticalRecyclerView == null) {
        break missingId;
      }

      id = R.id.generic_document_clear_button;
      Button genericDocumentClearButton = rootView.findViewById(id);
      if (genericDocumentClearButton == null) {
        break missingId;
      }

      id = R.id.generic_document_submit_button;
      Button genericDocumentSubmitButton = rootView.findViewById(id);
      if (genericDocumentSubmitButton == null) {
        break missingId;
      }

      id = R.id.generic_document_toast_view;
      ToastView genericDocumentToastView = rootView.findViewById(id);
      if (genericDocumentToastView == null) {
        break missingId;
      }

      // The cast requires a CoordinatorLayout root. Any other root type throws ClassCastException
      // even when all IDs resolved.
      return new GalleroSdkGenericDocumentListViewBinding((CoordinatorLayout) rootView, genericDocumentBottomSheet, genericDocumentConfidenceView, genericDocumentBottomSheetPeekArrow, genericDocumentFieldsCount, genericDocumentVerticalRecyclerView, genericDocumentClearButton, genericDocumentSubmitButton, genericDocumentToastView);
    }
    // The message carries the full resource name of the first missing ID in lookup order, for
    // example package:id/generic_document_toast_view. Views further down the list are not checked
    // once one is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
