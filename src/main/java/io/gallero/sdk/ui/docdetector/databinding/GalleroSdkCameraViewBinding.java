/*
 * Wraps the inflated camera screen layout, whose ConstraintLayout root holds the toolbars, the
 * checkable toggle buttons with their icons and labels, the camera container, the shutter, an
 * overlay polygon and status views. Both inflate overloads inflate the layout and pass the root to
 * bind. bind finds each required view in a fixed order and throws at the first one that is absent,
 * so a returned holder has them all. The permission placeholder is not kept as a plain view but is
 * wrapped in its own binding. The root is exposed through getRoot and, as the same object, through
 * cameraRootLayout.
 */
package io.gallero.sdk.ui.docdetector.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.FadeAnimationView;
import io.gallero.sdk.ui.PolygonView;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.camera.ShutterButton;
import io.gallero.sdk.ui.docdetector.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;

/**
 * Holds the views of gallero_sdk_camera_view. Only bind creates it, and only after every lookup
 * succeeds, so no field is ever null.
 */
public final class GalleroSdkCameraViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckableFrameLayout autoSnapBtn;

  @NonNull
  public final CheckableImageButton automaticIcon;

  @NonNull
  public final CheckedTextView automaticText;

  @NonNull
  public final Toolbar cameraBottomToolbar;

  @NonNull
  public final RelativeLayout cameraHolder;

  /**
   * This is a nested binding, not a view: bind wraps the placeholder view it finds under
   * camera_permission_view, and the placeholder's root is reached through this holder's getRoot.
   */
  @NonNull
  public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

  /**
   * This is the same object as rootView; bind does no separate lookup for it.
   */
  @NonNull
  public final ConstraintLayout cameraRootLayout;

  @NonNull
  public final Toolbar cameraTopToolbar;

  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final FadeAnimationView fadeAnimationView;

  @NonNull
  public final CheckableFrameLayout flashBtn;

  @NonNull
  public final CheckableImageButton flashIcon;

  @NonNull
  public final CheckedTextView flashTextView;

  @NonNull
  public final TextView hint;

  @NonNull
  public final CheckableFrameLayout multiPageBtn;

  @NonNull
  public final CheckableImageButton multiPageIcon;

  @NonNull
  public final CheckedTextView multiPageText;

  @NonNull
  public final PolygonView polygonView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView saveBtn;

  @NonNull
  public final GalleroCameraContainerView galleroCameraView;

  @NonNull
  public final ShutterButton shutterBtn;

  /**
   * The parameter order must match the call in bind exactly. Several parameters share a type, such
   * as the three CheckableFrameLayout buttons and the TextView buttons, so swapping two of them
   * would still compile but would wire the wrong views.
   */
  private GalleroSdkCameraViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableFrameLayout autoSnapBtn, @NonNull CheckableImageButton automaticIcon,
      @NonNull CheckedTextView automaticText, @NonNull Toolbar cameraBottomToolbar,
      @NonNull RelativeLayout cameraHolder,
      @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
      @NonNull ConstraintLayout cameraRootLayout, @NonNull Toolbar cameraTopToolbar,
      @NonNull TextView cancelBtn, @NonNull FadeAnimationView fadeAnimationView,
      @NonNull CheckableFrameLayout flashBtn, @NonNull CheckableImageButton flashIcon,
      @NonNull CheckedTextView flashTextView, @NonNull TextView hint,
      @NonNull CheckableFrameLayout multiPageBtn, @NonNull CheckableImageButton multiPageIcon,
      @NonNull CheckedTextView multiPageText, @NonNull PolygonView polygonView,
      @NonNull ProgressBar progressView, @NonNull TextView saveBtn,
      @NonNull GalleroCameraContainerView galleroCameraView, @NonNull ShutterButton shutterBtn) {
    this.rootView = rootView;
    this.autoSnapBtn = autoSnapBtn;
    this.automaticIcon = automaticIcon;
    this.automaticText = automaticText;
    this.cameraBottomToolbar = cameraBottomToolbar;
    this.cameraHolder = cameraHolder;
    this.cameraPermissionView = cameraPermissionView;
    this.cameraRootLayout = cameraRootLayout;
    this.cameraTopToolbar = cameraTopToolbar;
    this.cancelBtn = cancelBtn;
    this.fadeAnimationView = fadeAnimationView;
    this.flashBtn = flashBtn;
    this.flashIcon = flashIcon;
    this.flashTextView = flashTextView;
    this.hint = hint;
    this.multiPageBtn = multiPageBtn;
    this.multiPageIcon = multiPageIcon;
    this.multiPageText = multiPageText;
    this.polygonView = polygonView;
    this.progressView = progressView;
    this.saveBtn = saveBtn;
    this.galleroCameraView = galleroCameraView;
    this.shutterBtn = shutterBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout_
    // attributes on the layout's root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, is used only to create layout params here. The view is added
    // separately below, so the returned root is the layout's own view; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.gallero_sdk_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkCameraViewBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after any break the exception message
    // names the first missing view in this order.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with a plain
    // break, while the success path returns from inside the block.
    missingId: {
      id = R.id.autoSnapBtn;
      // findViewById searches the root and its descendants. Because its return type is generic, a
      // matching id on a view of another type throws ClassCastException here instead of breaking
      // to the missing-view message.
      CheckableFrameLayout autoSnapBtn = rootView.findViewById(id);
      if (autoSnapBtn == null) {
        break missingId;
      }

      id = R.id.automatic_icon;
      CheckableImageButton automaticIcon = rootView.findViewById(id);
      if (automaticIcon == null) {
        break missingId;
      }

      id = R.id.automatic_text;
      CheckedTextView automaticText = rootView.findViewById(id);
      if (automaticText == null) {
        break missingId;
      }

      id = R.id.camera_bottom_toolbar;
      Toolbar cameraBottomToolbar = rootView.findViewById(id);
      if (cameraBottomToolbar == null) {
        break missingId;
      }

      id = R.id.cameraHolder;
      RelativeLayout cameraHolder = rootView.findViewById(id);
      if (cameraHolder == null) {
        break missingId;
      }

      id = R.id.camera_permission_view;
      // Looked up as a plain View and then handed to the placeholder binding's bind, so the nested
      // holder, not this class, decides how the placeholder's contents are looked up.
      View cameraPermissionView = rootView.findViewById(id);
      if (cameraPermissionView == null) {
        break missingId;
      }
      GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

      // The root doubles as cameraRootLayout. Since this cast sits between lookups, a root of
      // another type throws ClassCastException only after the first six views have been found and
      // the placeholder has been bound.
      ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;

      id = R.id.cameraTopToolbar;
      Toolbar cameraTopToolbar = rootView.findViewById(id);
      if (cameraTopToolbar == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      TextView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.fade_animation_view;
      FadeAnimationView fadeAnimationView = rootView.findViewById(id);
      if (fadeAnimationView == null) {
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

      id = R.id.flash_text_view;
      CheckedTextView flashTextView = rootView.findViewById(id);
      if (flashTextView == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.multiPageBtn;
      CheckableFrameLayout multiPageBtn = rootView.findViewById(id);
      if (multiPageBtn == null) {
        break missingId;
      }

      id = R.id.multi_page_icon;
      CheckableImageButton multiPageIcon = rootView.findViewById(id);
      if (multiPageIcon == null) {
        break missingId;
      }

      id = R.id.multi_page_text;
      CheckedTextView multiPageText = rootView.findViewById(id);
      if (multiPageText == null) {
        break missingId;
      }

      id = R.id.polygonView;
      PolygonView polygonView = rootView.findViewById(id);
      if (polygonView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      TextView saveBtn = rootView.findViewById(id);
      if (saveBtn == null) {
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

      // Reached only when every lookup has succeeded. The root is cast again here, giving the same
      // object as cameraRootLayout.
      return new GalleroSdkCameraViewBinding((ConstraintLayout) rootView, autoSnapBtn, automaticIcon,
          automaticText, cameraBottomToolbar, cameraHolder, binding_cameraPermissionView,
          cameraRootLayout, cameraTopToolbar, cancelBtn, fadeAnimationView, flashBtn, flashIcon,
          flashTextView, hint, multiPageBtn, multiPageIcon, multiPageText, polygonView,
          progressView, saveBtn, galleroCameraView, shutterBtn);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // callers get a NullPointerException for any missing required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
