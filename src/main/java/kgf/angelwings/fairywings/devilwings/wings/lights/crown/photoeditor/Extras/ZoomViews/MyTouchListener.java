package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gets every touch event that MultiTouchListener handled.
 */
public interface MyTouchListener {
    void callback(View view, MotionEvent motionEvent);
}
