package io.gallero.sdk.reactnative.components.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A special type of FrameLayout that allows the client component
 * to setup third-party listeners and be notified about the layout change
 * (such as size, bounds, etc.)
 * */
public class GalleroComponentFrameLayout extends FrameLayout {

    /**
     * Implement this specific listener to subscribe to potential
     * first and/or changing layout params
     * */
    interface ILayoutChangeListener {

        /**
         * Arguments are the size, followed by the bounds in parent coordinates.
         */
        void onFrameLayoutChanged(
                int width,
                int height,
                int left,
                int top,
                int right,
                int bottom
        );
    }

    public GalleroComponentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleroComponentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Used to explicitly synchronize layout properties between parent and child views.
     * **/
    public final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Measures at the current size with EXACTLY, so 1080x1920 stays 1080x1920. Only the
            // children get remeasured, and the view is then laid out in place.
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY)
            );

            layout(getLeft(), getTop(), getRight(), getBottom());
            // Listeners are notified on every pass, even when nothing changed.
            notifyListeners(getWidth(), getHeight(), getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * There is no way to remove a listener once added.
     */
    private final List<ILayoutChangeListener> layoutChangeListeners = new ArrayList<>();

    @Override
    public void requestLayout() {
        super.requestLayout();
        // React Native does not by itself lay out native views after requestLayout, so a manual
        // pass is posted. Each call posts one more pass, and calls are not merged.
        post(measureAndLayout);
    }

    /**
     * Set here your client's own layout change listener
     * */
    public void addLayoutChangeListener(ILayoutChangeListener listener) {
        layoutChangeListeners.add(listener);
    }

    private void notifyListeners(int width, int height, int left, int top, int right, int bottom) {
        for (ILayoutChangeListener listener : layoutChangeListeners) {
            listener.onFrameLayoutChanged(width, height, left, top, right, bottom);
        }
    }
}
