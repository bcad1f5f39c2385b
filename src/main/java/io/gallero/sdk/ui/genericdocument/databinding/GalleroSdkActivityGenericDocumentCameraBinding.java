/*
 * Gives typed access to the generic document camera activity's two views: the camera view and the
 * field list view, both under a FrameLayout root. A caller either calls inflate, which inflates
 * the layout and passes the new root to bind, or passes an inflated root straight to bind. bind
 * looks up each ID in turn. It returns a binding only when both IDs resolve, and otherwise throws
 * a NullPointerException that names the first ID it could not find.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import io.gallero.sdk.ui.genericdocument.R;
import io.gallero.sdk.ui.view.genericdocument.GenericDocumentCameraView;
import io.gallero.sdk.ui.view.genericdocument.list.GenericDocumentFieldListView;

/**
 * Holds the views of gallero_sdk_activity_generic_document_camera that the code uses. Only bind creates it, so no field is null.
 */
public final class GalleroSdkActivityGenericDocumentCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final GenericDocumentCameraView genericDocumentCameraView;

  @NonNull
  public final GenericDocumentFieldListView genericDocumentListView;

  private GalleroSdkActivityGenericDocumentCameraBinding(@NonNull FrameLayout rootView,
      @NonNull GenericDocumentCameraView genericDocumentCameraView,
      @NonNull GenericDocumentFieldListView genericDocumentListView) {
    this.rootView = rootView;
    this.genericDocumentCameraView = genericDocumentCameraView;
    this.genericDocumentListView = genericDocumentListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkActivityGenericDocumentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkActivityGenericDocumentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater take layout params from the
    // parent without attaching the root to it. Attaching is done in a separate step below, so
    // parent must be non-null whenever attachToParent is true, or addView is called on null.
    View root = inflater.inflate(R.layout.gallero_sdk_activity_generic_document_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkActivityGenericDocumentCameraBinding bind(@NonNull View rootView) {
    int id;
    // This labeled block works as a jump target. Each break leaves the block with id still holding
    // the ID that failed, and the code after the block turns that ID into the error message.
    missingId: {
      id = R.id.genericDocumentCameraView;
      GenericDocumentCameraView genericDocumentCameraView = rootView.findViewById(id);
      if (genericDocumentCameraView == null) {
        break missingId;
      }

      id = R.id.genericDocumentListView;
      GenericDocumentFieldListView genericDocumentListView = rootView.findViewById(id);
      if (genericDocumentListView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout. Any other root type raises
      // ClassCastException here, even after both IDs resolved.
      return new GalleroSdkActivityGenericDocumentCameraBinding((FrameLayout) rootView, genericDocumentCameraView, genericDocumentListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
