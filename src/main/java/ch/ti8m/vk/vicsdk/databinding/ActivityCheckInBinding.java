/*
 * Binds the check-in screen's layout to twelve typed view fields. inflate creates the layout from
 * its resource, attaches it to a parent if asked, and hands the root to bind. bind resolves every
 * required view by id in declaration order and builds the holder only when all of them are
 * present. The first id not found is thrown by resource name, so no instance ever holds a null
 * view.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

public final class ActivityCheckInBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final LinearLayout checkinErrorView;

  @NonNull
  public final ImageView checkinIcon;

  @NonNull
  public final VKButton close;

  @NonNull
  public final VKButton closeConfirm;

  @NonNull
  public final VKButton confirm;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final ProgressBar progress;

  /**
   * textView2 to textView4 take their names from the layout ids looked up in bind, so renaming
   * those ids changes the fields callers use.
   */
  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final VKButton tryAgain;

  private ActivityCheckInBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull LinearLayout checkinErrorView,
      @NonNull ImageView checkinIcon, @NonNull VKButton close, @NonNull VKButton closeConfirm,
      @NonNull VKButton confirm, @NonNull ImageView errorImage, @NonNull ProgressBar progress,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4,
      @NonNull VKButton tryAgain) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.checkinErrorView = checkinErrorView;
    this.checkinIcon = checkinIcon;
    this.close = close;
    this.closeConfirm = closeConfirm;
    this.confirm = confirm;
    this.errorImage = errorImage;
    this.progress = progress;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.tryAgain = tryAgain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so placing getRoot in a hierarchy is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; a non-null parent only supplies LayoutParams for the root, and
    // the returned view stays the layout root.
    View root = inflater.inflate(R.layout.activity_check_in, parent, false);
    // Attaching with a null parent throws a NullPointerException on addView, so callers must pass
    // a parent whenever this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckInBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_container;
      LinearLayout buttonContainer = rootView.findViewById(id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.checkin_error_view;
      LinearLayout checkinErrorView = rootView.findViewById(id);
      if (checkinErrorView == null) {
        break missingId;
      }

      id = R.id.checkin_icon;
      ImageView checkinIcon = rootView.findViewById(id);
      if (checkinIcon == null) {
        break missingId;
      }

      id = R.id.close;
      VKButton close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_confirm;
      VKButton closeConfirm = rootView.findViewById(id);
      if (closeConfirm == null) {
        break missingId;
      }

      id = R.id.confirm;
      VKButton confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.error_image;
      ImageView errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.try_again;
      VKButton tryAgain = rootView.findViewById(id);
      if (tryAgain == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after every lookup, so a root of another type fails with
      // ClassCastException rather than the missing-view message.
      return new ActivityCheckInBinding((ConstraintLayout) rootView, buttonContainer,
          checkinErrorView, checkinIcon, close, closeConfirm, confirm, errorImage, progress,
          textView2, textView3, textView4, tryAgain);
    }
    // id is the value set just before the failed lookup; getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
