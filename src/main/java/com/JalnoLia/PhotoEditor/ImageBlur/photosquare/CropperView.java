/*
 * A FrameLayout holding a CropperImageView with a CropperGridView stacked over it, both filling
 * the frame. Bitmap, fit and fill calls go straight to the image view, and the getters hand both
 * children to the rest of the editing code.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.photosquare;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.croper.CropperGridView;
import com.JalnoLia.PhotoEditor.ImageBlur.photosquare.croper.CropperImageView;

/**
 * The editors' photo frame: a CropperImageView the user pans and pinches, with a grid over it.
 */
public class CropperView extends FrameLayout {
    private final CropperImageView mImageView;
    private final CropperGridView mGridView;

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new CropperImageView(context);
        mGridView = new CropperGridView(context);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the grid draws on top of the photo.
        addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CropperImageView getmImageView() {
        return mImageView;
    }

    public CropperGridView getmGridView() {
        return mGridView;
    }

    public void setImageBitmap(Bitmap bitmap) {
        mImageView.setImageBitmap(bitmap);
    }

    /** Shows the whole photo. */
    public void fitImage() {
        // The frame keeps no fit or fill state of its own; the image view holds it.
        mImageView.setFill(false);
    }

    /** Fills the frame with the photo. */
    public void fillImage() {
        mImageView.setFill(true);
    }
}
