/*
 * Holds one sticker's state: its centre in photo pixels, its angle in degrees, its scale and its
 * alpha. Every hit test and every move converts the screen point to photo pixels through the
 * editor's current offset and scale, so results follow the editor's last draw, pan and zoom.
 * containsPoint tests in the sticker's own unturned frame. The delete handle sits on the top-left
 * corner and the resize handle on the bottom-right. moveTo, rotateTo and resizeTo each set state
 * straight from one screen point.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentetro.instantfacechanger.beautyfacemakerapp.R;

/**
 * A sticker on the photo. Its centre x, y is in photo pixels; touch points come in screen pixels
 * and are turned into photo pixels through the editor's offset and scale.
 */
public class StickerItem {

    float x, y;
    boolean selected;
    /**
     * 255 is fully opaque; the opacity slider writes this field directly.
     */
    int alpha = 255;
    /**
     * Unscaled bitmap size; the size on the photo is this times scale.
     */
    int bitmapWidth, bitmapHeight;
    /**
     * Decoded anew for every sticker.
     */
    Bitmap deleteIcon, resizeIcon;

    private final Bitmap bitmap;
    private final ImageEditor editor;
    /**
     * Degrees; a positive angle turns from +x toward +y, which is clockwise on screen since y
     * points down.
     */
    private float angle;
    private float scale = 1.0f;

    public StickerItem(Context context, Bitmap bitmap, int x, int y, ImageEditor editor) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.editor = editor;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
        resizeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_resize);
    }

    float getCenterX() {
        return x;
    }

    float getCenterY() {
        return y;
    }

    int getWidth() {
        return bitmapWidth;
    }

    int getHeight() {
        return bitmapHeight;
    }

    float getAngle() {
        return angle;
    }

    float getScale() {
        return scale;
    }

    void setScale(float scale) {
        this.scale = scale;
    }

    int getAlpha() {
        return alpha;
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    private float photoX(float screenX) {
        // Inverse of screen = offset + photo * scale: with offset 0 and scale 3.6, screen x 540
        // gives photo x 150.
        return (screenX - editor.getOffsetX()) / editor.getScale();
    }

    private float photoY(float screenY) {
        return (screenY - editor.getOffsetY()) / editor.getScale();
    }

    boolean containsPoint(float screenX, float screenY) {
        // Turns the point back by the sticker's angle and divides by its scale, so the unscaled
        // half sizes can be compared. Example: a 100x100 sticker at scale 1 and angle 45 is
        // touched 60 photo pixels to the right of its centre. That gives u = 42.4 and v = -42.4,
        // both within 50, so it is a hit although 60 is past the unturned edge.
        double rad = Math.toRadians(-angle);
        float dx = photoX(screenX) - x;
        float dy = photoY(screenY) - y;
        double u = (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
        double v = (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
        return Math.abs(u) <= bitmapWidth * 0.5 && Math.abs(v) <= bitmapHeight * 0.5;
    }

    /** Whether the screen point lies within the icon's half-width of the turned, scaled corner. */
    private boolean isOnCorner(float screenX, float screenY, int sign, Bitmap icon) {
        // The corner, with sign -1 for top-left and +1 for bottom-right, is scaled and turned
        // about the centre in photo pixels. The distance is then multiplied back by the editor
        // scale, so the touch radius is half the icon width in screen pixels at any zoom.
        double rad = Math.toRadians(angle);
        float cx = sign * bitmapWidth * 0.5f * scale;
        float cy = sign * bitmapHeight * 0.5f * scale;
        double cornerX = x + cx * Math.cos(rad) - cy * Math.sin(rad);
        double cornerY = y + cx * Math.sin(rad) + cy * Math.cos(rad);
        double dx = (photoX(screenX) - cornerX) * editor.getScale();
        double dy = (photoY(screenY) - cornerY) * editor.getScale();
        return Math.hypot(dx, dy) <= icon.getWidth() * 0.5;
    }

    boolean isOnDeleteHandle(float screenX, float screenY) {
        return isOnCorner(screenX, screenY, -1, deleteIcon);
    }

    boolean isOnResizeHandle(float screenX, float screenY) {
        return isOnCorner(screenX, screenY, 1, resizeIcon);
    }

    void moveTo(float screenX, float screenY) {
        x = photoX(screenX);
        y = photoY(screenY);
    }

    /** Turns the sticker so that its bottom-right corner points at the screen point. */
    void rotateTo(float screenX, float screenY) {
        // Angle to the point minus the angle of the unturned corner: for a 100x100 sticker at
        // (150, 75) and a point at (250, 125), 26.57 - 45 = -18.43 degrees.
        double toPoint = Math.atan2(photoY(screenY) - y, photoX(screenX) - x);
        angle = (float) Math.toDegrees(toPoint - Math.atan2(bitmapHeight, bitmapWidth));
    }

    /** Scales the sticker so that its bottom-right corner reaches the screen point. */
    void resizeTo(float screenX, float screenY) {
        double toPoint = Math.hypot(photoX(screenX) - x, photoY(screenY) - y);
        // Distance to the point over the unscaled half diagonal: 111.8 / 70.7 = 1.58 for the
        // example above. Together with rotateTo this puts the corner on the point.
        scale = (float) (toPoint / Math.hypot(bitmapWidth * 0.5, bitmapHeight * 0.5));
    }
}
