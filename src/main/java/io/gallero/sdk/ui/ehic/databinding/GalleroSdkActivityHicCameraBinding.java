/*
 * Inflates gallero_sdk_activity_hic_camera or binds an already inflated copy, checking that the
 * card camera view exists before handing out the binding. Both inflate methods end in bind, which
 * looks the view up by id and throws a NullPointerException naming the id it could not find.
 */
package io.gallero.sdk.ui.ehic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import io.gallero.sdk.ui.ehic.R;
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardCameraView;

/**
 * Holds the views of gallero_sdk_activity_hic_camera that the code uses. Only bind creates it, so no field is null.
 */
public final class GalleroSdkActivityHicCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HealthInsuranceCardCameraView hicCameraView;

  private GalleroSdkActivityHicCameraBinding(@NonNull FrameLayout rootView,
      @NonNull HealthInsuranceCardCameraView hicCameraView) {
    this.rootView = rootView;
    this.hicCameraView = hicCameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root still gets the parent's layout
    // params; attaching is done next, only when asked.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_hic_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityHicCameraBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out to the throw with id still set to the view
    // that could not be found.
    missingId: {
      id = R.id.hicCameraView;
      HealthInsuranceCardCameraView hicCameraView = rootView.findViewById(id);
      if (hicCameraView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new GalleroSdkActivityHicCameraBinding((FrameLayout) rootView, hicCameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
