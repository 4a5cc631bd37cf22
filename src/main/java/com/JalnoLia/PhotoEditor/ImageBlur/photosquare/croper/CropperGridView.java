/*
 * Draws two vertical and two horizontal lines at thirds of the view in translucent white.
 * setShowGrid switches them on or off and triggers a redraw.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.croper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Rule-of-thirds lines over the cropper, hidden while a gesture runs.
 */
public class CropperGridView extends View {
    private final Paint paint = new Paint();
    private boolean showGrid = true;

    public CropperGridView(Context context) {
        super(context);
        // Alpha 160 of 255 keeps the image visible through the lines.
        paint.setColor(Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!showGrid) {
            return;
        }
        // i = 1 and 2 put lines at one and two thirds, e.g. x = 300 and 600 in a 900 px view.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
