/*
 * Plays one video from the URI in the intent's "video" extra and offers share, save, delete and
 * set-as-status actions, plus next and previous through either a parcelled MediaItem list or a
 * file list delivered by MediaFileLoader through onFilesLoaded. onCreate reads the extras, works
 * out a save folder (copyDir) and a temp folder (tempPath), sets button visibility from the
 * isStatus flag and the calling_activity extra, and wires the listeners. Share and set-status copy
 * the video into tempPath with fileCopyPending set, so copyFile records each target in savedPaths
 * for the next screen; onResume clears the flag and onDestroy deletes tempPath. Results from
 * launched screens come back through onActivityResult by request code, and EventBus delivers
 * TimestampHolder events between onStart and onStop.
 */
package com.teltenor.whatsappstatus.video;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.ShowAdsVideoReplayDialog;
import com.teltenor.whatsappstatus.activity.AttachmentDownload;
import com.teltenor.whatsappstatus.activity.BaseActivity;
import com.teltenor.whatsappstatus.activity.ChatMessageDeleteActivity;
import com.teltenor.whatsappstatus.activity.FileViewActivity;
import com.teltenor.whatsappstatus.activity.PostWA_Status;
import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.teltenor.whatsappstatus.helper.ActivityHelper;
import com.teltenor.whatsappstatus.helper.MediaItem;
import com.teltenor.whatsappstatus.helper.MediaStoreHelper;
import com.teltenor.whatsappstatus.helper.Placeholder;
import com.teltenor.whatsappstatus.helper.TimestampHolder;
import com.teltenor.whatsappstatus.helper.VideoThumbnailRequestHandler;

import app.status.callback.ContextAwareFileListener;
import app.status.callback.FileListListener;
import app.status.scan.MediaFileLoader;

import engine.app.analytics.AnalyticsTracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends BaseActivity implements FileListListener {

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    /**
     * Static, so it is shared by every instance; onResume resets it and finishes the screen, so
     * setting it closes this activity the next time it resumes.
     */
    public static boolean finishRequested = false;
    /**
     * Replaced in onCreate by the calling_activity extra; a value containing
     * DashboardStoriesAdapter makes next and previous walk fileList instead of statusList.
     */
    private String callingActivity = "videoActivity";
    private LinearLayout shareButton;
    private LinearLayout deleteButton;
    private LinearLayout setStatusButton;
    private LinearLayout saveButton;
    /**
     * Assigned only when a delete is confirmed (request code 202).
     */
    private File videoFile;
    @BindView(R.id.adsbanner)
    LinearLayout adsbanner;
    FullscreenVideoLayout videoView;
    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageButton fullscreenButton;
    private ImageButton playButton;
    private SeekBar seekBar;
    /**
     * Its save and download flags are set when a fresh save is written, and the save flag is
     * cleared when delete is pressed.
     */
    private ActivityHelper saveHelper;
    private TextView dateText;
    private TextView totalTimeText;
    private TextView elapsedTimeText;
    private ImageView savedVideoIcon;
    private ImageView randomPlayIcon;
    private LinearLayout videoBannerAds;
    private ImageView backIcon;
    /**
     * Overwritten by both prepare methods; after onCreate it holds the temp folder.
     */
    private File saveDir;
    /**
     * copyDir is the status or story folder that downloads go to; tempPath is the hidden folder
     * for share and set-status copies.
     */
    private String copyDir, tempPath;
    /**
     * Last folder computed by a prepare method; both scan methods scan whatever it holds when
     * called.
     */
    private String savePath;
    private String timeDate;
    /**
     * isStatusMode and statusFlag are both read from the isStatus extra; fileCopyPending is true
     * during a share or set-status copy and makes copyFile record targets and skip the saved
     * toast.
     */
    private boolean isStatusMode, statusFlag, fileCopyPending;

    private Uri videoUri;
    /**
     * Destination paths recorded by copyFile while fileCopyPending is true; cleared before each
     * share or set-status copy.
     */
    private ArrayList<String> savedPaths;
    /**
     * From the parcableList extra; each display name holds a path or URI string that next and
     * previous parse and play.
     */
    private ArrayList<MediaItem> statusList;

    /**
     * currentIndex is the position shown in statusList or fileList; lastVideoIndex is the
     * statusList index of the last video actually loaded, used to undo a step that found no video.
     */
    private int lastVideoIndex = 0, currentIndex;
    private ContextAwareFileListener fileLoader;
    /**
     * Filled by onFilesLoaded; empty until the loader reports.
     */
    private ArrayList<File> fileList;
    private ImageView thumbView;
    /**
     * Registered on a Picasso instance that belongs to this screen, so loads of "videoScheme:uri"
     * strings in onResume are routed to it.
     */
    private VideoThumbnailRequestHandler thumbnailHandler;
    private Picasso picasso;

    // Delete Activiy

    private void startDeleteActivity() {
        // The confirmation screen gets the file path; the actual delete happens in
        // onActivityResult when code 202 returns RESULT_OK.
        Intent intent = new Intent(this, ChatMessageDeleteActivity.class);
        intent.putExtra("file_type", "videoActivity");
        intent.putExtra("username", videoUri.getPath());
        startActivityForResult(intent, 202);
    }

    // Delete Folder

    private boolean deleteRecursive(File downloadsFolderPath) {
        System.out.println("");
        // Returns true only if every entry was removed; a null or missing path returns false.
        if (downloadsFolderPath != null && downloadsFolderPath.exists()) {
            boolean deletedAll = true;
            if (downloadsFolderPath.isDirectory()) {
                for (File child : downloadsFolderPath.listFiles()) {
                    // The recursive call comes first in the && so each child is still tried after
                    // an earlier failure; e.g. three children where the second fails gives false,
                    // but the third is still deleted.
                    deletedAll = deleteRecursive(child) && deletedAll;
                }
                // The folder is deleted after its children, since a non-empty folder cannot be
                // deleted.
                deletedAll = downloadsFolderPath.delete() && deletedAll;
            } else if (downloadsFolderPath.isFile()) {
                deletedAll = downloadsFolderPath.delete() && deletedAll;
            }
            return deletedAll;
        } else {
            return false;
        }
    }

    // Scan the save directory
    private void scanStatusFile() {
        // Scans savePath as video/mp4 and, on completion, rebroadcasts
        // ACTION_MEDIA_SCANNER_SCAN_FILE with the scanned URI through LocalBroadcastManager, so
        // only receivers registered with this app's local manager see it; failures of that send
        // are ignored.
        MediaScannerConnection.scanFile(this,
                new String[]{savePath},
                new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        System.out.println("completed");
                        final Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        sendIntent.setData(uri);
                        try {
                            LocalBroadcastManager.getInstance(VideoActivity.this).sendBroadcast(sendIntent);
                        } catch (final Exception ignored) {
                        }
                    }
                });
    }

    // Scan temp file directory
    private void scanTempFile() {
        // Uses the same savePath field as scanStatusFile; prepareTempDir sets that field to the
        // temp folder just before calling this.
        MediaScannerConnection.scanFile(this,
                new String[]{savePath},
                new String[]{"video/mp4"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                        System.out.println("completed");
                        final Intent sendIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        sendIntent.setData(uri);
                        try {
                            LocalBroadcastManager.getInstance(VideoActivity.this).sendBroadcast(sendIntent);
                        } catch (final Exception ignored) {
                        }
                    }
                });
    }

    // Prepare the save directory for statuses or stories

    private String prepareStatusDir() {
        // Picks the Media subfolder in status mode, otherwise Story, and creates the top folder
        // when it is missing. The subfolder itself is not created here; copyFile creates an output
        // file's missing parent folders when it writes.
        File mediaDir = new File(Environment.getExternalStorageDirectory(), "/SoftwareUpdate/");
        if (this.isStatusMode) {
            if (mediaDir.exists()) {
                this.saveDir = new File(mediaDir, "/Media/");
                this.savePath = this.saveDir.getAbsolutePath();
                this.saveDir.getParentFile().mkdirs();
                scanStatusFile();
            } else {
                mediaDir.mkdir();
                this.saveDir = new File(mediaDir, "/Media/");
                this.savePath = this.saveDir.getAbsolutePath();
                System.out.println("my file saved path " + this.savePath);
                scanStatusFile();
            }
        } else if (mediaDir.exists()) {
            this.saveDir = new File(mediaDir, "/Story/");
            this.savePath = this.saveDir.getAbsolutePath();
            this.saveDir.getParentFile().mkdirs();
            scanStatusFile();
        } else {
            mediaDir.mkdir();
            this.saveDir = new File(mediaDir, "/Story/");
            this.savePath = this.saveDir.getAbsolutePath();
            System.out.println("my file saved path " + this.savePath);
            scanStatusFile();
        }

        return savePath;
    }

    // Prepare the temp directory
    private String prepareTempDir() {
        // Overwrites saveDir and savePath as well, which is why onCreate keeps copyDir from
        // prepareStatusDir before calling this.
        File mediaDir = new File(Environment.getExternalStorageDirectory(), "/Video Downloader/");
        if (mediaDir.exists()) {
            this.saveDir = new File(mediaDir, ".WhatsApp story temp M24/");
            this.savePath = this.saveDir.getAbsolutePath();
            this.saveDir.getParentFile().mkdirs();
            scanTempFile();
        } else {
            mediaDir.mkdir();
            this.saveDir = new File(mediaDir, ".WhatsApp story temp M24/");
            this.savePath = this.saveDir.getAbsolutePath();
            System.out.println("my file saved path " + this.savePath);
            scanTempFile();
        }

        return savePath;
    }

    // send download file message in receiver
    private void broadcastDownloadMessage(Boolean saved) {
        try {
            // Local broadcast named "custom-event-name" carrying the boolean under "message"; any
            // exception while sending is swallowed.
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("message", saved);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception e) {
        }
        System.out.println("12345 send the message ");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.videofragment_whatsapp;
    }

    @Override
    public void bindViews() {

        // Fills adsbanner through VideoActivity_ViewBinding, so it must run before the ad view is
        // added to it.
        ButterKnife.bind(this);
        adsbanner.addView(VideoActivity.this.getAdView());

    }

    public void copyFile(File inputFile, File outputFile, boolean isOverride) throws IOException {
        // Missing parent folders are created first, so a status or temp subfolder that
        // prepareStatusDir or prepareTempDir did not create still receives the copy.
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        System.out.println("MY LOG CHECK 01");
        // During share or set-status the target is recorded here, before any bytes are copied.
        if (fileCopyPending) {
            savedPaths.add(outputFile.getPath());
        }
        // A new target shows the saved toast and sets the helper flags unless a share copy is
        // pending; an existing target shows "already saved" only when isOverride is false, and in
        // both cases the copy below still runs and replaces its contents.
        if (!outputFile.exists()) {
            outputFile.createNewFile();

            System.out.println("MY LOG CHECK 02 ggfahsdgfahj " + outputFile.getPath());
            if (!fileCopyPending) {
                saveHelper.setSaveFlag(true);
                saveHelper.setDownloadFlag(true);
                Toast.makeText(this, getResources().getString(R.string.saved_video_toast), Toast.LENGTH_LONG).show();
            }
        } else {
            System.out.println("MY LOG CHECK override");
            if (!isOverride) {
                Toast.makeText(this, "This video is already saved ", Toast.LENGTH_LONG).show();
            }
        }
        FileChannel src = null, dst = null;
        try {
            System.out.println("MY LOG CHECK 03");
            src = new FileInputStream(inputFile).getChannel();
            // FileOutputStream truncates the target, and transferFrom writes src.size() bytes
            // starting at position 0.
            dst = new FileOutputStream(outputFile).getChannel();
            dst.transferFrom(src, 0, src.size());

        } finally {
            if (src != null) {
                src.close();
                System.out.println("MY LOG CHECK 04");
            }
            if (dst != null) {
                System.out.println("MY LOG CHECK 05");
                dst.close();
            }
        }

    }

    /**
     * The target is outputPath plus the source's own name, e.g. ("/a/v.mp4", "/x") gives
     * "/x/v.mp4". A directory is mirrored by recursing with its counterpart under outputPath as
     * the new parent. Any exception is printed and swallowed, and that call returns false.
     */
    public boolean copyFileOrDirectory(String inputPath, String outputPath, boolean isOverride) {
        try {
            File src = new File(inputPath);
            File dst = new File(outputPath, src.getName());
            if (src.isDirectory()) {
                // Each child is copied with this folder's counterpart under outputPath as its
                // parent, e.g. "/a/d/v.mp4" into "/x" lands at "/x/d/v.mp4".
                String files[] = src.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String childPath = (new File(src, files[i]).getPath());
                    String targetDir = dst.getPath();
                    // A child's exception is caught inside that child's call and its false is
                    // ignored here, so the outer call still returns true.
                    copyFileOrDirectory(childPath, targetDir, isOverride);
                    System.out.println("my video dir if " + childPath + " " + targetDir);
                }
            } else {
                copyFile(src, dst, isOverride);
                System.out.println("my video dir else " + src.getPath() + " " + dst.getPath());
            }
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onFilesLoaded(ArrayList<File> files) {
        // Replaces the list outright; next and previous in dashboard mode index into it.
        this.fileList = files;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 13 comes from the replay dialog opened when playback completes: RESULT_OK plays
        // again, any other result closes the screen.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK) {
                videoView.start();
            } else {
                finish();
            }
        }

        // For code 200, RESULT_OK calls onRestart directly, which here only logs after super;
        // result 0 (RESULT_CANCELED) goes back instead.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            this.onRestart();
        } else if (requestCode == 200 && resultCode == 0) {
            onBackPressed();
        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            // Removes the MediaStore entry before deleting the file, then returns RESULT_OK so the
            // caller can refresh its list.
            this.videoFile = new File(videoUri.getPath());
            boolean res = MediaStoreHelper.deleteFileFromMediaStore(getContentResolver(), new File(videoUri.getPath()));
            if (videoFile != null) {
                System.out.println("delete here on fun " + res);
                this.videoFile.delete();
                Toast.makeText(this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
            finish();
        } else if (requestCode == 801 && resultCode == RESULT_OK) {
            broadcastDownloadMessage(true);
            final Handler handler = new Handler();

            handler.postDelayed(() -> {
                boolean copied = copyFileOrDirectory(videoUri.getPath(), copyDir, false);
                Toast.makeText(VideoActivity.this, copied ? "Downloaded to gallery" : getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
            }, 500);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applyTransparentStatusBar(this);

        this.thumbnailHandler = new VideoThumbnailRequestHandler();

        // A Picasso built for this screen only, shut down in onDestroy.
        this.picasso = new Picasso.Builder(getApplicationContext()).addRequestHandler(this.thumbnailHandler).build();

        this.fileList = new ArrayList<>();

        // The loader reports results to this activity through onFilesLoaded; the context is handed
        // to it here and again on every onResume.
        this.fileLoader = new MediaFileLoader(this, true);

        fileLoader.onContextAvailable(this);

        Intent intent = getIntent();

        // The "video" extra must be present; it is parsed as a URI string.
        videoUri = Uri.parse(intent.getStringExtra("video"));

        intent.getExtras().getBoolean("boolean_videogallery");

        this.isStatusMode = intent.getExtras().getBoolean("isStatus", false);

        this.savedPaths = new ArrayList<>();

        this.timeDate = intent.getStringExtra("timedate");
        this.callingActivity = intent.getStringExtra("calling_activity");

        // Finds the current video by display name containing the URI string; the loop does not
        // break, so the last match wins, e.g. names [a.jpg, /x/v.mp4] with URI /x/v.mp4 give index
        // 1.
        if (intent.hasExtra("parcableList")) {
            statusList = intent.getParcelableArrayListExtra("parcableList");
            for (int i = 0; i < statusList.size(); i++) {
                if (statusList.get(i).getDisplayName().contains(String.valueOf(videoUri))) {
                    lastVideoIndex = currentIndex = i;
                }
            }
        } else {
            this.currentIndex = intent.getIntExtra("position", 0);
        }

        statusFlag = intent.getBooleanExtra("isStatus", false);

        System.out.println("VideoActivity.onCreate " + videoUri + " " + timeDate);

        // finish does not stop onCreate, so the rest of the setup still runs for a "0" URI.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar_main_video);
        toolbar.setTitle("Video Stroy");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        this.dateText = findViewById(R.id.date);
        this.nextButton = findViewById(R.id.vcv_next);
        this.previousButton = findViewById(R.id.vcv_previous);
        this.thumbView = findViewById(R.id.video_thumb);
        this.videoView = findViewById(R.id.videoview);
        new com.github.rtoshiro.view.video.FullscreenVideoLayout(this);
        this.seekBar = findViewById(R.id.vcv_seekbar);
        this.randomPlayIcon = findViewById(R.id.play_rendom);
        this.videoBannerAds = findViewById(R.id.video_banner_ads);
        this.fullscreenButton = findViewById(R.id.vcv_img_fullscreen);
        this.playButton = findViewById(R.id.vcv_img_play);
        this.totalTimeText = findViewById(R.id.vcv_txt_total);
        this.elapsedTimeText = findViewById(R.id.vcv_txt_elapsed);
        this.shareButton = findViewById(R.id.share_video);
        this.setStatusButton = findViewById(R.id.set_status_video);
        this.saveButton = findViewById(R.id.saved_video);
        this.deleteButton = findViewById(R.id.delete_video);
        this.savedVideoIcon = findViewById(R.id.iv_savedVideo);
        this.backIcon = findViewById(R.id.iv_back);
        this.saveHelper = new ActivityHelper(this);

        videoView.setActivity(this);

        // Order matters: prepareTempDir overwrites saveDir and savePath, so copyDir must be
        // captured first.
        this.copyDir = prepareStatusDir();

        this.tempPath = prepareTempDir();

        // First visibility is set from isStatus; the calling_activity block below overrides it
        // whenever that extra is present.
        if (statusFlag) {
            saveButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            setStatusButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            setStatusButton.setVisibility(View.VISIBLE);
        }

        try {
            // An IOException is only logged and the screen stays open without a loaded video.
            videoView.setVideoURI(videoUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (callingActivity != null) {
            // Opened from the story gallery: save is hidden and delete shown, otherwise the
            // reverse.
            if (callingActivity.equalsIgnoreCase("storyGalleryadapter")) {

                savedVideoIcon.setImageResource(R.drawable.ic_download_icon);
                saveButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                setStatusButton.setVisibility(View.VISIBLE);
            } else {

                savedVideoIcon.setImageResource(R.drawable.ic_download_icon);
                saveButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                setStatusButton.setVisibility(View.VISIBLE);
            }
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Videopreview_Share");

                // fileCopyPending makes copyFile record the temp target and skip the saved toast;
                // isOverride true also skips the "already saved" toast for a leftover temp copy.
                fileCopyPending = true;
                savedPaths.clear();
                videoView.pause();
                Bundle bundle = new Bundle();
                bundle.putInt("StatusShareVideo", view.getId());
                if (videoUri != null && tempPath != null) {

                    copyFileOrDirectory(videoUri.getPath(), tempPath, true);

                    if (savedPaths != null) {
                        // savedPaths was cleared before the copy, so index 0 is the current
                        // video's copy.
                        File tempCopy = new File(savedPaths.get(0));
                        // The authority is the package name plus ".provider", which must match the
                        // FileProvider declared for the app.
                        Uri uri = FileProvider.getUriForFile(VideoActivity.this,
                                getApplicationContext().getPackageName() + ".provider", tempCopy);

                        FileViewActivity.shareFile(VideoActivity.this, uri);
                    }
                }
            }
        });

        saveButton.setOnClickListener(view -> {

            AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Videopreview_Save");
            Bundle bundle = new Bundle();
            bundle.putInt("StatusDownloadsVideo", view.getId());
            if (videoUri != null) {
                videoView.pause();
                // The download screen only gets the source path and copyDir; the copy itself runs
                // when it returns RESULT_OK under code 801.
                Intent i = new Intent(this, AttachmentDownload.class);
                i.putExtra("className", "VideoActivity");
                i.putExtra("fileUriImage", videoUri.getPath());
                i.putExtra("copypath", copyDir);
                ArrayList<String> fileDownload = new ArrayList<>();
                fileDownload.add("NA");
                i.putStringArrayListExtra("fileUriImageList", fileDownload);
                startActivityForResult(i, 801);
            }
        });

        if (timeDate != null) {
            // parseFloat throws NumberFormatException for a non-numeric timedate extra; its result
            // is not used and the label always shows the preview string.
            Float.parseFloat(timeDate);
            dateText.setText("" + getResources().getString(R.string.preview));

        }

        setStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Videopreview_Status");
                videoView.pause();

                Bundle bundle = new Bundle();
                bundle.putInt("StatusVideoStorySet", view.getId());

                // The list handed on holds the current video's temp copy. Its temp files are deleted
                // in onDestroy.
                fileCopyPending = true;
                savedPaths.clear();
                copyFileOrDirectory(videoUri.getPath(), tempPath, true);

                Intent intent = new Intent(VideoActivity.this, PostWA_Status.class);
                // PostWA_Status receives the recorded temp paths under its own videoFilePathKey.
                intent.putStringArrayListExtra(PostWA_Status.videoFilePathKey, savedPaths);
                startActivity(intent);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                System.out.println("on completion done");
                // Playback ending opens the replay dialog; its answer returns under code 13.
                startActivityForResult(new Intent(VideoActivity.this, ShowAdsVideoReplayDialog.class), 13);
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.trackEvent(getApplicationContext(), "Wa_Status_Videopreview_Delete");
                Bundle bundle = new Bundle();
                bundle.putInt("StatusDeleteVideo", view.getId());

                videoView.pause();

                startDeleteActivity();

                // The helper's save flag is cleared as soon as delete is pressed, before the
                // confirmation result arrives.
                saveHelper.setSaveFlag(false);

            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // List mode scans forward from the next index for the first display name ending in
                // "mp4" and plays it; a setVideoURI failure moves on to later entries. Example: at
                // index 2 with [mp4, jpg, mp4, jpg, mp4], index 3 is skipped and index 4 plays,
                // leaving currentIndex at 4.
                if (!callingActivity.contains("DashboardStoriesAdapter")) {
                    currentIndex += 1;
                    for (int j = currentIndex; j < statusList.size(); j++) {
                        if (j < statusList.size() && !(j < 0)) {
                            if ((statusList.get(j).getDisplayName().endsWith("mp4"))) {
                                lastVideoIndex = j;
                                try {
                                    videoView.reset();
                                    // videoUri is reassigned so share, save and delete act on the
                                    // video now shown.
                                    videoView.setVideoURI(videoUri = Uri.parse(statusList.get(j).getDisplayName()));
                                    videoView.start();
                                    break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The index stays on the last video actually played.
                    currentIndex = lastVideoIndex;
                } else {
                    // Dashboard mode steps one file forward; stepping past the end leaves the
                    // video as is and pulls the index back to size - 1.
                    currentIndex += 1;
                    if (currentIndex < fileList.size() && !(currentIndex < 0)) {

                        try {
                            videoView.reset();
                            videoView.setVideoURI(videoUri = Uri.fromFile(fileList.get(currentIndex)));
                            videoView.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (currentIndex == fileList.size()) {
                        currentIndex -= 1;
                    }
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dashboard mode steps one file back and clamps at 0; list mode scans backward
                // from the previous index for a display name ending in "mp4".
                if (callingActivity.contains("DashboardStoriesAdapter")) {
                    currentIndex -= 1;
                    if (currentIndex < fileList.size() && !(currentIndex < 0)) {
                        try {
                            videoView.reset();
                            videoView.setVideoURI(videoUri = Uri.fromFile(fileList.get(currentIndex)));
                            videoView.start();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (currentIndex < 0) {
                        currentIndex += 1;
                    }
                } else {

                    currentIndex -= 1;
                    for (int t = currentIndex; t >= 0; t--) {
                        if (t < statusList.size() && !(t < 0)) {
                            if ((statusList.get(t).getDisplayName().endsWith("mp4"))) {
                                lastVideoIndex = t;
                                try {
                                    videoView.reset();
                                    videoView.setVideoURI(videoUri = Uri.parse(statusList.get(t).getDisplayName()));
                                    videoView.start();
                                    break;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The index stays on the last video actually played.
                    currentIndex = lastVideoIndex;
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempPath != null) {
            // Removes the temp folder, including the copies handed to the share target and
            // PostWA_Status.
            deleteRecursive(new File(tempPath));
        }
        savedPaths.clear();
        // The screen's own Picasso and its threads go with it.
        picasso.shutdown();
    }

    /**
     * Sticky, so an event posted before registration is still delivered on register; it runs on
     * the main thread in posting order.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN_ORDERED)
    public void onEvent(TimestampHolder event) {

        System.out.println("gasDJas eceedvwdbsv hfGKAHJFS " + event.getTimestamp());

        // A timestamp of 7070 hides the play overlay and 8080 shows it; in both cases the
        // thumbnail is hidden while the video is playing.
        if (event.getTimestamp() == 7070L) {
            randomPlayIcon.setVisibility(View.GONE);
            if (videoView.isPlaying()) {
                thumbView.setVisibility(View.GONE);
            }
        }
        if (event.getTimestamp() == 8080L) {
            randomPlayIcon.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                thumbView.setVisibility(View.GONE);
            }
        }

        // Zeroed after handling so the same sticky event, redelivered on the next onStart, changes
        // nothing.
        event.setTimestamp(0L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.out.println("on pause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("on restart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        fileLoader.onContextAvailable(this);
        // Cleared so a later copy, such as the 801 download, counts as a save with its toasts and
        // is not recorded in savedPaths.
        fileCopyPending = false;

        // When not playing, a frame of the video is loaded into the thumbnail through the custom
        // scheme, and tapping the overlay hides it and starts playback.
        if (!this.videoView.isPlaying() && this.randomPlayIcon != null) {
            thumbView.setVisibility(View.VISIBLE);
            randomPlayIcon.setVisibility(View.VISIBLE);

            this.picasso.load(VideoThumbnailRequestHandler.videoScheme + ":" + videoUri).into(thumbView);

            randomPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    randomPlayIcon.setVisibility(View.GONE);
                    thumbView.setVisibility(View.GONE);
                    videoView.start();
                }
            });
        } else {
            thumbView.setVisibility(View.GONE);
            randomPlayIcon.setVisibility(View.GONE);
        }

        // finishRequested is read and reset here, so a request made while this screen was away
        // takes effect when it comes back.
        if (finishRequested) {
            finishRequested = false;
            finish();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, so events only arrive while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
        // The sticky Placeholder event is removed each time the screen stops.
        Placeholder placeholder = EventBus.getDefault().getStickyEvent(Placeholder.class);
        if (placeholder != null) {
            EventBus.getDefault().removeStickyEvent(placeholder);
        }

    }
}
