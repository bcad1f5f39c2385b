/*
 * Binds the card selection screen's layout to typed fields so callers need no lookups of their
 * own. The inflate overloads create the layout, attach it to a parent if asked, and pass its root
 * to bind. bind looks up nine required child views by id in a fixed order and builds the holder
 * only when every one is found. If a view is missing, bind throws a NullPointerException naming
 * the missing view, so a partly bound instance never exists. After construction the views sit in
 * final fields and no further lookup happens.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;
import ch.ti8m.vk.vicsdk.view.VKButton;

public final class ActivityCardSelectionBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which narrows the ViewBinding return type to
   * ConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VKButton cardSelectionCancelBtn;

  @NonNull
  public final LinearLayout cardSelectionErrorView;

  @NonNull
  public final LinearLayout cardSelectionLoadingView;

  @NonNull
  public final TextView cardSelectionParagraph;

  @NonNull
  public final RecyclerView cardSelectionRecycler;

  @NonNull
  public final TextView cardSelectionTitle;

  @NonNull
  public final VKButton cardSelectionTryAgainBtn;

  /**
   * errorImage and progress use ids without the card_selection prefix, and findViewById returns
   * the first match in the tree, so a nested view reusing either id could be bound instead.
   */
  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final ProgressBar progress;

  private ActivityCardSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull VKButton cardSelectionCancelBtn, @NonNull LinearLayout cardSelectionErrorView,
      @NonNull LinearLayout cardSelectionLoadingView, @NonNull TextView cardSelectionParagraph,
      @NonNull RecyclerView cardSelectionRecycler, @NonNull TextView cardSelectionTitle,
      @NonNull VKButton cardSelectionTryAgainBtn, @NonNull ImageView errorImage,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.cardSelectionCancelBtn = cardSelectionCancelBtn;
    this.cardSelectionErrorView = cardSelectionErrorView;
    this.cardSelectionLoadingView = cardSelectionLoadingView;
    this.cardSelectionParagraph = cardSelectionParagraph;
    this.cardSelectionRecycler = cardSelectionRecycler;
    this.cardSelectionTitle = cardSelectionTitle;
    this.cardSelectionTryAgainBtn = cardSelectionTryAgainBtn;
    this.errorImage = errorImage;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the root is inflated without a parent, and the caller must add
    // getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the returned view is always the
    // layout root; a given parent still supplies the root's LayoutParams, and adding is done by
    // hand below.
    View root = inflater.inflate(R.layout.activity_card_selection, parent, false);
    // Calling with attachToParent true and a null parent ends in a NullPointerException here, so
    // parent may be null only when not attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardSelectionBinding bind(@NonNull View rootView) {
    // The first missing view leaves the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.card_selection_cancel_btn;
      VKButton cardSelectionCancelBtn = rootView.findViewById(id);
      if (cardSelectionCancelBtn == null) {
        break missingId;
      }

      id = R.id.card_selection_error_view;
      LinearLayout cardSelectionErrorView = rootView.findViewById(id);
      if (cardSelectionErrorView == null) {
        break missingId;
      }

      id = R.id.card_selection_loading_view;
      LinearLayout cardSelectionLoadingView = rootView.findViewById(id);
      if (cardSelectionLoadingView == null) {
        break missingId;
      }

      id = R.id.card_selection_paragraph;
      TextView cardSelectionParagraph = rootView.findViewById(id);
      if (cardSelectionParagraph == null) {
        break missingId;
      }

      id = R.id.card_selection_recycler;
      RecyclerView cardSelectionRecycler = rootView.findViewById(id);
      if (cardSelectionRecycler == null) {
        break missingId;
      }

      id = R.id.card_selection_title;
      TextView cardSelectionTitle = rootView.findViewById(id);
      if (cardSelectionTitle == null) {
        break missingId;
      }

      id = R.id.card_selection_try_again_btn;
      VKButton cardSelectionTryAgainBtn = rootView.findViewById(id);
      if (cardSelectionTryAgainBtn == null) {
        break missingId;
      }

      id = R.id.error_image;
      ImageView errorImage = rootView.findViewById(id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The root cast runs only after all nine lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new ActivityCardSelectionBinding((ConstraintLayout) rootView, cardSelectionCancelBtn,
          cardSelectionErrorView, cardSelectionLoadingView, cardSelectionParagraph,
          cardSelectionRecycler, cardSelectionTitle, cardSelectionTryAgainBtn, errorImage,
          progress);
    }
    // id still holds the id whose lookup returned null; getResourceName turns it into the
    // package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
