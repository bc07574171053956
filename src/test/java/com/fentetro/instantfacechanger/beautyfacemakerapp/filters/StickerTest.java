/*
 * Checks stickers on a 300x150 red photo. It covers where a new sticker goes with and without
 * detected faces, and how a touch selects, raises and moves one. It also covers what the corner
 * handles do, the opacity slider, and done baking stickers into the photo. view.stickers is read
 * in order, with the last entry on top.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fentetro.instantfacechanger.beautyfacemakerapp.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import shadows.ShadowFaceDetector;

public class StickerTest extends EditorTestBase {

    static final int YELLOW = Color.rgb(255, 200, 0);

    @Before
    public void open() {
        // Runs before each test; the face test calls it again after setting faces, so a fresh
        // screen detects them.
        launch(photo(300, 150, Color.RED));
    }

    private StickerItem addCircle() {
        screen.findViewById(R.id.sticker_circle).performClick();
        // A new sticker is appended, so it is the last entry.
        return view.stickers.get(view.stickers.size() - 1);
    }

    /**
     * Down and up at one point: selects without moving.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void withNoFaceTheStickerIsCentredAtAThirdOfThePhotoWidth() {
        StickerItem sticker = addCircle();
        assertEquals(150, sticker.x, 0);
        assertEquals(75, sticker.y, 0);
        assertEquals(100, sticker.getScale() * sticker.getWidth(), 1e-3);
        assertEquals(YELLOW, view.workBitmap.getPixel(150, 75));
    }

    @Test
    @Config(shadows = ShadowFaceDetector.class)
    public void stickersGoOnTheFacesInTurnSizedByTheEyeDistance() {
        // From the results: each sticker is centred on a face's first two values and is four times
        // its third value wide, 4 x 20 = 80 and 4 x 15 = 60. The third sticker goes back to the
        // first face.
        ShadowFaceDetector.setFaces(new float[]{60, 50, 20, 0.9f}, new float[]{220, 90, 15, 0.8f});
        open();
        StickerItem first = addCircle();
        StickerItem second = addCircle();
        StickerItem third = addCircle();
        assertEquals(60, first.x, 0);
        assertEquals(50, first.y, 0);
        assertEquals(80, first.getScale() * first.getWidth(), 1e-3);
        assertEquals(220, second.x, 0);
        assertEquals(90, second.y, 0);
        assertEquals(60, second.getScale() * second.getWidth(), 1e-3);
        assertEquals(60, third.x, 0);
        assertEquals(YELLOW, view.workBitmap.getPixel(220, 90));
    }

    @Test
    public void aTouchedStickerComesToTheTopWithItsHandlesAndFollowsTheFinger() {
        StickerItem circle = addCircle();
        // Dragging from its centre moves the circle to photo (60, 60); the 0.5 tolerance covers
        // screen-to-photo rounding.
        drag(sx(150), sy(75), sx(60), sy(60));
        screen.findViewById(R.id.sticker_square).performClick();
        StickerItem square = view.stickers.get(view.stickers.size() - 1);
        assertEquals(60, circle.x, 0.5);
        assertEquals(60, circle.y, 0.5);

        // The circle, now at (60, 60), is under the finger. It comes to the end of the list and is
        // selected, and the sticker panel replaces the filter panel.
        touch(MotionEvent.ACTION_DOWN, sx(60), sy(60));
        assertSame(circle, view.stickers.get(view.stickers.size() - 1));
        assertTrue(circle.selected);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sticker_controls).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.filter_controls).getVisibility());
        // With centre 60 and half-width 50, (10, 10) and (110, 110) are the circle's top-left and
        // bottom-right corners, where the delete and resize handles are drawn.
        assertEquals(Color.rgb(220, 0, 0), view.workBitmap.getPixel(10, 10));
        assertEquals(Color.rgb(0, 160, 0), view.workBitmap.getPixel(110, 110));
        touch(MotionEvent.ACTION_UP, sx(60), sy(60));

        // Photo (280, 20) is off both stickers, so neither moves; the circle stays on top, leaving
        // the square first.
        drag(sx(280), sy(20), sx(290), sy(30));
        assertEquals(2, view.stickers.size());
        assertEquals(60, circle.x, 0.5);
        assertSame(square, view.stickers.get(0));
    }

    @Test
    public void theResizeHandleTurnsAndScalesTheStickerUnderTheFinger() {
        StickerItem sticker = addCircle();
        tap(sx(150), sy(75));
        // The resize handle is at (200, 125). The drag starts about 8.5 screen pixels from it,
        // within its radius, and ends at (250, 125).
        drag(sx(200) + 6, sy(125) + 6, sx(250), sy(125));

        // Same formula as rotateTo: atan2(50, 100) - 45 = -18.43 degrees.
        assertEquals(Math.toDegrees(Math.atan2(50, 100)) - 45, sticker.getAngle(), 0.01);
        double rad = Math.toRadians(sticker.getAngle());
        double half = 50 * sticker.getScale();
        // The corner rebuilt from the new angle and scale lands on the finger.
        assertEquals(250, 150 + half * Math.cos(rad) - half * Math.sin(rad), 0.5);
        assertEquals(125, 75 + half * Math.sin(rad) + half * Math.cos(rad), 0.5);
    }

    @Test
    public void theDeleteHandleRemovesTheStickerFromThePictureAndWhatIsApplied() {
        addCircle();
        tap(sx(150), sy(75));
        // A zero-length drag on the delete handle at the top-left corner, (100, 25).
        drag(sx(100) + 5, sy(25) + 5, sx(100) + 5, sy(25) + 5);

        assertTrue(view.stickers.isEmpty());
        assertEquals(Color.RED, view.workBitmap.getPixel(150, 75));
        screen.findViewById(R.id.done).performClick();
        assertEquals(Color.RED, editor.workingBitmap.getPixel(150, 75));
    }

    @Test
    public void theOpacitySliderFadesTheSelectedSticker() {
        StickerItem sticker = addCircle();
        tap(sx(150), sy(75));
        ((SeekBar) screen.findViewById(R.id.opacity)).setProgress(100);

        assertEquals(100, sticker.alpha);
        // Yellow's green of 200 at alpha 100 over red, whose green is 0, gives about 78; the
        // tolerance of 3 allows for rounding.
        assertEquals(200 * 100 / 255, Color.green(view.workBitmap.getPixel(150, 75)), 3);
    }

    @Test
    public void doneBakesTheStickersIntoThePhotoThatLaterFiltersStartFrom() {
        addCircle();
        tap(sx(150), sy(75));
        screen.findViewById(R.id.done).performClick();

        assertTrue(view.stickers.isEmpty());
        // After done, the sticker is in workingBitmap itself.
        assertEquals(YELLOW, editor.workingBitmap.getPixel(150, 75));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_controls).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sticker_controls).getVisibility());
        ((Spinner) screen.findViewById(R.id.filter_list)).setSelection(8);
        shown();
        assertEquals(Color.rgb(0, 55, 255), view.baseBitmap.getPixel(150, 75));
    }
}
