/*
 * Exercises the two status grid adapters under Robolectric by binding a holder inside a bare
 * FrameLayout and clicking its views. The first two tests check GalleryAdapter: a long press does
 * nothing, and the download button copies a status into the folder StoryUtils names. That copy
 * creates the folder when it is missing and fails with a toast when storage permission is absent.
 * The third test checks that GalleryAdapterWhats holders share one Picasso and that a selection
 * survives a rebind and is undone by a tap.
 */
package app.status.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.StoryShowCaseActivityTest;
import com.teltenor.whatsappstatus.helper.MediaItem;

import app.status.StoryUtils;
import app.status.listener.SelectionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryAdapterTest {

    @Test
    public void theDisplayOnlyGridIgnoresLongPressAndSavesIntoTheSavedFolder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File saved = new File(StoryUtils.getStoryDirectory(activity));
        // Removed first, so the assertion below also proves that saving creates the folder.
        FileUtils.deleteDirectory(saved);
        File video = new File(StoryUtils.WHATSAPP_STATUS_DIR, "s.mp4");
        // Written into the status folder StoryUtils points at, with known text so the copy can be
        // compared exactly.
        FileUtils.writeStringToFile(video, "video", "UTF-8");

        GalleryAdapter adapter = new GalleryAdapter(activity, List.of(video));
        GalleryAdapter.GalleryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(holder, 0);
        // performLongClick returns whether a listener consumed the press, so false means this grid
        // has no long-press action and stays out of selection mode.
        assertFalse(holder.itemView.findViewById(R.id.galleryImage).performLongClick());
        assertFalse(adapter.selectionMode);
        holder.itemView.findViewById(R.id.rl_download).performClick();
        assertEquals("video", FileUtils.readFileToString(new File(saved, "s.mp4"), "UTF-8"));
    }

    @Test
    public void savingAnImageWritesItIntoAFolderNotMadeYetOrSaysItFailed() throws Exception {
        // Registers the provider that Picasso's default instance takes its Context from.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = StoryShowCaseActivityTest.status("s.jpg", 1000_000L);
        GalleryAdapter adapter = new GalleryAdapter(activity, List.of(image));
        GalleryAdapter.GalleryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 1);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.rl_download).performClick();
        // Runs the work queued on the main looper, so the toast the save shows is in place before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());

        // Without read permission nothing is written; with it, the folders are made as needed.
        File saved = new File(StoryUtils.getStoryDirectory(activity));
        // Deleting the parent as well means the save must make both folder levels.
        FileUtils.deleteDirectory(saved.getParentFile());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        holder.itemView.findViewById(R.id.rl_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.save_image_toast), ShadowToast.getTextOfLatestToast());
        // Exactly one file shows that the second click wrote once and the failed first click left
        // nothing behind.
        assertEquals(1, saved.list().length);
    }

    @Test
    public void savedGridHoldersShareOnePicassoAndAShowAllSelectionCanBeUndone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaItem item = new MediaItem();
        item.setDisplayName(new File(StoryUtils.getStoryDirectory(activity), "v.mp4").getPath());
        item.setCaption("" + System.currentTimeMillis());
        HashMap<Integer, List<MediaItem>> groups = new HashMap<>();
        groups.put(0, new ArrayList<>(List.of(item)));
        GalleryAdapterWhats adapter = new GalleryAdapterWhats(groups, new ArrayList<>(List.of(item)), activity, true,
                new SelectionListener() {
                    public void onSelectionModeChanged(boolean on) { }
                    public void onSelectedCountChanged(int count) { }
                });
        GalleryAdapterWhats.GalleryViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), -1);
        GalleryAdapterWhats.GalleryViewHolder other = adapter.createViewHolder(new FrameLayout(activity), -1);
        // Both holders must hold the very same Picasso object, not two equal ones.
        assertSame(ReflectionHelpers.getField(holder, "picasso"), ReflectionHelpers.getField(other, "picasso"));

        // Selected, redrawn, then tapped again: the box keeps the selection and the tap undoes it.
        adapter.bindViewHolder(holder, 1);
        // A long press starts selection mode and selects this item.
        holder.itemView.performLongClick();
        // Rebinding the same holder, as scrolling does, must still show the item as selected.
        adapter.bindViewHolder(holder, 1);
        assertTrue(holder.checkBox.isChecked());
        holder.itemView.performClick();
        // countSelected is static, so it counts across the class, and it must be back to 0 after
        // the tap.
        assertEquals(0, GalleryAdapterWhats.countSelected());
    }
}
