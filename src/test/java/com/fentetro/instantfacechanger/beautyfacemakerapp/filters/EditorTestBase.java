/*
 * Test harness for the editor. It makes one-colour photos and serves them as PNG under a content
 * URI through Robolectric's content resolver shadow. It launches MainEditorScreen with an
 * ACTION_VIEW intent for that URI and draws the editor view into a bitmap. sx and sy map photo
 * pixels to view pixels, touch builds MotionEvents and dispatches them through the window, and
 * finishTasks waits for background work. Only shown sets view and editor, so launch or shown must
 * run before they are read, and again after a new photo is opened.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Launches MainEditorScreen on a photo made here and touches it as a finger does. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

    /**
     * Only a key: offer registers a stream under it, and both launch and picker results ask for
     * it.
     */
    static final Uri PHOTO = Uri.parse("content://photos/1");

    MainEditorScreen screen;
    FaceEditorView view;
    ImageEditor editor;
    /**
     * Shared by every event of one gesture; ImageEditor.handleDrag tells gestures apart by it.
     */
    long downTime;

    static Bitmap photo(int width, int height, int color) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    static void offer(Bitmap photo) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded photo keeps exact colours and tests can compare pixels
        // exactly; the quality argument is ignored for PNG.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(PHOTO, new ByteArrayInputStream(png.toByteArray()));
    }

    void launch(Bitmap photo) {
        offer(photo);
        // setup takes the activity through create, start and resume, so onCreate opens PHOTO.
        screen = Robolectric.buildActivity(MainEditorScreen.class, new Intent(Intent.ACTION_VIEW, PHOTO)).setup().get();
        shown();
    }

    /** Draws the editor view as the screen does and returns what it shows. */
    Bitmap shown() {
        // Runs pending main-thread work such as layout first; before layout the view's width is 0
        // and createBitmap would throw.
        shadowOf(Looper.getMainLooper()).idle();
        // Read again each time because open builds a new editor and view.
        view = screen.editorView;
        editor = screen.editor;
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    /** Screen x of a photo pixel. */
    float sx(float photoX) {
        // Inverse of StickerItem.photoX.
        return editor.getOffsetX() + photoX * editor.getScale();
    }

    float sy(float photoY) {
        return editor.getOffsetY() + photoY * editor.getScale();
    }

    /** Sends one event, with a view x, y pair for each finger, through the window. */
    void touch(int action, float... xy) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Only DOWN starts a new down time; the events after it reuse it and so count as the
            // same gesture.
            downTime = SystemClock.uptimeMillis();
        }
        int[] at = new int[2];
        // Coordinates are given in view pixels but dispatched from the decor view, which works in
        // window pixels, so the view's window position is added.
        view.getLocationInWindow(at);
        int fingers = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i] + at[0];
            points[i].y = xy[2 * i + 1] + at[1];
        }
        // After the pointers come meta state 0, button state 0, x and y precision 1, device 0,
        // edge flags 0, source 0 and flags 0.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(downTime,
                SystemClock.uptimeMillis(), action, fingers, ids, points, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Presses at one point, moves to another and lets go. */
    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // handleDrag moves nothing on the first event it sees with a new down time, so this move
        // at the start point makes the next one count from fromX, fromY.
        touch(MotionEvent.ACTION_MOVE, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Waits for the AsyncTasks started so far, then delivers their results on the main thread. */
    static void finishTasks() throws Exception {
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this empty task finishes only
        // after every task queued before it. Idling the main looper then delivers their results.
        // get gives up after 30 seconds with a TimeoutException.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
