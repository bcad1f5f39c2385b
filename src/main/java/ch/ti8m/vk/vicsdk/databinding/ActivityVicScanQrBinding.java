/*
 * Binds the QR scanning screen's layout, a FrameLayout root, to typed fields, including a
 * CameraView from the otaliastudios cameraview library. inflate creates the layout, optionally
 * attaches it to a parent, and passes it to bind. bind resolves eight required children by id in a
 * fixed order and constructs the holder only when all are found. Otherwise it throws a
 * NullPointerException naming the first missing view.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

import com.otaliastudios.cameraview.CameraView;

public final class ActivityVicScanQrBinding implements ViewBinding {
  /**
   * The root is a FrameLayout, not a ConstraintLayout as in the other screens, and getRoot returns
   * that type.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Only the view object is bound here; this class does not start, stop or configure the camera.
   */
  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final VKButton cancelAction;

  @NonNull
  public final TextView noCameraPermissionError;

  /**
   * A ConstraintLayout child inside the FrameLayout root; it is looked up like any other view.
   */
  @NonNull
  public final ConstraintLayout qrCodeError;

  @NonNull
  public final LinearLayout qrProgress;

  @NonNull
  public final ImageView scanOverlay;

  @NonNull
  public final VKButton settingsBtn;

  @NonNull
  public final VKButton tryAgainAction;

  private ActivityVicScanQrBinding(@NonNull FrameLayout rootView, @NonNull CameraView cameraView,
      @NonNull VKButton cancelAction, @NonNull TextView noCameraPermissionError,
      @NonNull ConstraintLayout qrCodeError, @NonNull LinearLayout qrProgress,
      @NonNull ImageView scanOverlay, @NonNull VKButton settingsBtn,
      @NonNull VKButton tryAgainAction) {
    this.rootView = rootView;
    this.cameraView = cameraView;
    this.cancelAction = cancelAction;
    this.noCameraPermissionError = noCameraPermissionError;
    this.qrCodeError = qrCodeError;
    this.qrProgress = qrProgress;
    this.scanOverlay = scanOverlay;
    this.settingsBtn = settingsBtn;
    this.tryAgainAction = tryAgainAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVicScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller places getRoot in its
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVicScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the layout root, not the parent, is returned; a non-null
    // parent still supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_vic_scan_qr, parent, false);
    // Requires a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVicScanQrBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.camera_view;
      CameraView cameraView = rootView.findViewById(id);
      if (cameraView == null) {
        break missingId;
      }

      id = R.id.cancel_action;
      VKButton cancelAction = rootView.findViewById(id);
      if (cancelAction == null) {
        break missingId;
      }

      id = R.id.no_camera_permission_error;
      TextView noCameraPermissionError = rootView.findViewById(id);
      if (noCameraPermissionError == null) {
        break missingId;
      }

      id = R.id.qr_code_error;
      ConstraintLayout qrCodeError = rootView.findViewById(id);
      if (qrCodeError == null) {
        break missingId;
      }

      id = R.id.qr_progress;
      LinearLayout qrProgress = rootView.findViewById(id);
      if (qrProgress == null) {
        break missingId;
      }

      id = R.id.scan_overlay;
      ImageView scanOverlay = rootView.findViewById(id);
      if (scanOverlay == null) {
        break missingId;
      }

      id = R.id.settings_btn;
      VKButton settingsBtn = rootView.findViewById(id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.try_again_action;
      VKButton tryAgainAction = rootView.findViewById(id);
      if (tryAgainAction == null) {
        break missingId;
      }

      // The FrameLayout cast runs only once all eight views are found, so a root of another type
      // gives ClassCastException, not the missing-view message.
      return new ActivityVicScanQrBinding((FrameLayout) rootView, cameraView, cancelAction,
          noCameraPermissionError, qrCodeError, qrProgress, scanOverlay, settingsBtn,
          tryAgainAction);
    }
    // id holds the last id assigned before the break; getResourceName gives its package:type/entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
