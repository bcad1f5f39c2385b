/*
 * Binds the tutorial screen's layout, a ConstraintLayout root with five required children, to
 * typed fields. inflate creates the layout and optionally attaches it to a parent, then hands it
 * to bind. bind resolves each child by id in a fixed order and throws a NullPointerException
 * naming the first one missing, so an instance exists only when all five are found.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

public final class ActivityTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain ImageView, unlike the two VKButton fields, so only ImageView members are
   * available on it.
   */
  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final VKButton buttonContinue;

  @NonNull
  public final VKButton buttonFinish;

  @NonNull
  public final TextView title;

  @NonNull
  public final RecyclerView tutorialRecycler;

  private ActivityTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonClose, @NonNull VKButton buttonContinue,
      @NonNull VKButton buttonFinish, @NonNull TextView title,
      @NonNull RecyclerView tutorialRecycler) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonContinue = buttonContinue;
    this.buttonFinish = buttonFinish;
    this.title = title;
    this.tutorialRecycler = tutorialRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater; a given parent only supplies LayoutParams, and attaching
    // happens below.
    View root = inflater.inflate(R.layout.activity_tutorial, parent, false);
    // A null parent with attachToParent true throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTutorialBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_close;
      ImageView buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_continue;
      VKButton buttonContinue = rootView.findViewById(id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.button_finish;
      VKButton buttonFinish = rootView.findViewById(id);
      if (buttonFinish == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tutorial_recycler;
      RecyclerView tutorialRecycler = rootView.findViewById(id);
      if (tutorialRecycler == null) {
        break missingId;
      }

      // The root cast runs after all lookups, so a root that is not a ConstraintLayout yields
      // ClassCastException here.
      return new ActivityTutorialBinding((ConstraintLayout) rootView, buttonClose, buttonContinue,
          buttonFinish, title, tutorialRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
