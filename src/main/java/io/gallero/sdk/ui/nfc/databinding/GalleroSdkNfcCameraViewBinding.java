/*
 * Wraps the NFC reading screen layout: a FrameLayout root with an app bar and toolbar, a passport
 * image with title, number and dates text, a progress bar, a retry button and a scan-tag
 * container. inflate builds the views from the layout resource and hands the root to bind. bind
 * casts the root, then requires nine children by id in a fixed order; the first absent child ends
 * the search with a NullPointerException naming its resource. The resulting fields are final and
 * point at views in the inflated hierarchy.
 */
package io.gallero.sdk.ui.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import io.gallero.sdk.ui.nfc.R;

public final class GalleroSdkNfcCameraViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as the private root, obtained by casting rather than by id.
   */
  @NonNull
  public final FrameLayout cameraRootLayout;

  @NonNull
  public final AppBarLayout mrzNfcAppbar;

  @NonNull
  public final ImageView mrzNfcImage;

  @NonNull
  public final TextView mrzNfcPassportDates;

  @NonNull
  public final TextView mrzNfcPassportNumber;

  @NonNull
  public final TextView mrzNfcPassportTitle;

  @NonNull
  public final ProgressBar mrzNfcProgressbar;

  @NonNull
  public final Button mrzNfcRetryButton;

  @NonNull
  public final LinearLayout mrzNfcScanTag;

  @NonNull
  public final Toolbar mrzNfcToolbar;

  private GalleroSdkNfcCameraViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cameraRootLayout, @NonNull AppBarLayout mrzNfcAppbar,
      @NonNull ImageView mrzNfcImage, @NonNull TextView mrzNfcPassportDates,
      @NonNull TextView mrzNfcPassportNumber, @NonNull TextView mrzNfcPassportTitle,
      @NonNull ProgressBar mrzNfcProgressbar, @NonNull Button mrzNfcRetryButton,
      @NonNull LinearLayout mrzNfcScanTag, @NonNull Toolbar mrzNfcToolbar) {
    this.rootView = rootView;
    this.cameraRootLayout = cameraRootLayout;
    this.mrzNfcAppbar = mrzNfcAppbar;
    this.mrzNfcImage = mrzNfcImage;
    this.mrzNfcPassportDates = mrzNfcPassportDates;
    this.mrzNfcPassportNumber = mrzNfcPassportNumber;
    this.mrzNfcPassportTitle = mrzNfcPassportTitle;
    this.mrzNfcProgressbar = mrzNfcProgressbar;
    this.mrzNfcRetryButton = mrzNfcRetryButton;
    this.mrzNfcScanTag = mrzNfcScanTag;
    this.mrzNfcToolbar = mrzNfcToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleroSdkNfcCameraViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-derived layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkNfcCameraViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_nfc_camera_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkNfcCameraViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes first, so a non-FrameLayout root throws ClassCastException before any id
      // lookup; the cast in the constructor call repeats it on the same object.
      FrameLayout cameraRootLayout = (FrameLayout) rootView;

      id = R.id.mrz_nfc_appbar;
      AppBarLayout mrzNfcAppbar = (AppBarLayout) rootView.findViewById(id);
      if (mrzNfcAppbar == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_image;
      ImageView mrzNfcImage = (ImageView) rootView.findViewById(id);
      if (mrzNfcImage == null) {
        break missingId;
      }

      // Each lookup assigns id before searching so the failure path knows which view was sought; a
      // search placed ahead of its id assignment would report the previous id instead.
      id = R.id.mrz_nfc_passport_dates;
      TextView mrzNfcPassportDates = (TextView) rootView.findViewById(id);
      if (mrzNfcPassportDates == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_passport_number;
      TextView mrzNfcPassportNumber = (TextView) rootView.findViewById(id);
      if (mrzNfcPassportNumber == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_passport_title;
      TextView mrzNfcPassportTitle = (TextView) rootView.findViewById(id);
      if (mrzNfcPassportTitle == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_progressbar;
      ProgressBar mrzNfcProgressbar = (ProgressBar) rootView.findViewById(id);
      if (mrzNfcProgressbar == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_retry_button;
      Button mrzNfcRetryButton = (Button) rootView.findViewById(id);
      if (mrzNfcRetryButton == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_scan_tag;
      LinearLayout mrzNfcScanTag = (LinearLayout) rootView.findViewById(id);
      if (mrzNfcScanTag == null) {
        break missingId;
      }

      id = R.id.mrz_nfc_toolbar;
      Toolbar mrzNfcToolbar = (Toolbar) rootView.findViewById(id);
      if (mrzNfcToolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null, which is what lets every field carry
      // @NonNull.
      return new GalleroSdkNfcCameraViewBinding((FrameLayout) rootView, cameraRootLayout,
          mrzNfcAppbar, mrzNfcImage, mrzNfcPassportDates, mrzNfcPassportNumber, mrzNfcPassportTitle,
          mrzNfcProgressbar, mrzNfcRetryButton, mrzNfcScanTag, mrzNfcToolbar);
    }
    // getResourceName gives the package:type/entry form. For example, a layout lacking
    // mrz_nfc_retry_button fails after the six earlier lookups succeed, and the message ends in
    // id/mrz_nfc_retry_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
