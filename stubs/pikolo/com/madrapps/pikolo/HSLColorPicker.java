// Small working replacement for the Pikolo colour picker library, written for this project.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.madrapps.pikolo.listeners.OnColorSelectionListener;

/** A hue ring; a touch picks the fully saturated, full-value hue at its angle from the centre, shown in the middle. */
public class HSLColorPicker extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorSelectionListener listener;

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        colorPaint.setColor(Color.RED);
    }

    public void setColorSelectionListener(OnColorSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ringPaint.setStrokeWidth(Math.min(w, h) / 8f);
        ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, width = ringPaint.getStrokeWidth();
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - width / 2, ringPaint);
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - width * 2, colorPaint);
    }

    /**
     * A touch anywhere picks a hue at full saturation and value and reports start, selected and
     * end. Pikolo's picker also has saturation and lightness arcs, which this one lacks.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        int color = Color.HSVToColor(new float[]{(degrees + 360) % 360, 1f, 1f});
        colorPaint.setColor(color);
        invalidate();
        if (listener == null) return true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                listener.onColorSelectionStart(color);
                listener.onColorSelected(color);
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onColorSelected(color);
                break;
            case MotionEvent.ACTION_UP:
                listener.onColorSelectionEnd(color);
                break;
        }
        return true;
    }
}
