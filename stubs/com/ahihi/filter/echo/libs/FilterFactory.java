/*
 * Stand-in for the GL library's filter list: the filter for each position of the app's 18
 * thumbnails, position 0 leaving the picture as it is.
 */
package com.ahihi.filter.echo.libs;

import android.content.Context;
import android.graphics.ColorMatrix;

public class FilterFactory {
    private static final float[][] MATRICES = {
            null,
            // grayscale
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            // sepia
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            // invert
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            // warmer
            {1.2f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            // cooler
            {0.8f, 0, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 0, 1.2f, 0, 10, 0, 0, 0, 1, 0},
            // more contrast
            {1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0},
            // less contrast
            {0.6f, 0, 0, 0, 51, 0, 0.6f, 0, 0, 51, 0, 0, 0.6f, 0, 51, 0, 0, 0, 1, 0},
            // brighter
            {1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0},
            // darker
            {0.7f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 0, 0.7f, 0, 0, 0, 0, 0, 1, 0},
            // more saturated
            {1.8f, -0.6f, -0.2f, 0, 0, -0.2f, 1.4f, -0.2f, 0, 0, -0.2f, -0.6f, 1.8f, 0, 0, 0, 0, 0, 1, 0},
            // faded
            {0.8f, 0.1f, 0.1f, 0, 20, 0.1f, 0.8f, 0.1f, 0, 20, 0.1f, 0.1f, 0.8f, 0, 20, 0, 0, 0, 1, 0},
            // red and blue swapped
            {0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0},
            // green tint
            {0.8f, 0, 0, 0, 0, 0, 1.2f, 0, 0, 20, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
            // rose tint
            {1.1f, 0, 0, 0, 30, 0, 0.9f, 0, 0, 0, 0, 0, 1, 0, 20, 0, 0, 0, 1, 0},
            // polaroid
            {1.438f, -0.062f, -0.062f, 0, 0, -0.122f, 1.378f, -0.122f, 0, 0, -0.016f, -0.016f, 1.483f, 0, 0, 0, 0, 0, 1, 0},
            // high-contrast grayscale
            {0.5f, 1, 0.17f, 0, -80, 0.5f, 1, 0.17f, 0, -80, 0.5f, 1, 0.17f, 0, -80, 0, 0, 0, 1, 0},
            // night blue
            {0.3f, 0.3f, 0.3f, 0, 0, 0.3f, 0.3f, 0.3f, 0, 20, 0.4f, 0.4f, 0.4f, 0, 60, 0, 0, 0, 1, 0},
    };

    public static GPUImageFilter getFilter(Context context, int position) {
        float[] values = MATRICES[position];
        return new GPUImageFilter(values == null ? null : new ColorMatrix(values));
    }
}
