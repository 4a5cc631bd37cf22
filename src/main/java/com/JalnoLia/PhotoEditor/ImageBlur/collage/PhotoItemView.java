/*
 * Holds one collage photo: its bitmap, the polygon or mask of its cell, and the matrix that maps
 * the bitmap onto the view. updateLayout stores the cell, buildShape turns it into a spaced and
 * optionally rounded path with its bounds and hit region, and place sets the matrix to fill the
 * cell (grid) or fit inside it (scrapbook). Grid cells are drawn by drawInLayer, which clips to
 * the path or applies the mask in an offscreen layer; scrapbook photos are drawn by drawFree. The
 * touch tests and transform methods all read or post-multiply that same matrix, so each gesture
 * composes on top of the last placement.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;

/**
 * One photo of a collage: in a grid it is cut to its cell (a polygon with optional rounded
 * corners, or a mask); in a scrapbook it is drawn freely with a shadow and, when selected, the
 * delete and resize handles. The photo's placement is its matrix, in view coordinates.
 */
public class PhotoItemView {
    /**
     * Pixels inside the cell path, rebuilt together with the path every time buildShape runs.
     */
    public final Region region = new Region();
    /**
     * Bounds of the spaced path; drawInLayer also uses them as the offscreen layer's area and the
     * mask's destination.
     */
    public final RectF bounds = new RectF();
    /**
     * Bitmap-to-view transform: place resets it, and the transform methods post-multiply onto it.
     */
    public final Matrix matrix = new Matrix();

    private final Bitmap mask;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    /**
     * DST_IN keeps the layer's photo only where the mask is opaque; this paint's path effect also
     * rounds the clip path in drawInLayer.
     */
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * CLEAR erases whatever it covers to transparent; it cuts the spacing gap around the selected
     * cell.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Copy of bounds taken in updateLayout with the spacing current then; setSpace does not
     * refresh it, so place and getMinSize keep using it.
     */
    private final RectF cellBounds = new RectF();
    private Bitmap bitmap;
    private PointF[] points;
    private float[] corners;
    private int offsetX;
    private int offsetY;
    private boolean isScrapBook;
    private float space;
    /**
     * Null means drawFree draws no shadow.
     */
    private NinePatchDrawable shadow;

    public PhotoItemView(PointF[] points, Bitmap bitmap, float[] corners, int offsetX, int offsetY, Bitmap mask,
                         boolean isScrapBook, int index, boolean rebuilt, Bitmap deleteIcon, Bitmap resizeIcon, int canvasSize) {
        // Assigned before updateLayout below, because place reads the bitmap's width and height.
        this.bitmap = bitmap;
        this.mask = mask;
        this.deleteIcon = deleteIcon;
        this.resizeIcon = resizeIcon;
        // The transfer modes are set once here and relied on by both draw methods.
        shapePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(3);
        updateLayout(points, corners, offsetX, offsetY, isScrapBook, index, canvasSize, canvasSize);
    }

    public PhotoItemView(PointF[] points, Bitmap bitmap, float[] corners, int offsetX, int offsetY,
                         boolean isScrapBook, int index, boolean rebuilt, Bitmap deleteIcon, Bitmap resizeIcon, int canvasSize) {
        // Same as the full constructor with no mask, so the cell is cut by its path.
        this(points, bitmap, corners, offsetX, offsetY, null, isScrapBook, index, rebuilt, deleteIcon, resizeIcon, canvasSize);
    }

    /**
     * Takes a new cell and places the photo in it again (filling it, or inside it in a scrapbook).
     */
    public void updateLayout(PointF[] points, float[] corners, int offsetX, int offsetY, boolean isScrapBook, int index, int w, int h) {
        this.points = points;
        this.corners = corners;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.isScrapBook = isScrapBook;
        // buildShape must run before bounds is copied, and place reads cellBounds, so these three
        // steps keep this order.
        buildShape();
        cellBounds.set(bounds);
        // Grid cells are filled, with the overflow cropped; scrapbook photos are shown whole.
        place(!isScrapBook);
    }

    /**
     * The cell's path, shrunk about its centre so that each side moves in by the spacing.
     */
    private void buildShape() {
        // Starting the box at the first vertex makes union cover exactly the polygon's extent.
        RectF cell = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF p : points) {
            cell.union(p.x, p.y);
        }
        // Factors that pull each side in by space: width 400 and space 10 give sx = 380 / 400 =
        // 0.95, so a vertex 200 from the centre moves to 190. Spacing wider than the cell clamps
        // to zero and collapses it onto its centre; a zero-width cell keeps factor 1.
        float sx = cell.width() > 0 ? Math.max(0, cell.width() - 2 * space) / cell.width() : 1;
        float sy = cell.height() > 0 ? Math.max(0, cell.height() - 2 * space) / cell.height() : 1;
        int n = points.length;
        PointF[] shrunk = new PointF[n];
        for (int i = 0; i < n; i++) {
            // Each vertex is scaled about the box centre, then shifted by offsetX and offsetY.
            shrunk[i] = new PointF(offsetX + cell.centerX() + (points[i].x - cell.centerX()) * sx,
                    offsetY + cell.centerY() + (points[i].y - cell.centerY()) * sy);
        }
        path.reset();
        for (int i = 0; i < n; i++) {
            PointF v = shrunk[i];
            // When corners is given it needs one radius per vertex.
            float r = corners == null ? 0 : corners[i];
            // Each vertex is replaced by a point r before it on the incoming edge, then a
            // quadratic curve through the vertex to a point r along the outgoing edge; with r = 0
            // the path just visits the vertex.
            PointF from = toward(v, shrunk[(i + n - 1) % n], r);
            if (i == 0) {
                path.moveTo(from.x, from.y);
            } else {
                path.lineTo(from.x, from.y);
            }
            if (r > 0) {
                PointF to = toward(v, shrunk[(i + 1) % n], r);
                path.quadTo(v.x, v.y, to.x, to.y);
            }
        }
        path.close();
        // Bounds and region come from the finished path; the region is clipped to those bounds
        // widened to whole pixels.
        path.computeBounds(bounds, true);
        region.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom)));
    }

    /** The point at distance r from v toward p, at most half way. */
    private static PointF toward(PointF v, PointF p, float r) {
        // Capping t at 0.5 makes two rounded corners on a short edge meet at its midpoint instead
        // of crossing: r = 30 on a 40-long edge gives t = 0.5, 20 pixels in. A zero-length edge
        // returns v itself.
        float length = (float) Math.hypot(p.x - v.x, p.y - v.y);
        float t = length == 0 ? 0 : Math.min(0.5f, r / length);
        return new PointF(v.x + (p.x - v.x) * t, v.y + (p.y - v.y) * t);
    }

    /** Centres the photo in its cell, filling it (fill) or showing all of it. */
    private void place(boolean fill) {
        // Example: cell 300 by 200, bitmap 600 by 300 gives sx = 0.5 and sy = 0.667; filling takes
        // 0.667 (400 by 200, overflowing sideways), fitting takes 0.5 (300 by 150). setScale drops
        // any earlier rotation, flip or zoom, and the translation centres the scaled bitmap on the
        // cell.
        float sx = cellBounds.width() / bitmap.getWidth();
        float sy = cellBounds.height() / bitmap.getHeight();
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        matrix.postTranslate(cellBounds.centerX() - bitmap.getWidth() * scale / 2, cellBounds.centerY() - bitmap.getHeight() * scale / 2);
    }

    /**
     * Rebuilds the path, bounds and region for the new spacing but leaves cellBounds and the
     * matrix, so the photo stays where it is and is only cut tighter.
     */
    public void setSpace(float space, int w, int h) {
        this.space = space;
        buildShape();
    }

    /**
     * The effect reaches the clip only through getFillPath in drawInLayer; masked cells ignore it.
     */
    public void setCornerEffect(CornerPathEffect effect) {
        shapePaint.setPathEffect(effect);
    }

    public void setShadow(NinePatchDrawable shadow) {
        this.shadow = shadow;
    }

    /**
     * keepPlace true keeps the current matrix, which was sized for the old bitmap; false places
     * the new bitmap again by the cell mode.
     */
    public void setBitmap(Bitmap bitmap, boolean keepPlace) {
        this.bitmap = bitmap;
        if (!keepPlace) {
            place(!isScrapBook);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The shorter side of the cell, before spacing. */
    public float getMinSize() {
        return Math.min(cellBounds.width(), cellBounds.height());
    }

    /**
     * Draws the photo cut to its cell (its path, with the corner effect, or its mask). The cell drawn over the others (selected) first clears a
     * margin of the spacing around itself in the photos' layer.
     */
    public void drawInLayer(Canvas canvas, int w, int h, int saveLayer, boolean selected) {
        // Runs before this cell's own layer is opened, so CLEAR erases what earlier cells already
        // drew on the target canvas around this one.
        if (selected) {
            if (mask != null) {
                RectF gap = new RectF(bounds);
                // The mask is stretched over the bounds grown by space on each side, so it erases
                // a band about that wide around the cell.
                gap.inset(-space, -space);
                canvas.drawBitmap(mask, null, gap, clearPaint);
            } else {
                clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A stroke 2 * space wide, centred on the path, reaches space beyond it, giving
                // path cells the same margin.
                clearPaint.setStrokeWidth(2 * space);
                canvas.drawPath(path, clearPaint);
            }
        }
        // The layer is limited to bounds, so the DST_IN mask draw cuts only this photo before
        // restoreToCount composites the result back.
        int layer = canvas.saveLayer(bounds, null);
        if (mask == null) {
            Path shape = new Path();
            // getFillPath applies the paint's path effect, so a CornerPathEffect set through
            // setCornerEffect rounds the clip.
            shapePaint.getFillPath(path, shape);
            canvas.clipPath(shape);
        }
        canvas.drawBitmap(bitmap, matrix, photoPaint);
        if (mask != null) {
            // Stretched over bounds, the mask keeps photo pixels only where it is opaque.
            canvas.drawBitmap(mask, null, bounds, shapePaint);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Draws the scrapbook photo: its shadow, the photo, and when selected a frame with the delete
     * (top left) and resize (bottom right) handles.
     */
    public void drawFree(Canvas canvas, int w, int h, boolean selected) {
        if (shadow != null) {
            // The shadow is drawn in bitmap space under the same matrix, so it turns and scales
            // with the photo; its padding pushes it past the bitmap's edges.
            canvas.save();
            canvas.concat(matrix);
            Rect padding = new Rect();
            shadow.getPadding(padding);
            shadow.setBounds(-padding.left, -padding.top, bitmap.getWidth() + padding.right, bitmap.getHeight() + padding.bottom);
            shadow.draw(canvas);
            canvas.restore();
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (selected) {
            // Each line joins corner i to corner i + 1; the modulo 8 wraps the last corner back to
            // the first.
            float[] c = corners();
            for (int i = 0; i < 4; i++) {
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[(2 * i + 2) % 8], c[(2 * i + 3) % 8], frame);
            }
            // The handles sit on the bitmap's own mapped corners, so after a flip they can appear
            // on the opposite side of the screen.
            canvas.drawBitmap(deleteIcon, c[0] - deleteIcon.getWidth() / 2f, c[1] - deleteIcon.getHeight() / 2f, null);
            canvas.drawBitmap(resizeIcon, c[4] - resizeIcon.getWidth() / 2f, c[5] - resizeIcon.getHeight() / 2f, null);
        }
    }

    /** The photo's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Mapped through the current matrix on every call, so the corners follow rotation, scaling
        // and flips.
        float[] c = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(c);
        return c;
    }

    public boolean containsPoint(float x, float y) {
        // Maps the touch back into bitmap space and tests the plain bitmap rectangle there, which
        // stays exact under rotation.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
    }

    public boolean isDeleteTouched(float x, float y) {
        float[] c = corners();
        // The hit radius is the icon's larger side, twice its half-size, so touches just outside
        // the drawn icon still count: a 48 by 40 icon accepts touches within 48 pixels of the
        // corner.
        return Math.hypot(x - c[0], y - c[1]) <= Math.max(deleteIcon.getWidth(), deleteIcon.getHeight());
    }

    public boolean isResizeTouched(float x, float y) {
        float[] c = corners();
        // Same test as the delete handle, made against the mapped bottom-right corner.
        return Math.hypot(x - c[4], y - c[5]) <= Math.max(resizeIcon.getWidth(), resizeIcon.getHeight());
    }

    public float[] getCenter() {
        // The bitmap's centre mapped onto the view; rotate, postScale and the flips all pivot
        // here, so the photo turns in place.
        float[] center = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    public void getValues(float[] values) {
        // values needs at least nine slots.
        matrix.getValues(values);
    }

    public float getScale() {
        float[] v = new float[9];
        matrix.getValues(v);
        // Length of the mapped x unit vector, which stays right under rotation: scale 2 turned 90
        // degrees has MSCALE_X 0 and MSKEW_Y 2, so this returns 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    /** Scales the photo about its own centre. */
    public void postScale(float sx, float sy) {
        float[] c = getCenter();
        matrix.postScale(sx, sy, c[0], c[1]);
    }

    /**
     * Unlike postScale, the pivot is given by the caller, for example the midpoint of a pinch.
     */
    public void scaleAround(float sx, float sy, float cx, float cy) {
        matrix.postScale(sx, sy, cx, cy);
    }

    public void rotate(float degrees) {
        float[] c = getCenter();
        matrix.postRotate(degrees, c[0], c[1]);
    }

    public void translate(float dx, float dy) {
        // A post-translation moves the photo by view pixels, whatever its rotation or scale.
        matrix.postTranslate(dx, dy);
    }

    /**
     * A tool on the photo: 0 inside, 1 fill, 2 rotate right, 3 rotate left, 4 flip horizontally,
     * 5 flip vertically, 8 zoom in, 9 zoom out.
     */
    public void applyAction(int action) {
        // The centre is taken before any change is made. Codes not listed, including 6 and 7, do
        // nothing.
        float[] c = getCenter();
        switch (action) {
            case 0:
                // Codes 0 and 1 rebuild the matrix through place, which drops earlier rotation,
                // flips and zoom.
                place(false);
                break;
            case 1:
                place(true);
                break;
            case 2:
                rotate(90);
                break;
            case 3:
                rotate(-90);
                break;
            case 4:
                // Mirrors about the centre's vertical line in view space, so a rotated photo flips
                // across the screen axis, not its own.
                matrix.postScale(-1, 1, c[0], c[1]);
                break;
            case 5:
                matrix.postScale(1, -1, c[0], c[1]);
                break;
            case 8:
                postScale(1.1f, 1.1f);
                break;
            case 9:
                postScale(0.9f, 0.9f);
                break;
        }
    }
}
