/*
 * Checks the saved image preview screen, and the screens it starts, under Robolectric. Before each
 * test one image, s.jpg, is placed in the story directory and the media folder is emptied; preview
 * opens ImagePreview on that image. Each test starts the next screen from the intent the previous
 * screen sent, moving into PostWA_Status, AttachmentDownload or DownloadSuccessfully. It then
 * asserts the files, results and finishing state.
 */
package com.teltenor.whatsappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import app.status.StoryUtils;

import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImagePreviewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File saved;

    @Before
    public void putSavedImage() throws Exception {
        // Robolectric creates a manifest provider only when it is first queried
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The file provider state is reset through the helper that StoryShowCaseActivityTest
        // shares with this class.
        StoryShowCaseActivityTest.resetFileProvider();
        File dir = new File(StoryUtils.getStoryDirectory(app));
        // Both folders are cleared so files from earlier tests cannot show up or satisfy the
        // download check on their own.
        FileUtils.deleteDirectory(dir);
        FileUtils.deleteDirectory(new File(Environment.getExternalStorageDirectory(), "SoftwareUpdate/Media"));
        saved = StoryShowCaseActivityTest.status("s.jpg", System.currentTimeMillis());
        // The image is made by the shared status helper and then moved into the story directory.
        // saved is repointed at its new path.
        FileUtils.moveFileToDirectory(saved, dir, true);
        saved = new File(dir, "s.jpg");
    }

    /**
     * setClass fills in the component, so an intent taken from a started-activity record can
     * launch the screen it names.
     */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    // ButterKnife ignores further clicks until the main looper has run once
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ImagePreview preview(boolean savedGallery) {
        // The boolean extra decides which action shows: true shows delete and hides download. The
        // download test passes false.
        return start(ImagePreview.class, new Intent().putExtra("fileuri", saved.getPath()).putExtra("boolean_videogallery", savedGallery));
    }

    @Test
    public void sharesAndSetsAsStatusThroughWhatsApp() throws Exception {
        ImagePreview preview = preview(true);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.download).getVisibility());

        click(preview, R.id.share);
        // Share starts a chooser whose actual send intent is its EXTRA_INTENT. That intent carries
        // the image as a content URI rather than a file path.
        Intent share = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());

        click(preview, R.id.set_as_status);
        Intent status = shadowOf(preview).getNextStartedActivity();
        // Set as status starts PostWA_Status. Launched from that intent, posting must send to the
        // com.whatsapp package with the same content URI and then finish.
        PostWA_Status post = start(PostWA_Status.class, status);
        click(post, R.id.rl_post_status);
        Intent send = shadowOf(post).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(post.isFinishing());

        click(preview, R.id.pri_back);
        assertTrue(preview.isFinishing());
    }

    @Test
    public void deletesAfterAskingAndReportsIt() {
        StoryShowCaseActivityTest.emptyMediaStore();
        ImagePreview preview = preview(true);
        click(preview, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void downloadCopiesIntoTheMediaFolder() {
        ImagePreview preview = preview(false);
        click(preview, R.id.download);
        // Download starts AttachmentDownload. Saving there copies s.jpg into SoftwareUpdate/Media
        // under external storage, shows the saved-to-gallery toast and finishes.
        AttachmentDownload download = start(AttachmentDownload.class, shadowOf(preview).getNextStartedActivity());
        click(download, R.id.attachment_download_save);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SoftwareUpdate/Media/s.jpg").exists());
        assertEquals(app.getString(R.string.saved_to_gallery), ShadowToast.getTextOfLatestToast());
        assertTrue(download.isFinishing());
    }

    @Test
    public void downloadSuccessfullyPlaysOrGoesBack() {
        DownloadSuccessfully done = start(DownloadSuccessfully.class, new Intent().putExtra("_file_path", saved.getPath()));
        click(done, R.id.rl_play);
        Intent play = shadowOf(done).getNextStartedActivity();
        assertEquals(ImagePreview.class.getName(), play.getComponent().getClassName());
        assertEquals(saved.getPath(), play.getStringExtra("fileuri"));

        // A fresh instance checks the back button on its own; back must set RESULT_OK.
        done = start(DownloadSuccessfully.class, new Intent().putExtra("_file_path", saved.getPath()));
        click(done, R.id.rl_back_to_list);
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
    }
}
