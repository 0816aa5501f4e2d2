/*
 * Plays a list of recent JPEG files as a timed story slideshow, showing each decoded bitmap with
 * its last-modified time under a StoriesProgressView. onCreate reads the start index and segment
 * count from the intent and wires the swipes, taps and buttons. It then starts a RecentFilesTask
 * whose callback fills files and starts the progress. The shared cursor position is moved by the
 * swipe and arrow handlers (showNextStory, showPreviousStory) and by the progress callbacks
 * (onNext, onPrev), which redraw files.get(position) and its date. The save buttons copy the shown
 * image into the story folder, and the share buttons send a temporary JPEG through a content Uri.
 */
package com.teltenor.whatsappstatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import com.teltenor.whatsappstatus.helper.ActivityHelper;
import com.teltenor.whatsappstatus.helper.RecentFilesTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.status.StoryUtils;
import app.status.listener.FileListCallback;
import app.touch.gesture.OnSwipeTouchListener;
import jp.shts.android.storiesprogressview.StoriesProgressView;

public class NotificationStoryActivity extends BaseActivityDeprecated implements StoriesProgressView.StoriesListener {


    /**
     * Index into files of the story on screen. It starts from the intent extra "position" (0 if
     * absent) and changes only by ++ or -- in the navigation methods, always before the matching
     * files.get(position).
     */
    private int position = 0;

    /**
     * Both are set by saveImage for the file it is about to write. scanSavedFile reads savedPath,
     * so it must run only after saveImage has set it.
     */
    private String savedPath;
    private File savedFile;

    /**
     * Empty until the RecentFilesTask callback replaces it with the filtered list. The click
     * handlers that read files.get(position) depend on that callback having run.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * From the extra "latestFiles", 0 if missing. It is passed as the number of progress segments
     * and is also the upper bound checked against position in the navigation methods, so it need
     * not equal files.size().
     */
    private int latestCount;
    private ActivityHelper prefHelper;
    /**
     * Supplies getWaitTime(), the per-segment duration handed to the progress view each time
     * stories are (re)started.
     */
    private UpdatePreferences storyConfig;

    @BindView(R.id.videoView)
    VideoView videoViews;
    @BindView(R.id.stories)
    StoriesProgressView spv;
    private boolean paused = false;

    @BindView(R.id.image)
    com.allenxuan.xuanyihuang.xuanimageview.XuanImageView image;
    @BindView(R.id.skip)
    View skip;
    @BindView(R.id.fab_save)
    ImageView fab_save;
    @BindView(R.id.fab_share)
    ImageView fab_share;
    @BindView(R.id.fab_story)
    ImageView fab_story;
    @BindView(R.id.btnsaved)
    Button btnsaved;
    @BindView(R.id.rl_toplayout)
    RelativeLayout rl_toplayout;
    @BindView(R.id.ll_parent)
    RelativeLayout ll_parent;
    @BindView(R.id.date)
    TextView date;
    /**
     * Pattern is abbreviated month, two-digit day, year, two spaces, then 12-hour time with an
     * AM/PM marker. The long from lastModified() is boxed and Format.format(Object) treats it as
     * milliseconds since the epoch.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    @BindView(R.id.privious)
    ImageView privious;
    @BindView(R.id.next)
    ImageView next;
    @BindView(R.id.reverse)
    View reverse;
    @BindView(R.id.adsBanner)
    LinearLayout adsBanner;
    private boolean fromNotification = false;


    /**
     * Asks the media scanner to index the just-written file so it shows up in gallery apps. A null
     * MIME array lets the scanner infer the type from the extension, and the completion callback
     * only logs the path and resulting Uri.
     */
    private void scanSavedFile() {
        String[] paths = {savedPath};
        MediaScannerConnection.scanFile(NotificationStoryActivity.this, paths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }

    /**
     * Steps back one story and restarts progress with the current count and duration. At position
     * 0 (with latestCount not negative) the first branch keeps position and only redraws files[0].
     * Otherwise position is decremented first, e.g. 3 becomes 2 and files[2] is shown.
     */
    private void showPreviousStory() {

        if (position - 1 < 0 && latestCount >= position) {
            System.out.println(" my counter value is here onnextx " + position + " " + latestCount);
            image.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
            long lasttime = files.get(position).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(lasttime));
            image.setImageBitmap(bitmap);
            spv.setStoriesCount(latestCount); // <- set stories
            spv.setStoryDuration(storyConfig.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(this); // <- set listener
            spv.startStories(); // <- start progress
        } else {
            image.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeFile(files.get(--position).getAbsolutePath());
            long lasttime = files.get(position).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(lasttime));
            image.setImageBitmap(bitmap);
            spv.setStoriesCount(latestCount); // <- set stories
            spv.setStoryDuration(storyConfig.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(this); // <- set listener
            spv.startStories(); // <- start progress
        }

    }

    /**
     * Closes the viewer on the last file (or with no file loaded), or once position exceeds
     * latestCount. Otherwise it moves forward one story and restarts progress.
     */
    private void showNextStory() {
        // Example: with 5 files and latestCount 5, position 3 passes both checks and moves to 4,
        // and the next call at 4 finds 4 >= 4 and finishes.
        if (position >= files.size() - 1 || latestCount < position) {
            finish();
        } else {
            System.out.println(" my counter value is here onpre " + position + " " + latestCount);
            image.setVisibility(View.VISIBLE);
            // Pre-increment means the new index is used for both the decode and the lastModified
            // read; the guard above keeps it at most files.size() - 1.
            Bitmap bitmap = BitmapFactory.decodeFile(files.get(++position).getAbsolutePath());
            long lasttime = files.get(position).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(lasttime));
            image.setImageBitmap(bitmap);
            spv.setStoriesCount(latestCount); // <- set stories
            spv.setStoryDuration(storyConfig.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(this); // <- set listener
            spv.startStories(); // <- start progress
        }
    }

    /**
     * The file name is the current time in milliseconds plus ".jpg", inside the saved-stories
     * folder (StoryUtils.getStoryDirectory).
     */
    private void saveImage() {

        String timaStamp = "" + System.currentTimeMillis();
        String imageName = "" + timaStamp + ".jpg";
        this.savedFile = new File(StoryUtils.getStoryDirectory(this), imageName);
        this.savedPath = savedFile.getAbsolutePath();
        // Creates the story folder if needed and ignores the result; if the folder cannot exist,
        // the FileOutputStream below throws, the exception is caught and saved stays false.
        savedFile.getParentFile().mkdirs();
        // Decoded before the permission check. If the file cannot be decoded the bitmap is null,
        // compress throws a NullPointerException inside the try, and the failure toast is shown.
        Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
        // Only the read permission is checked. If it is missing, three permissions are requested
        // with code 12345, nothing is written and the failure toast shows.
        boolean saved = false;
        if ((ContextCompat.checkSelfPermission(NotificationStoryActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(NotificationStoryActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12345);

        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(savedFile);
                // PNG is lossless, so the quality argument 100 does not change the output; saved
                // is true only if compress reports success.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block closes the stream even when compress throws, so a failed write
                // does not leave the file handle open.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        // Only a successful write triggers the media scan and sets the two preference flags;
        // OwnGallary clears the new-saved flag again when it opens.
        if (saved) {
            scanSavedFile();
            prefHelper.setNewSaved(true);
            prefHelper.setStorySaved(true);
        }
        Toast.makeText(NotificationStoryActivity.this, getResources().getString(saved ? R.string.save_image_toast : R.string.download_fail), Toast.LENGTH_SHORT).show();
        // Both save click handlers pause progress before calling saveImage, and this resumes it
        // 2000 ms later on the main looper, since the Handler is created on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spv.resume();
            }
        }, 2000);

    }

    /**
     * Writes the bitmap as JPEG at quality 100 to a new uniquely named "testwhatsapp*.jpg" in the
     * hidden ".temp" folder and returns its content Uri through the app's FileProvider. Each call
     * adds a file, and none is deleted here. Any failure to create or write the file is thrown as
     * IOException, as is a null bitmap (decodeFile gives null for a file it cannot decode).
     */
    public Uri bitmapToUri(Context context, Bitmap image) throws IOException {
        if (image == null) throw new IOException("image not decodable");

        File imagesFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp/");
        // mkdir creates only the last folder level, which is enough under the storage root. Its
        // result is ignored, and if the folder is still missing createTempFile throws IOException.
        imagesFolder.mkdir();
        // createTempFile inserts generated characters between prefix and suffix, so repeated
        // shares never overwrite an earlier file.
        File file = File.createTempFile("testwhatsapp", ".jpg", imagesFolder);

        // The whole JPEG is built in memory first, then written in one call.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] bitmapData = bytes.toByteArray();

//write the bytes in file
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bitmapData);
        fos.flush();
        fos.close();
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app whose paths cover this folder; otherwise getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);

    }


    /**
     * Progress callback that advances to the next file while latestCount >= position and a file
     * follows; on the last file the rest of the stories keep it on screen.
     */
    @Override
    public void onNext() {
        // Example: 4 files, latestCount 4, position 2 moves to 3; at position 3, 3 < 3 fails and
        // nothing changes.
        if (latestCount >= position && position < files.size() - 1) {
            try {
                System.out.println(" my counter value is here next " + position + " " + latestCount);
                image.setVisibility(View.VISIBLE);
                // Unlike showNextStory, this does not restart progress, because the progress view
                // is already advancing to its next segment when it calls onNext.
                image.setImageBitmap(BitmapFactory.decodeFile(files.get(++position).getAbsolutePath()));
                long lasttime = files.get(position).getAbsoluteFile().lastModified();
                date.setText(dateFormat.format(lasttime));
            } catch (Exception e) {
                System.out.println(" my counter value is here catch " + position + " " + latestCount);

            }
        }
    }


    /**
     * Called by the progress view on stepping back. At position 0 the empty branch leaves
     * everything as is. Otherwise position is decremented and the previous file drawn, without
     * restarting progress as showPreviousStory does.
     */
    @Override
    public void onPrev() {
        System.out.println(" my counter value is here pre " + position + " " + latestCount);
        if (position - 1 < 0 && latestCount >= position) {

        } else {
            image.setVisibility(View.VISIBLE);
            image.setImageBitmap(BitmapFactory.decodeFile(files.get(--position).getAbsolutePath()));
            long lasttime = files.get(position).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(lasttime));
        }


    }

    /**
     * Called after the last of latestCount segments has run, and closes the viewer whatever
     * position has reached.
     */
    @Override
    public void onComplete() {
        System.out.println(" my counter value is here com notification case " + position + " " + latestCount);
        image.setVisibility(View.VISIBLE);
        finish();

    }


    @SuppressLint({"ResourceType", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before setContentView, and ButterKnife.bind must follow
        // setContentView so the bound fields find their views in the inflated layout.
        setFullScreen();
        setContentView(R.layout.notification_show_case);
        ButterKnife.bind(this);
        prefHelper = new ActivityHelper(this);
        storyConfig = new UpdatePreferences(this);
        XuanImageView mXuanImageView = new XuanImageView(this);
        mXuanImageView.setImageResource(R.id.image);
        image.setDoubleTapScaleRunnableDelay(60 * 1000);

        // Swipes on the overlay navigate: left goes forward and right goes back, as the arrow
        // buttons do. Up and down only hide the overlay, and a tap toggles pause.
        ll_parent.setOnTouchListener(new OnSwipeTouchListener() {
            @Override
            public void onSwipeUp() {
                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeLeft() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd left");
                showNextStory();
            }

            @Override
            public void onTap() {
                System.out.println("i m herer f0r n touched19998 is open");
                // paused changes only in this handler, so pauses and resumes made by the image
                // touch listener or the save and share buttons are not reflected in it.
                if (!paused) {
                    System.out.println("i m herer f0r n touched19998");
                    spv.pause();
                    ll_parent.setVisibility(View.GONE);
                    paused = true;
                } else {
                    System.out.println("i m herer f0r n touched199982");
                    spv.resume();
                    paused = false;
                }
                // The overlay is hidden after either branch; lifting a finger on the image
                // (ACTION_UP) shows it again.
                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeRight() {
                System.out.println("i m herer f0r n touched19998 gfhghjfsd right");
                showPreviousStory();
            }

            @Override
            public void onSwipeDown() {
                ll_parent.setVisibility(View.GONE);
            }
        });
        // The arrow buttons use the same navigation methods as the swipes, so their bounds and
        // progress restarts are identical.
        privious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousStory();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextStory();
            }
        });
        Intent intent = getIntent();

        // getIntExtra returns 0 when there are no extras. getExtras() then returns null and the
        // resulting exception is swallowed, leaving fromNotification false and latestCount 0.
        try {
            position = intent.getIntExtra("position", 0);
            fromNotification = intent.getExtras().getBoolean("isNotification");
            latestCount = intent.getExtras().getInt("latestFiles");
            System.out.println("my latest file size " + latestCount);

        } catch (Exception e) {
        }

        // Both save buttons pause progress first; saveImage resumes it after two seconds whether
        // or not the write succeeded.
        btnsaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spv.pause();
                saveImage();

            }
        });
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spv.pause();
                saveImage();
            }
        });
        // Progress stays paused after sharing. If bitmapToUri throws, fileUri stays null and that
        // null is still passed to shareUri.
        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spv.pause();
                Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
                Uri fileUri = null;
                try {
                    fileUri = bitmapToUri(NotificationStoryActivity.this, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileViewActivity.shareUri(NotificationStoryActivity.this, fileUri);
            }
        });

        // Pauses progress and asks for confirmation. Yes sends the current image as a temporary
        // JPEG to one fixed target package, and No only closes the dialog, leaving progress
        // paused.
        fab_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spv.pause();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificationStoryActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.share));
                alertDialog.setMessage(getResources().getString(R.string.story_post_msg))
                        .setPositiveButton(getResources().getString(R.string.yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
                                        Uri fileUri = null;
                                        try {
                                            fileUri = bitmapToUri(NotificationStoryActivity.this, bitmap);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Intent share = new Intent();
                                        share.setAction(Intent.ACTION_SEND);

                                        share.setPackage("com.whatsapp");
                                        share.putExtra(Intent.EXTRA_STREAM, fileUri);
                                        share.setType("image/jpeg");
                                        // Grants the receiving app read access to the FileProvider
                                        // Uri; without it the target could not open the stream.
                                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(share);
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                alertDialog.create().show();
            }
        });

        System.out.println("here is the get media tiem" + storyConfig.getWaitTime());
        // The callback keeps only paths ending in lowercase ".jpg" and replaces files entirely.
        // position then indexes this filtered list; with no file left the viewer closes. Any
        // exception, such as an out-of-range position, is swallowed, and no story is shown.
        new RecentFilesTask(new FileListCallback() {

            @Override
            public void onFilesSelected(ArrayList<File> selectedFiles) {
                try {
                    ArrayList<File> jpgFiles = new ArrayList<>();
                    for (File file : selectedFiles) {
                        if (file.getAbsolutePath().endsWith(".jpg")) {
                            jpgFiles.add(file);
                        }
                    }

                    files=jpgFiles;
                    if (files.isEmpty()) {
                        finish();
                        return;
                    }
                    System.out.println("here is the total count of showcase " + files.size() + " " + jpgFiles.size() + " " + position);

                    image.setVisibility(View.VISIBLE);
                    long lasttime = files.get(position).getAbsoluteFile().lastModified();
                    date.setText(dateFormat.format(lasttime));
                    Bitmap bitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath());
                    image.setImageBitmap(bitmap);
                    spv.setStoriesCount(latestCount); // <- set stories
                    spv.setStoryDuration(storyConfig.getWaitTime());
                    spv.setStoriesListener(NotificationStoryActivity.this); // <- set listener
                    spv.startStories(); // <- start progress
                } catch (Exception e) {

                }
            }
        }).start();

        //allow to touch the image
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("my touuch count " + event.getAction());
                System.out.println("my touuch count1212 " + event.getX());
                // ACTION_UP calls spv.resume() and shows ll_parent. Every other action calls
                // spv.pause().
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    spv.resume();
                    ll_parent.setVisibility(View.VISIBLE);
                } else {
                    spv.pause();

                }

                // Returning false leaves the event unconsumed, so the image view's own touch
                // handling (such as its zoom gestures) still receives it.
                return false;
            }
        });


    }


    /**
     * The progress view is torn down before super.onDestroy, while the bound view is still set.
     */
    @Override
    protected void onDestroy() {
        // Very important !
        spv.destroy();
        super.onDestroy();
    }

    /**
     * Only delegates to the superclass; progress paused before the activity left the foreground is
     * not resumed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
