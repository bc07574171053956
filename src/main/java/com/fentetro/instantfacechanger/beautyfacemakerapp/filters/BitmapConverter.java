/*
 * Makes a non-mutable RGB_565 copy of a bitmap, leaving the bitmap passed in as it was.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import android.graphics.Bitmap;

public class BitmapConverter {

    /** FaceDetector reads only RGB_565 bitmaps. */
    public static Bitmap toRgb565(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.RGB_565, false);
    }
}
