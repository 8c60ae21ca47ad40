/*
 * Records finger strokes as lists of stamp points and redraws all of them on each pass, each
 * stroke using the bitmap it was begun with. Touches are ignored while the static pass-through
 * flag is set or no brush has been given. Otherwise a down starts a new stroke, and moves add
 * evenly spaced stamps between the last stamp and the finger. Undo drops the newest whole stroke.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.BrushsEffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Overlay on which a finger stamps the chosen brush along its path; each touch is one stroke.
 */
public class OverlayBrushView extends View {
    /**
     * True: touches pass through to the views below.
     */
    public static boolean ontouchoverlayWhenBrushView = true;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap brush;
    private Stroke current;
    private float lastX, lastY;

    private static class Stroke {
        /**
         * Captured at the down, so picking a new brush later leaves earlier strokes unchanged.
         */
        final Bitmap bitmap;
        final ArrayList<PointF> points = new ArrayList<>();

        Stroke(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public OverlayBrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrushResFoundMap(Bitmap bitmap) {
        brush = bitmap;
    }

    /**
     * Removes the last stroke.
     */
    public void UndoBrush() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void ClearAllBrushes() {
        strokes.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ontouchoverlayWhenBrushView || brush == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(brush);
                strokes.add(current);
                stamp(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Stamps are a third of the brush width apart, at least 1 px. Example: with a step
                // of 20 and the last stamp at x 0, a finger at x 50 gives stamps at 20 and 40. The
                // next move to 70 measures from 40 and adds one stamp at 60, so the leftover
                // distance is carried forward, not lost.
                float step = Math.max(1, current.bitmap.getWidth() / 3f);
                float sx = lastX, sy = lastY, d = (float) Math.hypot(x - sx, y - sy);
                for (int i = 1; i <= (int) (d / step); i++) {
                    stamp(sx + (x - sx) * i * step / d, sy + (y - sy) * i * step / d);
                }
                break;
        }
        return true;
    }

    private void stamp(float x, float y) {
        current.points.add(new PointF(x, y));
        lastX = x;
        lastY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Stroke s : strokes) {
            for (PointF p : s.points) {
                // Each stamp is centred on its point.
                canvas.drawBitmap(s.bitmap, p.x - s.bitmap.getWidth() / 2f, p.y - s.bitmap.getHeight() / 2f, paint);
            }
        }
    }
}
