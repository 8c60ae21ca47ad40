/*
 * Turns touches into a position from 0 to 100 and draws it as a thumb on a gradient bar. Touch x
 * is mapped onto the track between two half-height insets. setColorBarPosition clamps that value,
 * redraws, and reports the position and colorAt's colour to the listener. onDraw fills the thumb
 * with the same colorAt value.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal colour bar, positions 0–100, running cold (light blue) through white (exactly at
 * 50) to warm (orange), with a thumb showing the picked colour.
 */
public class ColorSeekBar extends View {

    private static final int COLD = 0xFF7FBFFF, WHITE = 0xFFFFFFFF, WARM = 0xFFFFB060;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorBarPosition = 50;
    private OnColorChangeListener onColorChangeListener;

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(100, position));
        invalidate();
        // Fires on every call, even when the clamped value is unchanged; the alpha argument is
        // always 255.
        if (onColorChangeListener != null) onColorChangeListener.onColorChangeListener(colorBarPosition, 255, colorAt(colorBarPosition));
    }

    /** The colour at a position 0–100, interpolated between cold, white (50) and warm. */
    private static int colorAt(int position) {
        // f rescales each half to 0–1: position 25 gives 0.5, halfway from COLD to WHITE; 50 gives
        // 0, exactly WHITE; 100 gives 1, exactly WARM.
        int from = position < 50 ? COLD : WHITE, to = position < 50 ? WHITE : WARM;
        float f = (position < 50 ? position : position - 50) / 50f;
        return Color.rgb(mix(Color.red(from), Color.red(to), f), mix(Color.green(from), Color.green(to), f), mix(Color.blue(from), Color.blue(to), f));
    }

    private static int mix(int a, int b, float f) {
        // Rounded linear blend of one channel: mix(100, 200, 0.25) = 125.
        return Math.round(a + (b - a) * f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Three evenly spaced stops over the thumb's travel put WHITE at the bar's midpoint,
        // matching position 50.
        barPaint.setShader(new LinearGradient(h / 2f, 0, w - h / 2f, 0, new int[]{COLD, WHITE, WARM}, null, Shader.TileMode.CLAMP));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float r = getHeight() / 2f;
            // Example: width 400 and height 40 give r 20 and a track 360 wide, so x 200 gives
            // round(180/360*100) = 50; touches past either end clamp to 0 or 100.
            setColorBarPosition(Math.round((event.getX() - r) / (getWidth() - 2 * r) * 100));
        }
        // Always consumes the event so MOVE events keep arriving after DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f, x = r + (getWidth() - 2 * r) * colorBarPosition / 100f;
        canvas.drawRoundRect(r, r * 0.6f, getWidth() - r, r * 1.4f, r * 0.4f, r * 0.4f, barPaint);
        // One Paint draws both the fill and the outline, so its style and colour are reset before
        // each circle.
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(colorAt(colorBarPosition));
        canvas.drawCircle(x, r, r * 0.8f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(r * 0.15f);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, r, r * 0.8f, thumbPaint);
    }
}
