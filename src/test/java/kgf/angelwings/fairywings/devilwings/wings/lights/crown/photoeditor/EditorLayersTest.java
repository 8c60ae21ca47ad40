/*
 * Drives the photo editor under Robolectric: each test starts the app, opens EditerMaker on a
 * plain grey 100x100 PNG, then opens a picker screen for a result, taps a row and hands the result
 * back to the editor before checking what the window draws. open stores the started-for-result
 * request in sent, and back delivers the picker's result against that same intent, so open must
 * come before back; pick chains open, tap and back. shown draws the whole window and reads a point
 * given relative to canvas A, while pixel reads the same point from a picked file scaled to the
 * 320 px picture, so assertColor can compare the two.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.stickerview.StickerView;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.EditerMaker;

/** EditerMaker's layers picked in Sticker and TextMaker: stickers on canvas A and B, frame, blend, text. */
@RunWith(RobolectricTestRunner.class)
public class EditorLayersTest {
    /**
     * Both halves of the test photo get PHOTO, so the photo is a uniform grey; RED is the colour
     * expected where a sticker's delete handle is drawn.
     */
    private static final int PHOTO = 0xFF808080, RED = 0xFFFF0000;
    private EditerMaker editor;
    private ViewGroup canvasA, canvasB;
    /**
     * Set by open and read by back: the request the editor last started for a result, reused so
     * the result is routed as that request's answer.
     */
    private ShadowActivity.IntentForResult sent;

    @Before
    public void setUp() throws Exception {
        // Splash unpacks the frame folders on the way to Home; pick later counts and names files
        // in them.
        Host.startApp();
        File photo = Host.png("photo.png", 100, 100, PHOTO, PHOTO);
        editor = Host.start(new Intent(Host.app(), EditerMaker.class).putExtra("image_uri", photo.getPath()));
        // The editor loads the photo in the background, so this pumps the looper until the
        // background image has a drawable.
        Host.waitUntil("the photo", () -> editor.findViewById(R.id.canvasView) != null
                && ((ImageView) editor.findViewById(R.id.img_main_background)).getDrawable() != null);
        canvasA = editor.findViewById(R.id.canvasView);
        canvasB = editor.findViewById(R.id.canvasViewB);
        // pixel and drag assume a 320 px picture, so the layout width is pinned here.
        assertEquals(320, canvasA.getWidth());
    }

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    /** A finger on the editor's window from (x, y) of the picture to (x2, y2). */
    private void drag(int x, int y, int x2, int y2) {
        // Adds canvas A's window offset to picture-relative points and sends the events to the
        // decor view, so they reach whichever view lies under the finger; equal start and end
        // points act as a tap.
        int[] at = new int[2];
        canvasA.getLocationInWindow(at);
        View root = editor.getWindow().getDecorView();
        Host.touch(root, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y);
        Host.touch(root, MotionEvent.ACTION_MOVE, at[0] + x2, at[1] + y2);
        Host.touch(root, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2);
    }

    private Activity open(int button, int code) {
        editor.findViewById(button).performClick();
        // Holds a null result if the click started nothing, and reading requestCode would then
        // fail.
        sent = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(code, sent.requestCode);
        return Host.start(sent.intent);
    }

    private static void tap(RecyclerView rows, int row) {
        Host.waitUntil("rows", () -> rows.getChildCount() > row);
        View child = rows.getChildAt(row);
        // child.getX() and getY() are relative to the list, so the touch lands 5 px inside the
        // row's top-left corner.
        Host.touch(rows, MotionEvent.ACTION_DOWN, child.getX() + 5, child.getY() + 5);
        Host.touch(rows, MotionEvent.ACTION_UP, child.getX() + 5, child.getY() + 5);
    }

    private Intent back(Activity screen) {
        // The picker must have finished itself; its result code and intent, which are null if it
        // set none, reach the editor's result handler.
        assertTrue(screen.isFinishing());
        Intent data = shadowOf(screen).getResultIntent();
        shadowOf(editor).receiveResult(sent.intent, shadowOf(screen).getResultCode(), data);
        return data;
    }

    /** Picks the first picture of the type's folder in the Sticker screen the button opens. */
    private String pick(int button, int code, String type) {
        Activity screen = open(button, code);
        RecyclerView rows = screen.findViewById(R.id.recyclerView_sticker);
        tap(rows, 0);
        // One row per file in the type's folder, and the first row is expected to be file 1.data.
        assertEquals(new File(Host.frames(), type).list().length, rows.getAdapter().getItemCount());
        String path = back(screen).getStringExtra("emoji_path");
        assertEquals(Host.frames() + "/" + type + "/1.data", path);
        return path;
    }

    private int shown(int x, int y) throws Exception {
        // Waits until no layout is pending, so the drawing reflects the latest change; the picture
        // is also written to target/editor-layers.png.
        Host.waitUntil("layout", () -> !editor.getWindow().getDecorView().isLayoutRequested());
        int[] at = new int[2];
        canvasA.getLocationInWindow(at);
        return Host.picture(editor, new File("target/editor-layers.png")).getPixel(at[0] + x, at[1] + y);
    }

    /** The file's colour at the same spot once stretched over the 320 px picture. */
    private static int pixel(String path, int x, int y) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Integer scaling into the file's own size, e.g. point 160 in a 640 px file reads x = 160
        // * 640 / 320 = 320.
        return bitmap.getPixel(x * bitmap.getWidth() / 320, y * bitmap.getHeight() / 320);
    }

    private static void assertColor(int expected, int actual) {
        // Compares alpha, red, green and blue one byte at a time, allowing 2 per channel for
        // scaling and rounding; & 255 drops the sign bits that >> carries down from the alpha
        // byte.
        for (int shift = 0; shift < 32; shift += 8) {
            assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual),
                    Math.abs((expected >> shift & 255) - (actual >> shift & 255)) <= 2);
        }
    }

    @Test
    public void stickerMenAndTattooLandOnCanvasAWithOpacityAndHue() throws Exception {
        String[] paths = new String[3];
        for (int i = 0; i < 3; i++) {
            // Request 333 for all three; each new sticker is the next child of canvas A and, drawn
            // on top, decides the centre pixel.
            paths[i] = pick(new int[]{R.id.ll_tattoo, R.id.img_men, R.id.img_sticker}[i], 333, new String[]{"tattoo", "MEN", "emojis"}[i]);
            int count = i + 1;
            Host.waitUntil("the sticker", () -> canvasA.getChildCount() == count);
            assertTrue(canvasA.getChildAt(i) instanceof StickerView);
            assertColor(pixel(paths[i], 160, 160), shown(160, 160));
            assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_opacity_sticker).getVisibility());
        }
        // Amber 0xFFFFC107 turned half way round the colour wheel.
        ((SeekBar) editor.findViewById(R.id.seek_hue)).setProgress(200);
        assertColor(0xFF83C1FF, shown(160, 160));
        ((SeekBar) editor.findViewById(R.id.seek_opacity)).setProgress(0);
        // With opacity 0 the top emojis sticker vanishes, so the MEN sticker beneath it shows.
        assertColor(pixel(paths[1], 160, 160), shown(160, 160));
    }

    @Test
    public void womenLandOnCanvasBAndBackChangesNothing() throws Exception {
        Activity screen = open(R.id.ll_women, 555);
        screen.findViewById(R.id.ll_back).performClick();
        // Backing out returns no data, and the editor must add nothing for it.
        assertNull(back(screen));
        String path = pick(R.id.img_women, 555, "women");
        Host.waitUntil("the sticker", () -> canvasB.getChildCount() == 1);
        // Women stickers use request 555 and canvas B; with canvas A empty, the centre pixel comes
        // from that sticker.
        assertEquals(0, canvasA.getChildCount());
        assertColor(pixel(path, 160, 160), shown(160, 160));
    }

    @Test
    public void frameFillsTheFrameView() throws Exception {
        String path = pick(R.id.img_framings, 222, "frame");
        Host.waitUntil("the frame", () -> ((ImageView) editor.findViewById(R.id.frame)).getDrawable() != null);
        // Checked near the top edge rather than the centre, at (160, 16) of the picture.
        assertColor(pixel(path, 160, 16), shown(160, 16));
    }

    @Test
    public void blendShowsOpaqueAndTheOverlayBarFadesIt() throws Exception {
        String path = pick(R.id.ll_overly, 666, "blend");
        Host.waitUntil("the blend", () -> ((ImageView) editor.findViewById(R.id.img_belanding)).getDrawable() != null);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_overlay).getVisibility());
        // At full strength the blend file alone is seen; dropping the overlay bar to 0 leaves the
        // grey photo.
        assertColor(pixel(path, 160, 160), shown(160, 160));
        ((SeekBar) editor.findViewById(R.id.seek_overlay)).setProgress(0);
        assertColor(PHOTO, shown(160, 160));
    }

    @Test
    public void textInTheChosenFontLandsAsASticker() throws Exception {
        Activity screen = open(R.id.ll_text, 444);
        RecyclerView fonts = screen.findViewById(R.id.recyclerView_font);
        tap(fonts, 1);
        Host.waitUntil("the mark", () -> fonts.getChildAt(1).findViewById(R.id.iv_selected).getVisibility() == View.VISIBLE
                && fonts.getChildAt(0).findViewById(R.id.iv_selected).getVisibility() == View.GONE);
        screen.findViewById(R.id.ll_next).performClick();
        assertFalse(screen.isFinishing());
        // Empty text keeps the screen open with a toast.
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_text)).setText("Wing");
        screen.findViewById(R.id.ll_next).performClick();
        Bitmap text = BitmapFactory.decodeFile(back(screen).getStringExtra("text_path"));
        String[] names = screen.getAssets().list("fonts");
        Paint paint = new Paint();
        paint.setTextSize(120);
        paint.setTypeface(Typeface.createFromAsset(screen.getAssets(), "fonts/" + names[1]));
        // The text bitmap is as wide as the text at size 120 in the chosen font plus 20; the next
        // check fails if it also matches font 0 within 2 px, proving font 1 was used.
        assertEquals(Math.ceil(paint.measureText("Wing")) + 20, text.getWidth(), 0);
        paint.setTypeface(Typeface.createFromAsset(screen.getAssets(), "fonts/" + names[0]));
        assertNotEquals(Math.ceil(paint.measureText("Wing")) + 20, text.getWidth(), 2);
        // The corner outside the glyphs is fully transparent.
        assertEquals(0, text.getPixel(0, 0));
        Host.waitUntil("the sticker", () -> canvasA.getChildCount() == 1);
    }

    @Test
    public void stickerEditModeDragDeleteAndCornerHandle() throws Exception {
        pick(R.id.img_sticker, 333, "emojis");
        pick(R.id.img_men, 333, "MEN");
        Host.waitUntil("two stickers", () -> canvasA.getChildCount() == 2);
        // Both at (80, 80)-(240, 240); the second one is in edit: its delete handle shows at (80, 80).
        assertColor(RED, shown(88, 80));
        // A 40 px drag from the centre moves the sticker being edited to (80, 120)-(240, 280), and
        // its handle moves with it.
        drag(160, 160, 160, 200);
        assertColor(RED, shown(88, 120));
        assertNotEquals(RED, shown(88, 80));
        // (160, 100) now lies only inside the first sticker, so the tap puts that one in edit and
        // hides the second one's handle.
        drag(160, 100, 160, 100);
        assertColor(RED, shown(88, 80));
        assertNotEquals(RED, shown(88, 120));
        View second = canvasA.getChildAt(1);
        // A tap on the first sticker's delete handle removes it, leaving the second as child 0.
        drag(80, 80, 80, 80);
        assertEquals(1, canvasA.getChildCount());
        assertEquals(second, canvasA.getChildAt(0));
        // The corner handle at (240, 280) dragged to (120, 240): half the size, turned a quarter.
        drag(160, 200, 160, 200);
        // Around the centre (160, 200), corner offset (80, 80) becomes (-40, 40), so the top-left
        // offset (-80, -80) becomes (40, -40): the delete handle moves to (200, 160), checked 8 px
        // to its right as before.
        drag(240, 280, 120, 240);
        assertColor(RED, shown(208, 160));
    }
}
