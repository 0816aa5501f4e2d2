/*
 * Drives the gallery video player through one Robolectric run. It opens a saved clip and checks
 * the player's source and autoplay flag. It then presses share, delete_video and set_status_video
 * in turn, checking the intent, file copy or toast each one produces. One activity and one fake
 * main looper serve every step, so the order matters: each started intent is taken from the
 * shadow's queue before the next click. A final pass with activity checks turned on shows that
 * posting gives a toast when no app matches.
 */
package com.teltenor.whatsappstatus.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.StoryShowCaseActivityTest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryVideoPlayerTest {

    @Test
    public void playsSharesSavesAndPostsTheVideo() throws Exception {
        StoryShowCaseActivityTest.resetFileProvider();
        // Every data source reports a 1000 ms duration and a 0 ms preparation delay, so the player
        // prepares with no real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The file is one minute old and its content is its own name, g.mp4; the save check below
        // reads that text back.
        File video = VideoActivityTest.video(new File(Environment.getExternalStorageDirectory(), "Download"), "g.mp4", 1);
        GalleryVideoPlayer player = Robolectric.buildActivity(GalleryVideoPlayer.class,
                new Intent().putExtra("video", video.getPath())).setup().get();
        // The view's private MediaPlayer is read by reflection to see which path it was given.
        MediaPlayer media = ReflectionHelpers.getField(player.videoLayout, "mediaPlayer");
        assertEquals(video.getPath(), ReflectionHelpers.getField(shadowOf(media).getDataSource(), "dataSource"));
        assertTrue(player.videoLayout.isShouldAutoplay());

        player.findViewById(R.id.share_video).performClick();
        // The started intent carries the actual send intent under EXTRA_INTENT, as a chooser does,
        // so the stream is read from the inner intent.
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("g.mp4", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        player.findViewById(R.id.delete_video).performClick();
        // Runs main-looper tasks posted up to two seconds ahead, so the save and its toast finish
        // before the checks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The copy keeps the name g.mp4 under SoftwareUpdate/Story, and its text shows it is the
        // clip written above.
        File saved = new File(Environment.getExternalStorageDirectory(), "SoftwareUpdate/Story/g.mp4");
        assertEquals("g.mp4", FileUtils.readFileToString(saved, "UTF-8"));
        assertEquals("Video saved", ShadowToast.getTextOfLatestToast());

        player.findViewById(R.id.set_status_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the dialog's positive button posted to the main looper before the
        // next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", post.getPackage());
        assertEquals("video/mp4", post.getType());
        assertEquals("g.mp4", ((Uri) post.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // Without WhatsApp, posting says so instead of crashing.
        shadowOf(player.getApplication()).checkActivities(true);
        // Same dialog flow again, but the shadow application now resolves only activities that are
        // declared, so starting the WhatsApp intent fails.
        player.findViewById(R.id.set_status_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No App found to handle action", ShadowToast.getTextOfLatestToast());
    }
}
