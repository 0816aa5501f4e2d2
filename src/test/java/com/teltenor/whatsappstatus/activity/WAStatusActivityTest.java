/*
 * Robolectric tests of the main status activity's bottom-navigation tabs. They cover the image and
 * video grids from the status folder, the saved tab grouped by day, and selection mode with save,
 * share, repost and delete. Before each test the external storage root is set, the status,
 * media-status and saved folders are emptied and recreated, read permission is granted, Picasso's
 * provider is created and FileProvider's cache is cleared. Tests open the activity on a tab, wait
 * until a grid holds the expected count with its last cell bound, then click cells and read the
 * intents started. Every activity controller is kept in opened and torn down after the test.
 */
package com.teltenor.whatsappstatus.activity;

import static com.teltenor.whatsappstatus.activity.StoryShowCaseActivityTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.DateUtils;

import app.status.StoryUtils;
import app.status.gallery.GalleryAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier gives the grids room, and grid() needs the last cell of each small
 * grid to be laid out before it returns.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class WAStatusActivityTest {
    /**
     * Milliseconds in a day, used to put a saved file under an earlier day's header.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final Application app = RuntimeEnvironment.getApplication();
    private File statusDir;
    private File savedDir;
    /**
     * Every controller built by a test, destroyed in closeActivities.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    // StoryUtils keeps the status folders of the first test's storage: use that storage, emptied.
    @Before
    public void clearFolders() throws Exception {
        statusDir = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        // Assumes the status folder sits exactly three folders below the storage root, and makes
        // that folder the Environment's external storage.
        ShadowEnvironment.setExternalStorageDirectory(statusDir.getParentFile().getParentFile().getParentFile().toPath());
        savedDir = new File(StoryUtils.getStoryDirectory(app));
        FileUtils.deleteDirectory(statusDir);
        // Also emptied, so statuses written there by other test classes never show up in these
        // grids.
        FileUtils.deleteDirectory(new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR));
        FileUtils.deleteDirectory(savedDir);
        // Recreated empty, so the activity finds existing but empty folders rather than missing
        // ones.
        statusDir.mkdirs();
        savedDir.mkdirs();
        // Granted up front; without it the save paths fail, as the viewer test shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Android creates the manifest's providers at start; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider caches the storage root of the first test that shared a file.
        StoryShowCaseActivityTest.resetFileProvider();
    }

    /**
     * Each round sleeps 10 ms of real time for background threads, then advances the main looper
     * by 20 ms so posted UI work runs. That is at most 300 rounds, about 3 s real and 6 s looper
     * time. The final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns only when the grid has an adapter with exactly count items and the cell at count - 1
     * is bound, so cell() can reach every position. The view is looked up again after the wait
     * because the lambda's reference is local to it.
     */
    private static RecyclerView grid(Activity activity, int id, int count) throws InterruptedException {
        waitFor(() -> {
            RecyclerView rv = activity.findViewById(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                    && rv.findViewHolderForAdapterPosition(count - 1) != null;
        });
        return activity.findViewById(id);
    }

    private static View cell(RecyclerView rv, int position) {
        // Clicks go to the galleryImage view inside the cell, not to the item root.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.galleryImage);
    }

    // Stopped after each test, so that no fragment of an earlier test stays on the EventBus.
    @After
    public void closeActivities() {
        // pause, stop and destroy run in order, as on a device, so each fragment is torn down
        // fully.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private WAStatusActivity open(int tab) {
        // setup takes the activity through resume before the tab is chosen by its menu item id.
        ActivityController<WAStatusActivity> controller = Robolectric.buildActivity(WAStatusActivity.class).setup();
        opened.add(controller);
        WAStatusActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        return activity;
    }

    private Uri shared(File file) {
        // The same content Uri the activity must put in its intents, so tests compare Uris
        // directly.
        return FileProvider.getUriForFile(app, "com.teltenor.supdate.provider", file);
    }

    /**
     * Clicks each cell in grid order and keeps the file name from the path extra of the intent it
     * starts, so the list shows the grid's order.
     */
    private static List<String> openedNames(Activity activity, int count, String extra) throws Exception {
        RecyclerView rv = grid(activity, R.id.all_post, count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            cell(rv, i).performClick();
            names.add(new File(shadowOf(activity).getNextStartedActivity().getStringExtra(extra)).getName());
        }
        return names;
    }

    @Test
    public void imageAndVideoTabsListTheStatusesNewestFirst() throws Exception {
        // Times of 1000, 3000 and 2000 seconds after the epoch put the images newest first as b,
        // c, a, and the videos as d (5000) then e (4000).
        put(statusDir, "a.jpg", 1000_000L);
        put(statusDir, "b.jpg", 3000_000L);
        put(statusDir, "c.jpg", 2000_000L);
        put(statusDir, "d.mp4", 5000_000L);
        put(statusDir, "e.mp4", 4000_000L);
        WAStatusActivity activity = open(R.id.action_image);
        assertEquals(List.of("b.jpg", "c.jpg", "a.jpg"), openedNames(activity, 3, "imageuri"));
        RecyclerView images = grid(activity, R.id.all_post, 3);
        // Waits for the last thumbnail, so the image loads are done before the tab switch rebuilds
        // the grid.
        waitFor(() -> ((ImageView) cell(images, 2)).getDrawable() != null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_video);
        // Video cells carry their path in the video extra, not in imageuri.
        assertEquals(List.of("d.mp4", "e.mp4"), openedNames(activity, 2, "video"));
    }

    @Test
    public void theViewerOpensOnTheTappedImageWhateverItsAgeAndStepsThroughTheGrid() throws Exception {
        // Rounded to a whole minute, so the hours apart give three distinct labels.
        long now = System.currentTimeMillis() / 60_000 * 60_000;
        File day = put(statusDir, "c.jpg", now - 30 * 3600_000);
        File one = put(statusDir, "a.jpg", now - 3600_000);
        File two = put(statusDir, "b.jpg", now - 2 * 3600_000);
        // The grid lists one (1 h), two (2 h) and day (30 h). Tapping index 2 opens day even
        // though it is older than a day. Then privious gives two, privious gives one, and next
        // gives two again.
        assertEquals(List.of(day, two, one, two), viewed(open(R.id.action_image), 3, 2, R.id.privious, R.id.privious, R.id.next));
        one.delete();
        two.delete();
        // With a single file left, the grid holds one cell and the viewer shows only that status.
        assertEquals(List.of(day), viewed(open(R.id.action_image), 1, 0));
    }

    // The viewer opened by tapping a grid cell, and the statuses it shows as its buttons are pressed.
    private List<File> viewed(WAStatusActivity activity, int count, int tapped, int... buttons) throws Exception {
        // The viewer is built from the intent the grid started and recorded for teardown.
        cell(grid(activity, R.id.all_post, count), tapped).performClick();
        ActivityController<StoryShowCaseActivity> controller = Robolectric.buildActivity(
                StoryShowCaseActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        opened.add(controller);
        StoryShowCaseActivity viewer = controller.get();
        TextView date = viewer.findViewById(R.id.date);
        // The label is filled only after the viewer has loaded its list.
        waitFor(() -> date.getText().length() > 0);
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
        List<File> shown = new ArrayList<>();
        // Runs buttons.length + 1 times, recording the status shown before each press and after
        // the last one.
        for (int i = 0; i <= buttons.length; i++) {
            // Matches files by formatted minute; two files in the same minute would both be added,
            // which is why callers space the times by hours.
            for (File f : statusDir.listFiles()) if (format.format(f.lastModified()).contentEquals(date.getText())) shown.add(f);
            if (i < buttons.length) viewer.findViewById(buttons[i]).performClick();
        }
        return shown;
    }

    @Test
    public void anEmptyStatusFolderShowsNoStatus() throws Exception {
        WAStatusActivity activity = open(R.id.action_image);
        // With no files the no-status text shows and the grid is hidden.
        waitFor(() -> activity.findViewById(R.id.tv_no_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.all_post).getVisibility());
    }

    @Test
    public void selectionCountsSavesSharesRepostsAndBackLeavesIt() throws Exception {
        File newest = put(statusDir, "b.jpg", 3000_000L);
        put(statusDir, "a.jpg", 1000_000L);
        WAStatusActivity activity = open(R.id.action_image);
        RecyclerView rv = grid(activity, R.id.all_post, 2);
        TextView title = activity.findViewById(R.id.tv_title);

        // A long click starts selection with the newest image selected, puts the count in the
        // title and hides the bottom navigation.
        assertTrue(cell(rv, 0).performLongClick());
        assertEquals("Selected: 1", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        // Waits until the other cell is rebound in selection mode and shows its empty checkbox.
        waitFor(() -> rv.findViewHolderForAdapterPosition(1) != null
                && rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.unchecked_checkbox).getVisibility() == View.VISIBLE);
        // A click in selection mode toggles that cell: 1 becomes 2, then back to 1.
        cell(rv, 1).performClick();
        assertEquals("Selected: 2", title.getText().toString());
        cell(rv, 1).performClick();
        assertEquals("Selected: 1", title.getText().toString());

        activity.findViewById(R.id.iv_download).performClick();
        // Saving runs off the main thread, so the test waits for both the file and the toast.
        waitFor(() -> savedDir.list().length == 1 && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Only the still-selected newest file is shared, as a list of one FileProvider Uri.
        assertEquals(List.of(shared(newest)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.iv_repost).performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(List.of(shared(newest)), repost.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The read grant lets the receiving app open the content Uri.
        assertTrue((repost.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // The first back press only leaves selection mode, restoring the title and the navigation;
        // the second closes the activity.
        activity.findViewById(R.id.iv_back).performClick();
        assertFalse(activity.isFinishing());
        assertFalse(((GalleryAdapter) rv.getAdapter()).selectionMode);
        assertEquals("Recent Status", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadCopiesSelectedVideosIntoTheSavedFolder() throws Exception {
        File video = put(statusDir, "v.mp4", 1000_000L);
        WAStatusActivity activity = open(R.id.action_video);
        cell(grid(activity, R.id.all_post, 1), 0).performLongClick();
        activity.findViewById(R.id.iv_download).performClick();
        File saved = new File(savedDir, "v.mp4");
        // The copy is done when its length matches the source.
        waitFor(() -> saved.length() == video.length());
    }

    @Test
    public void savedTabGroupsTheSavedFilesByDay() throws Exception {
        long now = System.currentTimeMillis();
        // x is now, y one second earlier, and z two days back, so x and y fall under Today and z
        // under its own day.
        put(savedDir, "x.jpg", now);
        put(savedDir, "y.mp4", now - 1000);
        File z = put(savedDir, "z.jpg", now - 2 * DAY);
        WAStatusActivity activity = open(R.id.action_wa_download);
        // the images tab, selected at first: header, x, footer | header, z, footer
        grid(activity, R.id.recycler_View, 6);
        activity.findViewById(R.id.status_video).performClick();
        // The status_video toggle brings y.mp4 in beside x, giving 7 rows.
        RecyclerView rv = grid(activity, R.id.recycler_View, 7);
        // header, x, y, footer | header, z, footer
        String[] shown = new String[7];
        for (int i = 0; i < 7; i++) {
            View view = rv.findViewHolderForAdapterPosition(i).itemView;
            // Header rows are TextViews and are read as text; other rows are recorded by view
            // type, -1 for a file and -3 for a footer.
            shown[i] = view instanceof TextView ? ((TextView) view).getText().toString() : "" + rv.getAdapter().getItemViewType(i);
        }
        assertEquals(List.of("Today", "-1", "-1", "-3", DateUtils.formatDateLabel("" + z.lastModified()), "-1", "-3"), List.of(shown));
    }

    @Test
    public void aSavedListLoadEndingAfterTheTabIsLeftIsDropped() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // Background loads are collected instead of run, so the test decides when they finish.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        WAStatusActivity activity = open(R.id.action_wa_download);
        shadowOf(Looper.getMainLooper()).idle();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_image);
        shadowOf(Looper.getMainLooper()).idle();
        // The saved load finishes only now, after its tab was left.
        for (Runnable load : loads) load.run();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty images tab still shows its no-status text, so the late saved result did not
        // replace it.
        waitFor(() -> activity.findViewById(R.id.tv_no_status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void savedSelectionDeletesThroughThePromptAndTheListReloads() throws Exception {
        long now = System.currentTimeMillis();
        File x = put(savedDir, "x.jpg", now);
        put(savedDir, "y.mp4", now - 1000);
        File z = put(savedDir, "z.jpg", now - 2 * DAY);
        WAStatusActivity activity = open(R.id.action_wa_download);
        RecyclerView rv = grid(activity, R.id.recycler_View, 6);
        // Position 1 is x, since position 0 is the Today header.
        assertTrue(rv.findViewHolderForAdapterPosition(1).itemView.performLongClick());
        assertEquals("Selected: 1", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.iv_repost).performClick();
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(List.of(shared(x)), repost.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.iv_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(List.of(shared(x)), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        activity.findViewById(R.id.iv_delete).performClick();
        // Delivered to the prompt through a Parcel, as between processes.
        Parcel parcel = Parcel.obtain();
        // The prompt is built from an intent that went through a Parcel, so extras that cannot be
        // written to one would fail here.
        shadowOf(activity).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        AttachmentDeletePrompt prompt = Robolectric.buildActivity(AttachmentDeletePrompt.class, delivered).setup().get();
        // The prompt's text counts the one selected item.
        assertEquals("Delete 1 selected item(s)?", ((TextView) prompt.findViewById(R.id.tv_attachment_delete)).getText().toString());
        prompt.findViewById(R.id.attachment_yes_delete).performClick();
        // Only the selected x is deleted, and z stays.
        assertFalse(x.exists());
        assertTrue(z.exists());
        // The saved grid reloads to header, z and footer; y stays hidden, because the images tab
        // is back on.
        grid(activity, R.id.recycler_View, 3);
    }
}
