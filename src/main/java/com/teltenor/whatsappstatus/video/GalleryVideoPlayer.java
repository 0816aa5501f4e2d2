/*
 * Shows one video, named by the path in the "video" intent extra, and offers three actions on it:
 * sharing it, posting it to WhatsApp after a yes/no dialog, and copying it into a story directory.
 * onCreate binds the views, starts autoplay and sets a click listener for each action. videoUri
 * and savePath are set there and read later by those listeners. The copy action sends a local
 * broadcast, then after two seconds calls copyVideos. copyVideos walks directories recursively,
 * copies each file with copyFile and asks the media scanner to index each copy.
 */
package com.teltenor.whatsappstatus.video;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.FileViewActivity;

import app.status.StoryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class GalleryVideoPlayer extends AppCompatActivity {
    private LinearLayout adBannerLayout;
    /**
     * Parsed from the "video" extra. For a plain path such as /storage/x.mp4, getPath() returns
     * that path unchanged, so sharing, posting and copying each treat it as a local file.
     */
    private Uri videoUri;

    private SeekBar seekBar;
    private ImageButton fullscreenButton, playButton;
    private TextView totalTimeText, elapsedTimeText;

    private LinearLayout shareLayout, setStatusLayout, deleteLayout;
    /**
     * Target directory for copyVideos, taken from StoryUtils in onCreate; the copy listener does
     * nothing while it is null.
     */
    private String savePath;
    private File folderFile;
    private String folderPath;
    FullscreenVideoLayout videoLayout;

    /**
     * Copies src to dst byte for byte, creating dst's missing parent directories first. Opening a
     * FileOutputStream truncates an existing dst, so the copy replaces its old content rather than
     * appending to it.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if(!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();
        if(!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            // Asks for the whole source, from position 0 to the channel's size, in one transfer
            // into the start of dst.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }

    }

    private void notifyMediaScanner(){
        // Tell the media scanner about the save folder so that its content
        // becomes available to the user.
        MediaScannerConnection.scanFile(this, new String[]{folderPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                try {
                    LocalBroadcastManager.getInstance(GalleryVideoPlayer.this).sendBroadcast(mediaScanIntent);
                } catch (Exception ignore) {

                }
            }
        });
    }
    private String createSaveFolder() {

        File direct = new File(Environment.getExternalStorageDirectory() + "/WhatsApp Delete/");
        if (direct.exists()) {
            File saveFolder = new File(direct, "WhatsApp story Q4u/");
            folderFile=saveFolder;
            folderPath=saveFolder.getAbsolutePath();
            saveFolder.getParentFile().mkdirs();
            notifyMediaScanner();
        } else {
            direct.mkdir();
            File saveFolder = new File(direct, "WhatsApp story Q4u/");
            folderFile=saveFolder;
            folderPath=saveFolder.getAbsolutePath();
            System.out.println("my file saved path "+folderPath);
            notifyMediaScanner();
        }
        return folderPath;
    }
    /**
     * Sends a local broadcast, delivered only to receivers in this process registered for
     * "custom-event-name", with msg as the boolean "message" extra. A failure to send is
     * swallowed.
     */
    private void broadcastMessage(Boolean msg){
        try {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("message", msg);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } catch (Exception ignore) {

        }
        System.out.println("12345 send the message ");
    }
    /**
     * Copies src into the directory dist under its own name. A directory is mirrored recursively:
     * for src /a/b holding x.mp4 and dist /s, target is /s/b, and the child call copies /a/b/x.mp4
     * to /s/b/x.mp4.
     */
    public void copyVideos(String src, String dist) {
        try {
            File sourceFile = new File(src);
            File target=new File(dist,sourceFile.getName());
            System.out.println("my video dir "+sourceFile+" "+target);
            if (sourceFile.isDirectory()) {

                // list() can return null on an I/O error, in which case files.length throws and
                // the catch below ends this level quietly.
                String files[] = sourceFile.list();
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String childPath = new File(sourceFile, files[i]).getPath();
                    String targetDir = target.getPath();
                    // Each child call has its own try/catch, so one failing file does not stop its
                    // siblings.
                    copyVideos(childPath, targetDir);
                    System.out.println("my video dir if "+childPath+" "+targetDir);
                }
            } else {
                copyFile(sourceFile,target);
                // Indexes the new copy so it shows up in media apps, since it was written straight
                // to the file system.
                MediaScannerConnection.scanFile(this, new String[]{target.getPath()}, new String[]{"video/mp4"}, null);
                System.out.println("my video dir else "+sourceFile.getPath()+" "+target.getPath());
            }
            // Runs once per call, directories included, so copying a folder with two files shows
            // three toasts.
            Toast.makeText(this,
                    getResources().getString(R.string.saved_video_toast), Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra("video");
        // Every action below depends on this value, which is parsed once here.
        videoUri=Uri.parse(videoPath);
        System.out.println("VideoActivity.onCreate "+videoUri);
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) finish();
        setContentView(R.layout.video_layout_new);
        final Toolbar mToolbar = findViewById(R.id.toolbar_main_video);
        mToolbar.setTitle("Video Stroy");
        mToolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(mToolbar);
        videoLayout=findViewById(R.id.videoview);
        new FullscreenVideoLayout(this);
        seekBar=findViewById(R.id.vcv_seekbar);
        adBannerLayout = findViewById(R.id.video_banner_ads);
        fullscreenButton=findViewById(R.id.vcv_img_fullscreen);
        playButton=findViewById(R.id.vcv_img_play);
        totalTimeText=findViewById(R.id.vcv_txt_total);
        elapsedTimeText=findViewById(R.id.vcv_txt_elapsed);

        shareLayout=findViewById(R.id.share_video);
        setStatusLayout=findViewById(R.id.set_status_video);
        deleteLayout=findViewById(R.id.delete_video);

        // Passes this activity to the video layout before the URI is set and playback begins.
        videoLayout.setActivity(this);
        // Resolved once per onCreate; the copy listener reads it later.
        savePath=StoryUtils.getStoryDirectory(this);
        try {
            // setVideoURI declares IOException; if it is thrown, the trace is printed and the rest
            // of the screen is still set up.
            videoLayout.setVideoURI(videoUri);
            videoLayout.setShouldAutoplay(true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a content URI through this app's FileProvider, using the authority
                // package name + ".provider", and hands it to FileViewActivity.shareVideo.
                FileViewActivity.shareVideo(GalleryVideoPlayer.this, FileProvider.getUriForFile(GalleryVideoPlayer.this,
                        getPackageName() + ".provider", new File(videoUri.getPath())));
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoUri!=null && savePath!=null){
                    // Other in-process receivers are told first, before the copy starts.
                    broadcastMessage(true);
                    // A no-argument Handler posts to the looper of the thread that created it,
                    // here the main thread, so the copy runs on the UI thread two seconds after
                    // the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            copyVideos(videoUri.getPath(),savePath);
                        }
                    },2000);
                }
            }
        });

        setStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder =new AlertDialog.Builder(GalleryVideoPlayer.this);
                builder.setTitle(getResources().getString(R.string.share));
                builder.setMessage(getResources()
                        .getString(R.string.story_post_msg))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Built only after the user confirms; the stream extra holds the
                                // same FileProvider URI that the share action uses.
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                // Limiting the intent to one package means no chooser is shown;
                                // if that package cannot handle it, a toast says so.
                                sharingIntent.setPackage("com.whatsapp");
                                sharingIntent.setType("text/plain");

                                sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GalleryVideoPlayer.this,
                                        getPackageName() + ".provider", new File(videoUri.getPath())));
                                sharingIntent.setType("video/mp4");
                                // Lets the receiving app read the shared URI.
                                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                try {
                                    startActivity(sharingIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(GalleryVideoPlayer.this, "No App found to handle action", Toast.LENGTH_SHORT).show();
                                }

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Dismisses the dialog without sending anything.
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
}
