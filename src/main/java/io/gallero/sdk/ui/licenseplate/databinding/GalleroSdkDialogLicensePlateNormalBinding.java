/*
 * Binds a license plate dialog layout: a LinearLayout root holding a confirm button, a retry
 * button and two text views for the plate text and the country. Each is exposed as a typed field.
 * The inflate overloads inflate the layout and then call bind, and a caller that already has the
 * inflated view can call bind directly. bind checks the four children in a fixed order and returns
 * a binding only when all of them exist. Otherwise it throws, naming the first one missing.
 */
package io.gallero.sdk.ui.licenseplate.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.licenseplate.R;

public final class GalleroSdkDialogLicensePlateNormalBinding implements ViewBinding {
    /**
     * The root is exposed only through getRoot. bind casts the root without looking it up, so no
     * separate field points at it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button galleroSdkViewLicensePlateConfirmButton;

    @NonNull
    public final TextView galleroSdkViewLicensePlateCountry;

    @NonNull
    public final Button galleroSdkViewLicensePlateRetryButton;

    @NonNull
    public final TextView galleroSdkViewLicensePlateText;

    private GalleroSdkDialogLicensePlateNormalBinding(@NonNull LinearLayout rootView,
            @NonNull Button galleroSdkViewLicensePlateConfirmButton,
            @NonNull TextView galleroSdkViewLicensePlateCountry,
            @NonNull Button galleroSdkViewLicensePlateRetryButton,
            @NonNull TextView galleroSdkViewLicensePlateText) {
        this.rootView = rootView;
        this.galleroSdkViewLicensePlateConfirmButton = galleroSdkViewLicensePlateConfirmButton;
        this.galleroSdkViewLicensePlateCountry = galleroSdkViewLicensePlateCountry;
        this.galleroSdkViewLicensePlateRetryButton = galleroSdkViewLicensePlateRetryButton;
        this.galleroSdkViewLicensePlateText = galleroSdkViewLicensePlateText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleroSdkDialogLicensePlateNormalBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleroSdkDialogLicensePlateNormalBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflated root is returned and parent only supplies layout
        // params. The addView below attaches the root when attachToParent is true.
        View root = inflater.inflate(R.layout.gallero_sdk_dialog_license_plate_normal, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleroSdkDialogLicensePlateNormalBinding bind(@NonNull View rootView) {
        int id;
        // Each check stores its id in id before searching, so breaking out of this block leaves id
        // naming the view that was not found.
        missingId: {
            id = R.id.gallero_sdk_view_license_plate_confirm_button;
            Button galleroSdkViewLicensePlateConfirmButton = rootView.findViewById(id);
            if (galleroSdkViewLicensePlateConfirmButton == null) {
                break missingId;
            }

            id = R.id.gallero_sdk_view_license_plate_country;
            // The checks run confirm button, country, retry button, then plate text. If the
            // country text and the retry button are both absent, the message names
            // gallero_sdk_view_license_plate_country, since the checks stop at the first failure.
            TextView galleroSdkViewLicensePlateCountry = rootView.findViewById(id);
            if (galleroSdkViewLicensePlateCountry == null) {
                break missingId;
            }

            id = R.id.gallero_sdk_view_license_plate_retry_button;
            Button galleroSdkViewLicensePlateRetryButton = rootView.findViewById(id);
            if (galleroSdkViewLicensePlateRetryButton == null) {
                break missingId;
            }

            id = R.id.gallero_sdk_view_license_plate_text;
            TextView galleroSdkViewLicensePlateText = rootView.findViewById(id);
            if (galleroSdkViewLicensePlateText == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException. The cast
            // only happens after all four lookups succeed.
            return new GalleroSdkDialogLicensePlateNormalBinding((LinearLayout) rootView,
                    galleroSdkViewLicensePlateConfirmButton, galleroSdkViewLicensePlateCountry,
                    galleroSdkViewLicensePlateRetryButton, galleroSdkViewLicensePlateText);
        }
        // getResourceName expands the stored numeric id into its full resource name, and that name
        // is put into the message of the NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
