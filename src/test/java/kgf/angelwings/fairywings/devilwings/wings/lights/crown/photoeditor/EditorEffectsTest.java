/*
 * Exercises EditerMaker's tool panels by clicking and dragging on its real views and reading
 * pixels back from cached view bitmaps. It also calls ColorFilterGenerator and the trianglify
 * point generators directly. Each screen test first calls open(), which writes a 60x60 two-colour
 * PNG, starts EditerMaker on it and stores the activity in a, where v() looks views up. click()
 * and touch() idle the main looper after acting, so work the screen posted has run before any
 * pixel is read.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.AdjustmentColor.ColorFilterGenerator.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.time.Duration;
import java.util.*;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Tragnify.PointGeneratorFactory;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.EditerMaker;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.ShareImage;

/** EditerMaker's effect tools (filters, adjust, magic brush, light) and Next, through its own views. */
@RunWith(RobolectricTestRunner.class)
public class EditorEffectsTest {
    /**
     * Opaque colours for the picture's two halves; they are also fed through filters to compute
     * expected pixels.
     */
    private static final int LEFT = 0xFFCC8844, RIGHT = 0xFF3366CC;
    private EditerMaker a;

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    private void open() throws Exception {
        File png = Host.png("editor.png", 60, 60, RIGHT, LEFT);
        a = Host.start(new Intent(Host.app(), EditerMaker.class).putExtra("image_uri", png.getPath()));
        // The main image is set asynchronously, so every test waits for its drawable first.
        Host.waitUntil("the picture", () -> ((ImageView) v(R.id.img_main_background)).getDrawable() != null);
    }

    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    private void click(int id) {
        v(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bar(int id, int progress) {
        ((SeekBar) v(id)).setProgress(progress);
    }

    /** The picture's left and right colours as drawn. */
    private int[] drawn() {
        // The quarter and three-quarter points on the middle row fall inside the left and right
        // halves, away from their edge.
        Bitmap b = Utils.getCacheBitMap(v(R.id.img_main_background));
        return new int[]{b.getPixel(b.getWidth() / 4, b.getHeight() / 2), b.getPixel(b.getWidth() * 3 / 4, b.getHeight() / 2)};
    }

    /** A Host.stroke, then the main looper idles. */
    private static void touch(View view, float... xy) {
        Host.stroke(view, xy);
        idle();
    }

    private static int px(View view, int x, int y) {
        return Utils.getCacheBitMap(view).getPixel(x, y);
    }

    private static void tap(View view, float x) {
        // A stroke that starts and ends at (x, 5) acts as a tap near the top of the view.
        touch(view, x, 5, x, 5);
    }

    private static int filtered(Filter f, int color) {
        // The filter is applied to a 1x1 bitmap of one colour, giving the value a flat pixel of
        // that colour should become.
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return f.processFilter(b).getPixel(0, 0);
    }

    @Test
    public void filterStripShowsEachFilterFromTheOriginal() throws Exception {
        open();
        // Idles a simulated second so delayed tasks that fill the filter strip can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView strip = v(R.id.recyclerView_insta);
        Host.waitUntil("the filter strip", () -> strip.getAdapter() != null);
        click(R.id.ll_insta);
        Filter first = FilterPack.getFilterPack(a).get(0);
        // One item more than the pack: row 0 is "Normal".
        assertEquals(FilterPack.getFilterPack(a).size() + 1, strip.getAdapter().getItemCount());
        View row = strip.getChildAt(1);
        assertEquals("Normal", ((TextView) strip.getChildAt(0).findViewById(R.id.txt_filter_name)).getText());
        assertEquals(first.getName(), ((TextView) row.findViewById(R.id.txt_filter_name)).getText());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_thumb)).getDrawable()).getBitmap();
        // The thumbnail is built from the original picture, so its top-right pixel is RIGHT
        // filtered once.
        assertEquals(filtered(first, RIGHT), thumb.getPixel(thumb.getWidth() - 2, 2));
        int[] original = drawn();
        for (int i = 0; i < 3; i++) {
            // i / 2 ^ 1 gives rows 1, 1, 0. Tapping the first filter twice must still equal one
            // application to the original, and tapping Normal must bring the original back; + 9
            // keeps the tap inside the row.
            tap(strip, strip.getChildAt(i / 2 ^ 1).getLeft() + 9);
            assertArrayEquals(i < 2 ? new int[]{filtered(first, LEFT), filtered(first, RIGHT)} : original, drawn());
        }
    }

    @Test
    public void adjustBarsChangeThePictureCancelRestoresSaveBakes() throws Exception {
        open();
        click(R.id.ll_adjestment);
        int[] original = drawn();
        // 100 is the neutral point: each bar at 170 must change the left colour, and back at 100
        // must restore it exactly.
        for (int id : new int[]{R.id.seek_adj_brightness, R.id.seek_adj_contrast, R.id.seek_adj_saturation, R.id.seek_adj_exposure, R.id.seek_adj_hue}) {
            bar(id, 170);
            assertNotEquals(original[0], drawn()[0]);
            bar(id, 100);
            assertArrayEquals(original, drawn());
        }
        View temp = v(R.id.seekbar_adjustTemp);
        // The temperature control is tapped at its left end to change the picture; a tap at its
        // middle must restore it.
        tap(temp, 0);
        assertNotEquals(original[1], drawn()[1]);
        tap(temp, temp.getWidth() / 2f);
        assertArrayEquals(original, drawn());
        tap(temp, 0);
        bar(R.id.seek_adj_contrast, 30);
        // Cancel must undo every pending change, the temperature tap included, and put the bars
        // back at 100.
        click(R.id.ll_cancel_adj);
        assertEquals(100, ((SeekBar) v(R.id.seek_adj_contrast)).getProgress());
        assertArrayEquals(original, drawn());
        click(R.id.ll_adjestment);
        bar(R.id.seek_adj_brightness, 170);
        int[] brighter = drawn();
        // After Save the brighter picture becomes the base, so moving brightness back to 100 no
        // longer changes it.
        click(R.id.ll_save_adj);
        bar(R.id.seek_adj_brightness, 100);
        assertArrayEquals(brighter, drawn());
    }

    @Test
    public void magicBrushStampsUndoesClearsAndEnds() throws Exception {
        open();
        click(R.id.ll_magic_brush);
        RecyclerView brushes = v(R.id.brush_effects_layout);
        // More than two children must exist before child 2 is clicked; the adapter lists 10
        // brushes.
        Host.waitUntil("the brushes", () -> brushes.getChildCount() > 2);
        assertEquals(10, brushes.getAdapter().getItemCount());
        brushes.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The test takes the centre colour of brushthumb/b3.png as the colour the third brush
        // stamps.
        Bitmap stamp = BitmapFactory.decodeStream(a.getAssets().open("brushthumb/b3.png"));
        int color = stamp.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2);
        View overlay = v(R.id.brushoverlay);
        touch(overlay, 60, 60, 100, 60, 140, 60);
        touch(overlay, 60, 200, 60, 200);
        assertEquals(color, px(overlay, 100, 60));
        assertEquals(color, px(overlay, 60, 200));
        // Undo drops only the last stroke, the tap at (60, 200); Delete then clears the rest.
        click(R.id.layMagicBrushUndo);
        assertEquals(color, px(overlay, 100, 60));
        assertEquals(0, px(overlay, 60, 200));
        click(R.id.layMagicBrushDelete);
        assertEquals(0, px(overlay, 100, 60));
        click(R.id.layMagicBrushDone);
        // After Done the overlay no longer takes touches, so ACTION_DOWN is not handled.
        assertFalse(overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0)));
    }

    @Test
    public void lightGradientAndTrianglifyRedrawAndFade() throws Exception {
        open();
        click(R.id.ll_gradiant);
        View grad = v(R.id.ll_Grad), tri = v(R.id.trianglifyView);
        assertNotEquals(LEFT, px(v(R.id.layout_main_frame), 80, 160));
        int[] bars = {R.id.seekr, R.id.seekg, R.id.seekb, R.id.seek_er, R.id.seek_eg, R.id.seek_eb};
        // 0x12 + 0x22 * i gives 12, 34, 56, 78, 9A, BC for the start R, G, B bars and then the end
        // R, G, B bars, so the colours are 0xFF123456 and 0xFF789ABC.
        for (int i = 0; i < 6; i++) bar(bars[i], 0x12 + 0x22 * i);
        assertArrayEquals(new int[]{0xFF123456, 0xFF789ABC}, ((GradientDrawable) grad.getBackground()).getColors());
        click(R.id.ll_trianglify);
        assertEquals(View.VISIBLE, tri.getVisibility());
        Bitmap before = Utils.getCacheBitMap(tri);
        View cell = v(R.id.cellSizeControl), variance = v(R.id.varianceControl);
        // Each trianglify control must redraw the view; changed() compares against the previous
        // drawing and returns the new one.
        tap(cell, cell.getWidth() * 0.9f);
        before = changed(tri, before);
        tap(variance, variance.getWidth() * 0.1f);
        before = changed(tri, before);
        ((Spinner) v(R.id.colorControl)).setSelection(2);
        before = changed(tri, before);
        ((Spinner) v(R.id.pointsControl)).setSelection(1);
        changed(tri, before);
        bar(R.id.seek_opacity_light, 51);
        bar(R.id.seek_opacity_light, 200);
        assertEquals(0.2f, grad.getAlpha(), 0.001f);
        assertEquals(0.2f, tri.getAlpha(), 0.001f);
    }

    private static Bitmap changed(View view, Bitmap before) {
        // The redraw is posted, so the looper is idled before the bitmap is taken.
        idle();
        Bitmap now = Utils.getCacheBitMap(view);
        assertFalse(now.sameAs(before));
        return now;
    }

    @Test
    public void nextSavesTheWholeFrameAndOpensShare() throws Exception {
        // Seconds are read before open(), and the name must fall within the following minute.
        long seconds = System.currentTimeMillis() / 1000;
        open();
        Bitmap frame = Utils.getCacheBitMap(v(R.id.layout_main_frame));
        click(R.id.ll_next);
        Intent next = Host.nextStarted(a);
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("image_uri"));
        // Stripping non-digits leaves the seconds, which rebuild the exact expected path in the
        // picture folder.
        long named = Long.parseLong(saved.getName().replaceAll("\\D", ""));
        assertEquals(new File(Utils.getPictureFolder(), "KGF_Wing_" + named + ".png"), saved);
        assertTrue(named >= seconds && named < seconds + 60);
        // The saved file must match the frame as drawn before Next, pixel for pixel.
        assertTrue(Host.decode(saved.getPath()).sameAs(frame));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFailedSaveSaysSoAndStays() throws Exception {
        open();
        Host.failSaves();
        click(R.id.ll_next);
        Host.assertSaveFailed(a);
    }

    private static void is(int want, ColorFilter f) {
        Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Paint p = new Paint();
        p.setColor(0xFF604020);
        // Paints the colour 0xFF604020 through the filter onto one pixel so the matrix result can
        // be read exactly.
        p.setColorFilter(f);
        new Canvas(b).drawPaint(p);
        assertEquals(want, b.getPixel(0, 0));
    }

    @Test
    public void colourMatricesAtZeroAndAtTheEnds() {
        // Zero amounts, and temperature 255,255,255, must leave the colour unchanged.
        for (ColorFilter f : new ColorFilter[]{adjustBrightness(0), adjustContrast(0), adjustSaturation(0), adjustExposure(0),
                adjustHue(0), adjustTemperature(255, 255, 255)}) is(0xFF604020, f);
        // Brightness 100 adds 0x7F to each channel, so 0x60 becomes 0xDF. At -100 every channel
        // drops to 0.
        is(0xFFDFBF9F, adjustBrightness(100));
        is(0xFF000000, adjustBrightness(-100));
        is(0xFF808080, adjustContrast(-100));
        is(0xFF400000, adjustContrast(100));
        // Exposure 100 doubles each channel (0x60 → 0xC0); at -100 it halves them (0x60 → 0x30).
        is(0xFFC08040, adjustExposure(100));
        is(0xFF302010, adjustExposure(-100));
        is(0xFF454545, adjustSaturation(-100));
        is(0xFF294969, adjustHue(100));
        is(0xFF294969, adjustHue(-100));
        // Temperature scales each channel by its value / 255: red stays 0x60, green 0x40 * 128 /
        // 255 ≈ 0x20, blue goes to 0.
        is(0xFF602000, adjustTemperature(255, 128, 0));
    }

    @Test
    public void trianglifyPointsSitOnTheCellGridMovedByUpToTheVariance() {
        for (PointGeneratorFactory.Type type : PointGeneratorFactory.Type.values()) {
            // Called with 100 and 50 as the area, 20 as the cell and 5 as the variance, as the
            // checks below use them. A fixed seed keeps the points repeatable.
            PointF[][] grid = PointGeneratorFactory.from(type.name()).generate(100, 50, 20, 5, new Random(1));
            assertTrue(grid.length >= 5 && grid[0].length >= 7);
            float shift = type == PointGeneratorFactory.Type.STAGGERED ? 10 : 0, most = 0;
            for (int r = 0; r < grid.length; r++) {
                for (int c = 0; c < grid[r].length; c++) {
                    // The expected point is ((c - 1) * 20, (r - 1) * 20), with odd rows shifted 10
                    // more for STAGGERED. The largest distance must exceed 2 and stay within the
                    // variance of 5.
                    most = Math.max(most, Math.max(Math.abs(grid[r][c].x - (c - 1) * 20 - r % 2 * shift), Math.abs(grid[r][c].y - (r - 1) * 20)));
                }
            }
            assertTrue(most > 2 && most <= 5);
        }
    }
}
