// Stand-in for the SDK's view that outlines the words its native OCR found on the preview frame: it
// draws each box, given in the frame's coordinates, over the view.
package io.gallero.sdk.generictext.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WordboxPreviewView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<RectF> boxes = new ArrayList<>();
    private int frameWidth;
    private int frameHeight;

    public WordboxPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(0xFF1E88E5);
    }

    public void updateCharacters(List<RectF> wordBoxes) {
        boxes.clear();
        boxes.addAll(wordBoxes);
        invalidate();
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public void setFrameOrientation(int frameOrientation) {
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frameWidth == 0 || frameHeight == 0) {
            return;
        }
        canvas.save();
        canvas.scale((float) getWidth() / frameWidth, (float) getHeight() / frameHeight);
        for (RectF box : boxes) {
            canvas.drawRect(box, paint);
        }
        canvas.restore();
    }
}
