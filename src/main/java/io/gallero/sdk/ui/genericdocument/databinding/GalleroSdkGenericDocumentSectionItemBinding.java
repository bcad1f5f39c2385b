/*
 * Binds a section-item layout whose root is a LinearLayout holding a TextView, and exposes both as
 * typed fields once the text view has been found. Callers either inflate the layout through one of
 * the two inflate methods, which both end in bind, or pass a view inflated elsewhere straight to
 * bind. Every route returns a binding only when the required view is present, and otherwise throws
 * with the resource name of the view that is absent.
 */
package io.gallero.sdk.ui.genericdocument.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.gallero.sdk.ui.genericdocument.R;

public final class GalleroSdkGenericDocumentSectionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the same object as rootView, because bind casts the root itself instead of looking
     * it up by id.
     */
    @NonNull
    public final LinearLayout genericDocumentFieldItem;

    @NonNull
    public final TextView genericDocumentFieldValue;

    private GalleroSdkGenericDocumentSectionItemBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout genericDocumentFieldItem,
            @NonNull TextView genericDocumentFieldValue) {
        this.rootView = rootView;
        this.genericDocumentFieldItem = genericDocumentFieldItem;
        this.genericDocumentFieldValue = genericDocumentFieldValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GalleroSdkGenericDocumentSectionItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GalleroSdkGenericDocumentSectionItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // but leaves the adding to the step below, so the inflated root comes back rather than
        // parent.
        View root = inflater.inflate(R.layout.gallero_sdk_generic_document_section_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GalleroSdkGenericDocumentSectionItemBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets a failed lookup jump past the return to the error path, with id
        // still holding the id of the view that was not found.
        missingId: {
            LinearLayout genericDocumentFieldItem = (LinearLayout) rootView;

            id = R.id.generic_document_field_value;
            TextView genericDocumentFieldValue = rootView.findViewById(id);
            if (genericDocumentFieldValue == null) {
                break missingId;
            }

            return new GalleroSdkGenericDocumentSectionItemBinding((LinearLayout) rootView,
                    genericDocumentFieldItem, genericDocumentFieldValue);
        }
        // getResourceName turns the numeric id into its full resource name for the message. A root
        // that is not a LinearLayout fails earlier, at the cast, with a ClassCastException
        // instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
