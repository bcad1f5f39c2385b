/*
 * Inflates or wraps the my-cards layout and exposes its root FrameLayout, the card RecyclerView,
 * the no-cards text and the progress bar as fields. Both inflate overloads end in bind, which
 * looks up each child once by id and throws if one is absent. A binding that has been built
 * therefore holds a view in every field.
 */
package ch.ti8m.vk.vicsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ch.ti8m.vk.vicsdk.R;

/**
 * Holds the views of R.layout.fragment_my_cards: the card list, and the views shown while loading
 * or without cards.
 */
public final class FragmentMyCardsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView cardRecycler;

  @NonNull
  public final TextView noCardsView;

  @NonNull
  public final ProgressBar progress;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private FragmentMyCardsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView cardRecycler,
      @NonNull TextView noCardsView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.cardRecycler = cardRecycler;
    this.noCardsView = noCardsView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which bind needs; attaching with
    // true would return the parent instead, so addView attaches the root afterwards.
    View root = inflater.inflate(R.layout.fragment_my_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyCardsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out to the shared error below, with id still holding the id that
    // was missing; a missing progress bar, for example, leaves id at R.id.progress.
    missingId: {
      id = R.id.card_recycler;
      RecyclerView cardRecycler = rootView.findViewById(id);
      if (cardRecycler == null) {
        break missingId;
      }

      id = R.id.no_cards_view;
      TextView noCardsView = rootView.findViewById(id);
      if (noCardsView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new FragmentMyCardsBinding((FrameLayout) rootView, cardRecycler, noCardsView,
          progress);
    }
    // Turns the missing id into its resource name so the message can say which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
