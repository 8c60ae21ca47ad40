package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.trianglify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view covered by a TrianglifyDrawable (its background, so the view is its Drawable.Callback).
 */
public class TrianglifyView extends View {
    private final TrianglifyDrawable drawable = new TrianglifyDrawable();

    public TrianglifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(drawable);
    }

    public TrianglifyDrawable getDrawable() {
        return drawable;
    }
}
