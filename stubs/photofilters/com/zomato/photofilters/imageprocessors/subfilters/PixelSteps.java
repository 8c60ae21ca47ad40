// A small working replacement for the photofilters library (com.zomato.photofilters), written for this project.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Pixel steps as 3x4 colour matrices (rows r, g, b; columns r, g, b, offset); alpha is kept. */
public final class PixelSteps {
    private PixelSteps() {
    }

    /** Adds d (-255..255) to every channel. */
    public static SubFilter brightness(int d) {
        return matrix(new float[]{1, 0, 0, d, 0, 1, 0, d, 0, 0, 1, d});
    }

    /** Stretches channels around 128 by c (1 = no change). */
    public static SubFilter contrast(float c) {
        float o = 128 * (1 - c);
        return matrix(new float[]{c, 0, 0, o, 0, c, 0, o, 0, 0, c, o});
    }

    /** Mixes between grey (0) and the colour (1), over 1 for stronger colour. */
    public static SubFilter saturation(float s) {
        float r = 0.299f * (1 - s), g = 0.587f * (1 - s), b = 0.114f * (1 - s);
        return matrix(new float[]{r + s, g, b, 0, r, g + s, b, 0, r, g, b + s, 0});
    }

    /** Blends each pixel toward the RGB colour by amount (0..1). */
    public static SubFilter tint(int color, float amount) {
        float k = 1 - amount;
        return matrix(new float[]{k, 0, 0, amount * (color >> 16 & 255), 0, k, 0, amount * (color >> 8 & 255),
                0, 0, k, amount * (color & 255)});
    }

    private static SubFilter matrix(final float[] m) {
        return new SubFilter() {
            @Override
            public void process(int[] px) {
                for (int i = 0; i < px.length; i++) {
                    int p = px[i], r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                    px[i] = p & 0xFF000000 | clamp(m[0] * r + m[1] * g + m[2] * b + m[3]) << 16
                            | clamp(m[4] * r + m[5] * g + m[6] * b + m[7]) << 8 | clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
                }
            }
        };
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
