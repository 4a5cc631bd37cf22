/*
 * Stand-in for the GL filter type: a colour matrix applied on the CPU (null for no change).
 */
package com.ahihi.filter.echo.libs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {
    private final ColorMatrix matrix;

    public GPUImageFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    ColorMatrixColorFilter getColorFilter() {
        return matrix == null ? null : new ColorMatrixColorFilter(matrix);
    }

    void draw(Canvas canvas, Bitmap source) {
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(getColorFilter());
        canvas.drawBitmap(source, 0, 0, paint);
    }
}
