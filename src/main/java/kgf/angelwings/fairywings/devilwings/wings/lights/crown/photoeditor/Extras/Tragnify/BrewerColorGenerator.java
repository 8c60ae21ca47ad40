package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify;

import com.manolovn.colorbrewer.ColorBrewer;

/**
 * Colours a Trianglify view with a ColorBrewer palette running from the top-left to the bottom-right.
 */
public class BrewerColorGenerator implements ColorGenerator {
    private final int[] colors;

    public BrewerColorGenerator(ColorBrewer brewer) {
        colors = brewer.getColorPalette(20);
    }

    @Override
    public int colorAt(float x, float y, int width, int height) {
        int i = Math.round((x / width + y / height) / 2 * (colors.length - 1));
        return colors[Math.max(0, Math.min(colors.length - 1, i))];
    }
}
