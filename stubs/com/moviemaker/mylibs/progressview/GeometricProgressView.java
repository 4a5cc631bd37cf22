/*
 * Stand-in for the progress view library, which no registry serves: a polygon of the given
 * number of angles in the given colour that keeps turning while it is shown. TRIANGLE draws the
 * regular polygon, KITE a star of as many points.
 */
package com.moviemaker.mylibs.progressview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GeometricProgressView extends View {

    public enum ShapeType {
        TRIANGLE, KITE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int angles = 3;
    private ShapeType type = ShapeType.TRIANGLE;

    public GeometricProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setNumberOfAngles(int angles) {
        this.angles = angles;
        invalidate();
    }

    public void setType(ShapeType type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        int points = type == ShapeType.KITE ? angles * 2 : angles;
        double turn = (SystemClock.uptimeMillis() % 2000) / 2000.0 * 2 * Math.PI;
        path.reset();
        for (int i = 0; i < points; i++) {
            float r = type == ShapeType.KITE && i % 2 == 1 ? radius / 2 : radius;
            double a = turn + 2 * Math.PI * i / points;
            float x = cx + (float) (r * Math.sin(a));
            float y = cy - (float) (r * Math.cos(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, paint);
        postInvalidateDelayed(16);
    }
}
