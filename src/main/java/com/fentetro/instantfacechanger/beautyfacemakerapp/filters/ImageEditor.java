/*
 * Keeps the transform that puts the photo on screen: a centre point, a fit factor and a zoom.
 * drawImage recomputes the fit factor from the canvas on every draw, so getScale, the offsets and
 * isInside only match the screen after a draw; before the first one the fit factor is 1.
 * handleDrag and handlePinch turn touch events into changes of the centre and zoom. The next draw
 * uses those values, and so does every screen-to-photo conversion in StickerItem.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Holds the photo, where it sits on the screen and how far it is zoomed. The shown bitmap is
 * drawn scaled by getScale() and centred on centerX, centerY.
 */
public class ImageEditor {

    /**
     * Both start as the photo passed in; MainEditorScreen hands workingBitmap to applyFilter.
     */
    Bitmap originalBitmap;
    Bitmap workingBitmap;
    /**
     * Screen point of the photo's centre; both start at 0 here.
     */
    float centerX, centerY;

    /**
     * The bitmap that is drawn and hit-tested; setBitmap can make it differ from the two above.
     */
    private Bitmap bitmap;
    private float fitScale = 1.0f;
    private float zoom = 1.0f;
    /**
     * -1 matches no real gesture's down time, so the first event handleDrag sees never moves the
     * photo.
     */
    private long dragDownTime = -1;
    private float lastX, lastY;
    private float lastSpread;

    public ImageEditor(Bitmap photo) {
        originalBitmap = photo;
        workingBitmap = photo;
        bitmap = photo;
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /** The fit factor, taken from the canvas at each draw, times the zoom. */
    float getScale() {
        return fitScale * zoom;
    }

    float getOffsetX() {
        // Example: centre 540, width 200 and scale 5.4 give an offset of 540 - 540 = 0, so the
        // photo starts at the left edge.
        return centerX - bitmap.getWidth() * getScale() * 0.5f;
    }

    float getOffsetY() {
        return centerY - bitmap.getHeight() * getScale() * 0.5f;
    }

    void drawImage(Canvas canvas) {
        // Largest factor at which the whole photo fits: a 200x100 photo on a 1080x1920 canvas
        // gives min(5.4, 19.2) = 5.4, leaving room above and below.
        fitScale = Math.min((float) canvas.getWidth() / bitmap.getWidth(), (float) canvas.getHeight() / bitmap.getHeight());
        // save and restore keep the translate and scale from reaching anything else drawn on this
        // canvas.
        canvas.save();
        // Translating first, in screen pixels, and then scaling lets the bitmap be drawn at 0,0 in
        // its own pixels.
        canvas.translate(getOffsetX(), getOffsetY());
        canvas.scale(getScale(), getScale());
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    boolean isInside(float x, float y) {
        float left = getOffsetX();
        float top = getOffsetY();
        return x >= left && x <= left + bitmap.getWidth() * getScale()
                && y >= top && y <= top + bitmap.getHeight() * getScale();
    }

    /** Moves the photo by the finger's movement since the previous event of the same gesture. */
    void handleDrag(MotionEvent event) {
        // Events of one gesture share a down time. A new gesture only records its point, so it
        // pans from where it begins, not from where the previous one ended.
        if (event.getDownTime() == dragDownTime) {
            centerX += event.getX() - lastX;
            centerY += event.getY() - lastY;
        }
        dragDownTime = event.getDownTime();
        lastX = event.getX();
        lastY = event.getY();
    }

    /** Zooms by the change in the spread of two fingers since the previous event. */
    void handlePinch(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            lastSpread = 0;
            return;
        }
        float spread = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
        // lastSpread is 0 after any event with fewer than two fingers, so the first two-finger
        // event only sets the baseline. Spreads of 240 then 300 multiply zoom by 1.25. Nothing
        // here bounds zoom.
        if (lastSpread > 0) {
            zoom *= spread / lastSpread;
        }
        lastSpread = spread;
    }
}
