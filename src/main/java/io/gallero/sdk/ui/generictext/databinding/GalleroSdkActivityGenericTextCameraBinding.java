/*
 * Binds the layout for the generic-text camera screen: a FrameLayout root holding a single
 * TextDataCameraView, which is handed out as a typed field. The inflate overloads inflate the
 * layout and delegate to bind, and bind is also the entry point for a view inflated elsewhere.
 * bind either returns a complete binding or throws with the name of the absent view.
 */
package io.gallero.sdk.ui.generictext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.generictext.R;
import io.gallero.sdk.ui.view.generictext.TextDataCameraView;

public final class GalleroSdkActivityGenericTextCameraBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextDataCameraView genericTextCameraView;

    private GalleroSdkActivityGenericTextCameraBinding(@NonNull FrameLayout rootView,
            @NonNull TextDataCameraView genericTextCameraView) {
        this.rootView = rootView;
        this.genericTextCameraView = genericTextCameraView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleroSdkActivityGenericTextCameraBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleroSdkActivityGenericTextCameraBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here so that the layout's own root is returned, not parent. The
        // addView below does the attaching when asked.
        View root = inflater.inflate(R.layout.gallero_sdk_activity_generic_text_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleroSdkActivityGenericTextCameraBinding bind(@NonNull View rootView) {
        int id;
        // id is set before the lookup, so a break leaves it naming the view that was not found for
        // the message below.
        missingId: {
            id = R.id.genericTextCameraView;
            TextDataCameraView genericTextCameraView = rootView.findViewById(id);
            if (genericTextCameraView == null) {
                break missingId;
            }

            // The root must be a FrameLayout, or this cast throws ClassCastException.
            return new GalleroSdkActivityGenericTextCameraBinding((FrameLayout) rootView,
                    genericTextCameraView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
