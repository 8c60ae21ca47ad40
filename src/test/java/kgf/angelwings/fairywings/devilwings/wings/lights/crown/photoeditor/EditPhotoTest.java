package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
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
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    /** Picks a 400x300 PNG (red left half, blue right) on Home, after a cancelled pick, and opens Crop with it. */
    private static Crop crop() throws Exception {
        Home home = Host.startApp();
        home.findViewById(R.id.ll_edit_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).getNextStartedActivity();
        assertEquals(111, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        Uri uri = Uri.fromFile(Host.png("pick.png", 400, 300, BLUE, RED));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = Host.nextStarted(home);
        assertEquals(Crop.class.getName(), next.getComponent().getClassName());
        assertEquals(uri.toString(), next.getStringExtra("image_uri"));
        Crop crop = Host.start(next);
        CropImageView view = crop.findViewById(R.id.cropimageview);
        Host.waitUntil("the picture to crop", () -> view.getDrawable() != null);
        return crop;
    }

    /** Done: the crop is written as files/cropped_<seconds>.png and Erasering opens with its path. */
    private static Intent done(Crop crop) {
        long before = System.currentTimeMillis() / 1000;
        crop.findViewById(R.id.btn_done).performClick();
        Intent next = Host.nextStarted(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Erasering.class.getName(), next.getComponent().getClassName());
        File file = new File(next.getStringExtra("image_uri"));
        assertEquals(crop.getFilesDir(), file.getParentFile());
        long seconds = Long.parseLong(file.getName().replaceAll("^cropped_(\\d+)\\.png$", "$1"));
        assertTrue(seconds >= before && seconds <= System.currentTimeMillis() / 1000);
        return next;
    }

    private static EraserView eraser(Erasering screen) {
        ViewGroup layout = screen.findViewById(R.id.eraserviewLayout);
        Host.waitUntil("the eraser", () -> layout.getChildCount() > 0);
        return (EraserView) layout.getChildAt(0);
    }

    /** A finger drag along y from x 40 to 280. */
    private static void drag(EraserView view, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 280, y, 0));
    }

    private static int alpha(EraserView view, int x, int y) {
        return Utils.getCacheBitMap(view).getPixel(x, y) >>> 24;
    }

    private static void assertPicture(Bitmap picture) {
        assertEquals(320, picture.getWidth());
        assertEquals(320, picture.getHeight());
        assertEquals(0, picture.getPixel(80, 100) >>> 24);
        assertEquals(RED, picture.getPixel(80, 140));
        assertEquals(BLUE, picture.getPixel(240, 140));
        assertEquals(0, picture.getPixel(80, 300) >>> 24);
    }

    @Test
    public void picksCropsErasesAndOpensTheEditor() throws Exception {
        Crop crop = crop();
        crop.findViewById(R.id.crop_169_btn).performClick();
        Intent next = done(crop);
        Bitmap cropped = Host.decode(next.getStringExtra("image_uri"));
        assertEquals(400, cropped.getWidth());
        assertEquals(225, cropped.getHeight());

        Erasering screen = Host.start(next);
        EraserView view = eraser(screen);
        assertEquals(180, view.getHeight());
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
        assertTrue(seconds <= before);
        // The square layout: the picture on top, transparent where erased and below it.
        assertPicture(Host.decode(saved.getPath()));

        ImageView shown = Host.<EditerMaker>start(next).findViewById(R.id.img_main_background);
        Host.waitUntil("the edited picture", () -> shown.getDrawable() instanceof BitmapDrawable);
        assertPicture(((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void eachRatioButtonCropsTheLargestCentredFrameOfItsRatio() throws Exception {
        Crop crop = crop();
        CropImageView view = crop.findViewById(R.id.cropimageview);
        int[][] sizes = {{R.id.crop_43_btn, 400, 300}, {R.id.crop_34_btn, 225, 300}, {R.id.crop_169_btn, 400, 225},
                {R.id.crop_916_btn, 169, 300}, {R.id.free_crop_btn, 400, 300}, {R.id.crop_11_btn, 300, 300}};
        for (int[] size : sizes) {
            crop.findViewById(size[0]).performClick();
            Bitmap cut = view.getCroppedBitmap();
            assertEquals(size[1], cut.getWidth());
            assertEquals(size[2], cut.getHeight());
        }
        Bitmap square = Host.decode(done(crop).getStringExtra("image_uri"));
        assertEquals(300, square.getWidth());
        assertEquals(300, square.getHeight());
        assertEquals(RED, square.getPixel(149, 150));
        assertEquals(BLUE, square.getPixel(150, 150));

        assertTrue(Host.start(new Intent(Host.app(), Crop.class)).isFinishing());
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
        size.setProgress(5);
        drag(view, 200);
        assertEquals(0, alpha(view, 80, 100));
        assertEquals(255, alpha(view, 80, 112));
        assertEquals(255, alpha(view, 80, 200));
        // Below the middle it is under the finger, by as much.
        offset.setProgress(350);
        size.setProgress(65);
        drag(view, 100);
        assertEquals(0, alpha(view, 80, 230));

        screen.findViewById(R.id.ll_undo).performClick();
        assertEquals(RED, Utils.getCacheBitMap(view).getPixel(80, 230));
        assertEquals(0, alpha(view, 80, 100));
        screen.findViewById(R.id.ll_redo).performClick();
        assertEquals(0, alpha(view, 80, 230));

        screen.findViewById(R.id.ll_reset).performClick();
        assertTrue(screen.isFinishing());
        Intent again = Host.nextStarted(screen);
        assertEquals(intent.getStringExtra("image_uri"), again.getStringExtra("image_uri"));
        view = eraser(Host.start(again));
        assertEquals(RED, Utils.getCacheBitMap(view).getPixel(80, 100));
    }
}
