/*
 * Tests the OwnGallary screen, whose tabs list files from SoftwareUpdate/Story grouped by day.
 * page selects a tab and waits for its VideoFragment's adapter. rows turns the recycler into a
 * list of title texts and view type numbers to compare. The first test follows taps into
 * ImagePreview and VideoActivity. The second checks that a scan finishing after the screen is
 * destroyed does not fail.
 */
package com.teltenor.whatsappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.TestApps;
import com.teltenor.whatsappstatus.fragment.VideoFragment;
import com.teltenor.whatsappstatus.helper.DateUtils;
import com.teltenor.whatsappstatus.video.VideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class OwnGallaryTest {

    private static RecyclerView page(OwnGallary gallery, int tab) throws Exception {
        ((ViewPager) gallery.findViewById(R.id.pager)).setCurrentItem(tab);
        // The fragment is taken at the same index as the tab, so this relies on the fragment
        // manager holding the pages in tab order.
        VideoFragment page = (VideoFragment) gallery.getSupportFragmentManager().getFragments().get(tab);
        TestApps.await(() -> page.galleryAdapter != null);
        return page.getView().findViewById(R.id.recycler_View);
    }

    private static List<Object> rows(RecyclerView list) {
        List<Object> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out. This
            // helper therefore only works while every row is laid out.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
            // Rows of view type -2 have a title and are recorded as its text. Any other row is
            // recorded as its view type number.
            rows.add(row.getItemViewType() == -2 ? ((TextView) row.itemView.findViewById(R.id.title)).getText().toString() : row.getItemViewType());
        }
        return rows;
    }

    @Test
    public void theTabsListTheSavedImagesAndVideosByDayAndATapOpensThem() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "SoftwareUpdate/Story");
        saved.mkdirs();
        long now = System.currentTimeMillis();
        String[] names = {"new.mp4", "older.mp4", "old.mp4", "photo.jpg"};
        // new.mp4 and photo.jpg are stamped now, older.mp4 one second earlier and old.mp4 three
        // days back. The video tab therefore shows two day groups.
        long[] times = {now, now - 1000, now - 3 * 86400000L, now};
        for (int i = 0; i < names.length; i++) {
            File file = new File(saved, names[i]);
            file.createNewFile();
            file.setLastModified(times[i]);
        }
        Robolectric.setupContentProvider(PicassoProvider.class);
        OwnGallary gallery = Robolectric.buildActivity(OwnGallary.class).setup().get();
        TabLayout tabs = gallery.findViewById(R.id.tabs);
        assertEquals("Images", tabs.getTabAt(0).getText());
        assertEquals("Video", tabs.getTabAt(1).getText());

        RecyclerView images = page(gallery, 0);
        // The images tab holds only photo.jpg under Today, so tapping position 1 opens
        // ImagePreview on it.
        assertEquals(List.of("Today", -1, -3), rows(images));
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(saved, "photo.jpg").getPath(), preview.getStringExtra("fileuri"));

        RecyclerView list = page(gallery, 1);
        // The label for the older day comes from DateUtils.formatDateLabel, so the expected rows
        // do not depend on the date the test runs.
        String oldDay = DateUtils.formatDateLabel("" + (now - 3 * 86400000L));
        // new.mp4 and older.mp4 fall under Today and old.mp4 under the older label. Position 5 is
        // old.mp4, and the list sent with it holds all three videos.
        assertEquals(List.of("Today", -1, -1, -3, oldDay, -1, -3), rows(list));
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(new File(saved, "old.mp4").getPath(), open.getStringExtra("video"));
        assertEquals(3, open.getParcelableArrayListExtra("parcableList").size());
        // the player steps through the saved list it was sent
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, open).setup();
        VideoActivity player = controller.get();
        // Playback starts on old.mp4, the last of new, older and old. The previous button steps
        // back to older.mp4, which the save button then passes on.
        player.findViewById(R.id.vcv_previous).performClick();
        player.findViewById(R.id.saved_video).performClick();
        Intent save = shadowOf(player).getNextStartedActivityForResult().intent;
        assertEquals(new File(saved, "older.mp4").getPath(), save.getStringExtra("fileUriImage"));
        controller.pause().stop();
    }

    @Test
    public void aScanEndingAfterTheScreenIsLeftIsDropped() {
        List<Runnable> scans = new ArrayList<>();
        // Scans are queued instead of run, so they finish only after the activity is destroyed.
        // The test passes when running them and idling the looper throws nothing.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        Robolectric.buildActivity(OwnGallary.class).setup().pause().stop().destroy();
        for (Runnable scan : scans) scan.run();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
