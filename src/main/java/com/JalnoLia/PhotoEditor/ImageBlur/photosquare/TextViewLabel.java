/*
 * A TextView that paints a rounded rectangle of the label colour across its whole size before the
 * normal text drawing, so the text sits on a badge.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text drawn on a rounded rectangle of the label colour.
 */
public class TextViewLabel extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float cornerRadius;

    public TextViewLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // Drawn before super.onDraw so the text lands on top; the paint stays black until
        // setLabelColor is called.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        super.onDraw(canvas);
    }
}
