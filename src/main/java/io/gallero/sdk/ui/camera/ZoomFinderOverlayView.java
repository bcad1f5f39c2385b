package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * A finder overlay for a zoomed camera: the finder's fixed height is given unzoomed, and it is
 * drawn that many times the zoom level high.
 */
public class ZoomFinderOverlayView extends FinderOverlayView {
    private float zoomLevel = 1f;
    private int unzoomedFinderHeight;

    public ZoomFinderOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        super.setFixedFinderHeight(Math.round(unzoomedFinderHeight * zoomLevel));
    }

    @Override
    public void setFixedFinderHeight(int fixedFinderHeight) {
        unzoomedFinderHeight = fixedFinderHeight;
        super.setFixedFinderHeight(Math.round(fixedFinderHeight * zoomLevel));
    }
}
