/*
 * Lets the user crop one picture and passes the result on to the eraser screen. onCreate reads the
 * source path from the "image_uri" extra and loads that picture through Glide into a
 * CropImageView. A row of buttons switches the crop ratio. The done button runs an AsyncTask that
 * writes the cropped bitmap as a PNG under the app's files directory, then starts Erasering with
 * that PNG's absolute path under the same "image_uri" key. outputFile is the state shared between
 * the worker thread that writes the file and getCropBitmap.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Screen state lives in the fields set by getIntentData and initView; both run once from onCreate,
 * in that order.
 */
public class Crop extends LocalActivity {

    String TAG = getClass().getSimpleName();
    private CropImageView    cropImageView;
    /**
     * Each of these layouts acts as a button, and mOnClickListener tells them apart by reference,
     * so each must be assigned in initView before any click arrives.
     */
    private LinearLayout     free_crop_b, crop_43_b,crop_169_b, crop_11_b,btn_done,ll_back,crop_34_b,crop_916_b;
    private String           file_path;
    /**
     * Set on the worker thread just before getCropBitmap reads it; each save replaces it with a
     * new file.
     */
    File                     outputFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop);

        // Must run before initView, because the Glide load there uses file_path.
        getIntentData();

        initView();
    }

    private void getIntentData() {
        Bundle b = getIntent().getExtras();

        if (b != null) {

            if (b.containsKey("image_uri")) {
                file_path = b.getString("image_uri");
                Debug.e(TAG, "file_path:" + file_path);
            }
        }

        // A missing extra and an empty string are both treated as no input, and the activity is
        // finished.
        if (file_path == null || file_path.length() == 0) {
            Debug.e(TAG, "finish!!!");
            finish();
        }
    }

    private void initView() {
        btn_done = (LinearLayout) findViewById(R.id.btn_done);
        btn_done.setOnClickListener(mOnClickListener);
        cropImageView = (CropImageView) findViewById(R.id.cropimageview);
        // SQUARE is the starting mode, matching what the 1:1 button selects.
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
        cropImageView.setHandleShowMode(CropImageView.ShowMode.SHOW_ALWAYS);
        cropImageView.setGuideShowMode(CropImageView.ShowMode.SHOW_ON_TOUCH);
        cropImageView.setFrameColor(ContextCompat.getColor(getActivity(), R.color.frame));
        cropImageView.setHandleColor(ContextCompat.getColor(getActivity(), R.color.handle));
        cropImageView.setGuideColor(ContextCompat.getColor(getActivity(), R.color.guide));


        free_crop_b =   (LinearLayout) findViewById(R.id.free_crop_btn);
        crop_11_b = (LinearLayout) findViewById(R.id.crop_11_btn);
        crop_43_b = (LinearLayout) findViewById(R.id.crop_43_btn);
        crop_169_b = (LinearLayout) findViewById(R.id.crop_169_btn);
        crop_34_b = (LinearLayout) findViewById(R.id.crop_34_btn);
        crop_916_b = (LinearLayout) findViewById(R.id.crop_916_btn);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // The shared header's next button is hidden here, so the done button is the only way
        // forward.
        findViewById(R.id.ll_next).setVisibility(View.INVISIBLE);
        free_crop_b.setOnClickListener(mOnClickListener);
        crop_11_b.setOnClickListener(mOnClickListener);
        crop_43_b.setOnClickListener(mOnClickListener);
        crop_169_b.setOnClickListener(mOnClickListener);
        crop_34_b.setOnClickListener(mOnClickListener);
        crop_916_b.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);
        // Decodes file_path off the main thread; onResourceReady is then called on the main thread
        // with the decoded bitmap.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The picture is handed to the crop view only at this point, so a crop
                        // started before the load finishes has no picture to work on.
                        Utils.progressDialogDismiss();
                        cropImageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

    }

    /**
     * One listener serves every button; each ratio branch logs any exception from setCropMode
     * instead of letting it reach the framework.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The save must not run on the UI thread, so the PNG encoding and file write run in
            // doInBackground while onPreExecute and onPostExecute handle the dialog on the UI
            // thread.
            if (view == btn_done) {
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // Opened here and closed in onPostExecute, whether the save worked or not.
                        Utils.progressDialog(getActivity());
                    }

                    @Override
                    protected String doInBackground(Void... voids) {
                        String path = null;
                        try {
                            // The name uses whole seconds, so a clock of 5999 ms gives
                            // "cropped_5.png". Two saves within the same second reuse the name,
                            // and the second write replaces the first file.
                            outputFile = new File(getFilesDir(), "cropped_" + (System.currentTimeMillis() / 1000) + ".png");
                            // getCropBitmap returns null when the write fails; the result is null
                            // too when something else throws, e.g. no picture has arrived yet.
                            path = getCropBitmap();
                        } catch (Exception e) {
                            Debug.printStackTrace(getActivity(), "cropped_", e);
                        }
                        return path;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        // s is null when no crop was written: the user is told and stays here.
                        super.onPostExecute(s);
                        Utils.progressDialogDismiss();
                        if (s == null) {
                            Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The next screen gets the cropped PNG's absolute path under the same
                        // "image_uri" key this screen reads. This screen then finishes, so going
                        // back skips it.
                        Intent i = new Intent(getApplicationContext(), Erasering.class);
                        i.putExtra("image_uri", s);
                        startActivity(i);
                        finish();
                    }
                }.execute();

            } else if (view == ll_back) {
                // Uses the same path as the system back key.
                onBackPressed();
            }  else if (view == free_crop_b) {
                // FREE lets the user drag the frame to any aspect; each later branch fixes one
                // ratio, such as 4:3 or 9:16.
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }  else if (view == crop_11_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }  else if (view == crop_43_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }  else if (view == crop_169_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }  else if (view == crop_34_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }  else if (view == crop_916_b) {
                try {
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }
        }
    };

    /**
     * Runs on the AsyncTask worker thread. It returns outputFile's path, or null when the write
     * failed.
     */
    private String getCropBitmap() {
        // Called from the worker thread; the crop view builds a new bitmap from the current frame
        // over the loaded picture.
        Bitmap bitmap = cropImageView.getCroppedBitmap();
        try (FileOutputStream stream = new FileOutputStream(outputFile)) {
           bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Runs only after the stream has been closed by try-with-resources, so the file is
        // complete when it is passed on.
        Utils.refreshdeleteGallery(getActivity(), outputFile);

        Debug.e(TAG, "crop_path:" + outputFile.getAbsolutePath());
        return outputFile.getAbsolutePath();
    }

    /**
     * Loads file_path into the crop view in a second way: the file is first registered with the
     * media scanner, and the content Uri the scanner returns is passed to CropImageView.startLoad.
     */
    private void displayImage() {
        Debug.e(TAG, "file_path:" + file_path);

        try {
            // If file_path is null, this constructor throws NullPointerException, which the outer
            // catch turns into the load-failure toast. A path that is not a regular file does
            // nothing and shows no message.
            File imgFile = new File(file_path);
            if (imgFile.isFile()) {
                MediaScannerConnection.scanFile(getActivity(), new String[]
                                {
                                        imgFile.toString()
                                }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            // A null picUri means the scan gave no Uri; in that case nothing is
                            // loaded and no message is shown.
                            public void onScanCompleted(final String path, final Uri picUri) {
                                if (picUri != null) {
                                    try {
                                        // The scanner's callback is not bound to the UI thread, so
                                        // the view is touched only inside runOnUiThread.
                                        getActivity().runOnUiThread(new Runnable() {
                                            public void run() {
                                                Debug.e(TAG, "picUri : " + picUri);
                                                try {

                                                    // Any load error reported through onError shows the
                                                    // same toast as the exception paths; success needs
                                                    // no further action.
                                                    cropImageView.startLoad(picUri, new LoadCallback() {
                                                        @Override
                                                        public void onSuccess() {
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            Toast.makeText(getActivity(), getString(R.string.Fail_to_load_image), Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    Debug.printStackTrace(getActivity(), TAG, e);
                                                }
                                            }
                                        });
                                    } catch (Exception e) {
                                        Debug.printStackTrace(getActivity(), TAG, e);
                                        Toast.makeText(getActivity(), getString(R.string.Fail_to_load_image), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }
                        });
            }
        } catch (Exception e) {
            // Catches failures from building the File or starting the scan, logging them and then
            // telling the user.
            Debug.printStackTrace(getActivity(), TAG, e);
            Toast.makeText(getActivity(), getString(R.string.Fail_to_load_image), Toast.LENGTH_SHORT).show();
        }
    }
}
