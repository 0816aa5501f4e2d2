/*
 * Runs MediaFileLoader against folders at the paths StoryUtils names and collects the names it
 * reports, in order. It checks the extension filter, the newest-first order and the choice between
 * the two status folders.
 */
package app.status.scan;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import app.status.StoryUtils;

import com.teltenor.supdate.mtools.appupdate.TestApps;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaFileLoaderTest {

    // StoryUtils keeps the status folders of the first test's storage: empty them for each test.
    @Before
    public void clearStatusFolders() throws Exception {
        FileUtils.deleteDirectory(new File(StoryUtils.WHATSAPP_STATUS_DIR));
        FileUtils.deleteDirectory(new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR));
    }

    private List<String> load(boolean isVideo) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // An array, because a lambda can only change state through an effectively final reference.
        boolean[] done = {false};
        new MediaFileLoader(files -> {
            for (File f : files) names.add(f.getName());
            done[0] = true;
        }, isVideo).onContextAvailable(RuntimeEnvironment.getApplication());
        // The loader reports through its callback, which may come later, so the test waits for
        // done before reading names.
        TestApps.await(() -> done[0]);
        return names;
    }

    @Test
    public void listsStatusImagesOrVideosNewestFirst() throws Exception {
        File dir = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        dir.mkdirs();
        String[] names = {"a.jpg", "b.JPG", "c.jpeg", "d.mp4", "e.txt", "f.mp4"};
        long[] times = {1000, 3000, 2000, 5000, 4000, 6000};
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i]);
            f.createNewFile();
            // setLastModified takes milliseconds, so the seconds in times are scaled by 1000.
            f.setLastModified(times[i] * 1000);
        }
        // Images only, with the extension's case ignored: b at 3000 s, c at 2000 s, then a at 1000
        // s; e.txt and the videos are left out.
        assertEquals(List.of("b.JPG", "c.jpeg", "a.jpg"), load(false));
        // f at 6000 s comes before d at 5000 s.
        assertEquals(List.of("f.mp4", "d.mp4"), load(true));
    }

    @Test
    public void fallsBackToTheSecondFolderOnlyWhenTheFirstIsMissing() throws Exception {
        File second = new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR);
        second.mkdirs();
        new File(second, "x.jpg").createNewFile();
        assertEquals(List.of("x.jpg"), load(false));
        new File(StoryUtils.WHATSAPP_STATUS_DIR).mkdirs();
        // Once the first folder exists it is used even though it is empty, so x.jpg in the second
        // folder is no longer listed.
        assertEquals(List.of(), load(false));
    }
}
