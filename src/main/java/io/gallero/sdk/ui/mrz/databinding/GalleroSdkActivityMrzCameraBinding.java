/*
 * Wraps the MRZ camera activity layout: a FrameLayout root holding a single MRZCameraView. inflate
 * creates the layout and passes it to bind. bind looks up that one view and throws a
 * NullPointerException naming its ID if the view is absent.
 */
package io.gallero.sdk.ui.mrz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import io.gallero.sdk.ui.mrz.R;
import io.gallero.sdk.ui.view.mrz.MRZCameraView;

/**
 * Holds the views of gallero_sdk_activity_mrz_camera that the code uses. Only bind creates it, so no field is null.
 */
public final class GalleroSdkActivityMrzCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MRZCameraView mrzCameraView;

  private GalleroSdkActivityMrzCameraBinding(@NonNull FrameLayout rootView,
      @NonNull MRZCameraView mrzCameraView) {
    this.rootView = rootView;
    this.mrzCameraView = mrzCameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only supplies layout params. Attaching is a separate step, so a null parent
    // with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_mrz_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityMrzCameraBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block has a single lookup, so the only ID that can be reported is mrzCameraView.
    missingId: {
      id = R.id.mrzCameraView;
      MRZCameraView mrzCameraView = rootView.findViewById(id);
      if (mrzCameraView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and raises ClassCastException for any other root
      // type.
      return new GalleroSdkActivityMrzCameraBinding((FrameLayout) rootView, mrzCameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
