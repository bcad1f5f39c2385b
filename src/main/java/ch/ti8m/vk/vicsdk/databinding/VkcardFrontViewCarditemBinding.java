/*
 * Inflates or wraps the row that shows the card image and exposes its root FrameLayout, the
 * background FrameLayout, the name text, the card image and the mandatory-flag text as fields.
 * Both inflate overloads hand the inflated view to bind. bind resolves the four children by id in
 * a fixed order and throws on the first one missing, naming it in the message. A returned binding
 * therefore has every view in place for the adapter to fill.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

/**
 * Holds the views of the card image row, R.layout.vkcard_front_view_carditem.
 */
public final class VkcardFrontViewCarditemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardFrontBackground;

  @NonNull
  public final TextView cardFrontLastFirstName;

  @NonNull
  public final ImageView cardImage;

  @NonNull
  public final TextView cardMandatoryFlag;

  /**
   * Only bind calls this, once all four children have been found.
   */
  private VkcardFrontViewCarditemBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cardFrontBackground, @NonNull TextView cardFrontLastFirstName,
      @NonNull ImageView cardImage, @NonNull TextView cardMandatoryFlag) {
    this.rootView = rootView;
    this.cardFrontBackground = cardFrontBackground;
    this.cardFrontLastFirstName = cardFrontLastFirstName;
    this.cardImage = cardImage;
    this.cardMandatoryFlag = cardMandatoryFlag;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VkcardFrontViewCarditemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VkcardFrontViewCarditemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate returns the row's own root for bind; addView
    // attaches it afterwards if requested.
    View root = inflater.inflate(R.layout.vkcard_front_view_carditem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VkcardFrontViewCarditemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order background, name, image, flag; a failed lookup breaks out with
    // id on that view, so a missing card_image is reported even if card_mandatory_flag is also
    // absent.
    missingId: {
      id = R.id.card_front_background;
      FrameLayout cardFrontBackground = rootView.findViewById(id);
      if (cardFrontBackground == null) {
        break missingId;
      }

      id = R.id.card_front_last_first_name;
      TextView cardFrontLastFirstName = rootView.findViewById(id);
      if (cardFrontLastFirstName == null) {
        break missingId;
      }

      id = R.id.card_image;
      ImageView cardImage = rootView.findViewById(id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.card_mandatory_flag;
      TextView cardMandatoryFlag = rootView.findViewById(id);
      if (cardMandatoryFlag == null) {
        break missingId;
      }

      // The row's root must be a FrameLayout for this cast, or ClassCastException is thrown.
      return new VkcardFrontViewCarditemBinding((FrameLayout) rootView, cardFrontBackground,
          cardFrontLastFirstName, cardImage, cardMandatoryFlag);
    }
    // The message carries the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
