/*
 * Draws the detected document polygon and the auto-snap progress over a camera preview. Detection
 * results arrive through the handler returned by getContourDetectorResultHandler. That handler
 * posts each successful frame's polygon and detection result to the UI thread, where showPolygon
 * stores them and asks for a redraw. Auto-snap progress arrives separately through
 * onAutoSnappingProgress. onDraw scales the stored relative points to the view's size, fills and
 * strokes the closed path in either the normal or the OK colours, and then draws the progress
 * line; the setters only store a value and invalidate, so style changes show on the next draw.
 */
package io.gallero.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import io.gallero.sdk.SdkLicenseError;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.contourdetector.ContourDetectorFrameHandler;
import io.gallero.sdk.contourdetector.DocumentAutoSnappingController;
import io.gallero.sdk.core.contourdetector.DetectionResult;

import java.util.Collections;
import java.util.List;

/**
 * Draws the document that the camera finds over its preview: the polygon in its stroke and fill
 * colours, in the OK colours when the document may be taken, and the auto-snapping progress along
 * its outline.
 */
public class PolygonView extends View implements DocumentAutoSnappingController.StateListener {

    /**
     * These paints are reused on every draw, and onDraw sets the colour, width, join and shadow of
     * strokePaint and fillPaint each time, so those settings are kept in the fields below rather
     * than in the paints.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeColor = Color.WHITE;
    private int strokeColorOK = Color.GREEN;
    private int fillColor = Color.TRANSPARENT;
    private int fillColorOK = Color.TRANSPARENT;
    private int strokeWidth = 3;
    private int cornerRadius;
    private boolean drawShadows;
    private boolean autoSnapProgressEnabled = true;
    /**
     * Fraction of the first polygon edge to trace; a value of 0 or below draws no progress line.
     */
    private float autoSnappingProgress;
    /**
     * Points in relative coordinates, 0 to 1 of the view's width and height; the list is empty
     * until the first detection, so nothing is drawn before then.
     */
    private List<PointF> polygon = Collections.emptyList();
    /**
     * True when the last shown detection result was DetectionResult.OK, which selects the OK
     * colours.
     */
    private boolean ok;

    /**
     * A result that is not a Success is ignored and the last polygon stays on screen; the handler
     * returns false for every result.
     */
    private final ContourDetectorFrameHandler.ResultHandler contourDetectorResultHandler = result -> {
        if (result instanceof FrameHandlerResult.Success) {
            ContourDetectorFrameHandler.DetectedFrame frame =
                    ((FrameHandlerResult.Success<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>) result).getValue();
            // post runs showPolygon on the UI thread, where invalidate may be called.
            post(() -> showPolygon(frame.getPolygon(), frame.getDetectionResult()));
        }
        return false;
    };

    public PolygonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        // The progress line takes the initial strokeWidth of 3 only here; setStrokeWidth later
        // changes only the outline, and setAutoSnappingProgressStrokeWidth changes this line.
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public ContourDetectorFrameHandler.ResultHandler getContourDetectorResultHandler() {
        return contourDetectorResultHandler;
    }

    /** Shows the polygon (relative coordinates), in the OK colours when the document may be taken. */
    protected void showPolygon(List<PointF> polygon, DetectionResult detectionResult) {
        this.polygon = polygon;
        // Any other detection result, including null, draws in the normal colours.
        ok = detectionResult == DetectionResult.OK;
        invalidate();
    }

    @Override
    public void onAutoSnappingProgress(float progress) {
        autoSnappingProgress = progress;
        // postInvalidate can be called from any thread, so this listener does not have to run on
        // the UI thread.
        postInvalidate();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public int getStrokeColorOK() {
        return strokeColorOK;
    }

    public void setStrokeColorOK(int strokeColorOK) {
        this.strokeColorOK = strokeColorOK;
        invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setFillColorOK(int fillColorOK) {
        this.fillColorOK = fillColorOK;
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setAutoSnappingProgressStrokeColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setAutoSnappingProgressStrokeWidth(int width) {
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setAutoSnapProgressEnabled(boolean enabled) {
        autoSnapProgressEnabled = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fewer than three points enclose no area, and the progress line below reads points 0 and
        // 1, so nothing is drawn.
        if (polygon.size() < 3) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < polygon.size(); i++) {
            // Relative points are scaled to pixels: x 0.25 in a 400-pixel-wide view lands at 100.
            float x = polygon.get(i).x * getWidth();
            float y = polygon.get(i).y * getHeight();
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        // The fill is drawn before the stroke so the outline stays on top of it.
        fillPaint.setColor(ok ? fillColorOK : fillColor);
        canvas.drawPath(path, fillPaint);
        strokePaint.setColor(ok ? strokeColorOK : strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        // Only whether cornerRadius is positive matters here: a positive value picks round joins
        // over mitred ones.
        strokePaint.setStrokeJoin(cornerRadius > 0 ? Paint.Join.ROUND : Paint.Join.MITER);
        // The shadow's blur radius follows the stroke width, with no offset; it is cleared when
        // disabled because the paint is reused from the previous draw.
        if (drawShadows) strokePaint.setShadowLayer(strokeWidth, 0, 0, Color.BLACK); else strokePaint.clearShadowLayer();
        canvas.drawPath(path, strokePaint);
        // The line runs from point 0 toward point 1 by the progress fraction. With points (0.1,
        // 0.1) and (0.9, 0.1) in a 1000×800 view and a progress of 0.5, it ends at (500, 80).
        if (autoSnapProgressEnabled && autoSnappingProgress > 0) {
            PointF from = polygon.get(0);
            PointF to = polygon.get(1);
            canvas.drawLine(from.x * getWidth(), from.y * getHeight(),
                    (from.x + (to.x - from.x) * autoSnappingProgress) * getWidth(),
                    (from.y + (to.y - from.y) * autoSnappingProgress) * getHeight(), progressPaint);
        }
    }
}
