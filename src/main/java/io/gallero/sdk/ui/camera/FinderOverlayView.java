/*
 * Shades a camera preview outside a rectangular finder and outlines the finder. The setters store
 * the size, offset, colours and ratio list, then invalidate. onDraw sizes the finder from the
 * fixed width or height if one is set, or else from the view width, using the first ratio for any
 * missing side. It then centres the finder, shifts it by the offset, and paints the shade through
 * shadeAround before the stroke. Nothing is drawn until a ratio is set and the view has a size.
 */
package io.gallero.sdk.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Darkens the camera preview around a finder: a frame of the first required aspect ratio, centred
 * (moved down by the vertical offset), with a stroke around it. A fixed finder width or height,
 * when set, gives the finder that size; otherwise it fills most of the view's width.
 */
public class FinderOverlayView extends View {
    /**
     * Share of the view width the finder takes when neither fixed size is set: a view 1000 pixels
     * wide gives an 800-pixel finder.
     */
    private static final float FINDER_SHARE_OF_WIDTH = 0.8f;

    private final Paint overlayPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF finderRect = new RectF();
    /**
     * The default shade is black with alpha 0x99 out of 0xFF, so the preview stays partly visible.
     */
    private int overlayColor = 0x99000000;
    private int strokeWidth = 4;
    private int verticalOffset;
    /**
     * A value of 0 or below means not set; each fixed size is used only when positive.
     */
    private int fixedFinderWidth;
    private int fixedFinderHeight;
    /**
     * Only the first entry sets the finder's shape; an empty list draws nothing.
     */
    private List<FinderAspectRatio> requiredAspectRatios = Collections.emptyList();

    public FinderOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        invalidate();
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
        invalidate();
    }

    public void setFixedFinderWidth(int fixedFinderWidth) {
        this.fixedFinderWidth = fixedFinderWidth;
        invalidate();
    }

    public void setFixedFinderHeight(int fixedFinderHeight) {
        this.fixedFinderHeight = fixedFinderHeight;
        invalidate();
    }

    public List<FinderAspectRatio> getRequiredAspectRatios() {
        return requiredAspectRatios;
    }

    public void setRequiredAspectRatios(List<FinderAspectRatio> requiredAspectRatios) {
        this.requiredAspectRatios = requiredAspectRatios;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero size is skipped as well, since the finder is measured from the view's current
        // width and height.
        if (requiredAspectRatios.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        FinderAspectRatio ratio = requiredAspectRatios.get(0);
        // Width over height: a ratio of 4 by 3 gives about 1.333.
        float aspect = (float) (ratio.getWidth() / ratio.getHeight());
        float width;
        float height;
        if (fixedFinderWidth > 0) {
            width = fixedFinderWidth;
            // When both fixed sizes are set, the ratio is not used.
            height = fixedFinderHeight > 0 ? fixedFinderHeight : width / aspect;
        } else if (fixedFinderHeight > 0) {
            height = fixedFinderHeight;
            width = height * aspect;
        } else {
            // Example: a 1000×2000 view with a 4:3 ratio gives an 800×600 finder, placed at left
            // 100 and top 700 before the offset.
            width = getWidth() * FINDER_SHARE_OF_WIDTH;
            height = width / aspect;
        }
        float left = (getWidth() - width) / 2f;
        // A positive offset moves the finder down and a negative one moves it up.
        float top = (getHeight() - height) / 2f + verticalOffset;
        finderRect.set(left, top, left + width, top + height);

        overlayPaint.setColor(overlayColor);
        shadeAround(this, canvas, finderRect, overlayPaint);
        // The stroke is drawn after the shade so it sits on top; it is centred on the rectangle's
        // edge, so half its width falls inside the finder.
        canvas.drawRect(finderRect, strokePaint);
    }

    /** Paints the view around the finder with four rectangles, as Canvas.clipOutRect is missing on API 23-25. */
    public static void shadeAround(View view, Canvas canvas, RectF finder, Paint paint) {
        // The top and bottom bands span the full width, while the side bands cover only the
        // finder's height, so no area is painted twice; this matters for a translucent colour.
        canvas.drawRect(0, 0, view.getWidth(), finder.top, paint);
        canvas.drawRect(0, finder.bottom, view.getWidth(), view.getHeight(), paint);
        canvas.drawRect(0, finder.top, finder.left, finder.bottom, paint);
        canvas.drawRect(finder.right, finder.top, view.getWidth(), finder.bottom, paint);
    }
}
