/*
 * The editor activity. onCreate wires the sticker buttons, the done button, the filter list and
 * seven sliders. It then opens the photo in the intent's data, or asks another app for one and
 * opens it in onActivityResult. open decodes the photo into an ImageEditor, builds a
 * FaceEditorView over it and adds that view to editor_frame. All the listeners read editor and
 * editorView, which only open sets, so they rely on a photo having been opened.
 */
package com.fentetro.instantfacechanger.beautyfacemakerapp.filters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.fentetro.instantfacechanger.beautyfacemakerapp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * The editor screen: opens the photo it is given (or asks for one), shows it in a FaceEditorView
 * and wires the filter and sticker controls to it.
 */
public class MainEditorScreen extends Activity {

    /**
     * Request code checked in onActivityResult, so other results are ignored.
     */
    static final int PICK_IMAGE = 1;

    ImageEditor editor;
    FaceEditorView editorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_editor_screen);

        findViewById(R.id.sticker_circle).setOnClickListener(v -> addSticker(R.drawable.sticker_circle));
        findViewById(R.id.sticker_square).setOnClickListener(v -> addSticker(R.drawable.sticker_square));
        // Flattens the stickers first, then swaps the panels; the tests show this empties the
        // sticker list and leaves the stickers in editor.workingBitmap.
        findViewById(R.id.done).setOnClickListener(v -> {
            editorView.flattenStickers();
            setStickerControlsVisible(false);
            setFilterControlsVisible(true);
        });

        ((Spinner) findViewById(R.id.filter_list)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position goes through unchanged, and each choice starts from
                // editor.workingBitmap; the tests show position 0 giving that photo back.
                editorView.applyFilter(position, editor.workingBitmap);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // One listener serves all seven sliders and tells them apart by view id.
        SeekBar.OnSeekBarChangeListener sliders = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity acts on every progress change, while the finger is still moving, and
                // only when a sticker is selected. Progress becomes alpha as is, so 100 gives
                // alpha 100 out of 255.
                if (seekBar.getId() == R.id.opacity && editorView.selectedSticker != null) {
                    editorView.selectedSticker.alpha = progress;
                    // Same render-then-invalidate pair as addSticker.
                    editorView.renderStickers();
                    editorView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The other sliders act once, on release, with the raw progress. The tests show
                // brightness 30 turning (200, 100, 50) into (230, 130, 80), and -30 afterwards
                // giving (170, 70, 20), so adjustments do not add up.
                int value = seekBar.getProgress();
                int id = seekBar.getId();
                if (id == R.id.saturation) {
                    editorView.adjustSaturation(value);
                } else if (id == R.id.brightness) {
                    editorView.startBrightness(value);
                } else if (id == R.id.contrast) {
                    editorView.adjustContrast(value);
                } else if (id == R.id.sharpen) {
                    editorView.adjustSharpen(value);
                } else if (id == R.id.blur) {
                    editorView.adjustBlur(value);
                } else if (id == R.id.gaussian_blur) {
                    editorView.adjustGaussianBlur(value);
                }
            }
        };
        // opacity needs the listener for onProgressChanged; onStopTrackingTouch has no branch for
        // it, so releasing it does nothing more.
        for (int id : new int[]{R.id.saturation, R.id.brightness, R.id.contrast, R.id.sharpen,
                R.id.blur, R.id.gaussian_blur, R.id.opacity}) {
            ((SeekBar) findViewById(id)).setOnSeekBarChangeListener(sliders);
        }

        // A photo given in the intent opens at once; otherwise editor stays null until a picked
        // photo arrives.
        Uri photo = getIntent().getData();
        if (photo != null) {
            open(photo);
        } else {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result opens nothing.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            open(data.getData());
        }
    }

    private void open(Uri uri) {
        // try-with-resources closes the stream; a failure to open or read it is rethrown unchecked
        // and not handled here.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            editor = new ImageEditor(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + uri, e);
        }
        // The view takes the editor, so the editor has to exist first; the view fills
        // editor_frame.
        editorView = new FaceEditorView(this, editor);
        ((RelativeLayout) findViewById(R.id.editor_frame)).addView(editorView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setFilterControlsVisible(true);
    }

    private void addSticker(int resId) {
        editorView.addSticker(resId);
        editorView.renderStickers();
        editorView.invalidate();
    }

    void setFilterControlsVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden panel takes no room in the layout.
        findViewById(R.id.filter_controls).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    void setStickerControlsVisible(boolean visible) {
        findViewById(R.id.sticker_controls).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
