/*
 * Wraps the inflated polygon editing layout, a ConstraintLayout root with top and bottom bars,
 * text buttons, an editable image, a magnifier and status views. Both inflate overloads inflate
 * the layout and pass the root to bind. bind finds each required view in a fixed order, throws at
 * the first one that is absent, and otherwise builds the holder. The root is exposed both by
 * getRoot and as editViewRootLayout.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.EditPolygonImageView;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.MagnifierView;
import io.gallero.sdk.ui.docdetector.R;

/**
 * Holds the views of gallero_sdk_polygon_view. Only bind constructs it, after every required view
 * is found, so no field is null.
 */
public final class GalleroSdkPolygonViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView detect;

  @NonNull
  public final TextView done;

  /**
   * This is the same object as the root that getRoot returns, not a separate child view.
   */
  @NonNull
  public final ConstraintLayout editViewRootLayout;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final AppCompatTextView hintTextView;

  @NonNull
  public final EditPolygonImageView image;

  @NonNull
  public final MagnifierView magnifier;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView reset;

  @NonNull
  public final TextView rotate;

  @NonNull
  public final FrameLayout topBar;

  /**
   * Several parameters share the TextView or FrameLayout type, so the argument order in bind must
   * match this list exactly; a swap would still compile but would bind the wrong views.
   */
  private GalleroSdkPolygonViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bottomBar, @NonNull TextView cancel, @NonNull TextView detect,
      @NonNull TextView done, @NonNull ConstraintLayout editViewRootLayout,
      @NonNull FadeAnimationView fadeAnimationView, @NonNull AppCompatTextView hintTextView,
      @NonNull EditPolygonImageView image, @NonNull MagnifierView magnifier,
      @NonNull ProgressBar progress, @NonNull TextView reset, @NonNull TextView rotate,
      @NonNull FrameLayout topBar) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.cancel = cancel;
    this.detect = detect;
    this.done = done;
    this.editViewRootLayout = editViewRootLayout;
    this.fadeAnimationView = fadeAnimationView;
    this.hintTextView = hintTextView;
    this.image = image;
    this.magnifier = magnifier;
    this.progress = progress;
    this.reset = reset;
    this.rotate = rotate;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkPolygonViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the layout's root are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkPolygonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to create layout params. The view is added separately
    // below so the returned root is the layout's own view; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.gallero_sdk_polygon_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkPolygonViewBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after any break it still names the first view that was
    // not found.
    missingId: {
      id = R.id.bottomBar;
      // findViewById is generic, so a view with this id but of another type throws
      // ClassCastException here rather than leading to the missing-view message.
      FrameLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.detect;
      TextView detect = rootView.findViewById(id);
      if (detect == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = rootView.findViewById(id);
      if (done == null) {
        break missingId;
      }

      // The cast comes after the first four lookups, so a root that is not a ConstraintLayout
      // throws ClassCastException only once bottomBar, cancel, detect and done have been found.
      ConstraintLayout editViewRootLayout = (ConstraintLayout) rootView;

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = rootView.findViewById(id);
      if (fadeAnimationView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      AppCompatTextView hintTextView = rootView.findViewById(id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.image;
      EditPolygonImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.magnifier;
      MagnifierView magnifier = rootView.findViewById(id);
      if (magnifier == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.rotate;
      TextView rotate = rootView.findViewById(id);
      if (rotate == null) {
        break missingId;
      }

      id = R.id.top_bar;
      FrameLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The root is cast again here, giving the
      // same object as editViewRootLayout.
      return new GalleroSdkPolygonViewBinding((ConstraintLayout) rootView, bottomBar, cancel,
          detect, done, editViewRootLayout, fadeAnimationView, hintTextView, image, magnifier,
          progress, reset, rotate, topBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message names
    // the missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
