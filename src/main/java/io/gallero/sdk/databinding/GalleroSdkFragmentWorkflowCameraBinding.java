/*
 * Wraps the fragment layout that hosts a WorkflowCameraView, giving typed access to its
 * FrameLayout root and to that view. inflate always inflates detached, adds the result to the
 * parent only when asked, and then hands it to bind. bind resolves the single required child by id
 * and throws a NullPointerException carrying the resource name when it is missing.
 */
package io.gallero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.R;
import io.gallero.sdk.ui.view.workflow.WorkflowCameraView;

public final class GalleroSdkFragmentWorkflowCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WorkflowCameraView workflowCameraView;

  private GalleroSdkFragmentWorkflowCameraBinding(@NonNull FrameLayout rootView,
      @NonNull WorkflowCameraView workflowCameraView) {
    this.rootView = rootView;
    this.workflowCameraView = workflowCameraView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkFragmentWorkflowCameraBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkFragmentWorkflowCameraBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, but parent still provides layout params.
    // Since addView is called on parent below, attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_fragment_workflow_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkFragmentWorkflowCameraBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with the id of that view.
    int id;
    missingId: {
      id = R.id.workflowCameraView;
      WorkflowCameraView workflowCameraView = rootView.findViewById(id);
      if (workflowCameraView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's top-level element must be one, or a
      // ClassCastException is raised.
      return new GalleroSdkFragmentWorkflowCameraBinding((FrameLayout) rootView, workflowCameraView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
