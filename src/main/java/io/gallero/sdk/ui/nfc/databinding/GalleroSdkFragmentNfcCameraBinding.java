/*
 * Wraps the fragment-level NFC camera layout: a FrameLayout root holding an MRZNfcCameraView and
 * an NfcPassportView. inflate builds the views from the layout resource, attaches them to the
 * parent only on request, and hands the root to bind. bind finds both children by id in that order
 * and keeps them in final fields for the binding's lifetime.
 */
package io.gallero.sdk.ui.nfc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.nfc.R;
import io.gallero.sdk.ui.view.nfc.MRZNfcCameraView;
import io.gallero.sdk.ui.view.nfc.NfcPassportView;

public final class GalleroSdkFragmentNfcCameraBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MRZNfcCameraView mrzCameraView;

  @NonNull
  public final NfcPassportView nfcPassportView;

  private GalleroSdkFragmentNfcCameraBinding(@NonNull FrameLayout rootView,
      @NonNull MRZNfcCameraView mrzCameraView, @NonNull NfcPassportView nfcPassportView) {
    this.rootView = rootView;
    this.mrzCameraView = mrzCameraView;
    this.nfcPassportView = nfcPassportView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the returned root is detached and takes no layout params from any container.
   */
  @NonNull
  public static GalleroSdkFragmentNfcCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleroSdkFragmentNfcCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gallero_sdk_fragment_nfc_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleroSdkFragmentNfcCameraBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. If the NfcPassportView is absent, the break leaves id equal to
    // R.id.nfcPassportView and the message names that resource; only the first missing view is
    // reported.
    missingId: {
      id = R.id.mrzCameraView;
      MRZNfcCameraView mrzCameraView = (MRZNfcCameraView) rootView.findViewById(id);
      if (mrzCameraView == null) {
        break missingId;
      }

      id = R.id.nfcPassportView;
      NfcPassportView nfcPassportView = (NfcPassportView) rootView.findViewById(id);
      if (nfcPassportView == null) {
        break missingId;
      }

      // The root cast needs a FrameLayout; any other root type throws ClassCastException here,
      // after both children were found.
      return new GalleroSdkFragmentNfcCameraBinding((FrameLayout) rootView, mrzCameraView,
          nfcPassportView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
