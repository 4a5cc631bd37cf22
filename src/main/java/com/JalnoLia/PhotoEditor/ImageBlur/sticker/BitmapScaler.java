/*
 * Shrinks a bitmap so that neither side exceeds a limit, keeping its aspect ratio. scaleBitmap
 * gets rounded target sizes from computeScaledOptions and turns them into a scale matrix.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapScaler {


        public static Bitmap scaleBitmap(Bitmap bitmap, int maxDimension) {
            Matrix matrix = new Matrix();
            // Only oversized images get a scale. For example, 4000x3000 with a limit of 1024 gives
            // 1024x768, so sx = sy = 0.256.
            if (bitmap.getWidth() > maxDimension || bitmap.getHeight() > maxDimension) {
                BitmapFactory.Options options = computeScaledOptions(bitmap.getWidth(), bitmap.getHeight(), maxDimension);
                float sx = (float) options.outWidth / bitmap.getWidth();
                float sy = (float) options.outHeight / bitmap.getHeight();
                matrix.postScale(sx, sy);
            }
            // Filtering smooths the resampled pixels; an image already within the limit is copied
            // through an identity matrix.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }


        // Scales so that the longer side becomes maxSize.
        private static BitmapFactory.Options computeScaledOptions(int originWidth, int originHeight, int maxSize) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            float scaleSize;
            if (originWidth >= originHeight) {
                scaleSize = (float) maxSize / originWidth;
            } else {
                scaleSize = (float) maxSize / originHeight;
            }
            // Adding 0.5 before the int cast rounds a non-negative size to the nearest pixel.
            options.outWidth = (int) (originWidth * scaleSize + 0.5f);
            options.outHeight = (int) (originHeight * scaleSize + 0.5f);
            return options;
        }
}
