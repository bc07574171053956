/*
 * Shows a photo inside an ImageEditor, finds faces in it, and lets the user place, move, resize
 * and delete sticker bitmaps and run pixel filters over the image. Each filter reads
 * editor.workingBitmap, runs in an AsyncTask behind a modal progress dialog, and stores its result
 * in the static baseBitmap. renderStickers then draws baseBitmap and the stickers into workBitmap
 * and hands it to the editor, and onDraw asks the editor to paint it. flattenStickers bakes the
 * stickers into both baseBitmap and editor.workingBitmap, so later filters include them.
 * Single-pointer touches select and drag stickers or pan the image, and a ScaleGestureDetector
 * feeds pinch zoom to the editor.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class FaceEditorView extends View implements View.OnTouchListener {

    /**
     * Current image without stickers. Every filter task, applyFilter and flattenStickers replace
     * it. It is static, so all instances share it, and constructing a new view resets it to that
     * editor's original bitmap.
     */
    static Bitmap baseBitmap;

    int viewWidth, viewHeight;
    Paint clearPaint;
    /**
     * Composite target of the same size as the original image. renderStickers reuses this one
     * bitmap on every call and passes the same object to editor.setBitmap.
     */
    Bitmap workBitmap;
    Canvas workCanvas;
    Paint stickerPaint;
    /**
     * Stays 0 only until the first onMeasure, so the editor is centred once and later layout
     * passes keep any panning.
     */
    int measureCount = 0;
    int faceCount = 0;
    /**
     * Receives every composite and handles the image's drawing, scale, hit-testing, panning,
     * pinching and zoom for this view.
     */
    ImageEditor editor;
    Context context;
    /**
     * Parallel arrays of length faceCount, in image coordinates divided by the editor scale at
     * detection time. addSticker rotates them after each placement.
     */
    float[] faceX, faceY, faceScales;
    /**
     * Running product of every pinch scale factor, so zoom accumulates across gestures rather than
     * resetting.
     */
    float zoomScale = 1.0f;
    float touchX, touchY;
    /**
     * Touch state set on ACTION_DOWN and read on ACTION_MOVE. dragging and resizing decide whether
     * a move changes the sticker or pans the image.
     */
    boolean dragging;
    boolean rotating, resizing;
    boolean pressed;
    /**
     * The sticker last hit by a touch. It stays set after a miss, so its resize handle can still
     * be grabbed.
     */
    StickerItem selectedSticker;
    /**
     * Drawing order: later entries are painted on top. Hit-testing walks from the end so the
     * topmost sticker wins, and a touched sticker is moved to the end.
     */
    List<StickerItem> stickers;
    ScaleGestureDetector scaleDetector;
    /**
     * Shared by all filter tasks. Each onPreExecute overwrites it, and each onPostExecute
     * dismisses whichever dialog was stored last.
     */
    ProgressDialog progressDialog;

    public FaceEditorView(Context context, ImageEditor editor) {
        super(context);

        // editor must be assigned before setImagedetect, which reads editor.getScale().
        this.editor = editor;
        this.context = context;

        stickerPaint = new Paint();
        stickerPaint.setColor(Color.TRANSPARENT);
        stickerPaint.setAntiAlias(true);

        // Set before face detection and before any filter runs, because every task's onPostExecute
        // and renderStickers draw from it.
        baseBitmap = editor.originalBitmap;
        setImagedetect(baseBitmap);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        // CLEAR mode makes drawRect erase pixels to fully transparent instead of painting, so each
        // render starts from an empty layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        workBitmap = Bitmap.createBitmap(editor.originalBitmap.getWidth(), editor.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        workCanvas = new Canvas(workBitmap);
        // The green fill only lasts until the first renderStickers call, which erases the whole
        // bitmap and redraws it.
        workCanvas.drawColor(Color.GREEN);

        stickers = new ArrayList<>();

        // Only sees events that onTouch does not consume earlier, chiefly multi-pointer events.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        setOnTouchListener(this);
    }

    /**
     * Builds a fresh bitmap the size of the original image, draws baseBitmap and each sticker into
     * it with the same transform renderStickers uses but without handles, and makes that the new
     * base. Stickers become part of the pixels and can no longer be edited. Filters started
     * afterwards include them, because they read editor.workingBitmap.
     */
    void flattenStickers() {
        Bitmap b1 = Bitmap.createBitmap(editor.originalBitmap.getWidth(), editor.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b1);
        // Erases the new bitmap to transparent, so any area that baseBitmap does not cover stays
        // empty.
        canvas.drawRect(0, 0, b1.getWidth(), b1.getHeight(), clearPaint);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        for (int i = 0; i < stickers.size(); i++) {
            Log.i("del", "called times " + i);
            // Top-left corner of the unscaled sticker, placed around its centre. For a centre of
            // (200, 150), a width of 100 and a height of 60, this gives left 150 and top 120. The
            // rotate and scale below then turn and size it about (x, y).
            int left = (int) (stickers.get(i).getCenterX() - (stickers.get(i).getWidth() * .5f));
            int top = (int) (stickers.get(i).getCenterY() - (stickers.get(i).getHeight() * .5f));

            float cx = editor.getOffsetX();
            float cy = editor.getOffsetY();
            Log.i("touch", "image cx " + cx + " image cy " + cy + " trans cx " + b1.getWidth() * .5 + "trans cy " + b1.getHeight() * .5);
            Log.i("touch", "original image w" + baseBitmap.getWidth() + "original image h" + baseBitmap.getHeight() + " transimage w " + b1.getWidth() + " transimage h " + b1.getHeight() + " image w " + editor.originalBitmap.getWidth() + " image h " + editor.originalBitmap.getHeight());
            int cx1 = (int) stickers.get(i).x;
            int cy1 = (int) stickers.get(i).y;
            // save and restore keep each sticker's rotation and scale from carrying over to the
            // next one.
            canvas.save();
            canvas.rotate(stickers.get(i).getAngle(), cx1, cy1);
            canvas.scale(stickers.get(i).getScale(), stickers.get(i).getScale(), cx1, cy1);
            // stickerPaint is shared, so its alpha must be set again for every sticker before
            // drawing.
            stickerPaint.setAlpha(stickers.get(i).getAlpha());
            Log.i("touch", " cx" + cx1 + " cy " + cy1 + " angle " + stickers.get(i).getAngle());
            canvas.drawBitmap(stickers.get(i).getBitmap(), left, top, this.stickerPaint);
            canvas.restore();
        }
        // The editor, baseBitmap and editor.workingBitmap all end up pointing at b1. The sticker
        // list is cleared before re-rendering, so the stickers are not drawn a second time over
        // their baked-in copies.
        editor.setBitmap(b1);

        System.gc();

        baseBitmap = b1;
        editor.workingBitmap = b1;
        stickers.clear();
        renderStickers();
        invalidate();
    }

    void adjustSaturation(int i) {
        // Maps the slider to a ColorMatrix saturation factor: 256 gives 1.0 (unchanged), 0 gives
        // 0.0 (greyscale), and 512 gives 2.0 (twice as vivid).
        float sat = i / 256.0f;
        new SaturationTask().execute(sat);

    }

    void adjustBlur(int val) {
        // The slider value is passed through as the box blur's radius argument.
        new BoxBlurTask().execute(val);
    }

    /**
     * Every filter task follows the same pattern. onPreExecute shows the dialog on the UI thread,
     * and doInBackground runs the filter on a worker thread against editor.workingBitmap.
     * onPostExecute returns to the UI thread to swap in baseBitmap and re-render. Because the
     * source is workingBitmap and not baseBitmap, moving a slider again replaces the earlier
     * result instead of stacking on it.
     */
    class SaturationTask extends AsyncTask<Float, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Float... progress) {

            return applySaturation(editor.workingBitmap, progress[0]);

        }

        @Override

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "wait", "Processing");


        }

        @Override
        protected void onPostExecute(Bitmap testbitmap) {
            progressDialog.dismiss();
            // The stickers are composited over the new base only now, on the UI thread, after the
            // background result is ready.
            baseBitmap = testbitmap;
            renderStickers();
            invalidate();

        }
    }

    /**
     * Works from a copy of editor.workingBitmap and writes into a new blank bitmap of the same
     * size and config. Alpha is kept, and brightness is added to R, G and B with clamping. For
     * example, R 250 with +10 becomes 260 and is clamped to 255, while 20 with -30 becomes -10 and
     * is clamped to 0. It calls getPixel and setPixel once per pixel, so it is slow on large
     * images and runs inside BrightnessTask.
     */
    public Bitmap applyBrightness(int brightness) {
        // brightness is added to every color channel

        Bitmap bmp = Bitmap.createBitmap(editor.workingBitmap);

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // A separate blank output is created because the copy from createBitmap(Bitmap) is
        // immutable and cannot take setPixel.
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, bmp.getConfig());

        int A, R, G, B;
        int pixel;
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = bmp.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);

                // increase/decrease each channel
                R += brightness;
                if (R > 255) {
                    R = 255;
                } else if (R < 0) {
                    R = 0;
                }

                G += brightness;
                if (G > 255) {
                    G = 255;
                } else if (G < 0) {
                    G = 0;
                }

                B += brightness;
                if (B > 255) {
                    B = 255;
                } else if (B < 0) {
                    B = 0;
                }

                // apply new pixel color to output bitmap
                mutableBitmap.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        // return final image
        return mutableBitmap;
    }

    class BrightnessTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... progress) {

            return applyBrightness(progress[0]);

        }

        @Override

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "wait", "Processing");


        }

        @Override
        protected void onPostExecute(Bitmap testbitmap) {
            progressDialog.dismiss();
            baseBitmap = testbitmap;
            renderStickers();
            invalidate();

        }
    }

    void startBrightness(int i) {

        // The slider value is added directly to each channel, so 0 leaves the image unchanged and
        // negative values darken it.
        new BrightnessTask().execute(i);

    }

    class SharpenTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... progress) {

            return applySharpen(progress[0]);

        }

        @Override

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "wait", "Processing");


        }

        @Override
        protected void onPostExecute(Bitmap testbitmap) {
            progressDialog.dismiss();
            baseBitmap = testbitmap;
            renderStickers();
            invalidate();

        }
    }

    /**
     * Applies a 3x3 kernel with a centre weight of 9 and -1 on each of the eight neighbours. The
     * weights sum to 1, so a flat area is unchanged before strength scaling, while edges are
     * exaggerated. Pixels are read from the copy and written to processedBitmap, so results never
     * feed into neighbouring pixels.
     */
    public Bitmap applySharpen(int strength) {
        Bitmap workingBitmap = Bitmap.createBitmap(editor.workingBitmap);
        int height = workingBitmap.getHeight();
        int width = workingBitmap.getWidth();
        Bitmap processedBitmap = Bitmap.createBitmap(width, height, workingBitmap.getConfig());
        Canvas c = new Canvas(processedBitmap);
        // Pre-filling the output with the source keeps the one-pixel border, which the loops skip
        // because it lacks a full neighbourhood, including its original alpha.
        c.drawBitmap(workingBitmap, 0, 0, null);

        // Starts at 1 and stops before width - 1 and height - 1, so every neighbour read stays
        // inside the bitmap. An image narrower or shorter than 3 pixels comes out as a plain copy.
        for (int x = 1; x < width - 1; x++) {
            for (int y = 1; y < height - 1; y++) {
                int centerPixel = workingBitmap.getPixel(x, y);
                int topLeftPixel = workingBitmap.getPixel(x - 1, y - 1);
                int topPixel = workingBitmap.getPixel(x, y - 1);
                int topRightPixel = workingBitmap.getPixel(x + 1, y - 1);
                int leftPixel = workingBitmap.getPixel(x - 1, y);
                int bottomLeftPixel = workingBitmap.getPixel(x - 1, y + 1);
                int rightPixel = workingBitmap.getPixel(x + 1, y);
                int bottomRightPixel = workingBitmap.getPixel(x + 1, y + 1);
                int bottomPixel = workingBitmap.getPixel(x, y + 1);

                // Worked example: a centre of 120 with all neighbours at 100 gives 9*120 - 8*100 =
                // 280.
                int redSum = -1 * (Color.red(topLeftPixel))
                        + -1 * (Color.red(topPixel))
                        + -1 * (Color.red(topRightPixel))
                        + -1 * (Color.red(leftPixel))
                        + 9 * (Color.red(centerPixel))
                        + -1 * (Color.red(bottomLeftPixel))
                        + -1 * (Color.red(rightPixel))
                        + -1 * (Color.red(bottomRightPixel))
                        + -1 * (Color.red(bottomPixel));

                int greenSum = -1 * (Color.green(topLeftPixel))
                        + -1 * (Color.green(topPixel))
                        + -1 * (Color.green(topRightPixel))
                        + -1 * (Color.green(leftPixel))
                        + 9 * (Color.green(centerPixel))
                        + -1 * (Color.green(bottomLeftPixel))
                        + -1 * (Color.green(rightPixel))
                        + -1 * (Color.green(bottomRightPixel))
                        + -1 * (Color.green(bottomPixel));

                int blueSum = -1 * (Color.blue(topLeftPixel))
                        + -1 * (Color.blue(topPixel))
                        + -1 * (Color.blue(topRightPixel))
                        + -1 * (Color.blue(leftPixel))
                        + 9 * (Color.blue(centerPixel))
                        + -1 * (Color.blue(bottomLeftPixel))
                        + -1 * (Color.blue(rightPixel))
                        + -1 * (Color.blue(bottomRightPixel))
                        + -1 * (Color.blue(bottomPixel));


                // The result is scaled by strength/255. At 255 a flat 100 stays 100, and at 128
                // it drops to about 50.
                double redNew = redSum * (strength / 255.0);
                double greenNew = greenSum * (strength / 255.0);
                double blueNew = blueSum * (strength / 255.0);

                // The casts truncate toward zero. With the 280 sum above at strength 128, the
                // scaled value is about 140.5, which becomes 140.
                int red = (int) redNew;
                int green = (int) greenNew;
                int blue = (int) blueNew;

                // Scaled values at or below 0 become 0 and values at or above 255 become 255. At
                // strength 255, the 280 sum above is clamped to 255.
                if (redNew <= 0 || redNew >= 255) {
                    if (redNew > 0) {
                        red = 255;
                    } else {
                        red = 0;
                    }
                }
                if (greenNew <= 0 || greenNew >= 255) {
                    if (greenNew > 0) {
                        green = 255;
                    } else {
                        green = 0;
                    }
                }
                if (blueNew <= 0 || blueNew >= 255) {
                    if (blueNew > 0) {
                        blue = 255;
                    } else {
                        blue = 0;
                    }
                }

// here assigning all the rgb values to the sharpened pixel
                processedBitmap.setPixel(x, y, Color.rgb(red, green, blue));
            }
        }

        System.gc();
        return processedBitmap;
    }

    void adjustContrast(int val) {
        // The int slider value is widened to the double parameter of applyContrast inside the
        // task.
        new ContrastTask().execute(val);


    }

    class ContrastTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... progress) {
            return applyContrast(progress[0]);

        }

        @Override

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "wait", "Processing");


        }

        @Override
        protected void onPostExecute(Bitmap testbitmap) {
            progressDialog.dismiss();
            baseBitmap = testbitmap;
            renderStickers();
            invalidate();

        }
    }


    void adjustSharpen(int val) {
        new SharpenTask().execute(val);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recorded on every draw, so the fields reflect the latest canvas size.
        viewWidth = canvas.getWidth();
        viewHeight = canvas.getHeight();

        canvas.drawColor(Color.WHITE);

        // The editor draws the bitmap most recently passed to setBitmap, normally workBitmap from
        // renderStickers, with its own offset and zoom.
        editor.drawImage(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // A spec size of 0, as with an UNSPECIFIED parent, falls back to the view's current size.
        int w = parentWidth == 0 ? getWidth() : parentWidth;
        int h = parentHeight == 0 ? getHeight() : parentHeight;
        if (measureCount == 0) {
            parentWidth = MeasureSpec.getSize(widthMeasureSpec) == 0 ? getWidth() : MeasureSpec.getSize(widthMeasureSpec);
            parentHeight = MeasureSpec.getSize(heightMeasureSpec) == 0 ? getHeight() : MeasureSpec.getSize(heightMeasureSpec);
            // The editor's centre is set to the middle of the parent space, and only once. For
            // example, 1080 by 1920 gives a centre of (540, 960).
            editor.centerX = parentWidth * 0.5f;
            editor.centerY = parentHeight * 0.5f;
            measureCount++;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides whatever super.onMeasure set, so the view always takes the full size it was
        // offered.
        setMeasuredDimension(w, h);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only single-pointer events go through sticker handling. Multi-pointer events skip
        // straight to the scale detector.
        if (event.getPointerCount() == 1) {

            // The unmasked action equals ACTION_DOWN, ACTION_MOVE or ACTION_UP only for the
            // primary pointer. That is enough here, since this branch only runs with one pointer.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A press outside the image is rejected before any state changes, and the
                    // scale detector does not see it either.
                    if (!editor.isInside(event.getX(), event.getY()))
                        return false;
                    pressed = true;

                    // Deselects the previous sticker first. The loop below reselects it if it is
                    // hit again.
                    if (selectedSticker != null) {
                        dragging = false;
                        selectedSticker.setSelected(false);
                    }

                    touchX = event.getX();
                    touchY = event.getY();

                    // Walks from the top of the drawing order, so with overlapping stickers the
                    // visible one is chosen.
                    for (int i = stickers.size() - 1; i >= 0; i--) {


                        // check if the user has touched the sticker
                        dragging = stickers.get(i).containsPoint(touchX, touchY);
                        if (dragging) {
                            if (selectedSticker != null) {
                                selectedSticker.setSelected(false);
                            }
                        }
                        if (dragging) {
                            selectedSticker = stickers.get(i);
                            selectedSticker.setSelected(true);
                            // Removing and re-adding moves the touched sticker to the end of the
                            // list, so it is drawn on top from now on.
                            stickers.remove(selectedSticker);
                            stickers.add(selectedSticker);
                            selectedSticker.alpha = selectedSticker.getAlpha();
                            ((MainEditorScreen) context).setFilterControlsVisible(false);
                            ((MainEditorScreen) context).setStickerControlsVisible(true);
                            renderStickers();
                            invalidate();
                            if (selectedSticker != null) {
                                resizing = selectedSticker.isOnResizeHandle(touchX, touchY);
                                if (resizing) {
                                    selectedSticker.setSelected(true);
                                }
                            }

                            // A press on the delete handle removes the sticker from the list, so
                            // the next render no longer draws it.
                            if (selectedSticker != null && selectedSticker.isOnDeleteHandle(touchX, touchY)) {
                                stickers.remove(selectedSticker);
                                selectedSticker.setSelected(true);
                            }
                            // Consuming the event here means a press on a sticker never reaches
                            // the scale detector.
                            return true;
                        } else {
                            renderStickers();
                            invalidate();
                        }

                    }
                    // Runs only when no sticker contained the touch, so a press on the handle of
                    // the sticker selected earlier still starts a resize.
                    if (selectedSticker != null) {
                        resizing = selectedSticker.isOnResizeHandle(touchX, touchY);
                        if (resizing) {
                            selectedSticker.setSelected(true);
                        }
                    }
                }
                return true;

                case MotionEvent.ACTION_MOVE: {
                    pressed = false;

                    // move, resize or rotate the current sticker, or pan the image

                    if (dragging) {
                        // Dragging takes priority over resizing when both flags are set.
                        selectedSticker.moveTo(event.getX(), event.getY());
                        renderStickers();
                    } else if (resizing) {
                        // One handle both rotates and resizes, both taken from the same finger
                        // position.
                        selectedSticker.rotateTo(event.getX(), event.getY());
                        selectedSticker.resizeTo(event.getX(), event.getY());
                        renderStickers();
                    } else if (rotating) {

                        renderStickers();
                    } else {
                        // With no sticker gesture active, a move pans the image and lets the
                        // editor handle pinching.
                        editor.handleDrag(event);
                        editor.handlePinch(event);
                    }

                    invalidate();
                }
                return true;

                case MotionEvent.ACTION_UP: {
                    pressed = false;
                    resizing = false;
                    rotating = false;
                }
                // Unlike DOWN and MOVE, UP falls through to the scale detector, and the method
                // returns false.
                break;
            }
        }

        scaleDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Runs android.media.FaceDetector on the bitmap and stores each face's mid-point and eye
     * distance, divided by the editor's current scale. For example, with a scale of 2, a mid-point
     * of (400, 300) and an eye distance of 80, the stored values are 200, 150 and 40.
     */
    public void setImagedetect(Bitmap res) {

        faceCount = 0;
        Bitmap bmp;

        float s = editor.getScale();

        // android.media.FaceDetector only accepts RGB_565 bitmaps, so the image is converted
        // first.
        bmp = BitmapConverter.toRgb565(res);

        // At most 10 faces are reported. The detector is built with the same limit as the array it
        // fills.
        FaceDetector.Face[] faces = new FaceDetector.Face[10];
        FaceDetector fd = new FaceDetector(bmp.getWidth(), bmp.getHeight(), 10);
        faceCount = fd.findFaces(bmp, faces);

        // Arrays are sized to the number actually found, so a photo with no faces gives empty
        // arrays. addSticker relies on that.
        faceX = new float[faceCount];
        faceY = new float[faceCount];
        faceScales = new float[faceCount];

        System.gc();

        Log.d("FaceSwap", "No. of facedetected " + faceCount);
        if (faceCount != 0) {
            for (int i = 0; i < faceCount; i++) {

                FaceDetector.Face f = faces[i];
                PointF p = new PointF();
                f.getMidPoint(p);

                faceScales[i] = f.eyesDistance() / s;
                Log.d("FaceSwap", "eye distance " + faceScales);

                Log.d("FaceSwap", "face confidence  " + f.confidence());

                faceX[i] = p.x / s;
                faceY[i] = p.y / s;
                Log.d("FaceSwap", "cordx " + faceX + " cordy" + faceY + " scale" + s);
            }
        }

        invalidate();
    }

    /**
     * Creates a sticker from a drawable resource and adds it on top of the list. Nothing is
     * redrawn here, so the sticker appears at the next renderStickers call.
     */
    void addSticker(int resID) {

        Bitmap b = BitmapFactory.decodeResource(getResources(), resID);

        StickerItem s;
        if (faceX.length > 0) {
            s = new StickerItem(context, b, (int) faceX[0], (int) faceY[0], editor);
            // The sticker's width is set to four times the eye distance. For an eye distance of 40
            // and a 200-pixel bitmap, the scale is 0.8, giving 160 pixels.
            s.setScale(faceScales[0] * 4.0f / b.getWidth());
            stickers.add(s);

            // rotate the face list so the next sticker goes on the next face
            float tx = faceX[0];
            float ty = faceY[0];
            float sc = faceScales[0];
            // Shifts every entry left by one and puts the first face last. For example, [A, B, C]
            // becomes [B, C, A], and a single face stays where it is.
            for (int i = 0; i < faceX.length - 1; i++) {
                faceX[i] = faceX[i + 1];
                faceY[i] = faceY[i + 1];
                faceScales[i] = faceScales[i + 1];
            }
            faceX[faceX.length - 1] = tx;
            faceY[faceX.length - 1] = ty;
            faceScales[faceX.length - 1] = sc;

        } else {
            // Without faces, the sticker is centred on the current base image.
            s = new StickerItem(context, b, (int) (baseBitmap.getWidth() * .5), (int) (baseBitmap.getHeight() * .5), editor);
            // The sticker's width is set to a third of the image width. For example, a 900-pixel
            // image and a 300-pixel sticker give a scale of 1.0.
            s.setScale(baseBitmap.getWidth() / 3.0f / b.getWidth());
            stickers.add(s);
        }


    }

    /**
     * Rebuilds the visible composite: it erases workBitmap, draws baseBitmap, then each sticker in
     * list order, and for the selected sticker its delete and resize handles. The result goes to
     * the editor. Every path that changes baseBitmap or the sticker list calls this before
     * invalidate.
     */
    void renderStickers() {

        workCanvas.drawRect(0, 0, workBitmap.getWidth(), workBitmap.getHeight(), clearPaint);
        workCanvas.drawBitmap(baseBitmap, 0, 0, null);
        for (int i = 0; i < stickers.size(); i++) {
            int left = (int) (stickers.get(i).getCenterX() - (stickers.get(i).getWidth() * .5f));
            int top = (int) (stickers.get(i).getCenterY() - (stickers.get(i).getHeight() * .5f));
            int cx1 = (int) stickers.get(i).x;
            int cy1 = (int) stickers.get(i).y;
            workCanvas.save();
            workCanvas.rotate(stickers.get(i).getAngle(), cx1, cy1);
            workCanvas.scale(stickers.get(i).getScale(), stickers.get(i).getScale(), cx1, cy1);
            stickerPaint.setAlpha(stickers.get(i).getAlpha());
            workCanvas.drawBitmap(stickers.get(i).getBitmap(), left, top, this.stickerPaint);
            workCanvas.restore();
            // Handles are drawn only when this entry is both the selected sticker and flagged as
            // selected.
            if (stickers.get(i) == selectedSticker && stickers.get(i).selected == true) {
                workCanvas.save();
                // Opposite corners of the scaled sticker, with the half-size multiplied by the
                // editor scale to cancel the 1/scale canvas scaling below. For example, with a
                // sticker scale of 0.5, a 200-pixel bitmap width and an editor scale of 2, the
                // offset is 100 in the scaled canvas. That maps back to 50 image pixels, which is
                // exactly the sticker's half-width.
                int dcx = (int) (stickers.get(i).x - ((stickers.get(i).getScale() * (stickers.get(i).bitmapWidth * .5f)) * editor.getScale()));
                int dcy = (int) (stickers.get(i).y - (stickers.get(i).getScale() * (stickers.get(i).bitmapHeight * .5f)) * editor.getScale());
                int sicx = (int) (((stickers.get(i).getScale() * (stickers.get(i).bitmapWidth * .5f)) * editor.getScale()) + stickers.get(i).x);
                int sicy = (int) (((stickers.get(i).getScale() * (stickers.get(i).bitmapHeight * .5f)) * editor.getScale()) + stickers.get(i).y);
                // Scaling by the inverse editor scale keeps the handle icons the same size on
                // screen at any zoom. Rotating by the sticker angle keeps the handles on its
                // turned corners.
                workCanvas.scale(1.0f / editor.getScale(), 1.0f / editor.getScale(), stickers.get(i).x, stickers.get(i).y);
                workCanvas.rotate(stickers.get(i).getAngle(), stickers.get(i).x, stickers.get(i).y);
                // Each icon is drawn centred on its corner point.
                workCanvas.drawBitmap(stickers.get(i).deleteIcon, (dcx - stickers.get(i).deleteIcon.getWidth() * 0.5f), (dcy - stickers.get(i).deleteIcon.getHeight() * 0.5f), null);
                workCanvas.drawBitmap(stickers.get(i).resizeIcon, (sicx - stickers.get(i).resizeIcon.getWidth() * 0.5f), sicy - stickers.get(i).resizeIcon.getHeight() * 0.5f, null);
                workCanvas.restore();
            }


        }


        editor.setBitmap(workBitmap);

    }

    void adjustGaussianBlur(int val) {
        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so slider values 1 to 250 map into
        // that range. For example, 75 becomes 7.5.
        float blurVal = val / 10.0f;
        new GaussianBlurTask().execute(blurVal);
    }

    class BoxBlurTask extends AsyncTask<Integer, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Integer... radius) {

            return applyBoxBlur(editor.workingBitmap, radius[0]);

        }

        @Override

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "wait", "Processing");


        }

        @Override
        protected void onPostExecute(Bitmap testbitmap) {
            progressDialog.dismiss();
            baseBitmap = testbitmap;
            renderStickers();
            invalidate();

        }
    }


    class GaussianBlurTask extends AsyncTask<Float, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Float... blurval) {

            // Receives the view's context, which RenderScript needs to create its instance.
            return applyGaussianBlur(context, editor.workingBitmap, blurval[0]);

        }

        @Override

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(getContext(), "wait", "Processing");


        }

        @Override
        protected void onPostExecute(Bitmap testbitmap) {
            progressDialog.dismiss();
            baseBitmap = testbitmap;
            renderStickers();
            invalidate();

        }
    }

    /**
     * Scales each channel's distance from mid-grey by ((100 + value) / 100)^2, then clamps. A
     * value of 0 gives a factor of 1 (unchanged), 50 gives 2.25, and -100 gives 0, which turns
     * every channel into 127. Alpha is kept, and the output is a new bitmap of the source's size
     * and config.
     */
    public Bitmap applyContrast(double value) {
        Bitmap bmp = Bitmap.createBitmap(editor.workingBitmap);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, bmp.getConfig());

        double contrast = Math.pow((100 + value) / 100, 2);

        int A, R, G, B;
        int pixel;
        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                pixel = bmp.getPixel(x, y);
                A = Color.alpha(pixel);
                // apply filter contrast for every channel R, G, B
                R = Color.red(pixel);
                // Worked example with a factor of 2.25: R 200 becomes 0.784, then 0.284 from the
                // midpoint, then 0.640, then 1.140, then 290 after the cast, which is clamped to
                // 255.
                R = (int) (((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                G = Color.green(pixel);
                G = (int) (((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                B = Color.blue(pixel);
                B = (int) (((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                // set new pixel color to output bitmap
                mutableBitmap.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        return mutableBitmap;
    }


    /**
     * Draws the source through a saturation ColorMatrix onto a new ARGB_8888 bitmap. The GPU-style
     * filter path avoids a per-pixel loop.
     */
    private Bitmap applySaturation(Bitmap src, float saturation) {
        Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(saturation);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(f);
        canvas.drawBitmap(src, 0, 0, paint);

        return bmOut;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies rather than assigns. Factors of 1.2 and then 1.1 from a zoom of 1.0 give
            // 1.32.
            zoomScale *= detector.getScaleFactor();
            editor.setZoom(zoomScale);
            invalidate();
            return true;
        }
    }

    /**
     * This function applies a 5x5 box blur filter to any given image
     */
    private Bitmap applyBoxBlur(Bitmap image, int radius) {
        // Averages a fixed 5x5 window, offsets -2 to +2 in each direction, for every channel
        // including alpha, using integer division by 25. Out-of-range coordinates are clamped to
        // the nearest edge. At column 0, for example, x runs 0, 0, 0, 1, 2, so the edge column
        // counts three times. Each pixel costs 25 getPixel calls.
        int width = image.getWidth();
        int height = image.getHeight();
        Bitmap blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int col = 0; col < width; col++) {
            for (int row = 0; row < height; row++) {
                int redSum = 0, greenSum = 0, blueSum = 0, alphaSum = 0;

                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        int x = col + i - 2;
                        int y = row + j - 2;
                        if (x < 0) {
                            x = 0;
                        } else if (x >= width) {
                            x = width - 1;
                        }
                        if (y < 0) {
                            y = 0;
                        } else if (y >= height) {
                            y = height - 1;
                        }
                        int pixel = image.getPixel(x, y);
                        redSum += Color.red(pixel);
                        greenSum += Color.green(pixel);
                        blueSum += Color.blue(pixel);
                        alphaSum += Color.alpha(pixel);
                    }
                }
                blurredBitmap.setPixel(col, row, Color.argb(alphaSum / 25, redSum / 25, greenSum / 25, blueSum / 25));
            }
        }
        return blurredBitmap;
    }

    /**
     * This function applies  gaussian blur filter to any given image
     */
    @SuppressLint("NewApi")
    public Bitmap applyGaussianBlur(Context context, Bitmap image, float radius) {
        // The mutable copy receives the blur result. The Element.U8_4 script expects 4 bytes per
        // pixel, which matches ARGB_8888 input.
        Bitmap outputBitmap = image.copy(image.getConfig(), true);
        RenderScript rs = RenderScript.create(context);
        // The usage flag of 1 marks the allocation for script use, and it is read directly from
        // the bitmap with no mipmaps.
        Allocation input = Allocation.createFromBitmap(rs, image, Allocation.MipmapControl.MIPMAP_NONE, 1);
        Allocation output = Allocation.createTyped(rs, input.getType());

        ScriptIntrinsicBlur gaussianBlurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        gaussianBlurScript.setRadius(radius);
        gaussianBlurScript.setInput(input);
        gaussianBlurScript.forEach(output);

        output.copyTo(outputBitmap);
        // The allocations, script and RenderScript context are released only after the result is
        // copied out. A new context is created on every call.
        input.destroy();
        output.destroy();
        gaussianBlurScript.destroy();
        rs.destroy();
        return outputBitmap;
    }

    /**
     * Unlike the other filters, this runs synchronously on the calling thread and reads the passed
     * bitmap rather than editor.workingBitmap. It stores the result in baseBitmap, re-renders and
     * returns it. Each numbered case builds a different effect over a flat pixel array. Any other
     * number rebuilds baseBitmap from the array with no effect applied.
     */
    public Bitmap applyFilter(int filter, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The array must hold at least width*height pixels, because createBitmap reads it row by
        // row with a stride of width.
        int[] pixels = h.a_2.a(bitmap);
        switch (filter) {
            case 1: {


                d.a.h_2 effect = new d.a.h_2();
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 2: {

                d.a.l effect = new d.a.l(2);
                pixels = effect.a(pixels, width, height);

                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 3: {

                d.a.l effect = new d.a.l(4);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 4: {

                d.a.m effect = new d.a.m(50);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 5: {

                d.a.a_2 effect = new d.a.a_2(1);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 6: {

                d.a.a_2 effect = new d.a.a_2(2);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 7: {

                d.a.a_2 effect = new d.a.a_2(3);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 8: {


                d.a.i effect = new d.a.i();
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 9: {


                d.a.j effect = new d.a.j();
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 10: {


                d.a.d_2 effect = new d.a.d_2();
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 11: {


                d.a.b_2 effect = new d.a.b_2(30);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 12: {


                d.a.b_2 effect = new d.a.b_2(-30);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 13: {

                d.a.g_2 effect = new d.a.g_2();
                // The return value is not assigned in this case, so the bitmap is built from
                // pixels as it stands after the call.
                effect.a(pixels, width, height);


                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 14: {

                d.a.e_2 effect = new d.a.e_2();
                effect.a(.7f);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            case 15: {


                d.a.e_2 effect = new d.a.e_2();
                effect.a(1.5f);
                pixels = effect.a(pixels, width, height);
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
            }
            default:
                baseBitmap = Bitmap.createBitmap(pixels, 0, width, width, height,
                        Bitmap.Config.ARGB_8888);
                break;
        }
        // The stickers are composited over the new base before the view is invalidated, as the
        // async tasks do.
        renderStickers();
        invalidate();
        return baseBitmap;
    }
}
