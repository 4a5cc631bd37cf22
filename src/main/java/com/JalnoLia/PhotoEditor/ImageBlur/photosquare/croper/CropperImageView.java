/*
 * One Matrix is the whole image transform. placeImage rebuilds it from scratch, while the pinch
 * listener and single-finger moves compose onto it, and setImageMatrix pushes each change to the
 * view. Setting a bitmap, switching fill or a size change re-places the image and discards any pan
 * or zoom. getCroppedBitmap replays the same matrix into a view-sized bitmap, so the export
 * matches the screen.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.croper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image the user pans with one finger and pinches with two. It starts fitted inside the view
 * or filling it, and reports when a gesture starts and ends.
 */
public class CropperImageView extends ImageView {

    public interface GestureCallback {
        void onGestureStart();

        void onGestureEnd();
    }

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private GestureCallback gestureCallback;
    private boolean fill;
    private float lastX;
    private float lastY;

    public CropperImageView(Context context) {
        this(context, null);
    }

    public CropperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX makes the view draw with the matrix given to setImageMatrix instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers under them.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setGestureCallback(GestureCallback callback) {
        gestureCallback = callback;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        placeImage();
    }

    /**
     * Shows the whole image (false) or fills the view with it (true), centred.
     */
    public void setFill(boolean fill) {
        this.fill = fill;
        placeImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeImage();
    }

    private void placeImage() {
        Drawable d = getDrawable();
        // Before layout the size is zero; onSizeChanged calls this again once the size is known.
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float sx = (float) getWidth() / d.getIntrinsicWidth();
        float sy = (float) getHeight() / d.getIntrinsicHeight();
        // Example: a 1000x1000 view and a 2000x1000 image give sx 0.5 and sy 1. Fitting takes 0.5
        // (1000x500, shifted down 250); filling takes 1 (2000x1000, shifted left 500).
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below reflects the current pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (gestureCallback != null) {
                    gestureCallback.onGestureStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning only with one finger and no pinch running keeps the two gestures from
                // fighting over the matrix.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gestureCallback != null) {
                    gestureCallback.onGestureEnd();
                }
                break;
        }
        // Stored after every event, ACTION_DOWN included, so the first move's delta starts where
        // the finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * What the view shows of the image, at the view's size.
     */
    public Bitmap getCroppedBitmap() {
        // A new ARGB_8888 bitmap starts transparent, so view areas the image does not cover stay
        // transparent in the result. The view must be laid out and hold a drawable.
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.concat(matrix);
        getDrawable().draw(canvas);
        return result;
    }
}
