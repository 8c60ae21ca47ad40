package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify;

import android.graphics.PointF;

import java.util.Random;

/**
 * Lays out the points of a Trianglify grid.
 */
public interface PointGenerator {
    /**
     * Rows of points, cellSize apart, covering width x height and one cell beyond each edge,
     * each moved by up to variance px in x and y.
     */
    PointF[][] generate(int width, int height, int cellSize, int variance, Random random);
}
