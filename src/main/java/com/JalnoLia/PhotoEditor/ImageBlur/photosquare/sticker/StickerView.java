/*
 * One matrix maps bitmap coordinates to the view. place sets its start the first time the view has
 * a width, and touches then compose moves, scales and turns onto it. corners maps the four bitmap
 * corners through that matrix, and both drawing and hit tests use them, so the frame and handles
 * follow any turn. The listener hears of deletes, selection and raising. A press that hits neither
 * a handle nor the bitmap returns false, so the gesture goes to the views beneath.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A sticker over the picture: drag it to move it, drag the corner handle to scale and turn it,
 * tap the other handle to delete it. Edit mode shows the frame and the handles. It fills its
 * parent and lets touches outside its bitmap through to the views beneath.
 */
public class StickerView extends View {

    public interface StickerListener {
        void onDelete();

        void onTop(StickerView view);

        void onSelected(StickerView view);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * 14 dp in pixels, so the handles keep their size across screen densities.
     */
    private final float handleRadius;
    /** Image stickers start at half the view's width; text stickers at the view's width at most. */
    private final boolean startSmall;
    private Bitmap bitmap;
    /**
     * Reset by setBitmap, so a new bitmap is placed afresh at its starting size.
     */
    private boolean placed;
    private boolean inEdit;
    private StickerListener listener;
    private int mode = NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        this(context, true);
    }

    public StickerView(Context context, boolean startSmall) {
        super(context);
        this.startSmall = startSmall;
        handleRadius = 14 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(StickerListener listener) {
        this.listener = listener;
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Flattened x, y pairs: c[0..1] is the top-left corner (delete handle) and c[4..5] the
        // bottom-right (resize handle).
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** Centres the bitmap at its starting size once the view has its size. */
    private boolean place() {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        if (!placed) {
            // Example for a 1000 px wide view: a 400 px image gets scale 1.25 (500 px wide). A
            // 2000x500 text bitmap gets 0.5, and one smaller than the view keeps 1.
            float scale = startSmall ? getWidth() / 2f / bitmap.getWidth()
                    : Math.min(1f, getWidth() / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!place()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (inEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3);
            for (int i = 0; i < 4; i++) {
                // The modulo wraps the last edge from bottom-left back to top-left, closing the
                // frame.
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], paint);
            }
            paint.setColor(Color.rgb(229, 57, 53));
            canvas.drawCircle(c[0], c[1], handleRadius, paint);
            paint.setColor(Color.rgb(30, 136, 229));
            canvas.drawCircle(c[4], c[5], handleRadius, paint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit area is 1.5 times the drawn radius, so a press just outside the circle still
        // counts.
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5;
    }

    private boolean onBitmap(float x, float y) {
        // Mapping the touch back through the inverted matrix tests it against the plain bitmap
        // rectangle, which stays right after turns and scales.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!place()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        float[] c = corners();
        // Midpoint of the top-left to bottom-right diagonal, the sticker's centre however it is
        // turned.
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Checked before the resize handle and the bitmap, so a press on the delete handle
                // wins even where it lies over the image.
                if (inEdit && near(x, y, c[0], c[1])) {
                    listener.onDelete();
                    return true;
                }
                if (inEdit && near(x, y, c[4], c[5])) {
                    mode = RESIZE;
                } else if (onBitmap(x, y)) {
                    mode = DRAG;
                    ViewGroup parent = (ViewGroup) getParent();
                    // The last child draws on top, so raising is asked for only when this view is
                    // not already last.
                    if (parent.indexOfChild(this) != parent.getChildCount() - 1) {
                        listener.onTop(this);
                    }
                    listener.onSelected(this);
                } else {
                    // Not consuming ACTION_DOWN means this view gets none of the rest of the
                    // gesture, which reaches the views beneath instead.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    if (before > 0) {
                        // Scales by the change in distance from the centre: a finger moving from
                        // 100 px to 150 px away grows the sticker by 1.5. The guard skips a zero
                        // starting distance.
                        matrix.postScale(after / before, after / before, cx, cy);
                    }
                    double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                    // Turns by the change in the finger's angle around the centre, so the corner
                    // handle follows the finger.
                    matrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
