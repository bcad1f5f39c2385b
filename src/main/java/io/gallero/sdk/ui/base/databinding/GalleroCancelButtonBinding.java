/*
 * Binds the cancel button layout's two buttons to typed fields. inflate builds the layout and
 * passes its root to bind. bind looks up the text button and then the icon button, throwing with
 * the resource name of the first one absent.
 */
package io.gallero.sdk.ui.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.base.R;
import io.gallero.sdk.ui.utils.CheckableImageButton;

/**
 * Holds the views of gallero_cancel_button: the cancel button as a text, or as an icon.
 */
public final class GalleroCancelButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final CheckableImageButton cancelIconBtn;

  /**
   * Private: built only by bind, once both buttons are found.
   */
  private GalleroCancelButtonBinding(@NonNull FrameLayout rootView, @NonNull Button cancelBtn,
      @NonNull CheckableImageButton cancelIconBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.cancelIconBtn = cancelIconBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroCancelButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_cancel_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroCancelButtonBinding bind(@NonNull View rootView) {
    // After a break, id still holds the id that was not found, which the throw below names.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      Button cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cancelIconBtn;
      CheckableImageButton cancelIconBtn = rootView.findViewById(id);
      if (cancelIconBtn == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new GalleroCancelButtonBinding((FrameLayout) rootView, cancelBtn, cancelIconBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
