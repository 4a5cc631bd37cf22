/*
 * Draws the colour array as equal vertical cells across the view's width and maps a finished tap
 * back to a cell index. The chosen value lives in selectedColor, which both setSelectedColor and a
 * tap update before redrawing. The listener hears only taps, not calls to setSelectedColor.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of equal colour cells; a tap selects a cell and reports its colour. The selected cell
 * is framed.
 */
public class LineColorPicker extends View {
    private final Paint paint = new Paint();
    private int[] colors = new int[0];
    private int selectedColor;
    private ColorChangeListener listener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each cell is the width divided by the count: 600 px and 6 colours give 100 px cells.
        // With no colours the loop below draws nothing.
        float cell = (float) getWidth() / colors.length;
        for (int i = 0; i < colors.length; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
            // Selection is by value, so every cell holding the selected colour gets a frame.
            if (colors[i] == selectedColor) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(cell / 6);
                paint.setColor(Color.WHITE);
                // The frame is inset by a twelfth of the cell width on every side, the vertical
                // sides included.
                canvas.drawRect(i * cell + cell / 12, cell / 12, (i + 1) * cell - cell / 12, getHeight() - cell / 12, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && colors.length > 0) {
            // Inverts the cell layout: x = 250 in a 600 px view with 6 colours gives index 2.
            // Clamping keeps a release past either edge on the first or last cell.
            int index = Math.min(colors.length - 1, Math.max(0, (int) (event.getX() * colors.length / getWidth())));
            setSelectedColor(colors[index]);
            if (listener != null) {
                listener.onColorChanged(colors[index]);
            }
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the later
        // ACTION_UP.
        return true;
    }
}
