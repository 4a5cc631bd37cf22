/*
 * Stand-in for the GL filter view, which cannot render here: it keeps the members the app calls
 * and computes each filter on the CPU as a colour matrix, both when it draws and in capture().
 */
package com.ahihi.filter.echo.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter(null);

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        setColorFilter(filter.getColorFilter());
    }

    /**
     * The picture with the current filter, at the size of the image that was set.
     */
    public Bitmap capture() {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        filter.draw(new Canvas(result), image);
        return result;
    }
}
