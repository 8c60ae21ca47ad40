/*
 * Keeps two copies of the fitted picture: the untouched original and an editable one that the
 * CLEAR paint punches transparent holes into. Each touch event erases the stroke's whole path so
 * far into the editable copy. Undo and redo rebuild that copy from the original by replaying the
 * remaining strokes in order. A new stroke empties the redo list, so only strokes undone since the
 * last new stroke can be redone.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows a whole bitmap scaled to fit a width x width square; a finger erases it along its path
 * with a round brush, the erasing point shifted up from the finger by the cursor offset. Strokes
 * can be undone and redone.
 */
public class EraserView extends View {
    private final Bitmap original;
    private final Bitmap erased;
    private final Canvas eraseCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private final ArrayList<Stroke> redoStrokes = new ArrayList<>();
    private Stroke current;
    private int brushSize = 30;
    private int cursorOffset = 0;
    private float cursorX, cursorY;
    private boolean showCursor = false;

    /** One finger stroke, in view coordinates with the offset applied, and its brush size. */
    private static class Stroke {
        final Path path = new Path();
        /**
         * The brush size when the stroke began, so later size changes do not alter strokes that
         * are replayed.
         */
        final int size;

        Stroke(int size) {
            this.size = size;
        }
    }

    public EraserView(Context context, Bitmap bitmap, int width) {
        super(context);
        // The smaller ratio keeps the aspect; with width 600 a 1200x800 bitmap scales by 0.5 to
        // 600x400, and each side is kept at least 1 px.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) width / bitmap.getHeight());
        original = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // A mutable ARGB_8888 copy is needed because CLEAR writes alpha 0 and the canvas must be
        // able to draw into it.
        erased = original.copy(Bitmap.Config.ARGB_8888, true);
        eraseCanvas = new Canvas(erased);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    public void setBrushSize(int size) {
        brushSize = size;
    }

    public void setCursorOffset(int offset) {
        cursorOffset = offset;
    }

    /** Hides the cursor so a capture of the view shows only the picture. */
    public void DisablePaintColor() {
        showCursor = false;
        invalidate();
    }

    public void onClickUndo() {
        if (!strokes.isEmpty()) {
            redoStrokes.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void onClickRedo() {
        if (!redoStrokes.isEmpty()) {
            strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
            redraw();
        }
    }

    /** Maps the finger to the erasing point: the cursor offset above it. */
    private void setCursor(MotionEvent event) {
        cursorX = event.getX();
        cursorY = event.getY() - cursorOffset;
    }

    private void erase(Stroke stroke) {
        erasePaint.setStrokeWidth(stroke.size);
        eraseCanvas.drawPath(stroke.path, erasePaint);
    }

    /**
     * Starts from a clear bitmap plus the original, then replays the kept strokes oldest first;
     * undone strokes are simply left out.
     */
    private void redraw() {
        erased.eraseColor(Color.TRANSPARENT);
        eraseCanvas.drawBitmap(original, 0, 0, null);
        for (Stroke stroke : strokes) {
            erase(stroke);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setCursor(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                showCursor = true;
                redoStrokes.clear();
                current = new Stroke(brushSize);
                // The line to the same point makes a zero-length segment, so a tap with round caps
                // still erases a dot.
                current.path.moveTo(cursorX, cursorY);
                current.path.lineTo(cursorX, cursorY);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.path.lineTo(cursorX, cursorY);
                }
                break;
        }
        if (current != null) {
            // Drawing the whole path again on each event is harmless, because clearing an already
            // cleared pixel changes nothing.
            erase(current);
        }
        // After up or cancel no stroke is active, so later moves do nothing until the next down.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            current = null;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(erased, 0, 0, null);
        if (showCursor) {
            // The ring matches the erase width, since the stroke width is a diameter.
            canvas.drawCircle(cursorX, cursorY, brushSize / 2f, cursorPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and takes exactly the fitted bitmap's size, which is at
        // most width on each side.
        setMeasuredDimension(erased.getWidth(), erased.getHeight());
    }
}
