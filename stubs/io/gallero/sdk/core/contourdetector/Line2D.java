// Stand-in for the SDK's contour detector API (native code): a line found on an image, from one
// point to another, in relative coordinates (0 to 1).
package io.gallero.sdk.core.contourdetector;

import android.graphics.PointF;

public class Line2D {
    private final PointF start;
    private final PointF end;

    public Line2D(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }

    public PointF getStart() {
        return start;
    }

    public PointF getEnd() {
        return end;
    }
}
