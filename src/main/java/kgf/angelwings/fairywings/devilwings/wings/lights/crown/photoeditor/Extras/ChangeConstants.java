package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends a saved picture to one app or through the share chooser, as a FileProvider Uri.
 */
public class ChangeConstants {

    private static Intent sendIntent(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Sends the picture to the app of that package, or says that it is not installed. */
    public static void shareImageDialog(Context context, String path, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "App is not installed", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = sendIntent(context, path);
        intent.setPackage(packageName);
        context.startActivity(intent);
    }

    public static void ShareImage(Context context, String path) {
        context.startActivity(Intent.createChooser(sendIntent(context, path), "Share Image"));
    }
}
