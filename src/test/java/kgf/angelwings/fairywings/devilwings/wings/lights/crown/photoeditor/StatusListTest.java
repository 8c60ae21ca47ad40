/*
 * Runs Home against a live status server process and drives the feed's paging by hand. open writes
 * 24 single-colour PNGs to a temporary folder, starts the server on port 8765 and waits until it
 * accepts connections. It lets page 0 load with background work run at the next frame, then sends
 * later AsyncTask work into tasks. idle advances the main looper by 100 ms and reports how many
 * page requests are waiting. fetch runs those requests and delivers their results, and pixel reads
 * a row's thumbnail so each picture is recognised by its colour.
 */
package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Choreographer;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Crop;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Home;

/**
 * Home's status feed (StatusList, StatusAdapter) against stubs/status-server with 12 pictures.
 * Page requests after the first are held in tasks, so the test counts and releases them.
 * Home alone must ask for page 0 only, however soon it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusListTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private Process server;
    /**
     * Runnables caught by the AsyncTask executor once page 0 is in; they run only when fetch is
     * called.
     */
    private final List<Runnable> tasks = new ArrayList<>();
    private Home home;
    private RecyclerView rv;

    @After
    public void tearDown() throws Exception {
        // Waiting for the process to exit frees port 8765 for the next test's server.
        if (server != null) server.destroyForcibly().waitFor();
        Host.tearDownGlide();
    }

    /**
     * Picture i gets green channel i*20, so each of pictures 1 to 12 differs, with a top value of
     * 240. "t" files are blue and the others are red; for example, picture 2 gives rgb(0, 40, 200)
     * for "t" and rgb(200, 40, 0) for "o". Color.rgb is opaque, so no result is 0.
     */
    private static int colour(int i, String kind) {
        return kind.equals("t") ? Color.rgb(0, i * 20, 200) : Color.rgb(200, i * 20, 0);
    }

    private void open(boolean serve) throws Exception {
        if (serve) {
            for (int i = 1; i <= 12; i++) for (String k : new String[]{"o", "t"}) {
                // The names run from status01_o.png to status12_t.png.
                String name = String.format("status%02d_%s.png", i, k);
                Files.move(Host.png(name, 40, 30, colour(i, k), colour(i, k)).toPath(), dir.getRoot().toPath().resolve(name));
            }
            // Launches StatusServer.java as a single-source program on this JVM's java, serving
            // the folder on the port given.
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/status-server/StatusServer.java",
                    dir.getRoot().getPath(), "8765").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            Host.waitUntil("the server", () -> {
                try (Socket s = new Socket("127.0.0.1", 8765)) {
                    return true;
                } catch (Exception e) {
                    return false;
                }
            });
        }
        // Background work runs at the next frame, before its layout, as a quick answer does.
        ShadowPausedAsyncTask.overrideExecutor(r -> Choreographer.getInstance().postFrameCallback(t -> r.run()));
        home = Host.startApp();
        rv = home.findViewById(R.id.status_container).findViewById(R.id.recyclerView_status);
        // Waits out the single-row state; page 0 then gives 10 rows with the server and none
        // without.
        Host.waitUntil("page 0", () -> rv.getAdapter().getItemCount() != 1);
        assertEquals(serve ? 10 : 0, rv.getAdapter().getItemCount());
        // From here a page request stays queued in tasks until fetch, so a test can count
        // requests.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
    }

    private int idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return tasks.size();
    }

    private void fetch() {
        // Iterating a copy keeps a task that starts another AsyncTask from changing the list being
        // walked; idle then posts the results to the main thread.
        new ArrayList<>(tasks).forEach(Runnable::run);
        tasks.clear();
        idle();
    }

    private int lastVisible() {
        return ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
    }

    private int pixel(int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        Drawable d = h == null ? null : ((ImageView) h.itemView.findViewById(R.id.img)).getDrawable();
        // This is 0 when the row is not laid out or has no bitmap yet, which never equals an
        // opaque colour.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void homeShowsThePagesOfTheServer() throws Exception {
        open(true);
        for (int i = 0; i < 10; i++) {
            rv.scrollToPosition(i);
            int p = i;
            // Row p shows picture p+1 and draws its "t" file.
            Host.waitUntil("thumbnail " + i, () -> pixel(p) == colour(p + 1, "t"));
        }
        rv.scrollToPosition(10);
        idle();
        // While page 1 is pending, row 10 holds the progress bar and exactly one request waits.
        assertTrue(rv.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.progressBar1) instanceof ProgressBar);
        assertEquals(1, tasks.size());
        fetch();
        // 10 rows from page 0 plus the 2 remaining pictures give 12.
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollToPosition(11);
        Host.waitUntil("thumbnail 12", () -> pixel(11) == colour(12, "t"));
        // Reaching the last row asks once more; the answer adds nothing, so the count stays 12.
        assertEquals(1, idle());
        fetch();
        assertEquals(12, rv.getAdapter().getItemCount());
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100);
        // Once the server has nothing more, scrolling back and forth sends no request.
        assertEquals(0, idle());
    }

    @Test
    public void requestsThePageWhenTheLastVisibleRowIsFiveFromTheEndAndOnlyOnce() throws Exception {
        open(true);
        // Scrolls 40 px per round. No request may appear while the last visible row is below 5,
        // that is, while more than five of the 10 rows remain below it.
        while (idle() == 0) {
            assertTrue(lastVisible() < 5);
            rv.scrollBy(0, 40);
        }
        assertEquals(5, lastVisible());
        rv.scrollToPosition(10);
        rv.scrollBy(0, 40);
        // tasks is not drained, so a count of 1 shows that further scrolling queued no second
        // request.
        assertEquals(1, idle());
    }

    @Test
    public void rowsOpenShareAndDownloadTheirPicture() throws Exception {
        open(true);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(1);
        row.itemView.findViewById(R.id.img).performClick();
        Intent crop = Host.nextStarted(home);
        assertEquals(Crop.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the server URL of picture 2's "o" file, not its thumbnail.
        assertEquals("http://127.0.0.1:8765/files/status02_o.png", crop.getStringExtra("image_uri"));

        row.itemView.findViewById(R.id.ll_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT.
        Intent send = Host.nextStarted(home).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(colour(2, "o"), BitmapFactory.decodeStream(home.getContentResolver().openInputStream(uri)).getPixel(0, 0));

        row.itemView.findViewById(R.id.ll_download).performClick();
        Host.waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        // The saved path is read from the toast text after the "Saved to " prefix.
        File saved = new File(ShadowToast.getTextOfLatestToast().toString().replace("Saved to ", ""));
        assertEquals(Utils.getPictureFolder(), saved.getParentFile());
        assertEquals(colour(2, "o"), Host.decode(saved.getPath()).getPixel(0, 0));
    }

    @Test
    public void withoutServerHomeOpensWithAnEmptyList() throws Exception {
        open(false);
        // With no server, page 0 yields no rows.
        assertEquals(0, rv.getChildCount());
    }
}
