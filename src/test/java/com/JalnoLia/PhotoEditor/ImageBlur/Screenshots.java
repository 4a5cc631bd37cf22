/*
 * Renders a view into an ARGB_8888 bitmap the size of its current layout and writes it as a PNG
 * under target/screenshots. It creates the folder when needed and replaces any file with the same
 * name; the Activity overload draws the window's decor view.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws a window into target/screenshots/NAME.png (needs graphicsMode=NATIVE). */
public final class Screenshots {
  public static File save(Activity a, String name) throws IOException {
    return save(a.getWindow().getDecorView(), name);
  }

  public static File save(View v, String name) throws IOException {
    // The view must be laid out: a width or height of 0 makes createBitmap throw.
    Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
    v.draw(new Canvas(b));
    File f = new File("target/screenshots", name + ".png");
    f.getParentFile().mkdirs();
    try (OutputStream o = new FileOutputStream(f)) {
      // PNG is lossless, so the quality value of 100 has no effect.
      b.compress(Bitmap.CompressFormat.PNG, 100, o);
    }
    return f;
  }
}
