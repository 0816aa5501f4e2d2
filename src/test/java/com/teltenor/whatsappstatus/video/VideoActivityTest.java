/*
 * Exercises VideoActivity in Robolectric with two sources: the status list it reads from disk and
 * a saved list passed in the intent. setUp rebuilds the status and saved folders and fakes media
 * preparation. open builds the activity with the extras it reads and records each controller so
 * the @After step can pause and stop it. playing reads the player's data source by reflection to
 * tell which file is showing. After each button click, the test builds or skips the prompt
 * activity that was launched and feeds its result back through receiveResult, in the order a user
 * would go.
 */
package com.teltenor.whatsappstatus.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.TestApps;
import com.teltenor.whatsappstatus.activity.AttachmentDownload;
import com.teltenor.whatsappstatus.activity.ChatMessageDeleteActivity;
import com.teltenor.whatsappstatus.helper.ShowAdsVideoReplayDialog;
import com.teltenor.whatsappstatus.activity.PostWA_Status;
import com.teltenor.whatsappstatus.activity.StoryShowCaseActivityTest;
import com.teltenor.whatsappstatus.helper.MediaItem;

import app.status.StoryUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Static, so every controller opened by any test is stopped in stopPlayers; the list is
     * cleared after each test.
     */
    private static final List<ActivityController<VideoActivity>> opened = new ArrayList<>();
    private File statusDir, savedDir;

    @Before
    public void setUp() throws Exception {
        // Both status folders are wiped so files from an earlier test never show up in the list
        // the activity loads.
        FileUtils.deleteDirectory(new File(StoryUtils.WHATSAPP_STATUS_DIR));
        FileUtils.deleteDirectory(new File(StoryUtils.ANDROID_MEDIA_STATUS_DIR));
        statusDir = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        // Saves are expected to land here, the same folder the gallery player test reads.
        savedDir = new File(Environment.getExternalStorageDirectory(), "SoftwareUpdate/Story");
        statusDir.mkdirs();
        savedDir.mkdirs();
        // Robolectric plays no frames: every source is a one-second clip that prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        StoryShowCaseActivityTest.resetFileProvider();
    }

    // Stopping unregisters each player from the process-wide EventBus, as leaving the screen does.
    @After
    public void stopPlayers() {
        for (ActivityController<VideoActivity> controller : opened) controller.pause().stop();
        opened.clear();
    }

    /**
     * Writes a file whose text is its own name and backdates it by the given minutes; the tests
     * use ages 1, 2 and 3 so that next walks s1, s2, s3.
     */
    static File video(File dir, String name, int minutesAgo) throws IOException {
        File file = new File(dir, name);
        FileUtils.writeStringToFile(file, name, "UTF-8");
        // Multiplying by 60000L keeps the product a long; an int product would overflow past about
        // 35791 minutes.
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    private static ActivityController<VideoActivity> open(File video, String caller, ArrayList<MediaItem> list)
            throws InterruptedException {
        // timedate carries the modification time as a string and position 0 marks the first entry;
        // the tests pair DashboardStoriesAdapter with no list and storyGalleryadapter with a
        // passed list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video", video.getPath()).putExtra("timedate", "" + video.lastModified())
                .putExtra("position", 0).putExtra("calling_activity", caller);
        // Only a list supplied by the caller goes into parcableList; without one the activity
        // fills fileList itself.
        if (list != null) intent.putParcelableArrayListExtra("parcableList", list);
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        opened.add(controller);
        // The status list loads on a background thread.
        if (list == null) TestApps.await(() -> !ReflectionHelpers.<List<?>>getField(controller.get(), "fileList").isEmpty());
        return controller;
    }

    /**
     * Returns only the file name of the path last given to the view's MediaPlayer, e.g. a/b/s2.mp4
     * gives s2.mp4.
     */
    private static String playing(VideoActivity activity) {
        MediaPlayer player = ReflectionHelpers.getField(activity.videoView, "mediaPlayer");
        String source = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        // When there is no slash, lastIndexOf gives -1, so the substring starts at 0 and the whole
        // source is returned.
        return source.substring(source.lastIndexOf('/') + 1);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void stepsThroughTheStatusVideosAndBack() throws Exception {
        File first = video(statusDir, "s1.mp4", 1);
        video(statusDir, "s2.mp4", 2);
        video(statusDir, "s3.mp4", 3);
        VideoActivity activity = open(first, "DashboardStoriesAdapter", null).get();
        assertEquals("s1.mp4", playing(activity));

        // The third next press on the last video leaves s3 playing, so next stops at the end
        // instead of wrapping.
        for (String expected : new String[]{"s2.mp4", "s3.mp4", "s3.mp4"}) {
            click(activity, R.id.vcv_next);
            assertEquals(expected, playing(activity));
        }
        // Likewise, previous stops at s1 rather than wrapping to s3.
        for (String expected : new String[]{"s2.mp4", "s1.mp4", "s1.mp4"}) {
            click(activity, R.id.vcv_previous);
            assertEquals(expected, playing(activity));
        }
        // After all the switches the view is still STARTED, so switching keeps playback going.
        assertEquals(FullscreenVideoView.State.STARTED, activity.videoView.getCurrentState());

        // At the end the replay prompt opens; "back to list" closes the player.
        activity.videoView.onCompletion(new android.media.MediaPlayer());
        // Completion starts the replay prompt for a result; the test reads that launch instead of
        // running the dialog.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShowAdsVideoReplayDialog.class.getName(), prompt.intent.getComponent().getClassName());
        // RESULT_CANCELED from the prompt makes the player finish.
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveShareAndSetStatusActOnTheVideoShown() throws Exception {
        File first = video(statusDir, "s1.mp4", 1);
        File second = video(statusDir, "s2.mp4", 2);
        VideoActivity activity = open(first, "DashboardStoriesAdapter", null).get();
        ShadowActivity shadow = shadowOf(activity);
        // Moves to s2 so the save, share and post checks prove they act on the video shown, not
        // the one opened.
        click(activity, R.id.vcv_next);

        click(activity, R.id.saved_video);
        ShadowActivity.IntentForResult save = shadow.getNextStartedActivityForResult();
        // Save launches AttachmentDownload for a result with request code 801 and the shown path
        // in fileUriImage.
        assertEquals(801, save.requestCode);
        assertEquals(second.getPath(), save.intent.getStringExtra("fileUriImage"));
        // The download screen is built from the same intent and its save button pressed; its
        // result code is then handed back to VideoActivity.
        Activity download = Robolectric.buildActivity(AttachmentDownload.class, save.intent).setup().get();
        click(download, R.id.attachment_download_save);
        shadow.receiveResult(save.intent, shadowOf(download).getResultCode(), null);
        // Half a second of main-looper time lets the copy finish and its toast show.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("s2.mp4", FileUtils.readFileToString(new File(savedDir, "s2.mp4"), "UTF-8"));
        // Only the shown file is copied.
        assertFalse(new File(savedDir, "s1.mp4").exists());
        assertEquals("Downloaded to gallery", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.share_video);
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("s2.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        click(activity, R.id.set_status_video);
        Intent post = shadow.getNextStartedActivity();
        // set_status_video goes through PostWA_Status, whose post button hands the file to
        // WhatsApp.
        Activity status = Robolectric.buildActivity(PostWA_Status.class, post).setup().get();
        click(status, R.id.rl_post_status);
        Intent toWhatsApp = shadowOf(status).getNextStartedActivity();
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        assertEquals("s2.mp4", ((Uri) toWhatsApp.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertEquals("video/mp4", toWhatsApp.getType());
    }

    @Test
    public void setStatusPostsTheVideoOnceAndASaveThatCannotCopySaysSo() throws Exception {
        File status = video(statusDir, "s1.mp4", 1);
        VideoActivity activity = open(status, "DashboardStoriesAdapter", null).get();
        ShadowActivity shadow = shadowOf(activity);
        click(activity, R.id.set_status_video);
        // The list extra holds exactly one path, so the video is posted once.
        assertEquals(1, shadow.getNextStartedActivity().getStringArrayListExtra(PostWA_Status.videoFilePathKey).size());

        // The status is gone by the time the save runs.
        status.delete();
        // RESULT_OK is fed back directly, skipping the download screen, so the copy runs against a
        // file that no longer exists.
        click(activity, R.id.saved_video);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // A failed copy shows download_fail instead of the success toast.
        assertEquals(activity.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheSavedVideoShownAndTellsTheCaller() throws Exception {
        // Each item carries the full path as its display name and the modification time as its
        // caption.
        ArrayList<MediaItem> saved = new ArrayList<>();
        // A jpg sits between the two videos, and next from v1 lands on v2, so the player skips
        // entries that are not videos.
        File[] files = {video(savedDir, "v1.mp4", 1), video(savedDir, "p.jpg", 2), video(savedDir, "v2.mp4", 3)};
        for (File file : files) {
            MediaItem item = new MediaItem();
            item.setDisplayName(file.getPath());
            item.setCaption("" + file.lastModified());
            saved.add(item);
        }
        StoryShowCaseActivityTest.emptyMediaStore();
        VideoActivity activity = open(files[0], "storyGalleryadapter", saved).get();
        click(activity, R.id.vcv_next);
        assertEquals("v2.mp4", playing(activity));
        click(activity, R.id.vcv_previous);
        assertEquals("v1.mp4", playing(activity));
        // Back on v2, so the delete must remove files[2] and leave v1.
        click(activity, R.id.vcv_next);

        click(activity, R.id.delete_video);
        ShadowActivity.IntentForResult delete = shadowOf(activity).getNextStartedActivityForResult();
        // Delete asks first through ChatMessageDeleteActivity, launched with request code 202.
        assertEquals(202, delete.requestCode);
        Activity prompt = Robolectric.buildActivity(ChatMessageDeleteActivity.class, delete.intent).setup().get();
        // Cancel leaves the file in place and keeps the player open.
        click(prompt, R.id.chat_message_cancel);
        shadowOf(activity).receiveResult(delete.intent, shadowOf(prompt).getResultCode(), null);
        assertTrue(files[2].exists());
        assertFalse(activity.isFinishing());

        // A new prompt is built from the same intent for the confirm path.
        prompt = Robolectric.buildActivity(ChatMessageDeleteActivity.class, delete.intent).setup().get();
        click(prompt, R.id.chat_message_yes_delete);
        shadowOf(activity).receiveResult(delete.intent, shadowOf(prompt).getResultCode(), null);
        assertFalse(files[2].exists());
        assertTrue(files[0].exists());
        assertEquals(activity.getString(R.string.image_delete), ShadowToast.getTextOfLatestToast());
        // RESULT_OK is set for the caller after the file is deleted, and the player then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
