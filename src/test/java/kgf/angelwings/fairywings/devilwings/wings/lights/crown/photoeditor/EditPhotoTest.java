/*
 * Drives Home's photo-editing flow under Robolectric. A picked PNG goes to Crop, Crop's Done
 * writes the cut file and starts Erasering, and Erasering's Next saves a square picture and starts
 * EditerMaker. Each screen is started with Host.start from the intent the previous one fired, so
 * every step depends on the "image_uri" extra handed on. The crop() and done() helpers build that
 * chain. Tests then read pixels from saved files or cached view bitmaps at coordinates derived
 * from the known picture layout.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.EraserView;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Crop;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.EditerMaker;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Erasering;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Home;

/** Home's "Edit Photo": pick a picture, crop it, erase parts of it and open the editor with it. */
@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {
    /**
     * Fully opaque ARGB values, so getPixel results can be compared with assertEquals without
     * tolerance.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, GREEN = 0xFF00FF00;

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    /**
     * Picks a 400x300 PNG (red left half, blue right, a green band along the bottom 30 rows) on
     * Home, after a cancelled pick, and opens Crop with it.
     */
    private static Crop crop() throws Exception {
        Home home = Host.startApp();
        home.findViewById(R.id.ll_edit_photo).performClick();
        // The pick is started for a result, so this reads the request from the for-result queue.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The same start is also recorded in the plain started-activity queue; draining it here
        // lets the assertNull after the cancel see only what the cancel itself started.
        shadowOf(home).getNextStartedActivity();
        // receiveResult routes the answer back through this request code, 111.
        assertEquals(111, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // A cancelled pick must start nothing and must leave Home open.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        Uri uri = Uri.fromFile(Host.png("pick.png", 400, 300, BLUE, RED, GREEN));
        // On RESULT_OK the picked Uri rides in the result's data, and Home must pass its string
        // form on as "image_uri".
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = Host.nextStarted(home);
        assertEquals(Crop.class.getName(), next.getComponent().getClassName());
        assertEquals(uri.toString(), next.getStringExtra("image_uri"));
        Crop crop = Host.start(next);
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // The picture reaches the crop view asynchronously, so the test waits for a drawable
        // before measuring or dragging.
        Host.waitUntil("the picture to crop", () -> view.getDrawable() != null);
        // Crop keeps ll_next INVISIBLE, so Done is the only way forward.
        assertEquals(View.INVISIBLE, crop.findViewById(R.id.ll_next).getVisibility());
        return crop;
    }

    /** Done: the crop is written as files/cropped_<seconds>.png and Erasering opens with its path. */
    private static Intent done(Crop crop) {
        // File names carry whole seconds, so the window is taken in seconds on both sides of the
        // click.
        long before = System.currentTimeMillis() / 1000;
        crop.findViewById(R.id.btn_done).performClick();
        Intent next = Host.nextStarted(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Erasering.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("image_uri"));
        assertEquals(crop.getFilesDir(), file.getParentFile());
        // A name of any other shape leaves the string unchanged, and parseLong then throws, which
        // fails the test.
        long seconds = Long.parseLong(file.getName().replaceAll("^cropped_(\\d+)\\.png$", "$1"));
        assertTrue(seconds >= before && seconds <= System.currentTimeMillis() / 1000);
        return next;
    }

    private static EraserView eraser(Erasering screen) {
        ViewGroup layout = screen.findViewById(R.id.eraserviewLayout);
        // The EraserView is added to the layout only after the picture loads, hence the wait.
        Host.waitUntil("the eraser", () -> layout.getChildCount() > 0);
        return (EraserView) layout.getChildAt(0);
    }

    /** A finger drag along y from x 40 to 280. */
    private static void drag(EraserView view, float y) {
        Host.stroke(view, 40, y, 160, y, 280, y);
    }

    /** A finger drag on the crop view from one point of the 400x300 picture to another. */
    private static void drag(CropImageView view, float x0, float y0, float x1, float y1) {
        // Maps picture coordinates to view coordinates, assuming the picture is fitted and
        // centred. For a 480x480 view, s = min(1.2, 1.6) = 1.2, the picture spans 480x360 with top
        // = 60, and picture point (400, 300) lands at (480, 420).
        float s = Math.min(view.getWidth() / 400f, view.getHeight() / 300f);
        float left = (view.getWidth() - 400 * s) / 2, top = (view.getHeight() - 300 * s) / 2;
        Host.touch(view, MotionEvent.ACTION_DOWN, left + x0 * s, top + y0 * s);
        Host.touch(view, MotionEvent.ACTION_MOVE, left + x1 * s, top + y1 * s);
        Host.touch(view, MotionEvent.ACTION_UP, left + x1 * s, top + y1 * s);
    }

    private static Bitmap assertCut(CropImageView view, int width, int height) {
        // getCroppedBitmap returns the frame in picture pixels, not view pixels.
        Bitmap cut = view.getCroppedBitmap();
        assertEquals(width, cut.getWidth());
        assertEquals(height, cut.getHeight());
        return cut;
    }

    private static int alpha(EraserView view, int x, int y) {
        // The unsigned shift keeps only the alpha byte as 0–255; 0 means erased.
        return Utils.getCacheBitMap(view).getPixel(x, y) >>> 24;
    }

    /** The whole 3:4 crop in the square, erased along y 100: red and blue halves, the green band. */
    private static void assertPicture(Bitmap picture) {
        // The expected points assume the 240x320 picture is centred in the 320 square, with
        // margins at x 0–40 and 280–320. The 225x300 crop starts at picture x 87.5 and is scaled
        // by 320/300, so red covers x 40–160, blue 160–280, and green the bottom 32 rows. The
        // erase along view y 100 shows at square x 80.
        assertEquals(320, picture.getWidth());
        assertEquals(320, picture.getHeight());
        assertEquals(0, picture.getPixel(80, 100) >>> 24);
        assertEquals(RED, picture.getPixel(60, 150));
        assertEquals(BLUE, picture.getPixel(180, 150));
        assertEquals(GREEN, picture.getPixel(120, 310));
        assertEquals(0, picture.getPixel(280, 150) >>> 24);
    }

    @Test
    public void picksCropsErasesAndOpensTheEditor() throws Exception {
        Crop crop = crop();
        crop.findViewById(R.id.crop_34_btn).performClick();
        Intent next = done(crop);
        Bitmap cropped = Host.decode(next.getStringExtra("image_uri"));
        // The 3:4 frame in a 400x300 picture keeps the full height: 300 * 3 / 4 = 225.
        assertEquals(225, cropped.getWidth());
        assertEquals(300, cropped.getHeight());

        Erasering screen = Host.start(next);
        EraserView view = eraser(screen);
        // The whole picture fits the screen-wide square: portrait by its height, landscape by its width.
        assertEquals(240, view.getWidth());
        assertEquals(320, view.getHeight());
        EraserView wide = new EraserView(screen, Bitmap.createBitmap(400, 225, Bitmap.Config.ARGB_8888), 320);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured size comes only from the view's
        // own rule.
        wide.measure(0, 0);
        assertEquals(320, wide.getMeasuredWidth());
        assertEquals(180, wide.getMeasuredHeight());
        // Red before the stroke and alpha 0 after it show the stroke itself did the erasing.
        assertEquals(RED, Utils.getCacheBitMap(view).getPixel(80, 100));
        drag(view, 100);
        assertEquals(0, alpha(view, 80, 100));

        long before = System.currentTimeMillis() / 1000;
        screen.findViewById(R.id.ll_next).performClick();
        next = Host.nextStarted(screen);
        assertEquals(EditerMaker.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("image_uri"));
        assertEquals(Utils.getPictureFolder(), saved.getParentFile());
        long seconds = Long.parseLong(saved.getName().replaceAll("^KGF_Wing_(\\d+)\\.png$", "$1"));
        // The saved name's seconds must be no later than the time read before Next was clicked.
        assertTrue(seconds <= before);
        // The square layout: the picture on top, transparent where erased and below it.
        assertPicture(Host.decode(saved.getPath()));

        ImageView shown = Host.<EditerMaker>start(next).findViewById(R.id.img_main_background);
        // EditerMaker loads the saved file asynchronously; it must show the same square picture
        // that was written.
        Host.waitUntil("the edited picture", () -> shown.getDrawable() instanceof BitmapDrawable);
        assertPicture(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void eachRatioButtonCropsTheLargestCentredFrameOfItsRatio() throws Exception {
        Crop crop = crop();
        CropImageView view = crop.findViewById(R.id.cropimageview);
        // Each row gives a button, then the expected width and height. 16:9 keeps width 400 with
        // 400 * 9 / 16 = 225. 9:16 keeps height 300 with 168.75 rounded to 169. Free gives the
        // whole picture. The square is last on purpose, because Done below saves whatever ratio
        // was clicked last.
        int[][] sizes = {{R.id.crop_43_btn, 400, 300}, {R.id.crop_34_btn, 225, 300}, {R.id.crop_169_btn, 400, 225},
                {R.id.crop_916_btn, 169, 300}, {R.id.free_crop_btn, 400, 300}, {R.id.crop_11_btn, 300, 300}};
        for (int[] size : sizes) {
            crop.findViewById(size[0]).performClick();
            assertCut(view, size[1], size[2]);
        }
        Bitmap square = Host.decode(done(crop).getStringExtra("image_uri"));
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        // The 300 square starts at picture x 50, so the red/blue edge at picture x 200 falls
        // between crop x 149 and 150.
        assertEquals(RED, square.getPixel(149, 150));
        assertEquals(BLUE, square.getPixel(150, 150));

        // Without an "image_uri" extra, Crop finishes at once.
        assertTrue(Host.start(new Intent(Host.app(), Crop.class)).isFinishing());
    }

    @Test
    public void cornerHandlesResizeTheFrameInsideThePictureAndADragInsideMovesIt() throws Exception {
        Crop crop = crop();
        CropImageView view = crop.findViewById(R.id.cropimageview);
        crop.findViewById(R.id.free_crop_btn).performClick();
        // Dragging the bottom-right corner from (400, 300) to (300, 250) leaves a 300x250 frame at
        // the top left.
        drag(view, 400, 300, 300, 250);
        assertCut(view, 300, 250);
        // A drag from inside the frame moves it 150 right, but it stops at the picture edge after
        // 100. The frame then covers x 100–400, so crop x 99 is red and x 100 is blue.
        drag(view, 150, 125, 300, 125);
        Bitmap moved = assertCut(view, 300, 250);
        assertEquals(RED, moved.getPixel(99, 10));
        assertEquals(BLUE, moved.getPixel(100, 10));

        // The 4:3 button resets the frame to the full 400x300. Pulling the top-left corner to
        // (100, 75) leaves 300x225.
        crop.findViewById(R.id.crop_43_btn).performClick();
        drag(view, 0, 0, 100, 75);
        assertCut(view, 300, 225);
        // Off the ratio the frame takes the larger of the two sides; it stays in the picture, and
        // past the opposite corner it keeps 32dp (40 picture pixels here) on its shorter side.
        drag(view, 100, 75, 200, 100);
        // The frame spans (100, 75)–(400, 300). Moving its corner to (200, 100) offers sides of
        // 200 and 200. A height of 200 needs width 200 * 4 / 3 ≈ 267, which is larger than 200
        // width paired with a 150 height, so 267x200 wins.
        assertCut(view, 267, 200);
        drag(view, 133, 100, -100, -100);
        // Dragging past the picture's top-left corner clamps the frame to the whole 400x300.
        assertCut(view, 400, 300);
        drag(view, 0, 0, 500, 400);
        // Past the opposite corner the shorter side stays at 40, and 40 * 4 / 3 ≈ 53.
        assertCut(view, 53, 40);
    }

    @Test
    public void nextUndoAndRedoWaitForThePicture() {
        // A path to no file, so the picture never loads.
        Intent intent = new Intent(Host.app(), Erasering.class).putExtra("image_uri", "/missing.png");
        Erasering screen = Host.start(intent);
        // Waiting for the redo listener makes sure the clicks below reach the screen's handlers
        // rather than bare views.
        Host.waitUntil("the buttons", () -> screen.findViewById(R.id.ll_redo).hasOnClickListeners());
        for (int id : new int[]{R.id.ll_next, R.id.ll_undo, R.id.ll_redo}) {
            screen.findViewById(id).performClick();
        }
        // With no picture loaded, Next, Undo and Redo must start nothing and must not throw.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void offsetAndSizeBarsShapeTheStrokeUndoRedoAndResetRestoreIt() throws Exception {
        Crop crop = crop();
        Intent intent = done(crop);
        Erasering screen = Host.start(intent);
        EraserView view = eraser(screen);
        SeekBar offset = screen.findViewById(R.id.seekbar_cursor_offset), size = screen.findViewById(R.id.seekbar_eraser_size);
        // Above the middle the cursor is above the finger; size is progress + 15.
        offset.setProgress(550);
        // Size 5 + 15 = 20. A drag at y 200 must erase y 100 while y 200 stays opaque, so the
        // cursor sits above the finger.
        size.setProgress(5);
        drag(view, 200);
        assertEquals(0, alpha(view, 80, 100));
        assertEquals(255, alpha(view, 80, 112));
        assertEquals(255, alpha(view, 80, 200));
        // Below the middle it is under the finger, by as much.
        offset.setProgress(350);
        // Size 65 + 15 = 80. A drag at y 100 must now erase down at y 230.
        size.setProgress(65);
        drag(view, 100);
        assertEquals(0, alpha(view, 80, 230));

        screen.findViewById(R.id.ll_undo).performClick();
        // Undo removes only the latest stroke: y 230 is red again while y 100 stays erased.
        assertEquals(RED, Utils.getCacheBitMap(view).getPixel(80, 230));
        assertEquals(0, alpha(view, 80, 100));
        screen.findViewById(R.id.ll_redo).performClick();
        assertEquals(0, alpha(view, 80, 230));

        screen.findViewById(R.id.ll_reset).performClick();
        // Reset finishes the screen and starts it again on the same file, so the new eraser shows
        // the unerased picture.
        assertTrue(screen.isFinishing());
        Intent again = Host.nextStarted(screen);
        assertEquals(intent.getStringExtra("image_uri"), again.getStringExtra("image_uri"));
        view = eraser(Host.start(again));
        assertEquals(RED, Utils.getCacheBitMap(view).getPixel(80, 100));
    }
}
