/*
 * Application subclass that keeps the working bitmap, the result bitmap and a list of AdItem,
 * which screens share through the single Application instance.
 */
package com.JalnoLia.PhotoEditor.ImageBlur.base;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.multidex.MultiDexApplication;

import lib.common.core.ads.AdItem;

import java.util.ArrayList;

public class MyApplication extends MultiDexApplication {
    /**
     * Null until onCreate runs, then set to the application context.
     */
    public Context context = null;
    /**
     * Starts as an empty list, so getItems returns a non-null list until setItems is given null.
     */
    private ArrayList<AdItem> items = new ArrayList<>();
    public Bitmap bitmap;
    public Bitmap resultBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Setters return this for chaining, e.g. app.setBitmap(src).setResultBitmap(out).
     */
    public MyApplication setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public MyApplication setItems(ArrayList<AdItem> items) {
        this.items = items;
        return this;
    }

    public ArrayList<AdItem> getItems() {
        return items;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public MyApplication setResultBitmap(Bitmap bitmap) {
        this.resultBitmap = bitmap;
        return this;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

}
