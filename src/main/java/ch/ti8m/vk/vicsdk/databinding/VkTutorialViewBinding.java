/*
 * Inflates or wraps one tutorial page and exposes its root LinearLayout, the subtitle and tutorial
 * texts, and two images as fields. Each inflate overload hands the inflated root to bind, which
 * finds the four children by id in a fixed order. The first one that is not found stops bind with
 * an exception, so a returned binding never has an empty field.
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
 * Holds the views of one tutorial page, R.layout.vk_tutorial_view.
 */
public final class VkTutorialViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final ImageView tutorialImage;

  @NonNull
  public final ImageView tutorialImagePrimary;

  @NonNull
  public final TextView tutorialText;

  /**
   * Reached only from bind, once all four views have been found.
   */
  private VkTutorialViewBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitle,
      @NonNull ImageView tutorialImage, @NonNull ImageView tutorialImagePrimary,
      @NonNull TextView tutorialText) {
    this.rootView = rootView;
    this.subtitle = subtitle;
    this.tutorialImage = tutorialImage;
    this.tutorialImagePrimary = tutorialImagePrimary;
    this.tutorialText = tutorialText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VkTutorialViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the page is built on its own without parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VkTutorialViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that this call returns the page's own root rather than
    // the parent; addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.vk_tutorial_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VkTutorialViewBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order subtitle, tutorial_image, tutorial_image_primary, tutorial_text;
    // a break leaves id on the first one missing, and later ones are not looked up.
    missingId: {
      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tutorial_image;
      ImageView tutorialImage = rootView.findViewById(id);
      if (tutorialImage == null) {
        break missingId;
      }

      id = R.id.tutorial_image_primary;
      ImageView tutorialImagePrimary = rootView.findViewById(id);
      if (tutorialImagePrimary == null) {
        break missingId;
      }

      id = R.id.tutorial_text;
      TextView tutorialText = rootView.findViewById(id);
      if (tutorialText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; a layout with a different root type throws
      // ClassCastException.
      return new VkTutorialViewBinding((LinearLayout) rootView, subtitle, tutorialImage,
          tutorialImagePrimary, tutorialText);
    }
    // The resource name, not the bare number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
