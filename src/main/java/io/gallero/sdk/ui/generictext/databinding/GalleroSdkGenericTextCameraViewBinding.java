/*
 * Binds the generic-text camera view layout, whose ConstraintLayout root holds a toolbar, a cancel
 * view, a finder overlay with its description text, a flash toggle, a camera container, a word-box
 * preview and an included permission placeholder. Each is exposed as a typed field. Both inflate
 * overloads inflate the layout and pass the root to bind. bind looks up every child in a fixed
 * order and either returns a complete binding or throws with the resource name of the first view
 * it could not find. Because every field is final and set once in the private constructor, a
 * binding never holds a partly filled set of views.
 */
package io.gallero.sdk.ui.generictext.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.generictext.ui.WordboxPreviewView;
import io.gallero.sdk.ui.base.databinding.GalleroSdkCameraViewPermissionPlaceholderBinding;
import io.gallero.sdk.ui.camera.GalleroCameraContainerView;
import io.gallero.sdk.ui.camera.ZoomFinderOverlayView;
import io.gallero.sdk.ui.generictext.R;
import io.gallero.sdk.ui.utils.CheckableFrameLayout;
import io.gallero.sdk.ui.utils.CheckableImageButton;
import io.gallero.sdk.ui.view.widget.CancelView;

public final class GalleroSdkGenericTextCameraViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is a nested binding, not a view. It wraps the included placeholder layout found under
     * camera_permission_view, so that layout's own children are reached through it.
     */
    @NonNull
    public final GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView;

    /**
     * This is the same object as rootView. bind takes it by casting the root, not by an id lookup.
     */
    @NonNull
    public final ConstraintLayout cameraRootLayout;

    @NonNull
    public final Toolbar cameraTopToolbar;

    @NonNull
    public final CancelView cancelView;

    @NonNull
    public final TextView finderDescription;

    @NonNull
    public final ZoomFinderOverlayView finderOverlay;

    @NonNull
    public final CheckableFrameLayout flashBtn;

    @NonNull
    public final CheckableImageButton flashIcon;

    /**
     * Despite its name, this is a ConstraintLayout found by the relativeLayout id. It is a
     * different view from the root.
     */
    @NonNull
    public final ConstraintLayout relativeLayout;

    @NonNull
    public final GalleroCameraContainerView galleroCameraView;

    @NonNull
    public final WordboxPreviewView wordboxPreview;

    private GalleroSdkGenericTextCameraViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull GalleroSdkCameraViewPermissionPlaceholderBinding cameraPermissionView,
            @NonNull ConstraintLayout cameraRootLayout, @NonNull Toolbar cameraTopToolbar,
            @NonNull CancelView cancelView, @NonNull TextView finderDescription,
            @NonNull ZoomFinderOverlayView finderOverlay, @NonNull CheckableFrameLayout flashBtn,
            @NonNull CheckableImageButton flashIcon, @NonNull ConstraintLayout relativeLayout,
            @NonNull GalleroCameraContainerView galleroCameraView,
            @NonNull WordboxPreviewView wordboxPreview) {
        this.rootView = rootView;
        this.cameraPermissionView = cameraPermissionView;
        this.cameraRootLayout = cameraRootLayout;
        this.cameraTopToolbar = cameraTopToolbar;
        this.cancelView = cancelView;
        this.finderDescription = finderDescription;
        this.finderOverlay = finderOverlay;
        this.flashBtn = flashBtn;
        this.flashIcon = flashIcon;
        this.relativeLayout = relativeLayout;
        this.galleroCameraView = galleroCameraView;
        this.wordboxPreview = wordboxPreview;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleroSdkGenericTextCameraViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleroSdkGenericTextCameraViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that parent only supplies layout params and the layout's own
        // root is returned. The addView below attaches it when attachToParent is true.
        View root = inflater.inflate(R.layout.gallero_sdk_generic_text_camera_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleroSdkGenericTextCameraViewBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so a break out of this block leaves id
        // naming the view that was absent.
        missingId: {
            id = R.id.camera_permission_view;
            // The placeholder is searched for first, so if it and the toolbar are both absent, the
            // message names camera_permission_view.
            View cameraPermissionView = rootView.findViewById(id);
            if (cameraPermissionView == null) {
                break missingId;
            }
            // The found view is handed to the placeholder binding's own bind, which resolves the
            // included layout's children.
            GalleroSdkCameraViewPermissionPlaceholderBinding binding_cameraPermissionView = GalleroSdkCameraViewPermissionPlaceholderBinding.bind(cameraPermissionView);

            // The root must be a ConstraintLayout, or this cast throws ClassCastException before
            // any further lookup runs.
            ConstraintLayout cameraRootLayout = (ConstraintLayout) rootView;

            id = R.id.cameraTopToolbar;
            // findViewById searches the root and all its descendants. If both this toolbar and
            // cancelView are absent, only cameraTopToolbar is reported, because the checks stop at
            // the first failure.
            Toolbar cameraTopToolbar = rootView.findViewById(id);
            if (cameraTopToolbar == null) {
                break missingId;
            }

            id = R.id.cancelView;
            CancelView cancelView = rootView.findViewById(id);
            if (cancelView == null) {
                break missingId;
            }

            id = R.id.finder_description;
            TextView finderDescription = rootView.findViewById(id);
            if (finderDescription == null) {
                break missingId;
            }

            id = R.id.finder_overlay;
            ZoomFinderOverlayView finderOverlay = rootView.findViewById(id);
            if (finderOverlay == null) {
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

            id = R.id.relativeLayout;
            ConstraintLayout relativeLayout = rootView.findViewById(id);
            if (relativeLayout == null) {
                break missingId;
            }

            id = R.id.gallero_camera_view;
            GalleroCameraContainerView galleroCameraView = rootView.findViewById(id);
            if (galleroCameraView == null) {
                break missingId;
            }

            id = R.id.wordbox_preview;
            // The word-box preview is the last required view. Only after it is found does the
            // binding get built.
            WordboxPreviewView wordboxPreview = rootView.findViewById(id);
            if (wordboxPreview == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as cameraRootLayout, so both
            // fields refer to one object.
            return new GalleroSdkGenericTextCameraViewBinding((ConstraintLayout) rootView,
                    binding_cameraPermissionView, cameraRootLayout, cameraTopToolbar, cancelView,
                    finderDescription, finderOverlay, flashBtn, flashIcon, relativeLayout,
                    galleroCameraView, wordboxPreview);
        }
        // getResourceName expands the stored numeric id into its full resource name, and that name
        // is appended to the message of the NullPointerException thrown to the caller.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
