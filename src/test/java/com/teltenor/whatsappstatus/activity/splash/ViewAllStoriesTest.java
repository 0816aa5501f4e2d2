/*
 * Tests that ViewAllStories lists only statuses from the last 24 hours, newest first, and opens
 * the viewer on a tapped image, or shows the no-status text when none is recent. The files hold
 * their own name as text rather than image data, and their ages come from lastModified.
 */
package com.teltenor.whatsappstatus.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.StoryShowCaseActivity;

import app.status.StoryUtils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewAllStoriesTest {
    /**
     * Taken once, so every file age is measured from the same instant.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void emptyStatusFolder() throws Exception {
        FileUtils.deleteDirectory(new File(StoryUtils.WHATSAPP_STATUS_DIR));
        new File(StoryUtils.WHATSAPP_STATUS_DIR).mkdirs();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private File status(String name, long age) throws Exception {
        File f = new File(StoryUtils.WHATSAPP_STATUS_DIR, name);
        FileUtils.writeStringToFile(f, name, "UTF-8");
        f.setLastModified(now - age);
        return f;
    }

    private ViewAllStories open(boolean expectList) throws Exception {
        // Polls up to 200 times, idling the main looper and sleeping 10 ms, until the expected
        // outcome shows. It returns either way, so the assertions report a failure.
        ViewAllStories activity = Robolectric.buildActivity(ViewAllStories.class).setup().get();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (expectList ? activity.recyclerView.getAdapter() != null
                    : activity.tv_no_status.getVisibility() == View.VISIBLE) break;
            Thread.sleep(10);
        }
        return activity;
    }

    @Test
    public void listsTheLast24HoursNewestFirstAndOpensATappedImage() throws Exception {
        // The 30-hour-old image is left out, so the grid holds b.mp4 and a.jpg, with the video
        // counted.
        status("old.jpg", 30 * 3600_000L);
        status("b.mp4", 2 * 3600_000L);
        File newest = status("a.jpg", 3600_000L);
        ViewAllStories activity = open(true);
        RecyclerView grid = activity.recyclerView;
        assertEquals(2, grid.getAdapter().getItemCount());
        // Measured and laid out by hand at 1080 by 1920, so the grid creates its child views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);

        // Child 0 is a.jpg, the newest, and its path is passed in imageuri.
        grid.getChildAt(0).findViewById(R.id.galleryImage).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryShowCaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), opened.getStringExtra("imageuri"));
    }

    @Test
    public void saysSoWhenNoStatusIsRecent() throws Exception {
        status("old.jpg", 30 * 3600_000L);
        // The only file is older than 24 hours, so the text shows.
        assertEquals(View.VISIBLE, open(false).tv_no_status.getVisibility());
    }
}
