/*
 * Robolectric tests of the story viewer, run against real JPEG files written into the status
 * folder with set modification times. putStatuses clears the FileProvider cache and both folders
 * before each test, then writes three images an hour apart and one video. Each test opens the
 * viewer on one image and waits until its date label is filled. It then presses buttons, swipes,
 * taps or advances the main looper's clock, and checks which file's time the label shows. The
 * static helpers status, put, resetFileProvider and emptyMediaStore are also used by other test
 * classes.
 */
package com.teltenor.whatsappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.status.StoryUtils;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.TestApps;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StoryShowCaseActivityTest {
    /**
     * Same pattern as the viewer's date label, double space included, so formatting a file's
     * lastModified tells which status is on screen.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rounded down to a whole minute, so the hour offsets below land on exact minutes and every
     * file formats to its own label; 10:07:42.500 becomes 10:07:00.000.
     */
    private final long now = System.currentTimeMillis() / 60_000 * 60_000;
    /**
     * Named so that the alphabetical order a, b, c runs from newest to oldest.
     */
    private File newest, middle, oldest;

    @Before
    public void putStatuses() throws Exception {
        // Cleared first because the viewer shares files through FileProvider, which would
        // otherwise keep the roots it found in an earlier test.
        resetFileProvider();
        // Both folders are emptied so files left by earlier tests never join the viewer's list or
        // the saved-folder checks.
        FileUtils.deleteDirectory(new File(StoryUtils.WHATSAPP_STATUS_DIR));
        FileUtils.deleteDirectory(new File(StoryUtils.getStoryDirectory(app)));
        // Images at 3, 2 and 1 hours ago, so next and privious move by exactly one hour of label.
        oldest = status("c.jpg", now - 3 * 3600_000);
        middle = status("b.jpg", now - 2 * 3600_000);
        newest = status("a.jpg", now - 3600_000);
        // The video is newer than every image, yet no step in these tests lands on it, so the step
        // checks also cover a folder that mixes in a video.
        status("v.mp4", now - 1800_000);
    }

    /**
     * Used by other test classes to place a decodable JPEG in the status folder with a chosen
     * time.
     */
    public static File status(String name, long modified) throws Exception {
        return put(new File(StoryUtils.WHATSAPP_STATUS_DIR), name, modified);
    }

    /**
     * Writes an 8 by 8 JPEG at quality 90, so image decoders accept the file. The modification
     * time is set only after the stream is closed, because writing would move it back to the
     * present.
     */
    static File put(File dir, String name, long modified) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        f.setLastModified(modified);
        return f;
    }

    // FileProvider keeps the roots of the first test's storage: each test has its own
    public static void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    // a device's media store, which has no rows for the hidden status folder or the test's files
    public static void emptyMediaStore() {
        // Registers a provider under the media authority whose query returns null and whose update
        // and delete change no rows. Any media-store lookup or removal by the viewer therefore
        // finds nothing, and the delete test checks that the file itself is gone all the same.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /**
     * The position extra of 3 does not pick the status shown: opening middle shows middle's time,
     * so the path in imageuri decides. setup runs the activity through resume. The wait lets the
     * viewer finish loading its list before any assertion reads the label.
     */
    private StoryShowCaseActivity open(File file) throws Exception {
        Intent intent = new Intent(app, StoryShowCaseActivity.class)
                .putExtra("position", 3).putExtra("imageuri", file.getAbsolutePath()).putExtra("edit_image", "");
        StoryShowCaseActivity viewer = Robolectric.buildActivity(StoryShowCaseActivity.class, intent).setup().get();
        TestApps.await(() -> !date(viewer).isEmpty());
        return viewer;
    }

    private static String date(StoryShowCaseActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.date)).getText().toString();
    }

    /**
     * Sends down, a move half way and up over 40 ms at height 500. A positive dx swipes right and
     * steps to the newer status, like privious; a negative one steps to the older, like next.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 500, 0));
    }

    /**
     * A single event, so a test can send down and up separately, even to different views.
     */
    private static void tap(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 300, 500, 0));
    }

    /**
     * Idling the main looper lets the work posted by the positive button run before the test
     * asserts on files or started activities.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheTappedStatusAndStepsThrough() throws Exception {
        StoryShowCaseActivity viewer = open(middle);
        assertEquals(FORMAT.format(middle.lastModified()), date(viewer));
        // next moves to the older status (oldest), and privious to the newer one.
        viewer.findViewById(R.id.next).performClick();
        assertEquals(FORMAT.format(oldest.lastModified()), date(viewer));
        // From oldest, a rightward swipe goes back to middle.
        swipe(viewer.findViewById(R.id.ll_parent), 400);
        assertEquals(FORMAT.format(middle.lastModified()), date(viewer));
        viewer.findViewById(R.id.privious).performClick();
        assertEquals(FORMAT.format(newest.lastModified()), date(viewer));
        // From newest, a leftward swipe goes on to middle.
        swipe(viewer.findViewById(R.id.ll_parent), -400);
        assertEquals(FORMAT.format(middle.lastModified()), date(viewer));

        // a tap pauses and hides the controls; lifting a finger off the image resumes
        tap(viewer.findViewById(R.id.ll_parent), MotionEvent.ACTION_DOWN);
        // Down and then up on the parent hides the controls; the viewer stays paused.
        tap(viewer.findViewById(R.id.ll_parent), MotionEvent.ACTION_UP);
        assertEquals(View.GONE, viewer.findViewById(R.id.ll_parent).getVisibility());
        // Six seconds pass, more than one story's turn, yet the label stays on middle, because the
        // pause stops the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(FORMAT.format(middle.lastModified()), date(viewer));
        // The up event goes to the image, not to the hidden parent, and resumes the show.
        tap(viewer.findViewById(R.id.image), MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.ll_parent).getVisibility());

        // each story runs for the wait time; after the last one the viewer closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        // A little over one turn moves on to oldest.
        assertEquals(FORMAT.format(oldest.lastModified()), date(viewer));
        assertFalse(viewer.isFinishing());
        // Oldest is the last image in the list, so one more turn closes the viewer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aStatusFolderWithoutImagesClosesTheViewer() throws Exception {
        // Only the video is left. The intent names a deleted file and has no position, and the
        // viewer closes once its load finds no image.
        for (File f : new File[]{newest, middle, oldest}) f.delete();
        Intent intent = new Intent(app, StoryShowCaseActivity.class).putExtra("imageuri", newest.getAbsolutePath());
        StoryShowCaseActivity viewer = Robolectric.buildActivity(StoryShowCaseActivity.class, intent).setup().get();
        TestApps.await(viewer::isFinishing);
    }

    @Test
    public void sharingAnImageThatCannotBeDecodedKeepsTheViewer() throws Exception {
        // Replaces the JPEG with text, so decoding it fails.
        FileUtils.writeStringToFile(newest, "not an image", "UTF-8");
        // Without this, Robolectric decodes any bytes into a bitmap; false makes it return null as
        // a device would. The date label still fills, because it comes from the file time.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        StoryShowCaseActivity viewer = open(newest);
        viewer.findViewById(R.id.fab_share).performClick();
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void backArrowCloses() throws Exception {
        StoryShowCaseActivity viewer = open(newest);
        viewer.findViewById(R.id.iv_back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void savesIntoTheSavedFolderAndSaysSoOnlyWhenWritten() throws Exception {
        StoryShowCaseActivity viewer = open(newest);
        File saved = new File(StoryUtils.getStoryDirectory(app));
        viewer.findViewById(R.id.btnsaved).performClick();
        // Without read permission the fail toast shows and nothing is written; the folder may be
        // missing or empty.
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists() && saved.list().length > 0);

        // After the permission is granted, the same button writes one non-empty file and shows the
        // saved toast.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.btnsaved).performClick();
        assertEquals(app.getString(R.string.save_image_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, saved.listFiles().length);
        assertTrue(saved.listFiles()[0].length() > 0);
    }

    @Test
    public void deletesTheStatusShownAfterAsking() throws Exception {
        // Keeps the media store from answering, so the delete depends on the file alone.
        emptyMediaStore();
        StoryShowCaseActivity viewer = open(middle);
        // fab_save opens the delete question here; the file stays until it is answered.
        viewer.findViewById(R.id.fab_save).performClick();
        assertTrue(middle.exists());
        answerYes();
        // Only the status on screen is deleted, newest stays, and the viewer closes afterwards.
        assertFalse(middle.exists());
        assertTrue(newest.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void sharesAndPostsACopyThroughTheFileProvider() throws Exception {
        StoryShowCaseActivity viewer = open(newest);
        viewer.findViewById(R.id.fab_share).performClick();
        // The share goes through a chooser that wraps the ACTION_SEND intent.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading a byte through the content resolver shows that the content Uri really serves the
        // file.
        assertTrue(app.getContentResolver().openInputStream(uri).read() >= 0);

        viewer.findViewById(R.id.fab_story).performClick();
        // Posting asks first; the started intent appears only after the answer.
        answerYes();
        Intent post = shadowOf(viewer).getNextStartedActivity();
        // Addressed to the com.whatsapp package as a JPEG with a content Uri, so the receiving app
        // reads the file through FileProvider.
        assertEquals("com.whatsapp", post.getPackage());
        assertEquals("image/jpeg", post.getType());
        assertEquals("content", ((Uri) post.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
