/*
 * Reads numbered brush-stamp PNGs from the app's assets, through one shared instance bound to the
 * application context.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.BrushsEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;

/**
 * Loads the brush stamps from assets/brushthumb.
 */
public class LoadBrush {
    private static LoadBrush instance;
    private final Context context;

    private LoadBrush(Context context) {
        this.context = context;
    }

    /**
     * Stores the application context rather than the caller's, and builds a new instance only when
     * none exists yet or the application context differs from the stored one.
     */
    public static LoadBrush loadBrushInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new LoadBrush(app);
        }
        return instance;
    }

    /**
     * The stamp of the brush at position (0 = b1.png), null when it cannot be read.
     */
    public Bitmap loadBrushInstance(int position) {
        // Position 4 opens brushthumb/b5.png; try-with-resources closes the stream whether
        // decoding succeeds or throws.
        try (InputStream in = context.getAssets().open("brushthumb/b" + (position + 1) + ".png")) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }
}
