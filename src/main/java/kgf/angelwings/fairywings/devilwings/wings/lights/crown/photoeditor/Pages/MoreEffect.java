/*
 * Screen that shows a photo passed in the "image_uri" extra under a shape mask chosen from the
 * asset folder "shape", lets the user tint the square behind it with a picked color, and saves
 * what layout_main_frame shows as a PNG before opening MyWorkAlbum. onCreate only starts a banner
 * through LoadBannerAD; LoadBanner and LoadGoogleBanner then call LoadContent, either at once or
 * from an ad callback, and LoadContent alone builds the editor through init. Shape names come from
 * AssetManager into an AdpShape list, and a tap on one loads that asset with Glide as the
 * MaskableFrameLayout mask. Saving runs in SaveFilesTask on a worker thread with a progress dialog
 * around it. The static counters Home.adcount and Home.adcountADSBanner are shared with Home and
 * rise on banner loads, color picks and shape taps.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.madrapps.pikolo.HSLColorPicker;
import com.madrapps.pikolo.listeners.OnColorSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.MaskableFrameLayout;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.SquareFrameLayout;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ZoomViews.MultiTouchListener;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ZoomViews.MyTouchListener;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.AdpShape;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Back and next buttons are routed to onClick through the View.OnClickListener interface.
 */
public class MoreEffect extends LocalActivity implements View.OnClickListener{

    /**
     * Child view under the latest touch in the shape list; it is reassigned on every intercepted
     * event and is null when the touch falls between items.
     */
    View ChildViewshape;
    RelativeLayout layout_main_frame;
    ImageView img_shape_crop;
    SquareFrameLayout square_main;
    LinearLayout ll_pick_color;
    LinearLayout ll_back, ll_next;
    String file_path;
    MaskableFrameLayout masklayout;

    /**
     * Handed to the MultiTouchListener on the photo; every action branch is empty, so this
     * callback adds no behaviour of its own.
     */
    MyTouchListener myTouchListener = new MyTouchListener() {
        @Override
        public void callback(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
    };

    /**
     * Adapter position of the last tapped shape, used directly as an index into mIMAGEListshape.
     */
    int rvimPositionshape;
    LinearLayoutManager HorizontalLayoutshape;

    List<String> imgListshape;
    /**
     * Asset file names in the order AssetManager listed them; a tapped adapter position is read
     * straight from this list, so it must match what adpShape was given.
     */
    ArrayList<String> mIMAGEListshape = new ArrayList<>();
    AdpShape adpShape;
    RecyclerView shape_crop_list_recyclerView;
    RecyclerView.LayoutManager rvm_shape;
    String singleimgpathshape;

    /**
     * Fixed when the activity instance is created, as epoch seconds: at 1,234,567,890 ms the name
     * is KGF_Wing_1234567, and every save from this instance reuses it.
     */
    private String file_name = "KGF_Wing_" + (System.currentTimeMillis() / 1000);

    /**
     * Facebook banner placed in banner_container by LoadBanner; an existing one is destroyed
     * before a new one is made, and onDestroy releases it.
     */
    private AdView bannerAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_effect);
        mcontext = getActivity();
        // Once Home.adcount reaches Home.adcountRepate, a full-screen ad from Home is also
        // requested when online and loader "0" shows the editor without waiting for the banner;
        // otherwise "1" makes LoadBannerAD take the DEFAULT_Loader preference instead.
        if (Home.adcount >= Home.adcountRepate) {
            if (Utils.isInternetConnected(getActivity()))
                Home.loadAd(this, getActivity());
            LoadBannerAD("0");
        } else {
            LoadBannerAD("1");
        }
    }

    /**
     * Ends the loading state by removing the progress dialog LoadBannerAD may have shown and
     * hiding the txt_ad label. It is the only caller of init, so none of the editor views are
     * wired until an ad path reaches this method.
     */
    private void LoadContent() {
        Utils.progressDialogDismiss();
        TextView txt_ad = findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);
        init();
    }

    private void init() {

        masklayout = (MaskableFrameLayout) findViewById(R.id.masklayout);
        layout_main_frame = (RelativeLayout) findViewById(R.id.layout_main_frame);
        img_shape_crop = (ImageView) findViewById(R.id.img_shape_crop);

        // When the extra is missing, file_path stays null.
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("image_uri")) {
                file_path = extras.getString("image_uri");
                Log.e(TAG, "file_path:" + file_path);
            }
        }
        // The photo arrives asynchronously, so touch handling on img_shape_crop starts only once
        // the bitmap is in place.
        Glide.with(getActivity()).asBitmap()
                .load(file_path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Utils.progressDialogDismiss();
                        img_shape_crop.setImageBitmap(resource);
                        img_shape_crop.setOnTouchListener(new MultiTouchListener(myTouchListener));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });


        square_main = (SquareFrameLayout) findViewById(R.id.square_main);
        ll_pick_color = (LinearLayout) findViewById(R.id.ll_pick_color);
        // Each tap counts toward Home.adcount before the picker opens.
        ll_pick_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Home.adcount++;
                ColorPICKER();
            }
        });

        // Called after masklayout is found, since tapping a shape writes its mask there.
        LoadShape();

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Shape Crop");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        ll_next.setOnClickListener(this);

    }

    /**
     * Lists the names directly inside the assets folder "shape"; they are relative, so callers add
     * the folder prefix themselves. An IOException from the asset manager goes to the caller.
     */
    private List<String> getImageshape(final Context context) throws IOException {

        final AssetManager assetManager = context.getAssets();
        final String[] files = assetManager.list("shape");
        return Arrays.asList(files);
    }

    /**
     * Appends every listed name to mIMAGEListshape, then builds the list view. An IOException is
     * only printed, leaving the list empty while the RecyclerView is still set up.
     */
    private void LoadShape() {
        try {
            imgListshape = getImageshape(getActivity());
            Debug.e(TAG, "imgPath2-->" + imgListshape);

            for (int i = 0; i < imgListshape.size(); i++) {
                String sname = imgListshape.get(i);
                Debug.e(TAG, "img-->" + sname);
                mIMAGEListshape.add(sname);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        recycleshapeList();
    }

    private void recycleshapeList() {
        shape_crop_list_recyclerView = findViewById(R.id.shape_crop_list_recyclerView);
        rvm_shape = new LinearLayoutManager(getApplicationContext());
        shape_crop_list_recyclerView.setLayoutManager(rvm_shape);
        adpShape = new AdpShape(getActivity());
        // This horizontal manager replaces the one set just above, so the shape strip scrolls
        // sideways.
        HorizontalLayoutshape = new LinearLayoutManager(getActivity(), LinearLayout.HORIZONTAL, false);
        shape_crop_list_recyclerView.setLayoutManager(HorizontalLayoutshape);
        shape_crop_list_recyclerView.setAdapter(adpShape);
        adpShape.addAll(mIMAGEListshape);

        // Taps are detected in onInterceptTouchEvent rather than by item click listeners, so each
        // event the RecyclerView sees passes through here first.
        shape_crop_list_recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            // Reports true only for the up event of a single tap, so scrolls and flings passing
            // through the intercept never select a shape.
            GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });

            @Override
            public boolean onInterceptTouchEvent(RecyclerView Recyclerview, MotionEvent motionEvent) {

                ChildViewshape = Recyclerview.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                // Both a child under the finger and a finished tap are needed; a tap landing
                // between items finds no child and is ignored.
                if (ChildViewshape != null && gestureDetector.onTouchEvent(motionEvent)) {

                    rvimPositionshape = Recyclerview.getChildAdapterPosition(ChildViewshape);
                    Debug.e("More", "rvimPositionshape-------->" + rvimPositionshape);

                    Debug.e("More", "rvimPositionshape -------->" + mIMAGEListshape.get(rvimPositionshape));

                    singleimgpathshape = "file:///android_asset/" + "shape/" + mIMAGEListshape.get(rvimPositionshape);
                    Debug.e("More", "singleimgpathshape-------->" + singleimgpathshape);

                    // Any exception while starting the mask load is logged and swallowed so touch
                    // handling carries on.
                    try {
                        Home.adcount++;
                        setCropMasking(singleimgpathshape);
                    } catch (Exception e) {
                        Debug.PrintException(e);
                    }
                }
                // Returning false never claims the gesture, so the RecyclerView still scrolls and
                // its items still get their touches.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

    }

    /**
     * Loads the shape at path as a bitmap and sets it as masklayout's mask, replacing the previous
     * shape. Each call uses its own target, so quick taps apply masks in the order their loads
     * finish.
     */
    private void setCropMasking(String path) {
        Glide.with(getActivity()).asBitmap()
                .load(path)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        BitmapDrawable drawable = new BitmapDrawable(resource);
                        masklayout.setMask(drawable);

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_next:
                // Saves what layout_main_frame currently shows, including the applied mask.
                new SaveFilesTask(true, false).execute(layout_main_frame);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveFilesTask extends AsyncTask<RelativeLayout, Void, String> {
        final boolean isShare;
        final boolean isFinish;

        public SaveFilesTask(boolean isShare, boolean isFinish) {
            this.isShare = isShare;
            this.isFinish = isFinish;
        }

        /**
         * Runs on the main thread before doInBackground, so the progress dialog is up for the
         * whole save.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.progressDialog(getActivity());
        }

        protected String doInBackground(RelativeLayout... params) {
            String result = null;
            try {
                // A null bitmap or any exception leaves result null, and onPostExecute then says
                // the save failed.
                Bitmap saveBmp = Utils.getCacheBitMap(params[0]);
                if (saveBmp != null) {
                    // Stored as PNG under file_name, with 100 passed as the quality value.
                    result = Utils.savePicture(getActivity(), saveBmp, file_name, 100, "png");
                }
            } catch (Exception ex) {
                Debug.printStackTrace(getActivity(), "SaveFilesTask", ex);
            }
            return result;
        }


        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.progressDialogDismiss();

            // Three outcomes: null shows the failure toast, a non-empty string opens the album,
            // and an empty string does neither.
            if (result != null) {

                try {

                    // An empty result dismisses the dialog and leaves the user on this screen with
                    // no message.
                    if (result.length() != 0) {
                        Intent intent = new Intent(getApplicationContext(), MyWorkAlbum.class);
                        startActivity(intent);
                        // finish removes this editor, so going back from the album skips it.
                        finish();
                    }

                } catch (Exception ex) {
                    Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
                    Debug.PrintException(ex);
                }
            } else {
                Toast.makeText(getActivity(), R.string.failed_to_save, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Shows a full-screen HSL picker dialog; only the OK button writes the chosen color to
     * square_main.
     */
    private void ColorPICKER() {
        // A one-element array lets the listener below change the value. If OK is tapped before any
        // selection, this starting value, an opaque dark grey, is applied.
        final int[] color = {0xFF121212};

        final Dialog dialogspinner = new Dialog(Utils.GetDialogContext(getActivity()));
        dialogspinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialogspinner.getWindow();
        // The dialog is filled and shown only when it has a window; otherwise the tap does nothing
        // visible.
        if (window != null) {
            // Transparent background plus match-parent size lets the pick_color layout decide
            // everything that is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            dialogspinner.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.MATCH_PARENT);
            LayoutInflater inflater = getLayoutInflater();
            View Viewlayout = inflater.inflate(R.layout.pick_color, null);
            HSLColorPicker colorPicker = Viewlayout.findViewById(R.id.colorPicker);
            TextView txt_cancel = Viewlayout.findViewById(R.id.txt_cancel);
            TextView txt_ok = Viewlayout.findViewById(R.id.txt_ok);
            dialogspinner.setContentView(Viewlayout);
            dialogspinner.show();

            colorPicker.setColorSelectionListener(new OnColorSelectionListener() {
                @Override
                public void onColorSelected(int i) {
                    // Each reported color overwrites the last, so OK uses the most recent
                    // selection.
                    color[0] = i;
                }

                @Override
                public void onColorSelectionStart(int i) {

                }

                @Override
                public void onColorSelectionEnd(int i) {

                }
            });

            txt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                }
            });

            txt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogspinner.dismiss();
                    // Cancel only dismisses, leaving square_main unchanged.
                    square_main.setBackgroundColor(color[0]);
                }
            });
        }
    }

    // DEFAULT_ADS: 1 and 4 Google banner, 2 Facebook banner, 3 alternate between both, 5 no banner
    private void LoadBannerAD(String loader) {
        // Every call counts toward Home.adcount. Offline, ads are skipped and the editor is shown
        // straight away.
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            String defaultLoader = Utils.getPref(getActivity(), "DEFAULT_Loader", "1");
            // Loader "0" is kept; any other value shows a progress dialog and is replaced by the
            // DEFAULT_Loader preference, "1" when unset. For example, onCreate passing "1" with
            // the preference unset keeps "1", so the editor waits for the Facebook banner
            // callback.
            if (!loader.equals("0")) {
                Utils.progressDialog(getActivity());
                loader = defaultLoader;
            }

            // Unset, this preference is "2", which means a Facebook banner.
            String ADS = Utils.getPref(getActivity(), "DEFAULT_ADS", "2");
            if (ADS.equals("1")) {
                Debug.e(TAG, "------LoadGoogleBanner---" + ADS);
                LoadBanner(1, loader);
            } else if (ADS.equals("2")) {
                Debug.e(TAG, "------LoadFbBanner---" + ADS);
                LoadBanner(0, loader);
            } else if (ADS.equals("3")) {
                Debug.e(TAG, "------ALTER---" + ADS);
                // The shared counter decides the turn after incrementing: a count of 4 is even and
                // loads Google, 5 is odd and loads Facebook.
                Home.adcountADSBanner++;
                if (Home.adcountADSBanner % 2 == 0) {
                    Debug.e(TAG, "------ALTERLoadGoolgleBanner---" + ADS + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(1, loader);
                } else {
                    Debug.e(TAG, "------ALTERLoadFbBanner---" + ADS + "--adcountADS--" + Home.adcountADSBanner);
                    LoadBanner(0, loader);
                }
            } else if (ADS.equals("4")) {
                LoadBanner(1, loader);
            } else if (ADS.equals("5")) {
                FrameLayout llAd = findViewById(R.id.ll_ad);
                llAd.setVisibility(View.GONE);
                LoadContent();
            }
        } else {
            FrameLayout llAd = findViewById(R.id.ll_ad);
            llAd.setVisibility(View.GONE);
            LoadContent();
        }
    }

    /**
     * Google banner from the layout; it is assigned only in LoadGoogleBanner, so the lifecycle
     * methods check it for null.
     */
    com.google.android.gms.ads.AdView mAdView;

    /**
     * adtype 0 starts with a Facebook banner and falls back to Google; any other value goes
     * straight to Google, which itself falls back to Facebook for adtype 1.
     */
    private void LoadBanner(final int adtype, final String loader) {

        final LinearLayout adContainer = findViewById(R.id.banner_container);
        if (adtype == 0) {

            // With loader "0" the editor appears before the banner request; with "1" the listener
            // shows it on load or on error.
            if (loader.equals("0"))
                LoadContent();

            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            // Tablets get the 90-high banner, other devices the 50-high one.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            // Create a new banner ad object.
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
            // Add the ad view to your activity layout
            adContainer.addView(bannerAdView);

            com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    // The editor is shown first for loader "1", then Google is tried with adtype
                    // 0, so a Google failure does not lead back to Facebook.
                    if (loader.equals("1"))
                        LoadContent();
                    LoadGoogleBanner(adtype, adContainer);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loader.equals("1"))
                        LoadContent();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            // Request an ad
            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(adListener).build());

        } else {
            // On this path the editor is shown right after the request, without waiting for the
            // ad.
            LoadGoogleBanner(adtype, adContainer);
            LoadContent();
        }
    }

    /**
     * Hides the Facebook container, shows the layout's Google AdView and requests an ad. On
     * failure the Google view is hidden, and only for adtype 1 is a 50-high Facebook banner put in
     * the container, loaded without a listener so nothing follows its own failure.
     */
    private void LoadGoogleBanner(final int adtype, final LinearLayout adContainer) {

        adContainer.setVisibility(View.GONE);
        mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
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
        // Releases both banners; any exception is logged so super.onDestroy still runs.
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

}
