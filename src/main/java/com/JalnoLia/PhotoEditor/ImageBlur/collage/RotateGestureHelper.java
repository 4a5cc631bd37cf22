/*
 * Tracks a two-finger twist from raw MotionEvents. When the second finger goes down it records the
 * angle of the line from pointer 0 to pointer 1; each move works out the change and calls the
 * listener, which reads getAngle, and any finger lifting ends the gesture.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage;

import android.view.MotionEvent;

/**
 * Follows the angle of the line between two fingers and reports it, in degrees since the second
 * finger came down.
 */
public class RotateGestureHelper {

    public interface RotateListener {
        void onRotate(RotateGestureHelper helper);
    }

    private final RotateListener listener;
    private float startAngle;
    private float angle;
    private boolean rotating;

    public RotateGestureHelper(RotateListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    private static float fingersAngle(MotionEvent event) {
        // atan2 of the y and x differences, in degrees from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startAngle = fingersAngle(event);
                    angle = 0;
                    rotating = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (rotating && event.getPointerCount() >= 2) {
                    // Start minus current, so a clockwise twist on screen (y pointing down) gives
                    // a negative value; crossing the ±180 line makes the value jump by about 360.
                    angle = startAngle - fingersAngle(event);
                    listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rotating = false;
                break;
        }
        // Always returns true, so the event counts as consumed.
        return true;
    }
}
