/*
 * Inflates or wraps the card-front layout and exposes its root LinearLayout and ten children as
 * fields: the rows RecyclerView, the QR button and its wrapper, the error, status and notification
 * containers with their texts, the info button and the rotate button. Each inflate overload passes
 * the unattached root to bind. bind finds each child by id in a fixed order and stops at the first
 * that is absent with an exception naming it. A binding that is returned has every field set, so
 * screens that use it can change visibility or text without null checks.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

/**
 * Holds the views of the card front, R.layout.vkcard_front_view: its rows, status banners and
 * buttons.
 */
public final class VkcardFrontViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView buttonQr;

  @NonNull
  public final LinearLayout buttonQrWrapper;

  @NonNull
  public final LinearLayout cardErrorContainer;

  @NonNull
  public final TextView cardErrorText;

  @NonNull
  public final TextView cardInfoButton;

  @NonNull
  public final LinearLayout cardNotificationContainer;

  @NonNull
  public final LinearLayout cardStatusContainer;

  @NonNull
  public final TextView cardStatusText;

  @NonNull
  public final RecyclerView listitemRecycler;

  @NonNull
  public final TextView rotateCardButton;

  /**
   * Private; bind reaches it only after all ten views have been found.
   */
  private VkcardFrontViewBinding(@NonNull LinearLayout rootView, @NonNull TextView buttonQr,
      @NonNull LinearLayout buttonQrWrapper, @NonNull LinearLayout cardErrorContainer,
      @NonNull TextView cardErrorText, @NonNull TextView cardInfoButton,
      @NonNull LinearLayout cardNotificationContainer, @NonNull LinearLayout cardStatusContainer,
      @NonNull TextView cardStatusText, @NonNull RecyclerView listitemRecycler,
      @NonNull TextView rotateCardButton) {
    this.rootView = rootView;
    this.buttonQr = buttonQr;
    this.buttonQrWrapper = buttonQrWrapper;
    this.cardErrorContainer = cardErrorContainer;
    this.cardErrorText = cardErrorText;
    this.cardInfoButton = cardInfoButton;
    this.cardNotificationContainer = cardNotificationContainer;
    this.cardStatusContainer = cardStatusContainer;
    this.cardStatusText = cardStatusText;
    this.listitemRecycler = listitemRecycler;
    this.rotateCardButton = rotateCardButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VkcardFrontViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card front is inflated on its own and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VkcardFrontViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes inflate return this layout's root and not a parent, which bind
    // needs; addView attaches the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.vkcard_front_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VkcardFrontViewBinding bind(@NonNull View rootView) {
    int id;
    // Each view is looked up once in this order; the first null breaks out with id set to that
    // view's id, so only the first missing view is reported. For example, if both card_status_text
    // and rotate_card_button are absent, only card_status_text is named.
    missingId: {
      id = R.id.button_qr;
      TextView buttonQr = rootView.findViewById(id);
      if (buttonQr == null) {
        break missingId;
      }

      id = R.id.button_qr_wrapper;
      LinearLayout buttonQrWrapper = rootView.findViewById(id);
      if (buttonQrWrapper == null) {
        break missingId;
      }

      id = R.id.card_error_container;
      LinearLayout cardErrorContainer = rootView.findViewById(id);
      if (cardErrorContainer == null) {
        break missingId;
      }

      id = R.id.card_error_text;
      TextView cardErrorText = rootView.findViewById(id);
      if (cardErrorText == null) {
        break missingId;
      }

      id = R.id.card_info_button;
      TextView cardInfoButton = rootView.findViewById(id);
      if (cardInfoButton == null) {
        break missingId;
      }

      id = R.id.card_notification_container;
      LinearLayout cardNotificationContainer = rootView.findViewById(id);
      if (cardNotificationContainer == null) {
        break missingId;
      }

      id = R.id.card_status_container;
      LinearLayout cardStatusContainer = rootView.findViewById(id);
      if (cardStatusContainer == null) {
        break missingId;
      }

      id = R.id.card_status_text;
      TextView cardStatusText = rootView.findViewById(id);
      if (cardStatusText == null) {
        break missingId;
      }

      // The rows of the card front are shown in this RecyclerView, so a layout without it cannot
      // be bound.
      id = R.id.listitem_recycler;
      RecyclerView listitemRecycler = rootView.findViewById(id);
      if (listitemRecycler == null) {
        break missingId;
      }

      id = R.id.rotate_card_button;
      TextView rotateCardButton = rootView.findViewById(id);
      if (rotateCardButton == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast; any other root type throws
      // ClassCastException.
      return new VkcardFrontViewBinding((LinearLayout) rootView, buttonQr, buttonQrWrapper,
          cardErrorContainer, cardErrorText, cardInfoButton, cardNotificationContainer,
          cardStatusContainer, cardStatusText, listitemRecycler, rotateCardButton);
    }
    // Resolves the missing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
