/*
 * Binds the workflow camera screen layout: a ConstraintLayout root plus seventeen public fields,
 * one of them a nested binding for the permission placeholder. Callers reach bind either through
 * one of the inflate overloads or by passing an existing root directly. bind checks the required
 * views in a fixed order and stops at the first one that is missing, reporting its resource name
 * in a NullPointerException. Every field is final and set once in the private constructor, so a
 * built binding never changes which views it points to.
 */
package io.gallero.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.R;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.camera.ShutterButton;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;
import io.gallero.sdk.ui.view.workflow.WorkflowFinderOverlayView;
import io.gallero.sdk.ui.view.workflow.WorkflowPolygonView;

public final class GalleroSdkWorkflowCameraViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cameraHolder;

  /**
   * Held as a nested binding rather than a raw View, so the placeholder's children are reached
   * through that typed object.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  /**
   * Refers to the same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout cameraRootLayout;

  @NonNull
  public final Toolbar cameraTopToolbar;

  @NonNull
  public final CancelView cancelView;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final TextView finderMessage;

  @NonNull
  public final WorkflowFinderOverlayView finderOverlay;

  @NonNull
  public final TextView finderTitle;

  @NonNull
  public final CheckableFrameLayout flashBtn;

  @NonNull
  public final CheckableImageButton flashIcon;

  @NonNull
  public final TextView hint;

  @NonNull
  public final LinearLayout infoBottomBar;

  @NonNull
  public final WorkflowPolygonView polygonView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final GalleroCameraContainerView galleroCameraView;

  @NonNull
  public final ShutterButton shutterBtn;

  /**
   * Private, so instances come only from bind, which has already confirmed each looked-up view is
   * non-null before calling here.
   */
  private GalleroSdkWorkflowCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cameraHolder,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull ConstraintLayout cameraRootLayout, @NonNull Toolbar cameraTopToolbar,
      @NonNull CancelView cancelView, @NonNull FadeAnimationView fadeAnimationView,
      @NonNull TextView finderMessage, @NonNull WorkflowFinderOverlayView finderOverlay,
      @NonNull TextView finderTitle, @NonNull CheckableFrameLayout flashBtn,
      @NonNull CheckableImageButton flashIcon, @NonNull TextView hint,
      @NonNull LinearLayout infoBottomBar, @NonNull WorkflowPolygonView polygonView,
      @NonNull ProgressBar progressView, @NonNull GalleroCameraContainerView galleroCameraView,
      @NonNull ShutterButton shutterBtn) {
    this.rootView = rootView;
    this.cameraHolder = cameraHolder;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraRootLayout = cameraRootLayout;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.fadeAnimationView = fadeAnimationView;
    this.finderMessage = finderMessage;
    this.finderOverlay = finderOverlay;
    this.finderTitle = finderTitle;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.hint = hint;
    this.infoBottomBar = infoBottomBar;
    this.polygonView = polygonView;
    this.progressView = progressView;
    this.galleroCameraView = galleroCameraView;
    this.shutterBtn = shutterBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkWorkflowCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkWorkflowCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the root still gets layout params from parent, then attaches only on
    // request. attachToParent true needs a non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.gallero_sdk_workflow_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkWorkflowCameraViewBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with the id of that view.
    int id;
    // Each id must be assigned before its findViewById call. If the order were swapped, a failed
    // lookup would break out with the previous view's id, and the message would name the wrong
    // view.
    missingId: {
      id = R.id.cameraHolder;
      ConstraintLayout cameraHolder = rootView.findViewById(id);
      if (cameraHolder == null) {
        break missingId;
      }

      id = R.id.camera_permission_view;
      View cameraPermissionView = rootView.findViewById(id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      // Only the found placeholder root is passed on. Its own binding class then gives typed
      // access to the views inside it.
      GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

      // No lookup is done here because the root itself serves as cameraRootLayout. The cast raises
      // a ClassCastException if the root is not a ConstraintLayout, rather than reaching the
      // missing-id path.
      ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;

      id = R.id.cameraTopToolbar;
      Toolbar cameraTopToolbar = rootView.findViewById(id);
      if (cameraTopToolbar == null) {
        break missingId;
      }

      id = R.id.cancelView;
      CancelView cancelView = rootView.findViewById(id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = rootView.findViewById(id);
      if (fadeAnimationView == null) {
        break missingId;
      }

      id = R.id.finder_message;
      TextView finderMessage = rootView.findViewById(id);
      if (finderMessage == null) {
        break missingId;
      }

      id = R.id.finder_overlay;
      WorkflowFinderOverlayView finderOverlay = rootView.findViewById(id);
      if (finderOverlay == null) {
        break missingId;
      }

      id = R.id.finder_title;
      TextView finderTitle = rootView.findViewById(id);
      if (finderTitle == null) {
        break missingId;
      }

      id = R.id.flashBtn;
      CheckableFrameLayout flashBtn = rootView.findViewById(id);
      if (flashBtn == null) {
        break missingId;
      }

      id = R.id.flash_icon;
      CheckableImageButton flashIcon = rootView.findViewById(id);
      if (flashIcon == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.info_bottom_bar;
      LinearLayout infoBottomBar = rootView.findViewById(id);
      if (infoBottomBar == null) {
        break missingId;
      }

      id = R.id.polygonView;
      WorkflowPolygonView polygonView = rootView.findViewById(id);
      if (polygonView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.gallero_camera_view;
      GalleroCameraContainerView galleroCameraView = rootView.findViewById(id);
      if (galleroCameraView == null) {
        break missingId;
      }

      id = R.id.shutterBtn;
      ShutterButton shutterBtn = rootView.findViewById(id);
      if (shutterBtn == null) {
        break missingId;
      }

      // This is reached only when all sixteen findViewById lookups above returned a view. rootView
      // is cast again for the rootView field, so both root fields hold the same object.
      return new GalleroSdkWorkflowCameraViewBinding((ConstraintLayout) rootView, cameraHolder,
          binding_cameraPermissionView, cameraRootLayout, cameraTopToolbar, cancelView,
          fadeAnimationView, finderMessage, finderOverlay, finderTitle, flashBtn, flashIcon, hint,
          infoBottomBar, polygonView, progressView, galleroCameraView, shutterBtn);
    }
    // Turns the numeric id left by the break into its full resource name. For example, if the
    // shutter button is absent, id still holds R.id.shutterBtn and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
