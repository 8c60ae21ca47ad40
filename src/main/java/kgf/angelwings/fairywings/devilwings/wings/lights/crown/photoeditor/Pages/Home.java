/*
 * Entry screen: its three tiles start a system image picker, MyWorkAlbum or Privacy_policy, and
 * the StatusList fragment fills status_container. A picked image's uri goes to Crop as the
 * "image_uri" string extra. loadAd builds a new InterstitialAd on every call and shows it once
 * loaded, unless the activity is finishing. It resets adcount once the ad is shown or fails.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Debug;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.WAdp.StatusList;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.R;

/**
 * Main screen: picks a photo to edit, opens My Work and the privacy policy, and shows the status
 * feed. Holds the ad counters that the editing screens share.
 */
public class Home extends LocalActivity implements View.OnClickListener {

    /** Counts user actions; once it reaches adcountRepate a screen asks for the full-screen ad. */
    public static int adcount = 0;
    public static int adcountRepate = 5;
    /** Alternates the banner network when DEFAULT_ADS is "3". */
    public static int adcountADSBanner = 0;
    /**
     * Request code that ties the picker's result back to onActivityResult.
     */
    private static final int PICK_IMAGE = 111;

    LinearLayout ll_edit_photo, ll_my_work, ll_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        ll_edit_photo = findViewById(R.id.ll_edit_photo);
        ll_my_work = findViewById(R.id.ll_my_work);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        ll_edit_photo.setOnClickListener(this);
        ll_my_work.setOnClickListener(this);
        ll_privacy_policy.setOnClickListener(this);

        // Only on first creation; after recreation the fragment manager restores the fragment it
        // already holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.status_container, new StatusList()).commit();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_edit_photo:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_IMAGE);
                break;
            case R.id.ll_my_work:
                startActivity(new Intent(getActivity(), MyWorkAlbum.class));
                break;
            case R.id.ll_privacy_policy:
                startActivity(new Intent(getActivity(), Privacy_policy.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a uri are ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Debug.e(TAG, "picked:" + data.getData());
            Intent intent = new Intent(getActivity(), Crop.class);
            // Sent as a string; StatusList sends Crop the same extra name holding a web address
            // instead.
            intent.putExtra("image_uri", data.getData().toString());
            startActivity(intent);
        }
    }

    /**
     * Requests the full-screen ad and shows it once loaded; the count starts again once it is
     * shown or fails.
     */
    public static void loadAd(final Activity activity, Context context) {
        // A new ad object on each call, with its ad unit id taken from the fb_full_screen string.
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.fb_full_screen));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                adcount = 0;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Released after dismissal, so this object is not shown again and the next ad
                // needs another loadAd.
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Debug.e("Home", "Full screen ad error " + adError.getErrorMessage());
                // Reset on failure as well as on display, so a failed load also restarts the
                // count.
                adcount = 0;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad may finish loading after the activity began finishing; in that case it is
                // not shown.
                if (!activity.isFinishing()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // Loading is asynchronous; the listener above handles every outcome.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }
}
