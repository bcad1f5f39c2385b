// Stand-in for the SDK's view that outlines, over the camera preview, the objects that its multiple
// objects detector finds on each frame.
package io.gallero.sdk.multipleobjects.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler;

import java.util.ArrayList;
import java.util.List;

public class MultiplePolygonsView extends View {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> objects = new ArrayList<>();

    private final MultipleObjectsFrameHandler.ResultHandler multipleObjectDetectorHandler = result -> {
        if (result instanceof FrameHandlerResult.Success) {
            List<RectF> found = ((FrameHandlerResult.Success<List<RectF>, ?>) result).getValue();
            post(() -> {
                objects.clear();
                objects.addAll(found);
                invalidate();
            });
        }
        return false;
    };

    public MultiplePolygonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(3);
        strokePaint.setColor(0xFF1E88E5);
        fillPaint.setColor(0x331E88E5);
    }

    public MultipleObjectsFrameHandler.ResultHandler getMultipleObjectDetectorHandler() {
        return multipleObjectDetectorHandler;
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RectF object : objects) {
            RectF shown = new RectF(object.left * getWidth(), object.top * getHeight(),
                    object.right * getWidth(), object.bottom * getHeight());
            canvas.drawRect(shown, fillPaint);
            canvas.drawRect(shown, strokePaint);
        }
    }
}
