/*
 * Checks how a photo is opened and moved. One test opens it from the launch intent and one goes
 * through the picker result. The third pans with one finger, touches outside the photo and pinches
 * with two, reading the centre and scale from the ImageEditor.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fentetro.instantfacechanger.beautyfacemakerapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OpenAndPanTest extends EditorTestBase {

    @Test
    public void thePhotoFromTheIntentIsShownFittedToTheView() {
        launch(photo(200, 100, Color.RED));

        assertSame(view, ((ViewGroup) screen.findViewById(R.id.editor_frame)).getChildAt(0));
        assertEquals(200, editor.originalBitmap.getWidth());
        // Zoom is still 1, so the scale is the fit factor alone.
        assertEquals(Math.min(view.getWidth() / 200f, view.getHeight() / 100f), editor.getScale(), 1e-4);
        // The photo is centred, so the view's centre pixel shows its colour.
        assertEquals(Color.RED, shown().getPixel(view.getWidth() / 2, view.getHeight() / 2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_controls).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sticker_controls).getVisibility());
    }

    @Test
    public void withoutAPhotoItAsksForOneAndOpensThePickedOne() {
        // With no intent data the activity starts a pick and leaves editor null.
        screen = Robolectric.buildActivity(MainEditorScreen.class).setup().get();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        assertEquals("image/*", asked.getType());
        assertNull(screen.editor);

        offer(photo(80, 60, Color.BLUE));
        // receiveResult passes back the same intent, so the request code matches PICK_IMAGE.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(PHOTO));
        assertEquals(Color.BLUE, shown().getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    @Test
    public void aDragPansAPinchZoomsAndATouchOffThePhotoChangesNothing() {
        launch(photo(200, 100, Color.RED));
        float x = editor.centerX, y = editor.centerY;

        drag(x, y, x + 30, y + 20);
        assertEquals(x + 30, editor.centerX, 1e-3);
        assertEquals(y + 20, editor.centerY, 1e-3);
        // A new gesture moves from its own first point, not from where the last one ended.
        drag(x, y, x + 10, y);
        assertEquals(x + 40, editor.centerX, 1e-3);

        // Above the photo, which fills the view's width and leaves room above and below.
        float off = editor.getOffsetY() / 2;
        drag(x, off, x + 50, off + 50);
        assertEquals(x + 40, editor.centerX, 1e-3);
        assertEquals(y + 20, editor.centerY, 1e-3);

        float scale = editor.getScale();
        x = editor.centerX;
        y = editor.centerY;
        touch(MotionEvent.ACTION_DOWN, x - 100, y);
        // Second finger down at index 1, with a spread of 200; the moves widen it to 240 and then
        // 300.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 100, y, x + 100, y);
        touch(MotionEvent.ACTION_MOVE, x - 120, y, x + 120, y);
        touch(MotionEvent.ACTION_MOVE, x - 150, y, x + 150, y);
        // 1.25 is 300 / 240: the 240 move sets the baseline and the 300 move scales by the ratio.
        assertEquals(scale * 1.25f, editor.getScale(), 1e-3);
    }
}
