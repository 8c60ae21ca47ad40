/*
 * Tests the screens reached after saving. setUp makes saved pictures lie inside external storage,
 * so FileProvider can serve them as content Uris. save writes a 60x40 picture through
 * Utils.savePicture, share opens ShareImage on it, and assertSends checks a send intent by reading
 * the picture back through the content resolver. moreEffect goes from ShareImage to MoreEffect;
 * open starts the app and follows a Home button to the screen it opens.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.*;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Adpter.Adapter_Image;

/** After saving: sharing, More effect and its shape crop, My Work and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class ShareWorkTest {

    /** Pictures inside external storage as on a phone; FileProvider forgets earlier tests' folders. */
    @Before
    public void setUp() throws Exception {
        // The picture folder's grandparent becomes the storage root, so the folder lies two levels
        // below it.
        ShadowEnvironment.setExternalStorageDirectory(Utils.getPictureFolder().getParentFile().getParentFile().toPath());
        // sCache is a private static map inside FileProvider, reached by reflection;
        // getDeclaredField throws if no field has that name.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    /** Saves a picture as EditerMaker does: 60x40, green left, blue right. */
    private static String save(String name) throws Exception {
        // The 60 px width puts green in columns 0-29 and blue in 30-59; the PNG is read back so
        // the saved picture starts from a decoded bitmap.
        Bitmap picture = Host.decode(Host.png("in.png", 60, 40, Color.BLUE, Color.GREEN).getPath());
        // Returns the saved path, which callers pass on as image_uri.
        return Utils.savePicture(Host.app(), picture, name, 100, "png");
    }

    private static ShareImage share() throws Exception {
        return Host.start(new Intent(Host.app(), ShareImage.class).putExtra("image_uri", save("edited")));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Sends the picture to the app as a content Uri that the provider serves. */
    private static void assertSends(Intent sent, String app, String path) throws Exception {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // app is null for the inner intent of a chooser, which names no package.
        assertEquals(app, sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.getPath().endsWith(new File(path).getName()));
        // Reading the Uri through the resolver proves the provider serves the saved file; width 60
        // identifies it.
        assertEquals(60, BitmapFactory.decodeStream(Host.app().getContentResolver().openInputStream(uri)).getWidth());
    }

    @Test
    public void sharesToEachAppOrSaysItIsMissingAndGoesHome() throws Exception {
        ShareImage share = share();
        String path = share.getIntent().getStringExtra("image_uri");
        Host.waitUntil("the picture", () -> ((ImageView) share.findViewById(R.id.img_share)).getDrawable() != null);
        int[] ids = {R.id.share_facebook, R.id.share_whatup, R.id.share_instagram, R.id.share_gplus, R.id.share_twitter};
        String[] apps = {"com.facebook.katana", "com.whatsapp", "com.instagram.android", "com.google.android.apps.plus", "com.twitter.android"};
        for (int i = 0; i < ids.length; i++) {
            click(share, ids[i]);
            // With the app not installed, each button shows one more toast, so the count is i + 1.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i];
            // Installing a package of that name lets the second click send the picture to it.
            shadowOf(Host.app().getPackageManager()).installPackage(info);
            click(share, ids[i]);
            assertSends(shadowOf(share).getNextStartedActivity(), apps[i], path);
        }
        click(share, R.id.share_other);
        // The other button starts a chooser whose inner intent is the untargeted send.
        assertSends(shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), null, path);
        click(share, R.id.ll_back);
        assertTrue(share.isFinishing());
    }

    /** More effect waits for the ad's answer, then MoreEffect shows the picture. */
    private static MoreEffect moreEffect() throws Exception {
        ShareImage share = share();
        click(share, R.id.ll_more_effect);
        // Nothing starts right away; Host.nextStarted then pumps the looper until MoreEffect is
        // started.
        assertNull(shadowOf(share).getNextStartedActivity());
        MoreEffect more = Host.start(Host.nextStarted(share));
        Host.waitUntil("the photo", () -> ((ImageView) more.findViewById(R.id.img_shape_crop)).getDrawable() != null);
        return more;
    }

    @Test
    public void aTappedShapeMasksThePhotoOneFingerMovesItTwoScaleAndRotateIt() throws Exception {
        MoreEffect more = moreEffect();
        RecyclerView strip = more.findViewById(R.id.shape_crop_list_recyclerView);
        // One strip item for each asset in the shape folder.
        assertEquals(more.getAssets().list("shape").length, strip.getAdapter().getItemCount());
        View frame = more.findViewById(R.id.layout_main_frame);
        // Before a shape, (2, 60) shows the photo's green left side.
        assertEquals(Color.GREEN, Utils.getCacheBitMap(frame).getPixel(2, 60));
        Host.touch(strip, ACTION_DOWN, 20, 20);
        Host.touch(strip, ACTION_UP, 20, 20);
        // Tapping the first item at (20, 20) masks that spot white while (200, 160) still shows
        // blue.
        Host.waitUntil("the mask", () -> Utils.getCacheBitMap(frame).getPixel(2, 60) == Color.WHITE);
        assertEquals(Color.BLUE, Utils.getCacheBitMap(frame).getPixel(200, 160));
        View mask = more.findViewById(R.id.masklayout), photo = more.findViewById(R.id.img_shape_crop);
        Host.touch(mask, ACTION_DOWN, 100, 100);
        Host.touch(mask, ACTION_MOVE, 130, 120);
        Host.touch(mask, ACTION_MOVE, 160, 140);
        // One finger moved from (100, 100) to (160, 140) shifts the photo by 60 px on x.
        assertEquals(60, photo.getTranslationX(), 0.5);
        // A second pointer at index 1 goes down at (260, 140): the fingers are 100 px apart, side
        // by side.
        Host.touch(mask, ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 160, 140, 260, 140);
        Host.touch(mask, ACTION_MOVE, 160, 140, 160, 340);
        // Moving it to (160, 340) makes them 200 px apart, straight down, so scale is 200 / 100 =
        // 2 and rotation 90 degrees.
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(90, photo.getRotation(), 0.5);
    }

    /** Touches the colour ring that far from its centre, then the button. */
    private static void pick(MoreEffect more, float dx, float dy, int button) {
        click(more, R.id.ll_pick_color);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.colorPicker);
        Host.waitUntil("the picker", () -> picker.getWidth() > 0);
        // Offsets are from the picker's centre, once it has a size.
        Host.touch(picker, ACTION_DOWN, picker.getWidth() / 2f + dx, picker.getHeight() / 2f + dy);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void okSetsThePickedColourCancelKeepsItNextSavesTheFrameAndOpensMyWork() throws Exception {
        MoreEffect more = moreEffect();
        View square = more.findViewById(R.id.square_main);
        // (-50, 86.6) is 100 px from the centre; OK applies the colour there.
        pick(more, -50, 86.6f, R.id.txt_ok);
        assertEquals(Color.GREEN, ((ColorDrawable) square.getBackground()).getColor());
        // The mirrored point, also 100 px out, is cancelled, so the square keeps green.
        pick(more, -50, -86.6f, R.id.txt_cancel);
        assertEquals(Color.GREEN, ((ColorDrawable) square.getBackground()).getColor());
        // With a file where the folder belongs, Next must fail and the screen stay open.
        Host.failSaves();
        click(more, R.id.ll_next);
        Host.assertSaveFailed(more);
        // Removing that file lets the next save create the folder.
        assertTrue(Utils.getPictureFolder().delete());
        click(more, R.id.ll_next);
        assertEquals(MyWorkAlbum.class.getName(), Host.nextStarted(more).getComponent().getClassName());
        // The folder was deleted above, so only the new save matches KGF_Wing_ plus ten digits.
        File[] saved = Utils.getPictureFolder().listFiles((dir, name) -> name.matches("KGF_Wing_\\d{10}\\.png"));
        Bitmap picture = Host.decode(saved[0].getPath());
        assertEquals(Color.GREEN, picture.getPixel(0, 0));
        assertEquals(Color.BLUE, picture.getPixel(200, 160));
    }

    private static <T extends Activity> T open(int button) {
        // Each call starts a fresh app from the launcher.
        Home home = Host.startApp();
        click(home, button);
        return Host.start(Host.nextStarted(home));
    }

    @Test
    public void myWorkListsNewestFirstOpensSharesAndDeletes() throws Exception {
        MyWorkAlbum album = open(R.id.ll_my_work);
        // The list starts empty, before anything is saved.
        assertEquals(0, ((RecyclerView) album.findViewById(R.id.recyclerView_work)).getAdapter().getItemCount());
        String older = save("older"), newer = save("newer");
        // Pushing the older file's modified time far back makes the order depend on it: newest
        // first means newer, then older.
        new File(older).setLastModified(1000000000000L);
        // Reopened so the list reads the two new files.
        album = open(R.id.ll_my_work);
        RecyclerView list = album.findViewById(R.id.recyclerView_work);
        Adapter_Image adapter = (Adapter_Image) list.getAdapter();
        assertEquals(Arrays.asList(newer, older), adapter.videoList);
        Adapter_Image.VideoViewHolder row = (Adapter_Image.VideoViewHolder) list.findViewHolderForAdapterPosition(0);
        row.img.performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        assertEquals(newer, next.getStringExtra("image_uri"));
        row.ll_share.performClick();
        assertSends(shadowOf(album).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), null, newer);
        row.ll_delete.performClick();
        // Deleting removes both the file and its row.
        assertFalse(new File(newer).exists());
        assertEquals(Arrays.asList(older), adapter.videoList);
    }

    @Test
    public void privacyPolicyLoadsThePolicyAndNextOpensTheStore() {
        Privacy_policy policy = open(R.id.ll_privacy_policy);
        WebView web = policy.findViewById(R.id.mWebView);
        assertEquals("https://policy.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
        click(policy, R.id.ll_next);
        Intent store = shadowOf(policy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + policy.getPackageName(), store.getDataString());
        // Without a store app, the store's web page opens in the browser.
        shadowOf(Host.app()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + policy.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(page, browser);
        click(policy, R.id.ll_next);
        assertEquals(page.getData(), shadowOf(policy).getNextStartedActivity().getData());
    }
}
