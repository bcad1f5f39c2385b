/*
 * Hosts native component content together with React children. Every added child is raised to the
 * front with Z 2. Layout is driven by hand: each requestLayout posts a pass that measures the root
 * at its current size and reports the result to layout listeners. On attach to a window one frame
 * callback sizes FrameLayout children to the root and dispatches a global layout. Child-removed
 * listeners are kept separately and are all dropped after a notification.
 */
package io.gallero.sdk.reactnative.components.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Root for native component views. It raises React children above the native content and forces
 * manual layout passes, in the same way as GalleroComponentFrameLayout.
 */
public class GalleroComponentRootView extends ReactRootView {

    /**
     * Each constructor calls instantiate after super, so every creation path, including inflation
     * from XML, gets the same setup.
     */
    public GalleroComponentRootView(Context context) {
        super(context);
        instantiate();
    }

    public GalleroComponentRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instantiate();
    }

    public GalleroComponentRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        instantiate();
    }

    /**
     * Listener that is notified once when a child view is removed;
     * the registered listeners are cleared after notification.
     * */
    public interface IOnChildRemovedListener {
        void onChildRemoved(View childView);
    }

    /**
     * Implement this specific listener to subscribe to potential
     * first and/or changing layout params
     * */
    public interface ILayoutChangeListener {

        void onFrameLayoutChanged(
                int width,
                int height,
                int left,
                int top,
                int right,
                int bottom
        );
    }

    public final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // EXACTLY specs from the current size keep the present dimensions; a 1080 by 1920 root
            // at the origin is measured at 1080x1920, laid out at 0,0,1080,1920, and listeners get
            // (1080, 1920, 0, 0, 1080, 1920).
            measure(
                    View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY)
            );

            layout(getLeft(), getTop(), getRight(), getBottom());
            notifyLayoutChangeListeners(getWidth(), getHeight(), getLeft(), getTop(), getRight(), getBottom());
        }
    };

    private final List<ILayoutChangeListener> layoutChangeListeners = new ArrayList<>();
    private final List<IOnChildRemovedListener> childRemovedListeners = new ArrayList<>();
    /**
     * Children already reported, so the same removal is not reported twice in a row.
     */
    private final List<View> lastNotifiedChildViews = new ArrayList<>();
    private final List<Type> reservedComponents = new ArrayList<>();

    /**
     * Set true at the end of the first frame pass after attach; reset to false on detach and on
     * attach to a React instance.
     */
    private boolean shouldNotifyWhenChildIsRemoved = false;

    private void instantiate() {
        // Reserve this class as a root element
        this.reservedComponents.add(GalleroComponentRootView.class);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.applyChildrenMeasureWorkaround();
    }

    /**
     * Forces a measure/layout pass of the FrameLayout children on the next frame.
     * */
    private void applyChildrenMeasureWorkaround() {
        // Runs once per attach on the next frame, when the root has measured sizes to copy;
        // children that are not FrameLayouts are left as they are.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);

                    if (child instanceof FrameLayout) {
                        child.measure(
                                View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.EXACTLY)
                        );

                        child.layout(
                                0,
                                0,
                                child.getMeasuredWidth(),
                                child.getMeasuredHeight()
                        );
                    }
                }

                // Lets global layout observers react to the children's new bounds, since this pass
                // bypasses the normal layout traversal.
                getViewTreeObserver().dispatchOnGlobalLayout();

                shouldNotifyWhenChildIsRemoved = true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // This is the same manual pass as GalleroComponentFrameLayout.requestLayout. It is needed
        // because React Native does not lay out this view's children on its own.
        post(measureAndLayout);
    }

    /**
     * Set here your client's own layout change listener
     * */
    public void addLayoutChangeListener(ILayoutChangeListener listener) {
        layoutChangeListeners.add(listener);
    }

    public void addOneShotChildRemovedListener(IOnChildRemovedListener listener) {
        // Duplicates are checked with contains, so registering the same listener object twice
        // keeps one entry.
        if (!childRemovedListeners.contains(listener)) {
            childRemovedListeners.add(listener);
        }
    }

    private void notifyLayoutChangeListeners(int width, int height, int left, int top, int right, int bottom) {
        for (ILayoutChangeListener listener : layoutChangeListeners) {
            listener.onFrameLayoutChanged(width, height, left, top, right, bottom);
        }
    }

    private void notifyChildRemovedListeners(View childView) {
        for (IOnChildRemovedListener listener : childRemovedListeners) {
            // An unrecorded child is reported and recorded; a recorded one is not reported and the
            // record is cleared instead. With one listener, a first call for view X reports X, and
            // a second call for X reports nothing and empties the record.
            if (!lastNotifiedChildViews.contains(childView)) {
                listener.onChildRemoved(childView);
                lastNotifiedChildViews.add(childView);
            } else {
                lastNotifiedChildViews.clear();
            }
        }

        // Listeners are one-shot: after any notification they must all be registered again.
        childRemovedListeners.clear();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        // Z 2 puts the child above siblings at lower elevation, such as the camera container that
        // GalleroBarcodeCameraViewManager sets to -1.
        child.bringToFront();
        child.setZ(2.0f);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
    }

    @Override
    public void onAttachedToReactInstance() {
        super.onAttachedToReactInstance();
        shouldNotifyWhenChildIsRemoved = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        shouldNotifyWhenChildIsRemoved = false;
    }
}
