/*
 * Binds the barcode view layout, a ConstraintLayout root with two required ImageView children, to
 * typed fields. inflate creates the layout, optionally attaches it, and passes it to bind. bind
 * builds the holder only when both ids resolve, and otherwise throws a NullPointerException naming
 * the first missing view.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

public final class BarcodeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView vkCardBarcode;

  @NonNull
  public final ImageView vkCardBarcodeViewCloseButton;

  private BarcodeViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView vkCardBarcode,
      @NonNull ImageView vkCardBarcodeViewCloseButton) {
    this.rootView = rootView;
    this.vkCardBarcode = vkCardBarcode;
    this.vkCardBarcodeViewCloseButton = vkCardBarcodeViewCloseButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attached by the inflater; a given parent only supplies LayoutParams, and a null parent
    // with attachToParent true fails on addView below.
    View root = inflater.inflate(R.layout.barcode_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeViewBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.vk_card_barcode;
      ImageView vkCardBarcode = rootView.findViewById(id);
      if (vkCardBarcode == null) {
        break missingId;
      }

      id = R.id.vk_card_barcode_view_close_button;
      ImageView vkCardBarcodeViewCloseButton = rootView.findViewById(id);
      if (vkCardBarcodeViewCloseButton == null) {
        break missingId;
      }

      // The root cast follows both lookups, so a root that is not a ConstraintLayout gives
      // ClassCastException here.
      return new BarcodeViewBinding((ConstraintLayout) rootView, vkCardBarcode,
          vkCardBarcodeViewCloseButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
