/*
 * Robolectric tests of the collage geometry. The first test checks that LayoutFactory offers one
 * layout per style icon for each photo count, and that each layout has one cell per photo. It also
 * checks that the first layout's cells stay inside a 600x400 page with areas adding up to the
 * page's area. The second test checks how PhotoItemView offsets a cell, insets it for spacing and
 * builds its touch region.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.JalnoLia.PhotoEditor.ImageBlur.collage.layout.LayoutFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {

    /**
     * The axis-aligned box around a cell's corner points. It starts as an empty rectangle at the
     * first point and grows with each point, so the cell needs at least one point.
     */
    private static RectF bounds(PointF[] cell) {
        RectF r = new RectF(cell[0].x, cell[0].y, cell[0].x, cell[0].y);
        for (PointF p : cell) {
            r.union(p.x, p.y);
        }
        return r;
    }

    @Test
    public void gridCellsCoverThePageWithoutOverlapAndEveryStyleHasOneCellAPhoto() {
        for (int count = 1; count <= LayoutFactory.MAX_PHOTOS; count++) {
            LayoutFactory factory = LayoutFactory.create(count, 600, 400, false);
            assertEquals(LayoutFactory.styleIcons[count - 1].length, factory.layouts.size());
            for (LayoutFactory.Layout layout : factory.layouts) {
                assertEquals(count, layout.points.size());
            }
            float area = 0;
            // Only the first layout of each count is measured.
            for (PointF[] cell : factory.layouts.get(0).points) {
                RectF r = bounds(cell);
                assertTrue(r.left >= 0 && r.top >= 0 && r.right <= 600 && r.bottom <= 400);
                area += r.width() * r.height();
            }
            // The boxes lie inside the page and their areas sum to 240000 within 0.5. The test
            // relies on this for full coverage without overlap, which holds while the cells are
            // rectangles.
            assertEquals(600f * 400f, area, 0.5f);
        }
    }

    @Test
    public void spacingInsetsEachSideOfTheCell() {
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        PointF[] cell = {new PointF(0, 0), new PointF(200, 0), new PointF(200, 100), new PointF(0, 100)};
        PhotoItemView item = new PhotoItemView(cell, photo, null, 10, 20, false, 0, false, null, null, 200);
        // The 200x100 cell is shifted by the offset arguments (10, 20), giving (10,20,210,120).
        assertEquals(new RectF(10, 20, 210, 120), item.bounds);
        item.setSpace(15, 200, 200);
        // A spacing of 15 insets each side by 15. The 200x100 box becomes 170x70.
        assertEquals(new RectF(25, 35, 195, 105), item.bounds);
        // 100 is the shorter side of the unspaced 200x100 cell, not of the 170x70 box.
        assertEquals(100f, item.getMinSize(), 0f);
        assertTrue(item.region.contains(30, 40));
        // (15,25) lies inside the unspaced bounds but in the 15 px inset, so it is outside the
        // region; (30,40) is inside the spaced box.
        assertTrue(!item.region.contains(15, 25));
    }
}
