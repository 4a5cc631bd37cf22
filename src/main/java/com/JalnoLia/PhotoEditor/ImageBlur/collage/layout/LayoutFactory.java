/*
 * Builds collage layouts as lists of cell polygons in page pixels. create returns one scattered
 * layout for a scrapbook; for a grid page it returns four: a grid, slanted strips, rows given a
 * corner radius, and columns under a masked centre cell. Each Layout keeps its cells in photo
 * order, an optional list of masked cells, a radius that getCorners expands per vertex, and the
 * index of the cell drawn over the rest.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage.layout;

import android.graphics.PointF;

import com.JalnoLia.PhotoEditor.ImageBlur.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The collage layouts for 1 to MAX_PHOTOS photos, in pixels of the page. Each photo count has the
 * same four styles: a grid, strips with slanted edges, rounded rows, and the photos around a
 * masked centre cell (a heart for one photo). Scrapbook layouts place the photos freely.
 */
public class LayoutFactory {
    public static final int MAX_PHOTOS = 6;

    /** One icon per style, for each photo count (index: count - 1). */
    public static final int[][] styleIcons = new int[MAX_PHOTOS][];

    static {
        int[] icons = {R.drawable.style_grid, R.drawable.style_slant, R.drawable.style_round, R.drawable.style_mask};
        // Every photo count shares the same icons array object.
        Arrays.fill(styleIcons, icons);
    }

    public final List<Layout> layouts = new ArrayList<>();

    public static class Layout {
        /** The polygon of each cell, in page pixels. */
        public final List<PointF[]> points = new ArrayList<>();
        /** Cells cut to a mask, or null. */
        public List<LayoutCell> masks;
        /**
         * Zero, the default, means sharp corners; create sets it only for the rows style.
         */
        private float cornerRadius;
        private int activeIndex = -1;

        /** The radius of each vertex of cell i, or null for sharp corners. */
        public float[] getCorners(int i) {
            if (cornerRadius == 0) {
                return null;
            }
            // A fresh array on each call, with one entry per vertex of cell i, which is how
            // PhotoItemView.buildShape indexes it.
            float[] radii = new float[points.get(i).length];
            Arrays.fill(radii, cornerRadius);
            return radii;
        }

        /** The cell drawn over the others (a masked centre), or -1. */
        public int getActiveIndex() {
            return activeIndex;
        }

        void addRect(float left, float top, float right, float bottom) {
            points.add(new PointF[]{new PointF(left, top), new PointF(right, top), new PointF(right, bottom), new PointF(left, bottom)});
        }
    }

    public static LayoutFactory create(int photoCount, int width, int height, boolean isScrapBook) {
        LayoutFactory factory = new LayoutFactory();
        if (isScrapBook) {
            factory.layouts.add(scattered(photoCount, width, height));
            return factory;
        }
        factory.layouts.add(grid(photoCount, width, height));
        factory.layouts.add(slanted(photoCount, width, height));
        Layout rounded = rows(photoCount, width, height);
        // A twelfth of the shorter page side: a 1200 by 900 page gets a radius of 75 pixels.
        rounded.cornerRadius = Math.min(width, height) / 12f;
        factory.layouts.add(rounded);
        factory.layouts.add(masked(photoCount, width, height));
        return factory;
    }

    /** Rows of up to two cells; an odd count leaves one full-width row at the bottom. */
    static Layout grid(int count, float w, float h) {
        Layout layout = new Layout();
        // Rounded up: 5 photos give 3 rows, and the fifth spans the full width. Row edges are h *
        // row / rows, so 3 rows on a height of 900 sit at 0, 300, 600 and 900.
        int rows = (count + 1) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / 2;
            boolean alone = i == count - 1 && count % 2 == 1;
            float left = alone || i % 2 == 0 ? 0 : w / 2;
            float right = alone || i % 2 == 1 ? w : w / 2;
            layout.addRect(left, h * row / rows, right, h * (row + 1) / rows);
        }
        return layout;
    }

    static Layout rows(int count, float w, float h) {
        Layout layout = new Layout();
        for (int i = 0; i < count; i++) {
            layout.addRect(0, h * i / count, w, h * (i + 1) / count);
        }
        return layout;
    }

    /** Vertical strips whose inner edges lean by a tenth of the width. */
    static Layout slanted(int count, float w, float h) {
        Layout layout = new Layout();
        // Inner edges are shifted right at the top and left at the bottom, so neighbouring strips
        // share one slanted line, while the outer page border stays straight. Width 1000 with 2
        // photos: strip 0 spans 0 to 600 at the top and 0 to 400 at the bottom. A single photo
        // gets the whole page.
        float lean = w / 10;
        for (int i = 0; i < count; i++) {
            float topLeft = i == 0 ? 0 : w * i / count + lean;
            float bottomLeft = i == 0 ? 0 : w * i / count - lean;
            float topRight = i == count - 1 ? w : w * (i + 1) / count + lean;
            float bottomRight = i == count - 1 ? w : w * (i + 1) / count - lean;
            layout.points.add(new PointF[]{new PointF(topLeft, 0), new PointF(topRight, 0), new PointF(bottomRight, h), new PointF(bottomLeft, h)});
        }
        return layout;
    }

    /** The other photos in columns, the last one in a circle over the centre; one photo in a heart. */
    static Layout masked(int count, float w, float h) {
        Layout layout = new Layout();
        layout.masks = new ArrayList<>();
        // One photo takes the whole page as its cell, cut by its mask; activeIndex stays -1.
        if (count == 1) {
            layout.addRect(0, 0, w, h);
            layout.masks.add(new LayoutCell(0, R.drawable.ahihi_mask_heart));
            return layout;
        }
        for (int i = 0; i < count - 1; i++) {
            // The other count - 1 photos split the width into equal full-height columns under the
            // centre cell.
            layout.addRect(w * i / (count - 1), 0, w * (i + 1) / (count - 1), h);
        }
        float side = Math.min(w, h) / 2;
        // A square half the shorter side across, centred on the page and added last, so its index
        // count - 1 matches the LayoutCell and activeIndex.
        layout.addRect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        layout.masks.add(new LayoutCell(count - 1, R.drawable.ahihi_mask_circle));
        layout.activeIndex = count - 1;
        return layout;
    }

    /** Half-page cells stepped down and across the page. */
    static Layout scattered(int count, float w, float h) {
        Layout layout = new Layout();
        float side = Math.min(w, h) / 2;
        for (int i = 0; i < count; i++) {
            // x steps evenly from 0 to w - side, and y uses (2i mod count) so the cells zig-zag:
            // with 3 photos the y steps are 0, 2 and 1 times (h - side) / 2. A single photo is
            // centred.
            float x = count == 1 ? (w - side) / 2 : (w - side) * i / (count - 1);
            float y = count == 1 ? (h - side) / 2 : (h - side) * ((i * 2) % count) / (count - 1);
            layout.addRect(x, y, x + side, y + side);
        }
        return layout;
    }
}
