// A small working replacement for the photofilters library (com.zomato.photofilters), written for this project.
package com.zomato.photofilters.imageprocessors;

/** One pixel step of a Filter: changes packed ARGB pixels in place. */
public interface SubFilter {
    void process(int[] pixels);
}
