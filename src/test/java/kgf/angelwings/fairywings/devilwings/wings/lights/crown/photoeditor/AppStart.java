package kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Objects;

import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Extras.Utils;
import kgf.angelwings.fairywings.devilwings.wings.lights.crown.photoeditor.Pages.Home;

/**
 * Starts the app as Android does, from its launcher activity Splash, follows it to Home and saves
 * a picture of Home in target/home.png. Run alone with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @After
    public void tearDown() {
        Host.tearDownGlide();
    }

    private static int countFrames(File dir) {
        int count = 0;
        for (File file : Objects.requireNonNull(dir.listFiles())) {
            count += file.isDirectory() ? 1 + countFrames(file) : file.getName().endsWith(".data") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void startsFromSplashUnzipsTheFramesOnceAndOpensHome() throws Exception {
        File frames = new File(Host.frames());
        deleteTree(frames);

        Home home = Host.startApp();
        File[] stickers = new File(frames, "emojis").listFiles();
        assertTrue(stickers != null && stickers.length > 0);
        int count = countFrames(frames);
        assertEquals(count, Utils.getPref(Host.app(), "frame_file_total_count", -1));
        assertFalse(new File(frames.getParent(), "frames.zip").exists());
        Bitmap picture = Host.picture(home, new File("target/home.png"));
        assertTrue(picture.getWidth() > 0);

        // A second start finds the frames in place and does not unzip them again.
        stickers[0].setLastModified(1000000000000L);
        Host.startApp();
        assertEquals(1000000000000L, stickers[0].lastModified());
        assertEquals(count, Utils.getPref(Host.app(), "frame_file_total_count", -1));

        // A stored count that differs unzips them again and stores the count of what is there.
        Utils.setPref(Host.app(), "frame_file_total_count", 1);
        Host.startApp();
        assertEquals(count, Utils.getPref(Host.app(), "frame_file_total_count", -1));
    }

    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
