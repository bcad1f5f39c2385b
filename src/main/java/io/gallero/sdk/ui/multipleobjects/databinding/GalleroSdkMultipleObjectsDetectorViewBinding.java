/*
 * Gives typed access to the multiple objects detector view layout, which sits under a FrameLayout
 * root. inflate inflates the layout and passes its root to bind. bind resolves each ID in a fixed
 * order, starting with the permission placeholder and ending with the fade animation view. It
 * builds the binding only when all of them resolve, and otherwise throws a NullPointerException
 * for the first missing ID. Unlike the other views, cameraRootLayout is not looked up by ID: the
 * constructor points it at the root itself.
 */
package io.gallero.sdk.ui.multipleobjects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.multipleobjects.ui.MultiplePolygonsView;
import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.camera.ShutterButton;
import io.gallero.sdk.ui.multipleobjects.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;

/**
 * Holds the views of gallero_sdk_multiple_objects_detector_view: the camera with the outlines of
 * the objects it sees, the top bar with flash and batch, the bottom bar with cancel, shutter and
 * save, the progress shown while a picture is processed, and the camera permission placeholder.
 */
public final class GalleroSdkMultipleObjectsDetectorViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is a nested binding for the permission placeholder layout, not a plain view.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  /**
   * No ID lookup fills this field. The constructor assigns the root to it, so cameraRootLayout and
   * getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout cameraRootLayout;

  @NonNull
  public final GalleroCameraContainerView cameraView;

  @NonNull
  public final MultiplePolygonsView polygonView;

  @NonNull
  public final ShutterButton shutterButton;

  @NonNull
  public final LinearLayout topToolbar;

  @NonNull
  public final FrameLayout bottomToolbar;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final CheckableFrameLayout batchButton;

  @NonNull
  public final CheckableImageButton batchButtonIcon;

  @NonNull
  public final TextView batchButtonText;

  @NonNull
  public final CheckableFrameLayout flashButton;

  @NonNull
  public final CheckableImageButton flashButtonIcon;

  @NonNull
  public final TextView flashButtonText;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  /**
   * The constructor has no parameter for cameraRootLayout. Every other argument follows the lookup
   * order in bind, which must be kept in step with this signature.
   */
  private GalleroSdkMultipleObjectsDetectorViewBinding(@NonNull FrameLayout rootView,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull GalleroCameraContainerView cameraView,
      @NonNull MultiplePolygonsView polygonView,
      @NonNull ShutterButton shutterButton,
      @NonNull LinearLayout topToolbar,
      @NonNull FrameLayout bottomToolbar,
      @NonNull Button cancelButton,
      @NonNull Button saveButton,
      @NonNull CheckableFrameLayout batchButton,
      @NonNull CheckableImageButton batchButtonIcon,
      @NonNull TextView batchButtonText,
      @NonNull CheckableFrameLayout flashButton,
      @NonNull CheckableImageButton flashButtonIcon,
      @NonNull TextView flashButtonText,
      @NonNull ProgressBar progressView,
      @NonNull FadeAnimationView fadeAnimationView) {
    this.rootView = rootView;
    this.cameraPermissionView = cameraPermissionView;
    // The root is stored a second time under this name. Code that works through cameraRootLayout
    // is therefore acting on the whole layout root, not on a separate inner container.
    this.cameraRootLayout = rootView;
    this.cameraView = cameraView;
    this.polygonView = polygonView;
    this.shutterButton = shutterButton;
    this.topToolbar = topToolbar;
    this.bottomToolbar = bottomToolbar;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.batchButton = batchButton;
    this.batchButtonIcon = batchButtonIcon;
    this.batchButtonText = batchButtonText;
    this.flashButton = flashButton;
    this.flashButtonIcon = flashButtonIcon;
    this.flashButtonText = flashButtonText;
    this.progressView = progressView;
    this.fadeAnimationView = fadeAnimationView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Callers pass parent and attachToParent explicitly here. With a null parent the inflater has no
   * parent to take layout params from, and with attachToParent true a null parent fails on
   * addView.
   */
  @NonNull
  public static GalleroSdkMultipleObjectsDetectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params. Attaching happens separately
    // just below.
    View root = inflater.inflate(R.layout.gallero_sdk_multiple_objects_detector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkMultipleObjectsDetectorViewBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this labeled block with id holding the ID that failed. The lines after the
    // block turn that ID into the error.
    missingId: {
      id = R.id.camera_permission_view;
      // This local still holds the plain placeholder view. The binding built from it goes into
      // binding_cameraPermissionView, which is the value the constructor receives.
      View cameraPermissionView = rootView.findViewById(id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      // The nested placeholder binding is created before the camera and the remaining IDs are
      // checked. An exception from that nested bind therefore appears before any missing ID
      // further down.
      GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView =
          GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

      id = R.id.camera_view;
      GalleroCameraContainerView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.polygon_view;
      MultiplePolygonsView polygonView = rootView.findViewById(id);
      if (polygonView == null) {
        break missingId;
      }

      id = R.id.shutter_button;
      ShutterButton shutterButton = rootView.findViewById(id);
      if (shutterButton == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      LinearLayout topToolbar = rootView.findViewById(id);
      if (topToolbar == null) {
        break missingId;
      }

      id = R.id.bottom_toolbar;
      FrameLayout bottomToolbar = rootView.findViewById(id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      // The batch and flash controls are each resolved as a frame, an icon and a text label, in
      // that order. A layout that lacks the whole batch group therefore reports batch_button, and
      // never reaches the flash IDs.
      id = R.id.batch_button;
      CheckableFrameLayout batchButton = rootView.findViewById(id);
      if (batchButton == null) {
        break missingId;
      }

      id = R.id.batch_button_icon;
      CheckableImageButton batchButtonIcon = rootView.findViewById(id);
      if (batchButtonIcon == null) {
        break missingId;
      }

      id = R.id.batch_button_text;
      TextView batchButtonText = rootView.findViewById(id);
      if (batchButtonText == null) {
        break missingId;
      }

      id = R.id.flash_button;
      CheckableFrameLayout flashButton = rootView.findViewById(id);
      if (flashButton == null) {
        break missingId;
      }

      id = R.id.flash_button_icon;
      CheckableImageButton flashButtonIcon = rootView.findViewById(id);
      if (flashButtonIcon == null) {
        break missingId;
      }

      id = R.id.flash_button_text;
      TextView flashButtonText = rootView.findViewById(id);
      if (flashButtonText == null) {
        break missingId;
      }

      // The progress bar and fade animation view are resolved last, so they are reported only once
      // every control above them is present.
      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = rootView.findViewById(id);
      if (fadeAnimationView == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root. The same root object becomes both rootView and
      // cameraRootLayout inside the constructor.
      return new GalleroSdkMultipleObjectsDetectorViewBinding((FrameLayout) rootView,
          binding_cameraPermissionView, cameraView, polygonView, shutterButton, topToolbar, bottomToolbar, cancelButton, saveButton, batchButton, batchButtonIcon, batchButtonText, flashButton, flashButtonIcon, flashButtonText, progressView, fadeAnimationView);
    }
    // getResourceName gives the full name of the failed ID, for example package:id/shutter_button.
    // When several views are missing, only the first in lookup order appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
