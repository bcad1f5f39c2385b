/*
 * Binds the card selection button layout, used as a single selectable card entry, to typed fields.
 * inflate creates the layout, optionally attaches it to a parent, and passes its root to bind.
 * bind takes the root itself as the button container and then resolves nine required child views
 * by id in a fixed order. If any child is missing, bind throws a NullPointerException naming it,
 * so a holder is built only when all of them are present.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

public final class CardSelectionButtonViewBinding implements ViewBinding {
  /**
   * Holds the same object as cardSelectionButton, since bind passes the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind casts the root view into this field, so it refers to the layout root
   * itself.
   */
  @NonNull
  public final ConstraintLayout cardSelectionButton;

  /**
   * The mandatory flag is split into an image and a separate TextView; both must exist in the
   * layout for bind to succeed.
   */
  @NonNull
  public final ImageView cardSmallMandatoryFlag;

  @NonNull
  public final TextView cardSmallMandatoryFlagText;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView cardViewBackground;

  @NonNull
  public final TextView selectCardExpired;

  @NonNull
  public final TextView selectCardExpiryDate;

  @NonNull
  public final ImageView selectCardImage;

  @NonNull
  public final TextView selectCardName;

  @NonNull
  public final TextView selectCardOwnerName;

  private CardSelectionButtonViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardSelectionButton,
      @NonNull ImageView cardSmallMandatoryFlag,
      @NonNull TextView cardSmallMandatoryFlagText, @NonNull CardView cardView,
      @NonNull ImageView cardViewBackground, @NonNull TextView selectCardExpired,
      @NonNull TextView selectCardExpiryDate, @NonNull ImageView selectCardImage,
      @NonNull TextView selectCardName, @NonNull TextView selectCardOwnerName) {
    this.rootView = rootView;
    this.cardSelectionButton = cardSelectionButton;
    this.cardSmallMandatoryFlag = cardSmallMandatoryFlag;
    this.cardSmallMandatoryFlagText = cardSmallMandatoryFlagText;
    this.cardView = cardView;
    this.cardViewBackground = cardViewBackground;
    this.selectCardExpired = selectCardExpired;
    this.selectCardExpiryDate = selectCardExpiryDate;
    this.selectCardImage = selectCardImage;
    this.selectCardName = selectCardName;
    this.selectCardOwnerName = selectCardOwnerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardSelectionButtonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, leaving the caller to add getRoot to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardSelectionButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the returned view is always the layout root; a given parent
    // still supplies its LayoutParams.
    View root = inflater.inflate(R.layout.card_selection_button_view, parent, false);
    // When true, parent must be non-null, otherwise addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardSelectionButtonViewBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when all children exist; the root needs no id of its own.
      ConstraintLayout cardSelectionButton = (ConstraintLayout) rootView;

      id = R.id.card_small_mandatory_flag;
      // From here on, lookups run in field order and stop at the first null, so with both
      // card_view and select_card_name missing only card_view is reported.
      ImageView cardSmallMandatoryFlag = rootView.findViewById(id);
      if (cardSmallMandatoryFlag == null) {
        break missingId;
      }

      id = R.id.card_small_mandatory_flag_text;
      TextView cardSmallMandatoryFlagText = rootView.findViewById(id);
      if (cardSmallMandatoryFlagText == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.card_view_background;
      ImageView cardViewBackground = rootView.findViewById(id);
      if (cardViewBackground == null) {
        break missingId;
      }

      id = R.id.select_card_expired;
      TextView selectCardExpired = rootView.findViewById(id);
      if (selectCardExpired == null) {
        break missingId;
      }

      id = R.id.select_card_expiry_date;
      TextView selectCardExpiryDate = rootView.findViewById(id);
      if (selectCardExpiryDate == null) {
        break missingId;
      }

      id = R.id.select_card_image;
      ImageView selectCardImage = rootView.findViewById(id);
      if (selectCardImage == null) {
        break missingId;
      }

      id = R.id.select_card_name;
      TextView selectCardName = rootView.findViewById(id);
      if (selectCardName == null) {
        break missingId;
      }

      id = R.id.select_card_owner_name;
      TextView selectCardOwnerName = rootView.findViewById(id);
      if (selectCardOwnerName == null) {
        break missingId;
      }

      // The second cast repeats the one already made, so the rootView and cardSelectionButton
      // arguments are the same view.
      return new CardSelectionButtonViewBinding((ConstraintLayout) rootView, cardSelectionButton,
          cardSmallMandatoryFlag, cardSmallMandatoryFlagText, cardView, cardViewBackground,
          selectCardExpired, selectCardExpiryDate, selectCardImage, selectCardName,
          selectCardOwnerName);
    }
    // Reached only after a failed child lookup, since the root is never checked by id; id names
    // the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
