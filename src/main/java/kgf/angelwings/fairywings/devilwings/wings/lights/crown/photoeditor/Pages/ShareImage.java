/*
 * Shows a finished image and shares it to a chosen app, while ads load around the screen. onCreate
 * starts the banner chain, and the UI is built only when that chain calls LoadContent: Init reads
 * the image path from the intent, loads it with Glide and sends every button to this activity's
 * onClick. The more-effects button loads a full-screen ad and then moves on to MoreEffect with the
 * same path, whether the ad is shown and dismissed or fails to load. Ad objects kept in fields are
 * paused, resumed and destroyed along with the activity.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.ChangeConstants;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

public class ShareImage extends LocalActivity implements View.OnClickListener {

    LinearLayout ll_back, ll_next, ll_more_effect;
    ImageView img_back, img_right;
    private String image_path;
    ImageView img_share, share_facebook, share_whatup, share_instagram, share_gplus, share_twitter, share_other;
    com.google.android.gms.ads.AdView mAdView;
    private AdView bannerAdView;
    /**
     * A new interstitial is created on each LoadFullADFace call; onDestroy releases the last one.
     */
    public InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_photo);

        // mcontext has to be set here because LoadFullADFace builds the interstitial and reads its
        // placement string from it.
        mcontext = getActivity();
        LoadBannerAD();
        Home.loadAd(ShareImage.this, getActivity());
    }

    /**
     * Runs once the banner chain decides the screen may show. It closes the progress dialog
     * LoadBannerAD opened, hides the ad placeholder text, then builds the UI.
     */
    private void LoadContent() {
        Utils.progressDialogDismiss();
        TextView txt_ad = findViewById(R.id.txt_ad);
        txt_ad.setVisibility(View.GONE);

        Init();
    }

    private void Init() {
        // The path comes from the "image_uri" extra, the same key this screen passes on to
        // MoreEffect. Without that extra, finish() is requested.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("image_uri")) {
            image_path = getIntent().getExtras().getString("image_uri");
        } else finish();

        TextView header_name = findViewById(R.id.header_name);
        header_name.setText("Share Photo");
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_next = findViewById(R.id.ll_next);
        ll_next.setVisibility(View.INVISIBLE);
        img_back = findViewById(R.id.img_back);
        img_back.setImageDrawable(getResources().getDrawable(R.drawable.ic_home));
        img_right = findViewById(R.id.img_right);
        img_right.setVisibility(View.INVISIBLE);
        ll_more_effect = findViewById(R.id.ll_more_effect);

        img_share = findViewById(R.id.img_share);
        // Glide loads from the path string asynchronously, so the preview appears some time after
        // Init returns.
        Glide.with(getActivity()).load(image_path).into(img_share);

        share_facebook = findViewById(R.id.share_facebook);
        share_whatup = findViewById(R.id.share_whatup);
        share_instagram = findViewById(R.id.share_instagram);
        share_gplus = findViewById(R.id.share_gplus);
        share_twitter = findViewById(R.id.share_twitter);
        share_other = findViewById(R.id.share_other);

        share_facebook.setOnClickListener(this);
        share_whatup.setOnClickListener(this);
        share_instagram.setOnClickListener(this);
        share_gplus.setOnClickListener(this);
        share_twitter.setOnClickListener(this);
        share_other.setOnClickListener(this);
        ll_more_effect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap, whether share or navigation, bumps the shared counter on Home before the
        // switch runs.
        Home.adcount++;
        switch (v.getId()) {
            // Each named share button passes a fixed package name so the share is aimed at that
            // one app. share_other uses the generic share call with no package.
            case R.id.share_facebook:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.facebook.katana");
                break;
            case R.id.share_whatup:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.whatsapp");
                break;
            case R.id.share_instagram:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.instagram.android");
                break;
            case R.id.share_gplus:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.google.android.apps.plus");
                break;
            case R.id.share_twitter:
                ChangeConstants.shareImageDialog(getActivity(), image_path, "com.twitter.android");
                break;
            case R.id.share_other:
                ChangeConstants.ShareImage(getActivity(), image_path);
                break;
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_more_effect:
                LoadFullADFace();
                break;
            // Clears the activities above Splash and restarts from there. ll_next is set INVISIBLE
            // in Init, and an invisible view receives no clicks.
            case R.id.ll_next:
                Intent intent = new Intent(getApplicationContext(), Splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Opens the progress dialog, builds an interstitial from the fb_full_screen string and
     * requests it; the listener decides what follows. On load it closes the dialog and shows the
     * ad, and dismissing the ad opens MoreEffect. On a load error it closes the dialog and opens
     * MoreEffect at once. In both cases this activity finishes after handing on image_path.
     */
    public void LoadFullADFace() {
        Utils.progressDialog(getActivity());

        interstitialAd = new InterstitialAd(mcontext, mcontext.getResources().getString(R.string.fb_full_screen));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Intent intent = new Intent(getApplicationContext(), MoreEffect.class);
                intent.putExtra("image_uri", image_path);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                try {
                    Utils.progressDialogDismiss();
                    Intent intent = new Intent(getApplicationContext(), MoreEffect.class);
                    intent.putExtra("image_uri", image_path);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Logged after the navigation attempt, so the ad error still reaches the log even
                // when that attempt throws.
                Debug.e("ShareImage", "@@@FB ERROR:" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                try {
                    Utils.progressDialogDismiss();
                    // show() is reached only from the loaded callback, so it never runs on an ad
                    // that has not loaded.
                    interstitialAd.show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Interstitial ad was clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Interstitial ad impression logged
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public void onDestroy() {
        // Each ad is destroyed only if it was created. The try keeps a failing destroy from
        // skipping super.onDestroy().
        try {
            if (interstitialAd != null) interstitialAd.destroy();
            if (mAdView != null) mAdView.destroy();
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Counts a load on Home.adcount. When online, it opens the progress dialog and starts the
     * banner chain with adtype 1 and loader "0". When offline, it hides the ad frame and shows the
     * content directly, so no dialog is ever opened.
     */
    private void LoadBannerAD() {
        Home.adcount++;
        if (Utils.isInternetConnected(getActivity())) {
            Utils.progressDialog(getActivity());
            Debug.e(TAG, "------LoadGoogleBanner---" + "1");
            LoadBanner(1, "0");
        } else {
            FrameLayout ad = findViewById(R.id.ll_ad);
            ad.setVisibility(View.GONE);

            LoadContent();
        }
    }

    /**
     * adtype picks which network goes first: 0 loads the Audience Network banner into
     * banner_container, and any other value goes straight to the Google banner. loader decides
     * when the content appears: "0" shows it at once, while "1" waits for the banner's load or
     * error callback. LoadBannerAD passes (1, "0"), which takes the else branch, so the content
     * shows immediately while the Google banner loads.
     */
    private void LoadBanner(final int adtype, final String loader) {

        final LinearLayout adContainer = findViewById(R.id.banner_container);
        if (adtype == 0) {
            if (loader.equals("0")) LoadContent();

            // Destroys any earlier banner so that only one Audience Network view is held in the
            // field.
            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }

            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
            // The is_tablet boolean resource picks the taller 90 size on tablets and the 50 size
            // elsewhere.
            bannerAdView = new AdView(getActivity(), getResources().getString(R.string.fb_banner), isTablet ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);

            // Add the ad view to your activity layout
            adContainer.addView(bannerAdView);

            // Request an ad
            AdListener listener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Debug.e(TAG, "Fb Banner Error " + adError.getErrorMessage());
                    // With loader "1" the content waits until this point, so the screen still
                    // appears when the banner fails. The Google banner is then tried as a
                    // fallback.
                    if (loader.equals("1")) LoadContent();

                    LoadGoogleBanner(adtype, adContainer);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (loader.equals("1")) LoadContent();
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            bannerAdView.loadAd(bannerAdView.buildLoadAdConfig().withAdListener(listener).build());
        } else {
            LoadGoogleBanner(adtype, adContainer);
            LoadContent();
        }
    }

    /**
     * Hides the Audience Network container, shows the layout's Google AdView and requests an ad
     * for it. If that load fails, the AdView is hidden and, for adtype 1 only, the container comes
     * back with a new 50-high Audience Network banner. This way either network can stand in for
     * the other.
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
                    // Add the ad view to your activity layout
                    adContainer.addView(adView);
                    adView.loadAd();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // mAdView stays null until LoadGoogleBanner runs, which is why it is checked here and in
        // onResume.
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
}
