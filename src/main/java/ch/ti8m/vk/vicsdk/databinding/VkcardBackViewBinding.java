/*
 * Inflates or wraps the card-back layout and exposes its root FrameLayout, the country, data and
 * free-field texts, and the LinearLayout around the data as fields. Both inflate paths finish in
 * bind, which resolves every child once by id and throws on the first one absent. Callers can then
 * use the fields directly, without further lookups or null checks.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

/**
 * Holds the views of the card back, R.layout.vkcard_back_view.
 */
public final class VkcardBackViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView vkCardBackCountry;

  @NonNull
  public final TextView vkCardBackData;

  @NonNull
  public final LinearLayout vkCardBackDataWrapper;

  @NonNull
  public final TextView vkCardBackFreeField;

  /**
   * Private; bind calls it only after all four lookups have returned a view.
   */
  private VkcardBackViewBinding(@NonNull FrameLayout rootView, @NonNull TextView vkCardBackCountry,
      @NonNull TextView vkCardBackData, @NonNull LinearLayout vkCardBackDataWrapper,
      @NonNull TextView vkCardBackFreeField) {
    this.rootView = rootView;
    this.vkCardBackCountry = vkCardBackCountry;
    this.vkCardBackData = vkCardBackData;
    this.vkCardBackDataWrapper = vkCardBackDataWrapper;
    this.vkCardBackFreeField = vkCardBackFreeField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VkcardBackViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the card back is inflated standalone, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VkcardBackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout's root itself, which bind expects; when attaching is
    // wanted, addView does it right after.
    View root = inflater.inflate(R.layout.vkcard_back_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VkcardBackViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order country, data, data wrapper, free field; a break jumps below
    // with id on the first missing view, so a missing free field, for example, is reported as
    // vk_card_back_free_field.
    missingId: {
      id = R.id.vk_card_back_country;
      TextView vkCardBackCountry = rootView.findViewById(id);
      if (vkCardBackCountry == null) {
        break missingId;
      }

      id = R.id.vk_card_back_data;
      TextView vkCardBackData = rootView.findViewById(id);
      if (vkCardBackData == null) {
        break missingId;
      }

      id = R.id.vk_card_back_data_wrapper;
      LinearLayout vkCardBackDataWrapper = rootView.findViewById(id);
      if (vkCardBackDataWrapper == null) {
        break missingId;
      }

      id = R.id.vk_card_back_free_field;
      TextView vkCardBackFreeField = rootView.findViewById(id);
      if (vkCardBackFreeField == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout and throws ClassCastException
      // otherwise.
      return new VkcardBackViewBinding((FrameLayout) rootView, vkCardBackCountry, vkCardBackData,
          vkCardBackDataWrapper, vkCardBackFreeField);
    }
    // The message names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
