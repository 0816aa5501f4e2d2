package app.status.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.FrameLayout;

import com.teltenor.supdate.R;

import app.status.StoryUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

    @Test
    public void theDisplayOnlyGridIgnoresLongPressAndSavesIntoTheSavedFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File saved = new File(StoryUtils.getStoryDirectory(activity));
        FileUtils.deleteDirectory(saved);
        File video = new File(StoryUtils.WHATSAPP_STATUS_DIR, "s.mp4");
        FileUtils.writeStringToFile(video, "video", "UTF-8");

        GalleryAdapter adapter = new GalleryAdapter(activity, List.of(video));
        GalleryAdapter.GalleryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(holder, 0);
        assertFalse(holder.itemView.findViewById(R.id.galleryImage).performLongClick());
        assertFalse(adapter.selectionMode);
        holder.itemView.findViewById(R.id.rl_download).performClick();
        assertEquals("video", FileUtils.readFileToString(new File(saved, "s.mp4"), "UTF-8"));
    }
}
