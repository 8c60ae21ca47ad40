package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Home;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.MoreEffect;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.ShareImage;

/**
 * The banner rules of the editing screens (the same code in the four), run through MoreEffect's
 * own code with the ad stand-ins, which answer "no fill".
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        // MoreEffect is opened from ShareImage once its full-screen ad answers.
        Intent share = new Intent(Host.app(), ShareImage.class)
                .putExtra("image_uri", Host.png("ad.png", 40, 40, 0xff0000ff, 0xffff0000).getPath());
        ShareImage shareImage = Host.start(share);
        shareImage.findViewById(R.id.ll_more_effect).performClick();
        intent = Host.nextStarted(shareImage);
        Home.adcount = 0;
        Home.adcountRepate = 5;
        Home.adcountADSBanner = 0;
    }

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    /** Opens MoreEffect with that DEFAULT_ADS (null: unset) and checks that its content loaded once. */
    private MoreEffect open(String ads) throws Exception {
        if (ads != null) {
            Utils.setPref(Host.app(), "DEFAULT_ADS", ads);
        }
        MoreEffect screen = Host.start(intent);
        assertEquals("Shape Crop", ((TextView) screen.findViewById(R.id.header_name)).getText().toString());
        // A second LoadContent would list every shape twice.
        RecyclerView shapes = screen.findViewById(R.id.shape_crop_list_recyclerView);
        assertEquals(Host.app().getAssets().list("shape").length, shapes.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.txt_ad).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return screen;
    }

    /** The ad area: ll_ad, banner_container and its child count, the Google adView (V visible, G gone). */
    private static String area(Activity screen) {
        ViewGroup container = screen.findViewById(R.id.banner_container);
        return vis(screen.findViewById(R.id.ll_ad)) + " " + vis(container) + container.getChildCount()
                + " " + vis(screen.findViewById(R.id.adView));
    }

    private static String vis(View view) {
        return view.getVisibility() == View.VISIBLE ? "V" : view.getVisibility() == View.GONE ? "G" : "I";
    }

    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void eachBannerRuleLoadsTheContentOnceAndLeavesTheAdAreaAsTheCodeSays() throws Exception {
        // Default, Facebook: after its error the Google view takes the container's place, then fails too.
        assertEquals("V G1 G", area(open(null)));
        // Google first: after its failure a Facebook banner takes its place.
        assertEquals("V V1 G", area(open("1")));
        // 3 alternates: Facebook on an odd count, then Google.
        assertEquals("V G1 G", area(open("3")));
        assertEquals("V V1 G", area(open("3")));
        assertEquals(2, Home.adcountADSBanner);
        assertEquals("G V0 G", area(open("5")));
        Home.adcount = 0; // each screen counted one; stay below adcountRepate
        offline();
        assertEquals("G V0 G", area(open("2")));
        assertEquals(1, Home.adcount);
    }

    @Test
    public void reachingTheRepeatCountRequestsTheFullScreenAdWhichStartsTheCountAgain() throws Exception {
        Home.adcount = Home.adcountRepate - 1;
        open("2");
        assertEquals(Home.adcountRepate, Home.adcount);
        // Content loads at once, not again on the Facebook answer; the full-screen ad's answer resets the count.
        assertEquals("V G1 G", area(open("2")));
        assertEquals(0, Home.adcount);
        // Offline no full-screen ad is asked for.
        offline();
        Home.adcount = Home.adcountRepate;
        open("2");
        assertEquals(Home.adcountRepate + 1, Home.adcount);
    }
}
