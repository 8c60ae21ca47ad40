// A small working replacement for SimpleCropView's CropImageView, written for this project.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture fitted in the view with a crop frame over it. The frame is kept in picture
 * pixels: the largest rectangle of the mode's ratio centred on the picture. A drag that starts on a
 * corner handle resizes it from the opposite corner, keeping the mode's ratio; any other drag moves it.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), SQUARE(1, 1), RATIO_4_3(4, 3), RATIO_3_4(3, 4), RATIO_16_9(16, 9), RATIO_9_16(9, 16);
        final int w, h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum ShowMode {SHOW_ALWAYS, SHOW_ON_TOUCH}

    private Bitmap bitmap;
    private RectF frame;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS, guideShowMode = ShowMode.SHOW_ALWAYS;
    private int frameColor = 0xFFFFFFFF, handleColor = 0xFFFFFFFF, guideColor = 0xAAFFFFFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touching, resizing;
    private float lastX, lastY, anchorX, anchorY, signX, signY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        recentre();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    public void setGuideShowMode(ShowMode mode) {
        guideShowMode = mode;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setHandleColor(int color) {
        handleColor = color;
        invalidate();
    }

    public void setGuideColor(int color) {
        guideColor = color;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        recentre();
    }

    /** Decodes the Uri through the ContentResolver and shows it. */
    public void startLoad(Uri uri, LoadCallback callback) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (bm == null) throw new IOException("cannot decode " + uri);
            setImageBitmap(bm);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The frame's rectangle cut from the picture at full resolution; null without a picture. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) return null;
        int w = Math.max(1, Math.round(frame.width())), h = Math.max(1, Math.round(frame.height()));
        int l = Math.max(0, Math.min(Math.round(frame.left), bitmap.getWidth() - w));
        int t = Math.max(0, Math.min(Math.round(frame.top), bitmap.getHeight() - h));
        return Bitmap.createBitmap(bitmap, l, t, w, h);
    }

    /** The largest rectangle of the mode's ratio (whole picture for FREE) centred on a bw x bh picture. */
    RectF centredFrame(int bw, int bh) {
        float w = bw, h = bh;
        if (cropMode.w > 0) {
            if ((long) bw * cropMode.h > (long) bh * cropMode.w) w = (float) bh * cropMode.w / cropMode.h;
            else h = (float) bw * cropMode.h / cropMode.w;
        }
        float l = (bw - w) / 2f, t = (bh - h) / 2f;
        return new RectF(l, t, l + w, t + h);
    }

    private void recentre() {
        frame = bitmap == null ? null : centredFrame(bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    /** Left (x) or top (y) of the fitted picture in the view. */
    private float origin(boolean x) {
        return x ? getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - bitmap.getWidth() * scale()) / 2f
                : getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - bitmap.getHeight() * scale()) / 2f;
    }

    /**
     * Sets the frame between the anchor and the finger at (px, py), in picture pixels: on the
     * finger's corner side of the anchor, inside the picture, no side under min, in the mode's ratio.
     */
    private void resizeTo(float px, float py, float min) {
        float maxW = signX > 0 ? bitmap.getWidth() - anchorX : anchorX, maxH = signY > 0 ? bitmap.getHeight() - anchorY : anchorY;
        float w = (px - anchorX) * signX, h = (py - anchorY) * signY;
        if (cropMode.w > 0) {
            float ratio = (float) cropMode.w / cropMode.h;
            w = Math.min(Math.max(Math.max(w, h * ratio), min * Math.max(1, ratio)), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        } else {
            w = Math.min(Math.max(w, min), maxW);
            h = Math.min(Math.max(h, min), maxH);
        }
        frame.set(Math.min(anchorX, anchorX + signX * w), Math.min(anchorY, anchorY + signY * h),
                Math.max(anchorX, anchorX + signX * w), Math.max(anchorY, anchorY + signY * h));
    }

    /** Scale of the fitted picture: view pixels per picture pixel. */
    private float scale() {
        float vw = getWidth() - getPaddingLeft() - getPaddingRight(), vh = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || getWidth() == 0) return;
        float s = scale(), ox = origin(true), oy = origin(false);
        RectF r = new RectF(ox + frame.left * s, oy + frame.top * s, ox + frame.right * s, oy + frame.bottom * s);
        float d = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        if (guideShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setColor(guideColor);
            paint.setStrokeWidth(d);
            for (int i = 1; i < 3; i++) {
                float x = r.left + r.width() * i / 3f, y = r.top + r.height() * i / 3f;
                canvas.drawLine(x, r.top, x, r.bottom, paint);
                canvas.drawLine(r.left, y, r.right, y, paint);
            }
        }
        paint.setColor(frameColor);
        paint.setStrokeWidth(2 * d);
        canvas.drawRect(r, paint);
        if (handleShowMode == ShowMode.SHOW_ALWAYS || touching) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(handleColor);
            for (float x : new float[]{r.left, r.right})
                for (float y : new float[]{r.top, r.bottom}) canvas.drawCircle(x, y, 7 * d, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        float s = scale(), d = getResources().getDisplayMetrics().density;
        float px = (event.getX() - origin(true)) / s, py = (event.getY() - origin(false)) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The nearest corner within 24dp is the handle; the frame then keeps its opposite corner.
                float best = 24 * d / s;
                resizing = false;
                for (float x : new float[]{frame.left, frame.right})
                    for (float y : new float[]{frame.top, frame.bottom})
                        if (Math.hypot(px - x, py - y) <= best) {
                            best = (float) Math.hypot(px - x, py - y);
                            resizing = true;
                            signX = x == frame.left ? -1 : 1;
                            signY = y == frame.top ? -1 : 1;
                            anchorX = x == frame.left ? frame.right : frame.left;
                            anchorY = y == frame.top ? frame.bottom : frame.top;
                        }
                break;
            case MotionEvent.ACTION_MOVE:
                if (resizing) {
                    resizeTo(px, py, 32 * d / s);
                    break;
                }
                float dx = (event.getX() - lastX) / s, dy = (event.getY() - lastY) / s;
                dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        invalidate();
        return true;
    }
}
