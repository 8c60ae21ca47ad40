// A small working replacement for the photofilters library (com.zomato.photofilters), written for this project.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/** A static queue of thumbnails; processThumbs makes a small filtered copy of each. */
public final class ThumbnailsManager {
    private static final int THUMB_WIDTH = 128;
    private static final List<ThumbnailItem> queue = new ArrayList<>();

    private ThumbnailsManager() {
    }

    public static void addThumb(ThumbnailItem item) {
        queue.add(item);
    }

    public static void clearThumbs() {
        queue.clear();
    }

    /** Each queued item gets a scaled, filtered, mutable copy of its image, in queue order; the queue empties. */
    public static List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> done = new ArrayList<>();
        for (ThumbnailItem item : queue) {
            int h = Math.max(1, Math.round((float) THUMB_WIDTH * item.image.getHeight() / item.image.getWidth()));
            Bitmap thumb = Bitmap.createBitmap(THUMB_WIDTH, h, Bitmap.Config.ARGB_8888);
            new Canvas(thumb).drawBitmap(item.image, null, new Rect(0, 0, THUMB_WIDTH, h), new Paint(Paint.FILTER_BITMAP_FLAG));
            item.image = item.filter.processFilter(thumb);
            done.add(item);
        }
        queue.clear();
        return done;
    }
}
