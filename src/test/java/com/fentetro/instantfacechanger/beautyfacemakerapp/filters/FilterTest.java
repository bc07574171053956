/*
 * Checks the sliders and the filter list on a 40x20 photo of one colour with a square sticker
 * added. slide moves a slider and releases it by hand. It then checks that the "wait" dialog
 * appears and is gone once the background tasks finish, and returns the pixel at (30, 10) of the
 * view's baseBitmap.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fentetro.instantfacechanger.beautyfacemakerapp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FilterTest extends EditorTestBase {

    static final int PHOTO_COLOR = Color.rgb(200, 100, 50);

    /** Moves a slider and lets go, then waits for the adjustment it starts. */
    private int slide(int id, int value) throws Exception {
        SeekBar slider = screen.findViewById(id);
        slider.setProgress(value);
        // setProgress only calls onProgressChanged, so the release that starts the adjustment is
        // called directly.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        assertEquals("wait", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        finishTasks();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return view.baseBitmap.getPixel(30, 10);
    }

    @Test
    public void slidersAdjustTheWorkingPhotoWithTheStickersOnTop() throws Exception {
        launch(photo(40, 20, PHOTO_COLOR));
        screen.findViewById(R.id.sticker_square).performClick();

        // Saturation 0 gives grey; the tolerance of 1 allows for rounding.
        int grey = slide(R.id.saturation, 0);
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);
        // Brightness adds the value to each channel: 200 + 30 = 230. The -30 step then gives 170,
        // not 200, so it starts from the unadjusted photo.
        assertEquals(Color.rgb(230, 130, 80), slide(R.id.brightness, 30));
        assertEquals(Color.rgb(170, 70, 20), slide(R.id.brightness, -30));
        assertEquals(Color.rgb(255, 65, 0), slide(R.id.contrast, 50));
        // On a flat colour, sharpen 128 halves each channel: (200, 100, 50) becomes (100, 50, 25).
        assertEquals(Color.rgb(100, 50, 25), slide(R.id.sharpen, 128));
        // Blurring a photo of one colour leaves it the same.
        assertEquals(PHOTO_COLOR, slide(R.id.blur, 3));
        Bitmap before = view.baseBitmap;
        slide(R.id.gaussian_blur, 120);
        // Gaussian blur swaps in a new bitmap rather than changing the old one.
        assertNotSame(before, view.baseBitmap);
        assertEquals(Color.rgb(160, 0, 200), view.workBitmap.getPixel(20, 10));
    }

    @Test
    public void theFilterListShowsAPresetAndNoneGivesBackTheWorkingPhoto() {
        launch(photo(40, 20, PHOTO_COLOR));
        Spinner filters = screen.findViewById(R.id.filter_list);

        // Preset 1 gives equal red and blue, and the same pixel shows in baseBitmap and
        // workBitmap.
        filters.setSelection(1);
        shown();
        int grey = view.baseBitmap.getPixel(30, 10);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(grey, view.workBitmap.getPixel(30, 10));

        // Position 0 shows the working photo again.
        filters.setSelection(0);
        shown();
        assertEquals(PHOTO_COLOR, view.workBitmap.getPixel(30, 10));
    }
}
