/*
 * Builds jittered point grids for the triangle drawable, and maps a name to one of the enum's
 * layouts.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify;

import android.graphics.PointF;

import java.util.Random;

/**
 * The Trianglify point layouts, picked by name.
 */
public class PointGeneratorFactory {
    /**
     * REGULAR: a square grid. STAGGERED: every other row moved by half a cell. Both jittered.
     */
    public enum Type implements PointGenerator {
        REGULAR, STAGGERED;

        @Override
        public PointF[][] generate(int width, int height, int cellSize, int variance, Random random) {
            // Example: width 600, height 400 and cellSize 60 give 10 + 3 columns and 7 + 3 rows;
            // with the −1 start below, x runs from −60 to 660.
            PointF[][] grid = new PointF[(int) Math.ceil((double) height / cellSize) + 3][(int) Math.ceil((double) width / cellSize) + 3];
            for (int r = 0; r < grid.length; r++) {
                float shift = this == STAGGERED && r % 2 == 1 ? cellSize / 2f : 0;
                for (int c = 0; c < grid[r].length; c++) {
                    // Jitter is uniform in [−variance, variance) on each axis.
                    grid[r][c] = new PointF((c - 1) * cellSize + shift + (random.nextFloat() * 2 - 1) * variance,
                            (r - 1) * cellSize + (random.nextFloat() * 2 - 1) * variance);
                }
            }
            return grid;
        }
    }

    public static PointGenerator from(String name) {
        // valueOf needs the exact constant name, such as "STAGGERED", and throws
        // IllegalArgumentException for any other name.
        return Type.valueOf(name);
    }
}
