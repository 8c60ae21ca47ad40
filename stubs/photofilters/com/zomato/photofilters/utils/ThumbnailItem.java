// A small working replacement for the photofilters library (com.zomato.photofilters), written for this project.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/** One entry of the filter strip: picture, its filter and the filter's name. */
public class ThumbnailItem {
    public Bitmap image;
    public Filter filter = new Filter();
    public String filterName;
}
