/*
 * Precomputes a path and a colour for every triangle whenever its bounds or a setting change; draw
 * only fills those cached paths. Setters store the value and rerun the build on the current
 * bounds, and onBoundsChange does the same when the host resizes the drawable. Points are built
 * and coloured in local coordinates starting at 0. Only the finished paths are shifted to the
 * bounds' corner.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.trianglify;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.manolovn.colorbrewer.ColorBrewer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.BrewerColorGenerator;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.ColorGenerator;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.PointGenerator;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.PointGeneratorFactory;

/**
 * Covers its bounds with triangles: a grid of points from the point generator, each cell split in
 * two, each triangle filled with the colour generator's colour at its centroid. Each setter redraws.
 */
public class TrianglifyDrawable extends Drawable {
    /**
     * Defaults are 60 px cells, 20 px of jitter and full opacity.
     */
    private int cellSize = 60, variance = 20, alpha = 255;
    private ColorGenerator colorGenerator = new BrewerColorGenerator(ColorBrewer.values()[0]);
    private PointGenerator pointGenerator = PointGeneratorFactory.Type.values()[0];
    private final Paint paint = new Paint();
    /**
     * paths and colors are parallel lists: entry i of each belongs to the same triangle.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public void setCellSize(int cellSize) {
        this.cellSize = cellSize;
        regenerate();
    }

    public void setVariance(int variance) {
        this.variance = variance;
        regenerate();
    }

    public void setColorGenerator(ColorGenerator colorGenerator) {
        this.colorGenerator = colorGenerator;
        regenerate();
    }

    public void setPointGenerator(PointGenerator pointGenerator) {
        this.pointGenerator = pointGenerator;
        regenerate();
    }

    private void regenerate() {
        // Reruns the build with the bounds as they are; before the drawable has been given bounds
        // they are empty, so w and h are 0.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect b) {
        paths.clear();
        colors.clear();
        int w = b.width(), h = b.height();
        // Fixed seed: the same settings always draw the same picture.
        for (PointF[] t : triangulate(pointGenerator.generate(w, h, cellSize, variance, new Random(7)))) {
            Path p = new Path();
            p.moveTo(t[0].x, t[0].y);
            p.lineTo(t[1].x, t[1].y);
            p.lineTo(t[2].x, t[2].y);
            p.close();
            // The colour below is taken from the unshifted triangle, so colorAt always sees
            // coordinates relative to the bounds' top-left, matching w and h.
            p.offset(b.left, b.top);
            paths.add(p);
            colors.add(colorGenerator.colorAt((t[0].x + t[1].x + t[2].x) / 3, (t[0].y + t[1].y + t[2].y) / 3, w, h));
        }
    }

    /**
     * Two triangles per grid cell, split along the cell's shorter diagonal.
     */
    private static List<PointF[]> triangulate(PointF[][] g) {
        List<PointF[]> out = new ArrayList<>();
        // a, b, d and e are the top-left, top-right, bottom-left and bottom-right corners of each
        // cell. For 600x400 at cell 60, the 13 x 10 point grid gives 12 x 9 cells, or 216
        // triangles.
        for (int r = 0; r + 1 < g.length; r++) {
            for (int c = 0; c + 1 < g[r].length; c++) {
                PointF a = g[r][c], b = g[r][c + 1], d = g[r + 1][c], e = g[r + 1][c + 1];
                // Ties go to the a–e diagonal.
                if (Math.hypot(a.x - e.x, a.y - e.y) <= Math.hypot(b.x - d.x, b.y - d.y)) {
                    out.add(new PointF[]{a, b, e});
                    out.add(new PointF[]{a, e, d});
                } else {
                    out.add(new PointF[]{a, b, d});
                    out.add(new PointF[]{b, e, d});
                }
            }
        }
        return out;
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            // Alpha is set after the colour because setColor also replaces the paint's alpha with
            // the colour's own.
            paint.setColor(colors.get(i));
            paint.setAlpha(alpha);
            canvas.drawPath(paths.get(i), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter goes on the one shared paint, so it applies to every triangle on the next
        // draw.
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make the fill see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
