package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.AdjustmentColor;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the adjust panel. Each value runs −100…100 with 0 meaning no change.
 */
public class ColorFilterGenerator {

    /** −100…100 clamped, as a fraction −1…1. */
    private static float fraction(int value) {
        return Math.max(-100, Math.min(100, value)) / 100f;
    }

    /** Scales red, green and blue and adds an offset to each. */
    private static ColorMatrixColorFilter scale(float r, float g, float b, float offset) {
        return new ColorMatrixColorFilter(new float[]{r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
    }

    /** Adds up to ±127 to every channel. */
    public static ColorMatrixColorFilter adjustBrightness(int value) {
        return scale(1, 1, 1, fraction(value) * 127);
    }

    /** Scales around 128 by 0 (flat grey) … 2. */
    public static ColorMatrixColorFilter adjustContrast(int value) {
        float c = 1 + fraction(value);
        return scale(c, c, c, 128 * (1 - c));
    }

    /** Multiplies every channel by 2^(value/100), 0.5 … 2. */
    public static ColorMatrixColorFilter adjustExposure(int value) {
        float e = (float) Math.pow(2, fraction(value));
        return scale(e, e, e, 0);
    }

    /** Saturation 0 (grey) … 2. */
    public static ColorMatrixColorFilter adjustSaturation(int value) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(1 + fraction(value));
        return new ColorMatrixColorFilter(cm);
    }

    /** Rotates the hue by value * 1.8 degrees, keeping luminance (the SVG hueRotate matrix). */
    public static ColorMatrixColorFilter adjustHue(int value) {
        double a = Math.toRadians(fraction(value) * 180);
        float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
        float[] l = {0.213f, 0.715f, 0.072f};
        float[] c = {0.787f, -0.715f, -0.072f, -0.213f, 0.285f, -0.072f, -0.213f, -0.715f, 0.928f};
        float[] s = {-0.213f, -0.715f, 0.928f, 0.143f, 0.140f, -0.283f, -0.787f, 0.715f, 0.072f};
        float[] m = new float[20];
        for (int i = 0; i < 9; i++) m[i / 3 * 5 + i % 3] = l[i % 3] + cos * c[i] + sin * s[i];
        m[18] = 1;
        return new ColorMatrixColorFilter(m);
    }

    /** Scales the channels by r/255, g/255, b/255; white changes nothing. */
    public static ColorMatrixColorFilter adjustTemperature(int r, int g, int b) {
        return scale(r / 255f, g / 255f, b / 255f, 0);
    }
}
