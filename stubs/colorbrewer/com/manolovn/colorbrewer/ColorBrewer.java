// A small working replacement for the ColorBrewer palettes library (com.manolovn.colorbrewer), written for this project.
package com.manolovn.colorbrewer;

/**
 * A few ColorBrewer palettes, each a handful of stop colours.
 */
public enum ColorBrewer {
    YlGnBu(0xffffd9, 0xc7e9b4, 0x41b6c4, 0x225ea8, 0x081d58),
    RdPu(0xfff7f3, 0xfcc5c0, 0xf768a1, 0xae017e, 0x49006a),
    Spectral(0x9e0142, 0xf46d43, 0xffffbf, 0x66c2a5, 0x5e4fa2),
    PuOr(0x7f3b08, 0xe08214, 0xf7f7f7, 0x8073ac, 0x2d004b),
    Greens(0xf7fcf5, 0xc7e9c0, 0x74c476, 0x238b45, 0x00441b);

    private final int[] stops;

    ColorBrewer(int... stops) {
        this.stops = stops;
    }

    /**
     * colorCount opaque colours running evenly from the first stop to the last.
     */
    public int[] getColorPalette(int colorCount) {
        int[] out = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            float f = colorCount == 1 ? 0 : i * (stops.length - 1f) / (colorCount - 1);
            int a = Math.min((int) f, stops.length - 2);
            float t = f - a;
            int c = 0xff000000;
            for (int s = 0; s <= 16; s += 8) {
                int x = stops[a] >> s & 0xff, y = stops[a + 1] >> s & 0xff;
                c |= Math.round(x + (y - x) * t) << s;
            }
            out[i] = c;
        }
        return out;
    }
}
