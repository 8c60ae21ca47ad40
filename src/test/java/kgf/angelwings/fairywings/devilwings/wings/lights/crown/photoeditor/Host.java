package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Home;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Splash;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: permissions, starting screens from intents, letting the main
 * looper and background work (AsyncTask, Glide, threads) run, and pictures of a window.
 */
public final class Host {
    private Host() {
    }

    /** The folder Splash unpacks the frames into, in the app's cache folder. */
    public static String frames() {
        return app().getCacheDir() + "/frames";
    }

    /** Puts a file where the picture folder goes, so that saving a picture fails. */
    public static void failSaves() throws Exception {
        File folder = Utils.getPictureFolder();
        AppStart.deleteTree(folder);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
    }

    /** Waits for the screen to say that saving failed: no progress dialog, and it stays open. */
    public static void assertSaveFailed(Activity screen) {
        waitUntil("the failure", () -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.failed_to_save), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Runs the main looper, with pauses for other threads, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for the activity to start a screen and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts, resumes and shows the screen the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        assertNotNull(intent.getComponent());
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the app from its launcher activity as Android does, with the permissions granted,
     * and follows Splash to Home, which it returns (the frames are unzipped on the way).
     */
    public static Home startApp() {
        grantPermissions();
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        Intent next = nextStarted(splash);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return start(next);
    }

    /**
     * Writes a PNG of one colour, with a second colour on its left half and, when given, a band of
     * a third along its bottom tenth, into the cache folder.
     */
    public static File png(String name, int width, int height, int right, int left, int... band) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (band.length > 0 && y >= height - height / 10) {
                    bitmap.setPixel(x, y, band[0]);
                } else if (x < width / 2) {
                    bitmap.setPixel(x, y, left);
                }
            }
        }
        File file = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Sends the view one touch event with a pointer at each (x, y). */
    public static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            (props[i] = new MotionEvent.PointerProperties()).id = i;
            (coords[i] = new MotionEvent.PointerCoords()).x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger down at the first point, moved through the others and lifted at the last. */
    public static void stroke(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    xy[i], xy[i + 1]);
        }
    }

    /** Reads a picture file. */
    public static Bitmap decode(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Draws the activity's window into a PNG file and returns the picture. */
    public static Bitmap picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return bitmap;
    }

    public static void tearDownGlide() {
        Glide.tearDown();
    }
}
