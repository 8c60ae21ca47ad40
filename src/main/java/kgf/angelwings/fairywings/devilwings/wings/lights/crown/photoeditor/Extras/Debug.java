package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras;

import android.content.Context;
import android.util.Log;

/**
 * Logging helpers used by every screen.
 */
public class Debug {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void PrintException(Exception e) {
        Log.e("Exception", String.valueOf(e.getMessage()), e);
    }

    /**
     * Logs the exception under the given tag; the context names the screen it happened on.
     */
    public static void printStackTrace(Context context, String tag, Exception e) {
        Log.e(tag, (context == null ? "" : context.getClass().getSimpleName() + ": ") + e.getMessage(), e);
    }
}
