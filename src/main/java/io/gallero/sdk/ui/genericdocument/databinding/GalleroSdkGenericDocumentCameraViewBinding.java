/*
 * Gives typed access to the generic document camera view layout, whose root must be a FrameLayout.
 * Its views include the camera container and its shading view, two finder overlays and the ID card
 * finder, top and bottom gradients, the top bar with toolbar, cancel and flash controls, and the
 * camera permission placeholder. inflate inflates the layout and passes its root to bind. bind
 * checks the IDs one at a time in a fixed order and builds the binding only when each one
 * resolves. Otherwise it throws for the first ID that is missing, so any later gaps stay
 * unreported until that one is fixed.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.FinderOverlayView;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.genericdocument.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.genericdocument.FinderFrameView;
import io.gallero.sdk.ui.view.genericdocument.IdCardFinderView;
import io.gallero.sdk.ui.view.genericdocument.ShadingView;
import io.gallero.sdk.ui.view.widget.CancelView;

/**
 * Holds the views of gallero_sdk_generic_document_camera_view that the code uses. Only bind creates it, so no field is null.
 */
public final class GalleroSdkGenericDocumentCameraViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is not a plain view but a nested binding for the permission placeholder layout. The
   * views of that layout are reached through it.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  @NonNull
  public final GalleroCameraContainerView galleroCameraView;

  @NonNull
  public final ShadingView shadingGalleroCameraView;

  /**
   * This field holds the FinderOverlayView found under finder_overlay, while the similarly named
   * finderOverlayView below holds a FinderFrameView. Go by the type when picking which one to use.
   */
  @NonNull
  public final FinderOverlayView finderOverlay;

  /**
   * Despite its name, this field is typed FinderFrameView and is found under the
   * finder_overlay_view ID.
   */
  @NonNull
  public final FinderFrameView finderOverlayView;

  @NonNull
  public final IdCardFinderView idFinder;

  @NonNull
  public final View cameraTopGradientView;

  @NonNull
  public final View cameraBottomGradientView;

  @NonNull
  public final LinearLayout topBarWrapper;

  @NonNull
  public final Toolbar cameraTopToolbar;

  @NonNull
  public final CancelView cancelView;

  @NonNull
  public final CheckableFrameLayout flashBtn;

  @NonNull
  public final CheckableImageButton flashIcon;

  /**
   * The arguments arrive in the same order in which bind resolves the IDs. Adding a view means
   * extending the fields, this signature, the assignments and the single call in bind together.
   */
  private GalleroSdkGenericDocumentCameraViewBinding(@NonNull FrameLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull GalleroCameraContainerView galleroCameraView,
      @NonNull ShadingView shadingGalleroCameraView,
      @NonNull FinderOverlayView finderOverlay,
      @NonNull FinderFrameView finderOverlayView,
      @NonNull IdCardFinderView idFinder,
      @NonNull View cameraTopGradientView,
      @NonNull View cameraBottomGradientView,
      @NonNull LinearLayout topBarWrapper,
      @NonNull Toolbar cameraTopToolbar,
      @NonNull CancelView cancelView,
      @NonNull CheckableFrameLayout flashBtn,
      @NonNull CheckableImageButton flashIcon) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    this.galleroCameraView = galleroCameraView;
    this.shadingGalleroCameraView = shadingGalleroCameraView;
    this.finderOverlay = finderOverlay;
    this.finderOverlayView = finderOverlayView;
    this.idFinder = idFinder;
    this.cameraTopGradientView = cameraTopGradientView;
    this.cameraBottomGradientView = cameraBottomGradientView;
    this.topBarWrapper = topBarWrapper;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelView = cancelView;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false gives the root its layout params from the
    // parent without attaching it. Attaching is a separate step, so parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.gallero_sdk_generic_document_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkGenericDocumentCameraViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break below exits this labeled block with id set to the ID that failed. The lookups run
    // strictly in sequence, so a later view is never looked up once an earlier one is missing.
    missingId: {
      id = R.id.camera_permission_view;
      View cameraPermissionViewView = rootView.findViewById(id);
      if (cameraPermissionViewView == null) {
        break missingId;
      }
      // The placeholder's binding is built as soon as its root view is found, before the remaining
      // IDs are checked. If that nested bind throws, its exception comes out of this call ahead of
      // any missing ID further down.
      GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionViewView);

      id = R.id.gallero_camera_view;
      GalleroCameraContainerView galleroCameraView = rootView.findViewById(id);
      if (galleroCameraView == null) {
        break missingId;
      }

      id = R.id.shading_gallero_camera_view;
      ShadingView shadingGalleroCameraView = rootView.findViewById(id);
      if (shadingGalleroCameraView == null) {
        break missingId;
      }

      id = R.id.finder_overlay;
      FinderOverlayView finderOverlay = rootView.findViewById(id);
      if (finderOverlay == null) {
        break missingId;
      }

      id = R.id.finder_overlay_view;
      FinderFrameView finderOverlayView = rootView.findViewById(id);
      if (finderOverlayView == null) {
        break missingId;
      }

      id = R.id.id_finder;
      IdCardFinderView idFinder = rootView.findViewById(id);
      if (idFinder == null) {
        break missingId;
      }

      id = R.id.camera_top_gradient_view;
      View cameraTopGradientView = rootView.findViewById(id);
      if (cameraTopGradientView == null) {
        break missingId;
      }

      id = R.id.camera_bottom_gradient_view;
      View cameraBottomGradientView = rootView.findViewById(id);
      if (cameraBottomGradientView == null) {
        break missingId;
      }

      id = R.id.top_bar_wrapper;
      LinearLayout topBarWrapper = rootView.findViewById(id);
      if (topBarWrapper == null) {
        break missingId;
      }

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

      // The cast needs the layout's root to be a FrameLayout. A different root type raises
      // ClassCastException here, even when every ID resolved.
      return new GalleroSdkGenericDocumentCameraViewBinding((FrameLayout) rootView, cameraPermissionView, galleroCameraView, shadingGalleroCameraView, finderOverlay, finderOverlayView, idFinder, cameraTopGradientView, cameraBottomGradientView, topBarWrapper, cameraTopToolbar, cancelView, flashBtn, flashIcon);
    }
    // getResourceName turns the failed ID into a full resource name such as package:id/flash_icon,
    // so the message names the view rather than a bare number. When several views are missing,
    // only the first in the lookup order above is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
