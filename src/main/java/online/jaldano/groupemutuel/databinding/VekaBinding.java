/*
 * Gives typed access to the views of the veka layout. inflate builds the layout and passes its
 * root to bind, which looks up the close button by id and wraps root and button together. If the
 * button is missing, bind throws a NullPointerException that names the resource id, so a caller
 * gets either a complete binding or none.
 */
package online.jaldano.groupemutuel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import online.jaldano.groupemutuel.R;

/**
 * Holds the views of R.layout.veka: the close button above the cards.
 */
public final class VekaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button close;

  private VekaBinding(@NonNull LinearLayout rootView, @NonNull Button close) {
    this.rootView = rootView;
    this.close = close;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VekaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VekaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without being attached, so that bind receives the layout's own root;
    // attaching, if asked for, is done by hand just after.
    View root = inflater.inflate(R.layout.veka, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VekaBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break out to the single error path with the id that
    // failed still in id.
    missingId: {
      id = R.id.close;
      Button close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      // The cast holds only while the veka layout's root element is a LinearLayout.
      return new VekaBinding((LinearLayout) rootView, close);
    }
    // The id is turned into its resource name so that the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
