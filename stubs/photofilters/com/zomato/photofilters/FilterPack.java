// A small working replacement for the photofilters library (com.zomato.photofilters), written for this project.
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

import static com.zomato.photofilters.imageprocessors.subfilters.PixelSteps.brightness;
import static com.zomato.photofilters.imageprocessors.subfilters.PixelSteps.contrast;
import static com.zomato.photofilters.imageprocessors.subfilters.PixelSteps.saturation;
import static com.zomato.photofilters.imageprocessors.subfilters.PixelSteps.tint;

/** The ready-made named filters. */
public final class FilterPack {
    private FilterPack() {
    }

    /**
     * Context is unused here, and only six filters are built from colour-matrix steps; the
     * library's pack holds more filters built with tone curves.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> list = new ArrayList<>();
        Filter f = new Filter("Struck");
        f.addSubFilter(contrast(1.3f));
        f.addSubFilter(tint(0x3060A0, 0.15f));
        list.add(f);
        f = new Filter("Clarendon");
        f.addSubFilter(contrast(1.2f));
        f.addSubFilter(saturation(1.35f));
        list.add(f);
        f = new Filter("OldMan");
        f.addSubFilter(saturation(0.2f));
        f.addSubFilter(tint(0xA0784A, 0.3f));
        list.add(f);
        f = new Filter("Mars");
        f.addSubFilter(tint(0xD04020, 0.25f));
        f.addSubFilter(contrast(1.1f));
        list.add(f);
        f = new Filter("Rise");
        f.addSubFilter(brightness(25));
        f.addSubFilter(tint(0xFFD090, 0.12f));
        list.add(f);
        f = new Filter("April");
        f.addSubFilter(brightness(10));
        f.addSubFilter(saturation(1.15f));
        f.addSubFilter(tint(0xF0A0C0, 0.12f));
        list.add(f);
        return list;
    }
}
