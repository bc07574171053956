/*
 * Not an assertion test but a way to run the app and look at it. It opens the image named by
 * -Dimage through a file URI, lays out and draws the whole window at 1080x1920, and writes it as
 * PNG to -Dscreenshot, or to screen.png. 360x640 dp at xxhdpi, three pixels per dp, is 1080x1920
 * pixels, matching the drawn size.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app with Robolectric as its host and writes what the screen shows to a PNG:
 * mvn -q test -Dtest=StartEditor -Dimage=photo.jpg -Dscreenshot=screen.png
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartEditor {

    @Test
    public void start() throws Exception {
        // Without -Dimage, getProperty gives null and new File throws NullPointerException.
        Uri photo = Uri.fromFile(new File(System.getProperty("image")).getAbsoluteFile());
        Activity screen = Robolectric.buildActivity(MainEditorScreen.class, new Intent(Intent.ACTION_VIEW, photo)).setup().get();
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "screen.png"))) {
            screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static Bitmap screenshot(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measured and laid out at an exact size, so the picture's size does not depend on the
        // window Robolectric made.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap screen = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        return screen;
    }
}
