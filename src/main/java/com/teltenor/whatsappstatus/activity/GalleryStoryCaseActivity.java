/*
 * Shows the .jpg images reported by the media loader one at a time as timed stories, starting at
 * the image the launching intent names, and lets the user save, delete, share or post the image on
 * screen. The image list arrives through the FileListListener callback; until then mediaFiles is
 * empty and currentIndex holds only the intent's position. Each shown image re-arms the
 * StoriesProgressView as a single story lasting the wait time from UpdatePreferences, and when
 * that timer ends onComplete moves to the next image or closes the activity. Left and right swipes
 * and the arrow buttons change currentIndex, while taps on the overlay and touches on the image
 * pause and resume the same progress bar. Share and post re-encode the current image to a
 * temporary JPEG and hand out a FileProvider URI, while save writes a copy into the story
 * directory and asks the media scanner to index it.
 */
package com.teltenor.whatsappstatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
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
import com.teltenor.whatsappstatus.helper.MediaStoreHelper;
import app.status.StoryUtils;
import app.status.callback.FileListListener;
import app.status.scan.MediaFileLoader;
import app.touch.gesture.OnSwipeTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public class GalleryStoryCaseActivity extends BaseActivity implements StoriesProgressView.StoriesListener {
    /**
     * Renders a file's last-modified time for the date label: abbreviated month, day, four-digit
     * year, two spaces, then 12-hour time with an AM/PM marker.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    @BindView(R.id.adsbanner)
    LinearLayout adsbanner;

    @BindView(R.id.btnsaved)
    Button btnsaved;

    @BindView(R.id.date)
    TextView date;
    /**
     * Overlay that receives the swipe and tap gestures; swipes up or down and taps hide it, and
     * lifting a finger from the image shows it again.
     */
    @BindView(R.id.ll_parent)
    RelativeLayout ll_parent;
    @BindView(R.id.reverse)
    View reverse;

    @BindView(R.id.skip)
    View skip;

    /**
     * Progress bar that times each image; every call here sets its count to one, so its completion
     * marks the end of the current image only.
     */
    @BindView(R.id.stories)
    StoriesProgressView spv;
    @BindView(R.id.fab_save)
    LinearLayout fab_save;
    @BindView(R.id.fab_story)
    LinearLayout fab_story;
    @BindView(R.id.fab_share)
    LinearLayout fab_share;

    /**
     * Position in mediaFiles of the image on screen. It starts from the intent's relativepos extra
     * and is replaced when the loaded list contains the path held in imageUri.
     */
    private int currentIndex = 0;
    /**
     * Empty until the loader callback runs, then replaced, not appended to, by the filtered .jpg
     * list; every lookup indexes it with currentIndex.
     */
    private ArrayList<File> mediaFiles = new ArrayList<>();
    @BindView(R.id.image)
    XuanImageView image;
    /**
     * Last decoded image; save, share and post decode it again from the current file before using
     * it rather than reusing what is on screen.
     */
    private Bitmap currentBitmap;
    @BindView(R.id.privious)
    ImageView privious;
    @BindView(R.id.next)
    ImageView next;

    @BindView(R.id.videoView)
    VideoView videoViews;
    /**
     * Tracks only the tap toggle on the overlay; pauses caused by touching the image or by the
     * dialogs do not change it.
     */
    private boolean isPaused = false;
    @BindView(R.id.rl_toplayout)
    RelativeLayout rl_toplayout;

    /**
     * Path string from the imageuri extra, matched case-insensitively against loaded file paths;
     * the delete dialog later overwrites it with the current file's path.
     */
    private String imageUri;
    private ActivityHelper helper;
    private File fileToDelete;
    /**
     * Supplies the per-image story duration through getWaitTime.
     */
    private UpdatePreferences settings;
    /**
     * Set by saveImage before writing and read by scanSavedFile, which is only called from
     * saveImage, so scanning targets the latest save.
     */
    private File savedFile;
    private String savedPath;

    /**
     * Fullscreen is requested as a side effect of supplying the layout id, so it is set at the
     * point the layout id is fetched.
     */
    @Override
    public int getLayoutResId() {
        setFullScreen();
        return R.layout.gallery_story_case;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this);
    }

    @SuppressLint ({"ResourceType", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The bound views are used right after super.onCreate, so this relies on the base class
        // having inflated the layout and run bindViews by then.
        adsbanner.addView(getAdView());

        helper = new ActivityHelper(this);
        settings = new UpdatePreferences(this);

        XuanImageView imageView = new XuanImageView(this);
        imageView.setImageResource(R.id.image);


        image.setDoubleTapScaleRunnableDelay(60000);

        // Gestures on the overlay: left and right swipes step through images, up and down swipes
        // only hide the overlay, and a tap pauses or resumes the timer.
        ll_parent.setOnTouchListener(new OnSwipeTouchListener() {


            @Override
            public void onSwipeUp() {
                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeLeft() {
                showNextStory();
            }

            @Override
            public void onTap() {
                // a tap toggles between pausing and resuming the story
                if (isPaused == false) {
                    spv.pause();
                    ll_parent.setVisibility(View.GONE);
                    isPaused = true;
                }
                else {

                    System.out.println("i m herer f0r n touched199982");
                    spv.resume();
                    isPaused = false;

                }
                ll_parent.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeRight() {
                showPreviousStory();
            }

            @Override
            public void onSwipeDown() {
                ll_parent.setVisibility(View.GONE);
            }


        });



        // The arrow buttons reuse the swipe handlers' navigation, including closing the viewer
        // when stepping past the last image.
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

        // Any failure while reading the extras, such as a missing extras bundle, is swallowed and
        // whatever was assigned before it stays. If imageUri stays null, equalsIgnoreCase never
        // matches in the loader callback, so relativepos alone picks the start image.
        try {
            currentIndex = intent.getIntExtra("relativepos", 0);
            System.out.println("my gallery pos in story view " + currentIndex);
            intent.getExtras().getBoolean("isNotification");
            intent.getExtras().getInt("latestFiles");
            imageUri = intent.getStringExtra("imageuri");
            Uri positionUri = Uri.parse(imageUri);
            System.out.println("my postion uri " + positionUri);
        } catch (Exception e) {
        }
        // Pauses the story while saving; saveImage itself resumes it two seconds later whether or
        // not the write worked.
        btnsaved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                spv.pause();
                saveImage();
            }
        });
        // This button opens the delete confirmation. The dialog does not block, so
        // setImageSaved(false) runs as soon as it is shown, before the user answers.
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                spv.pause();
                showDeleteDialog();
                helper.setImageSaved(false);

            }
        });

        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The story stays paused after sharing; this handler does not resume it on success
                // or failure.
                spv.pause();

                try {
                    // The image is decoded and re-encoded to a temporary JPEG, and that copy, not
                    // the source file, is shared. If writing fails, the failure toast shows and
                    // nothing is shared.
                    currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());

                } catch (Exception e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

                }

                Uri savedImageURI = null;
                try {
                    savedImageURI = saveBitmapToUri(GalleryStoryCaseActivity.this, currentBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(GalleryStoryCaseActivity.this, getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                    return;
                }
                FileViewActivity.shareImage(GalleryStoryCaseActivity.this, savedImageURI);




            }
        });


        // Posting asks for confirmation first; No cancels the dialog and resumes the story, while
        // Yes leaves it paused.
        fab_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spv.pause();

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(GalleryStoryCaseActivity.this);
                alertDialog.setTitle(getResources().getString(R.string.share));
                alertDialog
                        .setMessage(getResources().getString(R.string.story_post_msg))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());

                                } catch (Exception e) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

                                }

                                Uri savedImageURI = null;

                                try {
                                    savedImageURI = saveBitmapToUri(GalleryStoryCaseActivity.this, currentBitmap);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(GalleryStoryCaseActivity.this, getResources().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The send intent is limited to the single package named in
                                // setPackage, so no chooser appears; the read-permission flag lets
                                // that app open the FileProvider URI.
                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setPackage("com.whatsapp");

                                share.putExtra(Intent.EXTRA_STREAM, savedImageURI);
                                share.setType("image/jpeg");
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(share);

                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                spv.resume();
                            }
                        });

                AlertDialog alertDialog1 = alertDialog.create();
                alertDialog1.show();
            }
        });










        System.out.println("here is the get media tiem" + settings.getWaitTime());
        // The file list arrives through this callback; showing the first image and starting the
        // timer wait for it.
        new MediaFileLoader(new FileListListener() {
            @Override
            public void onFilesLoaded(ArrayList<File> files) {
                // Keeps only paths ending in lowercase .jpg; the check is case-sensitive, so
                // photo.JPG and any video file are dropped.
                ArrayList<File> imageFIles = new ArrayList<File>();
                for (File file : files) {
                    if (file.getAbsolutePath().endsWith(".jpg")) {
                        imageFIles.add(file);
                    }
                }
                // Finds the clicked image in the filtered list. The loop does not stop at a match,
                // so if two paths differ only in case the later one wins. Example: files [a.mp4,
                // b.jpg, c.jpg] with imageUri equal to c.jpg's path filter to [b.jpg, c.jpg] and
                // set currentIndex to 1.
                for (int i = 0; i < imageFIles.size(); i++) {
                    if (imageFIles.get(i).getAbsolutePath().equalsIgnoreCase(imageUri)) {
                        System.out.println("my click pos here " + i);
                        currentIndex = i;
                    }


                }

                mediaFiles = imageFIles;
                // with no image to show, the viewer closes
                if (mediaFiles.isEmpty()) {
                    finish();
                    return;
                }

                System.out.println("here is the total count of showcase " + mediaFiles.size() + " " + imageFIles.size() + " " + currentIndex);
                image.setVisibility(View.VISIBLE);
                // Assumes currentIndex lies inside the list; otherwise get throws before
                // anything is shown.
                long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
                // The date label shows the file's last-modified time.
                date.setText(dateFormat.format(currentTime));

                try {
                    currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());

                } catch (Exception e) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

                }

                image.setImageBitmap(currentBitmap);
                // Each image runs as its own one-story sequence, so the bar restarts per image and
                // onComplete fires once per image after getWaitTime.
                spv.setStoriesCount(1); // <- add stories count
                spv.setStoryDuration(settings.getWaitTime()); // <- set a story duration
                spv.setStoriesListener(GalleryStoryCaseActivity.this); // <- set listener
                spv.startStories();
            }
        }, false).onContextAvailable(this);

        // Any touch action other than lifting the finger, including a move or cancel, pauses the
        // timer; lifting resumes it and shows the overlay. Returning false leaves the event to the
        // image view's own handling, so its zoom gestures still work.
        image.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                System.out.println("my touuch count " + event.getAction());
                System.out.println("my touuch count1212 " + event.getX());

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    spv.resume();
                    ll_parent.setVisibility(View.VISIBLE);
                }
                else {
                    spv.pause();
                }
                return false;
            }
        });


    }

    @Override
    public void onNext() {
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(BitmapFactory.decodeFile(mediaFiles.get(++currentIndex).getAbsolutePath()));
        long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
        date.setText(dateFormat.format(currentTime));
    }

    @Override
    public void onPrev() {
        if ((currentIndex - 1) < 0) return;
        image.setVisibility(View.VISIBLE);
        image.setImageBitmap(BitmapFactory.decodeFile(mediaFiles.get(--currentIndex).getAbsolutePath()));
        long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
        date.setText(dateFormat.format(currentTime));
    }

    @Override
    public void onComplete() {
        // show the next story, or close when the last one has played
        if (currentIndex != mediaFiles.size() - 1) {
            image.setVisibility(View.VISIBLE);
            try {
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(++currentIndex).getAbsolutePath());

            } catch (Exception e) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

            }
            long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(currentTime));

            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1); // <- add stories count
            spv.setStoryDuration(settings.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(this); // <- set listener
            spv.startStories();
        } else {
            finish();
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG into a hidden .temp folder under external storage
     * and returns a content URI for it. createTempFile picks a fresh name on each call, so every
     * share or post leaves a new file and nothing here removes them. The authority is the package
     * name plus .provider, which must match a FileProvider whose paths cover that folder, or
     * getUriForFile throws IllegalArgumentException.
     */
    public Uri saveBitmapToUri(Context context, Bitmap bitmap) throws IOException {
        // decodeFile gives null for a file it cannot decode
        if (bitmap == null) throw new IOException("image not decodable");
        String externalStoragePath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        File tempDir = new File(externalStoragePath + "/.temp/");
        // The result of mkdir is ignored because an existing folder is fine; if the folder is
        // missing, createTempFile throws IOException, which both callers report with a toast.
        tempDir.mkdir();
        File outFile = File.createTempFile("testwhatsapp", ".jpg", tempDir);


        // Compressing into memory first means the output file is opened only once the whole JPEG
        // is ready.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        byte[] bitmapdata = stream.toByteArray();

        FileOutputStream fos = new FileOutputStream(outFile);
        fos.write(bitmapdata);
        fos.flush();
        fos.close();

        Uri savedImageURI = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", outFile);
        return savedImageURI;
    }

    @Override
    protected void onDestroy() {
        spv.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Confirms and deletes the image on screen. Yes tries the media store entry and then the file
     * itself; only a successful file delete closes the viewer. No cancels the dialog and resumes
     * the paused story.
     */
    private void showDeleteDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(GalleryStoryCaseActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.delete_image));
        alertDialog
                .setMessage(getResources().getString(R.string.photo_delete_msg))
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // The path is read when Yes is pressed, so it reflects currentIndex at
                        // that moment; imageUri is overwritten with it.
                        imageUri = mediaFiles.get(currentIndex).getAbsolutePath();
                        fileToDelete = new File(imageUri);
                        System.out.println("asdf my path is here " + fileToDelete);
                        System.out.println("asdf my path is here 00121 " + mediaFiles.get(currentIndex).getAbsolutePath());
                        ContentResolver contentResolver = getContentResolver();
                        // This result is only logged; what the user sees depends on the file
                        // delete below.
                        boolean isimagedelete = MediaStoreHelper.deleteFileFromMediaStore(contentResolver, new File(imageUri));
                        System.out.println("asdf my path is here01 " + isimagedelete);
                        // The status folder is hidden, so the media store usually has no entry:
                        // the file itself is removed either way. If that fails, the dialog closes
                        // and the viewer stays on the same image.
                        if (fileToDelete.delete()) {
                            Toast.makeText(GalleryStoryCaseActivity.this, getResources().getString(R.string.image_delete), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        spv.resume();
                    }
                });

        final AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    /**
     * Copies the current image into the story directory under a name built from the current time
     * in epoch milliseconds, then scans it and marks the image saved on success. A toast reports
     * success or failure either way, and the story resumes two seconds later.
     */
    private void saveImage() {
        Long tsLong = System.currentTimeMillis();
        String filename = tsLong.toString() + ".jpg";
        savedFile = new File(StoryUtils.getStoryDirectory(this), filename);
        savedPath = savedFile.getAbsolutePath();
        savedFile.getParentFile().mkdirs();


        try {
            currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());

        } catch (Exception e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

        }
        boolean saved = false;
        // Only read access is checked. Without it the three permissions are requested and nothing
        // is written on this call, so saved stays false and the failure toast shows; the user has
        // to press save again after granting.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // request the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12345);
        }
        else {
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(savedFile);
                // saved comes from compress, so an exception or a false return both count as
                // failure; the finally block closes the stream in every case.
                saved = currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }



        // Only a successful write is scanned and marked as saved.
        if (saved) {
            scanSavedFile();
            helper.setImageSaved(true);
        }
        Toast.makeText(GalleryStoryCaseActivity.this, getResources().getString(saved ? R.string.save_image_toast : R.string.download_fail), Toast.LENGTH_SHORT).show();
        // The no-argument Handler posts to the looper of the calling thread, the main thread for
        // this click path, so the resume runs on the UI thread after 2000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spv.resume();
            }
        }, 2000);
    }



    /**
     * Asks the media scanner to index the saved copy so gallery apps list it; a null MIME type
     * lets the scanner infer the type from the file, and the completion callback does nothing.
     */
    private void scanSavedFile() {
        MediaScannerConnection.scanFile(this, new String[]{savedPath},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
    }


    /**
     * At the last image it closes the viewer; otherwise it steps forward, updates the image and
     * date, and re-arms the progress bar as a one-story run.
     */
    private void showNextStory() {
        if (currentIndex == mediaFiles.size() - 1) {
            finish();
        }
        else {
            image.setVisibility(View.VISIBLE);
            try {
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(++currentIndex).getAbsolutePath());

            } catch (Exception e) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

            }

            long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(currentTime));

            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1); // <- add stories count
            spv.setStoryDuration(settings.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(GalleryStoryCaseActivity.this); // <- set listener
            spv.startStories();
        }
    }

    /**
     * At the first image there is nothing earlier, so the same image is shown again and its timer
     * restarts; otherwise it steps back one. Example: at index 0 the image at 0 replays; at index
     * 2 the image at 1 is shown.
     */
    private void showPreviousStory() {
        if ((currentIndex - 1) < 0) {
            image.setVisibility(View.VISIBLE);
            try {
                System.out.println("i m here privi 2");
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(currentIndex).getAbsolutePath());

            } catch (Exception e) {
                System.out.println("i m here privi 3");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

            }
            System.out.println("i m here privi 4");
            long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(currentTime));

            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1); // <- add stories count
            spv.setStoryDuration(settings.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(GalleryStoryCaseActivity.this); // <- set listener
            spv.startStories();

        }
        else {
            image.setVisibility(View.VISIBLE);

            try {
                System.out.println("i m here privi 2 else");
                currentBitmap = BitmapFactory.decodeFile(mediaFiles.get(--currentIndex).getAbsolutePath());

            } catch (Exception e) {
                System.out.println("i m here privi 3 else");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(mediaFiles.get(++currentIndex).getAbsolutePath()), options);

            }
            System.out.println("i m here privi 4 else");
            long currentTime = mediaFiles.get(currentIndex).getAbsoluteFile().lastModified();
            date.setText(dateFormat.format(currentTime));

            image.setImageBitmap(currentBitmap);
            spv.setStoriesCount(1); // <- add stories count
            spv.setStoryDuration(settings.getWaitTime()); // <- set a story duration
            spv.setStoriesListener(GalleryStoryCaseActivity.this); // <- set listener
            spv.startStories();
        }
    }

}
