/*
 * Gives subclass fragments two shortcuts: showing a short toast and turning a color resource id
 * into its color value.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.WAdp;

import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Both helpers take their context from getActivity() at call time.
 */
public class BaseFragment extends Fragment {

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    protected int getColorWrapper(int id) {
        return ContextCompat.getColor(getActivity(), id);
    }

}
