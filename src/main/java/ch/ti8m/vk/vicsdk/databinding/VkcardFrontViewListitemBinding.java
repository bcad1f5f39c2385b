/*
 * Inflates or wraps one value row of the card front and exposes its root LinearLayout, the label
 * and value texts, and the barcode image and text as fields. Every path ends in bind, which finds
 * the four children by id and throws on the first one that is absent. A row therefore always has
 * both its text views and its barcode views, and callers choose which of them to use.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

/**
 * Holds the views of one value row of the card front, R.layout.vkcard_front_view_listitem.
 */
public final class VkcardFrontViewListitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView cardBarcode;

  @NonNull
  public final TextView cardBarcodeText;

  @NonNull
  public final TextView cardFrontLabel;

  @NonNull
  public final TextView cardFrontValue;

  /**
   * Private; bind creates the row only after all four lookups have succeeded.
   */
  private VkcardFrontViewListitemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cardBarcode, @NonNull TextView cardBarcodeText,
      @NonNull TextView cardFrontLabel, @NonNull TextView cardFrontValue) {
    this.rootView = rootView;
    this.cardBarcode = cardBarcode;
    this.cardBarcodeText = cardBarcodeText;
    this.cardFrontLabel = cardFrontLabel;
    this.cardFrontValue = cardFrontValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VkcardFrontViewListitemBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is built with no parent and is not attached, so it gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VkcardFrontViewListitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means the row's own root is returned and given to bind; addView
    // attaches it afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.vkcard_front_view_listitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VkcardFrontViewListitemBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order barcode, barcode text, label, value; a missing view breaks out
    // with id still pointing at it, and the views after it are not looked up.
    missingId: {
      id = R.id.card_barcode;
      ImageView cardBarcode = rootView.findViewById(id);
      if (cardBarcode == null) {
        break missingId;
      }

      id = R.id.card_barcode_text;
      TextView cardBarcodeText = rootView.findViewById(id);
      if (cardBarcodeText == null) {
        break missingId;
      }

      id = R.id.card_front_label;
      TextView cardFrontLabel = rootView.findViewById(id);
      if (cardFrontLabel == null) {
        break missingId;
      }

      id = R.id.card_front_value;
      TextView cardFrontValue = rootView.findViewById(id);
      if (cardFrontValue == null) {
        break missingId;
      }

      // This cast needs the row's root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new VkcardFrontViewListitemBinding((LinearLayout) rootView, cardBarcode,
          cardBarcodeText, cardFrontLabel, cardFrontValue);
    }
    // The exception names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
