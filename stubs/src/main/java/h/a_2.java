/* Stand-in for the obfuscated image-effect library that applyFilter calls; no registry serves it. */
package h;

import android.graphics.Bitmap;

/** Reads a bitmap's pixels, rows packed. */
public class a_2 {

    public static int[] a(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }
}
