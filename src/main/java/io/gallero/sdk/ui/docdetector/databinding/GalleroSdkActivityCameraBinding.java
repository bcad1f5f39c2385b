/*
 * Wraps the inflated camera activity layout, whose FrameLayout root holds one
 * DocumentScannerCameraView. Both inflate overloads inflate that layout and pass its root to bind.
 * bind can also be called on a view tree the caller already has, and it looks up the camera view
 * before building the holder. getRoot returns the FrameLayout that bind cast from the view it was
 * given.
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
import io.gallero.sdk.ui.view.camera.DocumentScannerCameraView;

/**
 * Holds the views of gallero_sdk_activity_camera. Only bind creates it, after cameraView is found,
 * so no field is ever null.
 */
public final class GalleroSdkActivityCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DocumentScannerCameraView cameraView;

  private GalleroSdkActivityCameraBinding(@NonNull FrameLayout rootView,
      @NonNull DocumentScannerCameraView cameraView) {
    this.rootView = rootView;
    this.cameraView = cameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to build layout params, and the view is added
    // separately below, so the root returned is the layout's own view and not the parent.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityCameraBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so that, after the break, it still names the view that was not
    // found, which the message below reports.
    missingId: {
      id = R.id.cameraView;
      DocumentScannerCameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      return new GalleroSdkActivityCameraBinding((FrameLayout) rootView, cameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
