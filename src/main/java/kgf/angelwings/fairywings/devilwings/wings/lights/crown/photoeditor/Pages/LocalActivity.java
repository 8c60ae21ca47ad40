/*
 * Base activity giving each screen a TAG from its class's simple name, and getActivity(), which
 * returns the activity itself.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen.
 */
public class LocalActivity extends FragmentActivity {

    protected String TAG = getClass().getSimpleName();
    protected Context mcontext;

    public Activity getActivity() {
        return this;
    }
}
