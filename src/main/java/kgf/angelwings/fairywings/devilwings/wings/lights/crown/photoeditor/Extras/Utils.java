package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Preferences, the shared progress dialog, network state, view capture and picture saving.
 */
public class Utils {

    private static final String PREF_NAME = "photoeditor_prefs";
    /** The folder under the public Pictures directory that holds the saved pictures. */
    private static final String PICTURE_FOLDER = "WingsPhotoEditor";
    private static Dialog progressDialog;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static int getPref(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static String getPref(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setPref(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Shows the one spinner dialog, replacing any that is still showing.
     */
    public static void progressDialog(Context context) {
        progressDialogDismiss();
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(new ProgressBar(context));
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
            progressDialog = dialog;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    public static void progressDialogDismiss() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        progressDialog = null;
    }

    /**
     * The context a dialog of this screen is built on.
     */
    public static Context GetDialogContext(Activity activity) {
        return activity;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Draws the view into a new ARGB bitmap of its size; null while it has no size.
     */
    public static Bitmap getCacheBitMap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File getPictureFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PICTURE_FOLDER);
    }

    /**
     * Writes the bitmap as name.type (PNG for "png", else JPEG) into the picture folder and scans
     * it; returns its path, or null when it could not be written.
     */
    public static String savePicture(Context context, Bitmap bitmap, String name, int quality, String type) {
        File folder = getPictureFolder();
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + "." + type);
        Bitmap.CompressFormat format = "png".equalsIgnoreCase(type) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
        } catch (Exception e) {
            Debug.printStackTrace(context, "savePicture", e);
            return null;
        }
        refreshdeleteGallery(context, file);
        return file.getAbsolutePath();
    }

    /**
     * Tells the media scanner that the file was written or deleted.
     */
    public static void refreshdeleteGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
