/*
 * Asks for storage and camera permissions, then makes sure the frame files are unpacked in the app
 * cache before opening Home. It counts the directories and ".data" files under cache/frames and
 * compares that with a count stored in preferences; a nonzero match goes on to Home after a short
 * delay. Otherwise it copies the bundled assets into the cache on a background task, unzips the
 * frames archive, stores the new count, removes the archive and opens Home. Nothing after the
 * permission request runs unless the permissions are granted.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import ir.mahdi.mzip.zip.ZipArchive;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class Splash extends LocalActivity {

    private File frameRoot;
    String frameRootFolder, Ziproot, UnZiproot;
    private String filename = "frames"; //zip file name
    /**
     * TotalFileCount is what getFileCount finds on disk. TotalFileCountFromPref is what the last
     * extraction stored, or -1 if it failed.
     */
    int TotalFileCount = -1, TotalFileCountFromPref = 0;
    /**
     * getFileCount adds to this shared list and returns its size, so the list must be cleared
     * before each fresh count.
     */
    ArrayList<File> fileList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        Permissions.check(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                "Storage permissions are required because...", new Permissions.Options()
                        .setSettingsDialogTitle("Warning!")
                        .setRationaleDialogTitle("Info"),
                new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        try {
                            // Only the granted callback continues. An exception during path setup
                            // is logged and leaves the splash on screen.
                            initPathForFrames();
                        } catch (Exception e) {
                            Debug.PrintException(e);
                        }
                    }
                });
    }

    private void initPathForFrames() {
        // All three paths are inside getCacheDir(): the frames folder, the cache root that
        // receives the unzipped files, and frames.zip as the archive.
        frameRootFolder = getCacheDir() + "/" + filename;
        UnZiproot = getCacheDir() + "/";
        Ziproot = getCacheDir() + "/" + filename + ".zip";

        frameRoot = new File(frameRootFolder);
        if (!frameRoot.exists()) {
            frameRoot.mkdirs();
            Debug.e(TAG, "frameRoot created");
        }

        TotalFileCount = getFileCount(frameRoot);
        // The preference default is the live count, so when nothing is stored a nonzero count
        // compares equal. For example, 12 entries on disk and no stored value gives 12 == 12, and
        // the unzip is skipped. A count of 0 always falls through to COPYAZIP.
        TotalFileCountFromPref = Utils.getPref(getActivity(), "frame_file_total_count", TotalFileCount);

        Log.v(TAG, "TotalFileCount==>" + TotalFileCount);

        if (TotalFileCountFromPref == TotalFileCount && TotalFileCount != 0) {
            // The 700 ms delay keeps the splash on screen briefly before Home opens and this
            // activity finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), Home.class);
                    startActivity(intent);
                    finish();
                }
            }, 700);
        } else {
            COPYAZIP();
        }

    }

    /**
     * Recurses depth-first, adding every subdirectory and every file ending in ".data" while
     * skipping other files. For frames/a/x.data and frames/a/y.png, the list gains a and x.data,
     * giving 2. The result is the total size of the list, which includes entries from earlier
     * calls unless it was cleared.
     */
    public int getFileCount(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileList.add(files[i]);
                    getFileCount(files[i]);
                } else {
                    if (files[i].getName().endsWith(".data")) {
                        fileList.add(files[i]);
                    }
                }
            }
        }
        return fileList.size();
    }

    /**
     * Runs the copy on a background thread and calls extractZIP from onPostExecute. This means the
     * unzip starts only after copying has ended, and it is started from the main thread.
     */
    private void COPYAZIP() {
        AsyncTask<Void, String, Void> asyncTask = new AsyncTask<Void, String, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                frameRoot.delete();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    CopyAssets();
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                extractZIP();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        };

        asyncTask.execute();
    }

    @SuppressLint("LongLogTag")
    private void CopyAssets() {

        AssetManager assetManager = getAssets();
        try {
            // Each asset under "frames" is written to the cache root under its own name. An asset
            // named frames.zip therefore lands exactly at Ziproot, where extractZIP reads it.
            String[] files = assetManager.list(filename);
            for (String filename : files) {
                System.out.println("File name => " + filename);
                InputStream in;
                OutputStream out;
                // A file that fails to copy is logged, and the loop moves on to the next one.
                try {
                    in = assetManager.open("frames/" + filename);
                    Log.e(TAG, "assets Path : frames/" + filename);
                    out = new FileOutputStream(UnZiproot + filename);
                    Log.e(TAG, "Storage Path: " + UnZiproot + filename);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } catch (IOException e) {
            Log.e("tag", e.getMessage());
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        // read returns -1 at the end of the stream. Only the bytes actually read are written, so a
        // short last chunk is copied exactly.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public void extractZIP() {
        AsyncTask<Void, String, Void> asyncTask = new AsyncTask<Void, String, Void>() {
            // Set only when unzip returns without throwing; onPostExecute reads it to choose which
            // count to store.
            boolean unzipped;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Extracts the archive at Ziproot into the cache root.
                    ZipArchive.unzip(Ziproot, UnZiproot, "");
                    unzipped = true;
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Counted afresh. A failed unzip stores -1, which no count matches, so the next
                // start unzips again.
                fileList.clear();
                Utils.setPref(getActivity(), "frame_file_total_count", unzipped ? getFileCount(frameRoot) : -1);

                // Tries a plain delete first, then the canonical path, then Context.deleteFile
                // with the bare name. It stops as soon as the archive no longer exists.
                File file = new File(Ziproot);
                file.delete();
                if (file.exists()) {
                    try {
                        file.getCanonicalFile().delete();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (file.exists()) {
                        getApplicationContext().deleteFile(file.getName());
                    }
                }
                Debug.e(TAG, "Copy Done");
                // Home opens whether or not the unzip succeeded, and this activity finishes either
                // way.
                Intent intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();
            }

            @Override
            protected void onProgressUpdate(String... values) {
            }
        };

        asyncTask.execute();
    }
}
