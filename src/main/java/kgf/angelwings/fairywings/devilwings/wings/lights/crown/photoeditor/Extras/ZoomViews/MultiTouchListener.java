/*
 * Drags, pinch-scales and rotates the touched view by changing its translation, scale and rotation
 * properties. Each event is then forwarded to the callback and consumed. A one-finger drag works
 * from the previous position. A pinch works from the distance, angle, scale and rotation recorded
 * when the second finger landed, so repeated moves do not build up error.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view, two fingers scale and rotate it; every event then goes to the
 * MyTouchListener. Finger positions are taken in the parent's frame, so the view follows them.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private final MyTouchListener myTouchListener;
    /**
     * The last single-finger position in the parent's frame; null until the first down.
     */
    private float[] last;
    private float startDistance, startAngle, startScale, startRotation;

    public MultiTouchListener(MyTouchListener myTouchListener) {
        this.myTouchListener = myTouchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last = point(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] a = point(view, event, 0), b = point(view, event, 1);
                    startDistance = distance(a, b);
                    startAngle = angle(a, b);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag restarts from the finger that stays: index 1 if
                // finger 0 lifted, otherwise 0. This keeps the view from jumping.
                last = point(view, event, event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && last != null) {
                    float[] p = point(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - last[0]);
                    view.setTranslationY(view.getTranslationY() + p[1] - last[1]);
                    last = p;
                } else if (event.getPointerCount() >= 2 && startDistance > 0) {
                    float[] a = point(view, event, 0), b = point(view, event, 1);
                    // Example: with a start scale of 1, fingers 100 px apart at the start and 250
                    // px apart now give 2.5; the result is held between 0.3 and 5.
                    float scale = Math.max(0.3f, Math.min(5f, startScale * distance(a, b) / startDistance));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Adds how far the line between the fingers has turned; a turn from 0° to 30°
                    // rotates the view 30 degrees past its starting rotation.
                    view.setRotation(startRotation + angle(a, b) - startAngle);
                }
                break;
        }
        myTouchListener.callback(view, event);
        return true;
    }

    /** The pointer's position in the parent's frame (less the view's left and top). */
    private static float[] point(View view, MotionEvent event, int index) {
        float[] p = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(p);
        return p;
    }

    private static float distance(float[] a, float[] b) {
        return (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
    }

    private static float angle(float[] a, float[] b) {
        return (float) Math.toDegrees(Math.atan2(b[1] - a[1], b[0] - a[0]));
    }
}
