/*
 * Inflates or binds the card container layout and exposes its FrameLayout root with the back and
 * front card views found inside it by id. Both inflate overloads end in bind, which looks up each
 * required child in turn and, through the labelled block, jumps past the constructor to throw a
 * NullPointerException naming the first id it could not find. bind casts the root to FrameLayout,
 * so a layout whose root has another type fails there with a ClassCastException.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKCardBackView;
import ch.ti8m.vk.vicsdk.view.VKCardFrontView;

/**
 * Holds the two sides of one card in R.layout.vkcard_view_container.
 */
public final class VkcardViewContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VKCardBackView vkCardBackView;

  @NonNull
  public final VKCardFrontView vkCardFrontView;

  private VkcardViewContainerBinding(@NonNull FrameLayout rootView,
      @NonNull VKCardBackView vkCardBackView, @NonNull VKCardFrontView vkCardFrontView) {
    this.rootView = rootView;
    this.vkCardBackView = vkCardBackView;
    this.vkCardFrontView = vkCardFrontView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VkcardViewContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VkcardViewContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root, which bind
    // needs; attaching, when asked, is done by hand below.
    View root = inflater.inflate(R.layout.vkcard_view_container, parent, false);
    if (attachToParent) {
      // attachToParent true therefore requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VkcardViewContainerBinding bind(@NonNull View rootView) {
    // Holds the id looked up last, so after a break it names the missing view for the message
    // below.
    int id;
    missingId: {
      id = R.id.vk_card_back_view;
      VKCardBackView vkCardBackView = rootView.findViewById(id);
      if (vkCardBackView == null) {
        break missingId;
      }

      id = R.id.vk_card_front_view;
      VKCardFrontView vkCardFrontView = rootView.findViewById(id);
      if (vkCardFrontView == null) {
        break missingId;
      }

      return new VkcardViewContainerBinding((FrameLayout) rootView, vkCardBackView,
          vkCardFrontView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
