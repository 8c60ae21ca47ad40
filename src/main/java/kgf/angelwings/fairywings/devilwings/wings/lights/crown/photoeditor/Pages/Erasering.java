/*
 * Runs the eraser screen: it first settles a banner ad, then loads the picture named by the
 * "image_uri" extra with Glide and places it in an EraserView inside a square frame, where two
 * seek bars set cursor offset and brush size and buttons undo, redo, restart or go back. Control
 * runs from onCreate to LoadBannerAD, then LoadBanner or LoadGoogleBanner, then LoadContent, Init,
 * the Glide callback and finally SubInit. As a result, the editing views exist only after both the
 * ad step and the image load have finished. Next captures the frame, saves it as a PNG on a
 * background task and hands the path to EditerMaker. Ad counters on Home are shared with other
 * screens and bumped by each ad load and each button tap.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.EraserView;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.SquareFrameLayout;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class Erasering extends LocalActivity {
    /**
     * Seconds since the epoch, fixed when the activity is created, so a retried save from this
     * instance reuses the same name; 12,345,678 ms gives "KGF_Wing_12345".
     */
    private String file_name = "KGF_Wing_" + (System.currentTimeMillis() / 1000L);
    LinearLayout ll_next, ll_back, ll_undo, ll_redo, ll_reset;
    SquareFrameLayout eraserviewLayout;
    EraserView eraserView;
    /**
     * Google banner, taken from the layout; it is the only ad paused and resumed with the
     * activity.
     */
    com.google.android.gms.ads.AdView mAdView;
    /**
     * Facebook banner, recreated on each Facebook load and added to banner_container.
     */
    private AdView bannerAdView;
    SeekBar seekbar_cursor_offset, seekbar_eraser_size;
    /**
     * Static, so the decoded picture is shared by every instance of this screen; it is set by the
     * Glide callback and read when SubInit builds the EraserView.
     */
    static Bitmap bitmap;
    /**
     * Path or URI from the "image_uri" extra; it stays null if the extra is absent, and is passed
     * to Glide as it stands.
     */
    String file_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        mcontext = getActivity();

        // Once adcount reaches adcountRepate, the full-screen ad is requested and loader "0" makes
        // content appear without waiting for the banner. Otherwise loader "1" shows a progress
        // dialog until the banner resolves.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity())) {
                Home.loadAd(Erasering.this, getActivity());
            }
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    /**
     * Reached once the ad step is settled: it drops any progress dialog and the ad placeholder
     * text, then starts Init, which builds the screen.
     */
    private void LoadContent() {
        Utils.progressDialogDismiss();
        findViewById(R.id.txt_ad).setVisibility(View.GONE);
        Init();
    }

    private void Init() {
        TAG = "Erasering";
        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Erase");
        ll_next = findViewById(R.id.ll_next);
        ll_back = findViewById(R.id.ll_back);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }
        eraserviewLayout = findViewById(R.id.eraserviewLayout);

        ll_undo = findViewById(R.id.ll_undo);
        ll_reset = findViewById(R.id.ll_reset);
        ll_redo = findViewById(R.id.ll_redo);

        ll_undo.setOnClickListener(mOnClickListener);
        ll_reset.setOnClickListener(mOnClickListener);
        ll_redo.setOnClickListener(mOnClickListener);

        ll_next.setOnClickListener(mOnClickListener);
        ll_back.setOnClickListener(mOnClickListener);


        // The image decodes asynchronously and only onResourceReady continues to SubInit, so if
        // the load never succeeds the eraser is not built and next, undo and redo do nothing.
        Glide.with(getActivity())
                .asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Utils.progressDialogDismiss();
                        bitmap = resource;
                        SubInit();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Wires the two seek bars, then creates the EraserView from the static bitmap, passing the
     * screen width in pixels.
     */
    private void SubInit() {

        seekbar_cursor_offset = findViewById(R.id.seekbar_cursor_offset);
        // Set before the listener is attached, so this start position fires no callback while
        // eraserView is still null; the view is only created further down.
        seekbar_cursor_offset.setProgress(450);
        seekbar_cursor_offset.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The middle of the bar means no offset
                int val = seekBar.getProgress();
                if (val == seekbar_cursor_offset.getMax() / 2) {
                    val = 0;
                } else {
                    // Values below the midpoint give a negative offset; with a max of 900, for
                    // example, progress 600 gives 150 and 300 gives -150.
                    val = val - seekbar_cursor_offset.getMax() / 2;
                }
                eraserView.setCursorOffset(val);
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekbar_eraser_size = findViewById(R.id.seekbar_eraser_size);
        seekbar_eraser_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 15 keeps the brush from reaching zero: progress 0 gives size 15, progress
                // 50 gives 65. Until the bar is first moved, the EraserView keeps its own starting
                // size.
                eraserView.setBrushSize(progress + 15);
                eraserView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Errors here are only printed, leaving eraserView null, which the click listener checks
        // before next, undo and redo.
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            eraserView = new EraserView(getActivity(), bitmap, metrics.widthPixels);
            eraserviewLayout.addView(eraserView);
            eraserviewLayout.setOnClickListener(null);
            eraserviewLayout.setOnTouchListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call counts toward Home.adcount. A non-"0" loader is replaced by the "DEFAULT_Loader"
     * pref (default "1"). "DEFAULT_ADS" picks the network: 1 or 4 Google, 2 (default) Facebook, 3
     * alternates, 5 none. Any other value matches no branch, so neither a banner nor LoadContent
     * runs.
     */
    private void LoadBannerAD(String loader) {
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            String defaultLoader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            if (!loader.equals("0")) {
                // The dialog is dismissed by LoadContent, so it stays up only until the ad path
                // reaches that call.
                Utils.progressDialog(getActivity());
                loader = defaultLoader;
            }

            String DEFAULT_ADS = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");
            if (DEFAULT_ADS.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + DEFAULT_ADS);
                LoadBanner(1, loader);
            } else if (DEFAULT_ADS.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + DEFAULT_ADS);
                LoadBanner(0, loader);
            } else if (DEFAULT_ADS.equals("3")) {
                Debug.e(TAG, "------ALTER---" + DEFAULT_ADS);
                Home.adcountADSBanner++;
                // The counter lives on Home and persists across screens, so consecutive banner
                // loads alternate: an even count picks Google, an odd one Facebook; starting from
                // 0, the first load makes it 1 and gets Facebook.
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + DEFAULT_ADS + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, loader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + DEFAULT_ADS + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, loader);
                }
            } else if (DEFAULT_ADS.equals("4")) {
                LoadBanner(1, loader);
            } else if (DEFAULT_ADS.equals("5")) {
                findViewById(R.id.ll_ad).setVisibility(View.GONE);
                LoadContent();
            }
        } else {
            // Offline, no ad is tried and no progress dialog was shown; content loads straight
            // away.
            findViewById(R.id.ll_ad).setVisibility(View.GONE);
            LoadContent();
        }
    }

    private void LoadBanner(int adtype, String loader) {

        LinearLayout adContainer = findViewById(R.id.banner_container);

        if (adtype == 0) {
            // With loader "0" the content is shown before the ad. With "1" it waits for exactly
            // one of onError or onAdLoaded. Any other loader value never loads content on this
            // path.
            if (loader.equals("0")) {
                LoadContent();
            }
            // A banner left from an earlier call is destroyed before another is created, so only
            // one Facebook view is held in this field.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            adContainer.addView(bannerAdView);
            AdListener listener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    if (loader.equals("1")) {
                        LoadContent();
                    }
                    // Passing adtype 0 means that if Google also fails it does not go back to
                    // Facebook, so the two fallbacks cannot loop.
                    LoadGoogleBanner(adtype, adContainer);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loader.equals("1")) {
                        LoadContent();
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig().withAdListener(listener).build();
            bannerAdView.loadAd(loadAdConfig);
        } else {
            // Google path: content is shown at once, whatever the loader, without waiting for the
            // ad result.
            LoadGoogleBanner(adtype, adContainer);
            LoadContent();
        }

    }

    /**
     * Swaps the visible slot from the Facebook container to the Google view and requests an ad. On
     * failure the Google view is hidden, and only when Google was the first choice (adtype 1) does
     * it retry with a 50-high Facebook banner in the container.
     */
    private void LoadGoogleBanner(int adtype, LinearLayout adContainer) {
        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                mAdView.setVisibility(View.GONE);

                if (adtype == 1) {
                    adContainer.setVisibility(View.VISIBLE);
                    AdView adView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
                    adContainer.addView(adView);
                    adView.loadAd();
                }
            }
        });
    }


    @Override
    public void onPause() {
        // Only the Google banner follows pause and resume; mAdView is null until LoadGoogleBanner
        // has run.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Errors while destroying the ads are logged rather than thrown, so super.onDestroy still
        // runs.
        try {
            if (mAdView != null) {
                mAdView.destroy();
            }
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        super.onDestroy();
    }

    /**
     * Shared by all five buttons; every tap counts toward Home.adcount, including taps on undo or
     * redo before the picture has loaded.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Home.adcount++;
            // Next, undo and redo wait for the picture: eraserView exists only once it has loaded.
            if (v == ll_next && eraserView != null) {
                // The drawing cache is switched on and DisablePaintColor is called before the
                // frame is handed to the background capture.
                eraserviewLayout.setDrawingCacheEnabled(true);
                eraserView.DisablePaintColor();
                new SaveFilesTask().execute(eraserviewLayout);
            } else if (v == ll_undo && eraserView != null) {
                eraserView.onClickUndo();
            } else if (v == ll_reset) {
                // Restarts the screen with the same intent, so the picture is reloaded from
                // image_uri and every edit is discarded; the new instance goes through the ad step
                // again.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            } else if (v == ll_redo && eraserView != null) {
                eraserView.onClickRedo();
            } else if (v == ll_back) {
                onBackPressed();
            }
        }
    };


    /**
     * Saves the captured layout as a PNG at quality 100. On a non-empty path it opens EditerMaker
     * and finishes. A null or empty path dismisses the dialog, says the save failed and stays here.
     */
    private class SaveFilesTask extends AsyncTask<SquareFrameLayout, Void, String> {

        public SaveFilesTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog shown here is dismissed in onPostExecute on both outcomes.
            Utils.progressDialog(Erasering.this.getActivity());
        }

        @Override
        protected String doInBackground(SquareFrameLayout... data) {
            String filePath = null;
            try {

                // This local bitmap shadows the static field. A null capture or any exception
                // leaves filePath null, which onPostExecute treats as a failure.
                Bitmap bitmap = Utils.getCacheBitMap(data[0]);
                if (bitmap != null) {
                    filePath = Utils.savePicture(getActivity(), bitmap, file_name, 100, "png");
                }
            } catch (Exception e) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", e);
            }
            return filePath;
        }

        @Override
        protected void onPostExecute(String filePath) {
            super.onPostExecute(filePath);
            Utils.progressDialogDismiss();
            if (filePath != null && filePath.length() != 0) {
                try {
                    // If starting EditerMaker throws, the screen stays open with a failure toast
                    // instead of finishing.
                    Intent intent = new Intent(Erasering.this.getApplicationContext(), EditerMaker.class);
                    intent.putExtra("image_uri", filePath);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(e);
                }
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
