/*
 * Keeps the sticker's placement in one Matrix: onDraw draws the bitmap through it, and points()
 * maps the corners and centre through it for hit-testing and the edit frame. place sets the first
 * fit once both a bitmap and a non-zero size exist. ACTION_DOWN chooses a mode, and each
 * ACTION_MOVE applies the change since lastX/lastY to the matrix. Handles are hit-tested and drawn
 * only in edit mode.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A full-size view drawing one sticker bitmap through a Matrix. A drag moves it, the bottom-right
 * handle scales and rotates it around its centre, the top-left handle deletes it. Touches outside
 * the sticker are refused so they reach the sticker view underneath.
 */
public class StickerView extends ImageView {

    private static final int NONE = 0, MOVE = 1, ROTATE = 2;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Handle radius, 12 dp in pixels; it also sizes the line width, the text, the hit distance and
     * the minimum scale distance.
     */
    private final float radius;
    private Bitmap mBitmap;
    private boolean isInEdit;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener operationListener;

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        linePaint.setStrokeWidth(radius / 6);
        linePaint.setTextSize(radius);
        linePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        place(getWidth(), getHeight());
    }

    public void setInEdit(boolean inEdit) {
        isInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        operationListener = listener;
    }

    /** Centres the bitmap, scaled to fit within half of the view. */
    private void place(int w, int h) {
        if (mBitmap == null || w == 0 || h == 0) return;
        // Example: a 400×300 view and a 1000×500 bitmap give s = min(200/1000, 150/500) = 0.2, so
        // the bitmap is drawn 200×100 at (100, 100).
        float s = Math.min(w / 2f / mBitmap.getWidth(), h / 2f / mBitmap.getHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((w - mBitmap.getWidth() * s) / 2, (h - mBitmap.getHeight() * s) / 2);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only on the first real size, so a later resize keeps the user's placement.
        if (oldw == 0 || oldh == 0) place(w, h);
    }

    /** The bitmap's corners (top-left, top-right, bottom-right, bottom-left) and centre on screen. */
    private float[] points() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // Index pairs: 0–1 top-left, 4–5 bottom-right, 8–9 centre.
        float[] p = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(p);
        return p;
    }

    private boolean isInDelete(float x, float y) {
        float[] p = points();
        // Hits count within 1.5 × radius, a little beyond the drawn circle.
        return Math.hypot(x - p[0], y - p[1]) <= radius * 1.5f;
    }

    private boolean isInResize(float x, float y) {
        float[] p = points();
        return Math.hypot(x - p[4], y - p[5]) <= radius * 1.5f;
    }

    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        float[] p = {x, y};
        // A matrix that cannot be inverted counts as outside.
        if (!matrix.invert(inverse)) return false;
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    /** Scales and rotates around the centre as the finger moves; never below the handles' size. */
    private void rotateScale(float x, float y) {
        float[] p = points();
        float cx = p[8], cy = p[9];
        double before = Math.hypot(lastX - cx, lastY - cy), after = Math.hypot(x - cx, y - cy);
        // Scales by the ratio of the finger's distances from the centre, so moving from 100 px to
        // 150 px away gives 1.5. Scaling is skipped within 2 × radius of the centre and when
        // before is 0.
        if (after > 2 * radius && before > 0) {
            float s = (float) (after / before);
            matrix.postScale(s, s, cx, cy);
        }
        // Rotation applies even when scaling is skipped.
        matrix.postRotate((float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx)), cx, cy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reset first so a refused touch or a delete touch keeps no mode from the last
                // gesture.
                mode = NONE;
                if (mBitmap == null) return false;
                if (isInEdit && isInDelete(x, y)) {
                    if (operationListener != null) operationListener.onDeleteClick();
                    // Consumed with mode left at NONE, so the moves that follow change nothing.
                    return true;
                }
                // Delete wins over resize, and both win over the body.
                if (isInEdit && isInResize(x, y)) {
                    mode = ROTATE;
                } else if (isInBitmap(x, y)) {
                    mode = MOVE;
                    if (operationListener != null) operationListener.onEdit(this);
                } else {
                    // Returning false from DOWN means the rest of this gesture is not delivered
                    // here.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) matrix.postTranslate(x - lastX, y - lastY);
                else if (mode == ROTATE) rotateScale(x, y);
                invalidate();
                break;
        }
        // Stored after DOWN too, so the first MOVE measures from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) return;
        // Copies ImageView's colour filter onto the paint, since the bitmap is drawn here rather
        // than by super.onDraw.
        paint.setColorFilter(getColorFilter());
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (!isInEdit) return;
        float[] p = points();
        linePaint.setColor(Color.WHITE);
        // Joins each corner to the next and wraps back to top-left via % 8.
        for (int i = 0; i < 8; i += 2) canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], linePaint);
        float r = radius / 2;
        linePaint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], radius, linePaint);
        linePaint.setColor(Color.BLUE);
        canvas.drawCircle(p[4], p[5], radius, linePaint);
        linePaint.setColor(Color.WHITE);
        canvas.drawLine(p[0] - r, p[1] - r, p[0] + r, p[1] + r, linePaint);
        canvas.drawLine(p[0] - r, p[1] + r, p[0] + r, p[1] - r, linePaint);
        canvas.drawText("R", p[4], p[5] + radius / 3, linePaint);
    }
}
