/*
 * Wraps the inflated cropping activity layout, a FrameLayout root with an EditPolygonView inside
 * it. The inflate overloads inflate that layout and hand the root to bind. bind can also be used
 * on an existing tree; it finds the polygon view and builds the holder, and otherwise throws
 * naming the missing id.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.docdetector.R;
import io.gallero.sdk.ui.view.edit.EditPolygonView;

/**
 * Only bind constructs this, and backgroundView is the same FrameLayout object that getRoot
 * returns.
 */
public final class GalleroSdkActivityCroppingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout backgroundView;

  @NonNull
  public final EditPolygonView polygonView;

  private GalleroSdkActivityCroppingBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout backgroundView, @NonNull EditPolygonView polygonView) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.polygonView = polygonView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityCroppingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityCroppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_activity_cropping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityCroppingBinding bind(@NonNull View rootView) {
    // The root itself serves as backgroundView. This cast runs before any lookup, so a root that
    // is not a FrameLayout throws ClassCastException before the polygon view is searched for.
    FrameLayout backgroundView = (FrameLayout) rootView;
    int id;
    missingId: {
      id = R.id.polygonView;
      // findViewById has a generic return type, so a view with this id but of another type fails
      // with ClassCastException at this assignment instead of giving null.
      EditPolygonView polygonView = rootView.findViewById(id);
      if (polygonView == null) {
        break missingId;
      }

      return new GalleroSdkActivityCroppingBinding((FrameLayout) rootView, backgroundView, polygonView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
