// A small working replacement for the photofilters library (com.zomato.photofilters), written for this project.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A named list of pixel steps; a Filter with no steps leaves the bitmap as it is. */
public class Filter {
    private String name;
    private final List<SubFilter> subFilters = new ArrayList<>();

    public Filter() {
    }

    public Filter(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /** Runs every step over the pixels of the given mutable bitmap and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        if (subFilters.isEmpty()) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (SubFilter f : subFilters) f.process(px);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
