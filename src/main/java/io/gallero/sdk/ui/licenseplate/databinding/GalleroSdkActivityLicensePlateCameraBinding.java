/*
 * Binds the layout for the license plate camera screen: a FrameLayout root that holds a single
 * LicensePlateCameraView, which is handed out as a typed field. The inflate overloads inflate the
 * layout and delegate to bind, which also accepts a view inflated elsewhere. bind either returns a
 * complete binding or throws with the name of the absent view.
 */
package io.gallero.sdk.ui.licenseplate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.licenseplate.R;
import io.gallero.sdk.ui.view.licenseplate.LicensePlateCameraView;

public final class GalleroSdkActivityLicensePlateCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LicensePlateCameraView licensePlateCameraView;

    private GalleroSdkActivityLicensePlateCameraBinding(@NonNull FrameLayout rootView,
            @NonNull LicensePlateCameraView licensePlateCameraView) {
        this.rootView = rootView;
        this.licensePlateCameraView = licensePlateCameraView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleroSdkActivityLicensePlateCameraBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleroSdkActivityLicensePlateCameraBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's root, not parent, is returned. parent only
        // supplies layout params, and the addView below attaches the root when requested.
        View root = inflater.inflate(R.layout.gallero_sdk_activity_license_plate_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleroSdkActivityLicensePlateCameraBinding bind(@NonNull View rootView) {
        int id;
        // id is assigned before the lookup, so a break leaves it holding the id of the view that
        // was not found.
        missingId: {
            id = R.id.licensePlateCameraView;
            LicensePlateCameraView licensePlateCameraView = rootView.findViewById(id);
            if (licensePlateCameraView == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new GalleroSdkActivityLicensePlateCameraBinding((FrameLayout) rootView,
                    licensePlateCameraView);
        }
        // The numeric id is expanded to its full resource name so the exception message names the
        // absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
