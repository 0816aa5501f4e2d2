/*
 * Saves status media into a story folder under external storage and shares files through
 * FileProvider content URIs. Videos, or any files, are copied byte for byte: copyFiles walks a
 * directory recursively and calls copyFile for each plain file. Images are instead decoded and
 * re-encoded by saveImage. Both paths record success on an ActivityHelper and post their toast on
 * the UI thread. State lives in static fields shared by every call: copyFiles assigns helper,
 * which copyFile then reads, so copyFile needs copyFiles to have run first; videoState and
 * mSuccess carry the last copy's outcome into later calls.
 */
package app.status;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.applovin.sdk.AppLovinSdkUtils;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.helper.ActivityHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class StoryUtils {

    /**
     * Both paths are fixed once, when the class loads, from the external storage root.
     */
    public static final String WHATSAPP_STATUS_DIR = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses";
    public static final String ANDROID_MEDIA_STATUS_DIR = Environment.getExternalStorageDirectory().toString() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
    /**
     * Set by getStoryDirectory; storyDirPath is the same folder as an absolute path string.
     */
    private static File storyDir;
    private static String storyDirPath;
    /**
     * Counts targets that copyFile has newly created, over the life of the process.
     */
    private static int createdCount = 0;
    /**
     * Outlives each call, so copyFile with keepState true on an existing target returns whatever
     * the previous copy left here.
     */
    private static boolean videoState;
    /**
     * Holds the result of the last copyFile inside copyFiles. For a directory only the last file's
     * result remains. If an exception comes before the assignment, the earlier value is kept.
     */
    private static boolean mSuccess;
    /**
     * Replaced on every copyFiles call, recursive calls included, and dereferenced by copyFile
     * when it creates a new target.
     */
    private static ActivityHelper helper;


    /**
     * Copies the bytes of file into target, creating missing parent folders, and returns the shared
     * videoState flag. The flag is true when target did not exist before. The copy happens even
     * when the target already exists.
     */
    public static boolean copyFile(Context context, File file, File target, boolean keepState) throws IOException {
        // mkdirs creates every missing folder on the path; its result is not checked.
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        // A newly created target counts as saved; an existing one only resets the state when keepState is false
        if (!target.exists()) {
            videoState = true;
            createdCount++;
            target.createNewFile();
            // Uses the static helper, so copyFiles (or an earlier call of it) must already have
            // assigned it.
            helper.setFileSaved(true);
        } else if (!keepState) {
            videoState = false;
        }
        FileChannel outChannel = null;
        FileChannel inChannel ;
        System.out.println("demo 03");
        // The source channel is opened before the try, so a failure here propagates to the caller
        // without entering the cleanup below.
        inChannel = new FileInputStream(file).getChannel();
        try {
            outChannel = new FileOutputStream(target).getChannel();
            // FileOutputStream truncates an existing target, so an old copy is overwritten, and
            // the transfer starts at position 0 for the full source size; a 5 MB source copies 5
            // MB.
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Throwable th) {
            if(inChannel!=null)
            {
                inChannel.close();
                System.out.println("demo 04");
            }
            if(outChannel!=null)
            {
                System.out.println("demo 05");
                outChannel.close();
            }

            throw th;

        }
        if(inChannel!=null)
        {
            inChannel.close();
            System.out.println("demo 04");
        }
        if(outChannel!=null)
        {
            System.out.println("demo 05");
            outChannel.close();
        }

        Log.i("demo..333","demo helper videostate" + videoState);
        // Example: the first save of a new name returns true; saving it again with keepState false
        // returns false; with keepState true it returns the earlier value unchanged.
        return videoState;
    }

    /**
     * Copies sourcePath into targetDir under its own name. A directory becomes a same-named folder
     * in targetDir, and each child is copied into it by recursion; for example, /a/s.mp4 into /x
     * gives /x/s.mp4. Any exception is printed and swallowed, so the toast and the return value
     * both come from mSuccess.
     */
    public static boolean copyFiles(final Context context, String sourcePath, String targetDir, boolean keepState) {
        helper = new ActivityHelper(context);
        try {
            File file = new File(sourcePath);
            File target = new File(targetDir, file.getName());
            if (file.isDirectory()) {
                for (String child : file.list()) {
                    copyFiles(context, new File(file, child).getPath(), target.getPath(), keepState);
                }
            } else {
                mSuccess = copyFile(context, file, target, keepState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A toast is posted by every call, recursive ones included. A directory holding two files
        // therefore posts three toasts.
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSuccess) {
                    Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Video already exists", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return mSuccess;
    }

    /**
     * Asks the media scanner to index one path so gallery apps can see it. The call is
     * asynchronous and returns before scanning ends; the callback only logs.
     */
    private static void scanMedia(Context appContext, String filePath) {
        MediaScannerConnection.scanFile(appContext, new String[]{filePath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });
    }


    /**
     * Decodes the image at absoluteFile and writes it as PNG into SoftwareUpdate/Story. The new
     * name is the current time in milliseconds plus ".jpg". Without read permission it only
     * requests permissions; only a written image is scanned, marked saved and toasted as saved.
     */
    public static void saveImage(final Context context, String absoluteFile, boolean showToast) {
        ActivityHelper activityHelper = new ActivityHelper(context);

        Bitmap bitmap;
        String fileName = System.currentTimeMillis() + ".jpg";
        String path = Environment.getExternalStorageDirectory() + "/SoftwareUpdate/";
        File file = new File(path);
        File imageFile;
        if (file.exists()) {
            // File(File, String) joins the child onto the parent even when the child starts with a
            // slash, so the image lands in SoftwareUpdate/Story/<millis>.jpg.
            imageFile = new File(file, "/Story/" + fileName);
            imageFile.getAbsolutePath();
            imageFile.getParentFile().mkdirs();
        } else {
            // mkdir creates only the last segment; the Story folder is made by the mkdirs call
            // just after.
            file.mkdir();
            imageFile = new File(file, "/Story/" + fileName);
            imageFile.getAbsolutePath();
            imageFile.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        boolean saved = false;

        try {

            // decodeFile reports an unreadable file by returning null rather than by throwing. The
            // catch reads absoluteFile as a numeric resource id.
            bitmap = BitmapFactory.decodeFile(absoluteFile);
        } catch (Exception e) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(absoluteFile), options);
        }

        // The check runs after decoding. The request needs context to be an Activity, because of
        // the cast.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The grant arrives later in the activity's permission callback. Nothing is written on
            // this call and saved stays false, so a shown toast reports failure.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12345);
        } else {

            try {
                fileOutputStream = new FileOutputStream(imageFile);
                // compress returns true only once the bitmap is written; the quality value is
                // ignored for PNG, which is lossless.
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeException) {
                            closeException.printStackTrace();
                        }
                    }
                }
            }
        }

        if (saved) {
            scanMedia(context, imageFile.getPath());
            activityHelper.setImageSaved(true);
        }
        // The anonymous Runnable needs a final copy of the result.
        final boolean written = saved;
        AppLovinSdkUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showToast suppresses only the message; scanning and the saved flags still follow
                // the result.
                if (showToast)
                    Toast.makeText(context, context.getResources().getString(written ? R.string.save_image_toast : R.string.download_fail), Toast.LENGTH_SHORT).show();
            }
        });
        if (saved)
            activityHelper.setFileSaved(true);
    }

    /**
     * Returns the absolute path of SoftwareUpdate/Story and also stores it in the static storyDirPath.
     * Only SoftwareUpdate is created here; Story itself appears once a save creates parent
     * folders.
     */
    public static String getStoryDirectory(Context context) {
        String path = Environment.getExternalStorageDirectory() + "/SoftwareUpdate/";
        File baseDir = new File(path);
        if (baseDir.exists()) {
            // Only the path is built here; mkdirs on its parent creates SoftwareUpdate and nothing
            // below it.
            storyDir = new File(baseDir, "/Story/");
            storyDirPath = storyDir.getAbsolutePath();
            storyDir.getParentFile().mkdirs();
            // The scan is requested even though the Story folder may not exist yet.
            scanMedia(context, storyDirPath);
        } else {
            baseDir.mkdir();
            storyDir = new File(baseDir, "/Story/");
            storyDirPath = storyDir.getAbsolutePath();
            System.out.println("my file saved path " + storyDirPath);
            scanMedia(context, storyDirPath);
        }
        return storyDirPath;
    }

    /**
     * Targets the WhatsApp package directly, with the files' FileProvider URIs. If no activity can
     * handle the intent, startActivity throws and a toast is shown instead.
     */
    public static void shareImagesToWhatsApp(AppCompatActivity activity, ArrayList<Uri> fileUris) {

        try {
            ArrayList<Uri> arrayList = new ArrayList<>();
            for (Uri uri : fileUris) {
                // The incoming URIs hold plain file paths, so getPath returns the path again. The
                // authority is the package name plus ".provider". getUriForFile throws
                // IllegalArgumentException for a file outside that provider's configured roots,
                // and the catch below turns this into the same toast.
                arrayList.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(uri.getPath())));
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setPackage("com.whatsapp");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
            // The wildcard type lets images and videos go together in one intent.
            intent.setType("*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant lets the receiving app open these content URIs without storage
            // permission.
            activity.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(activity, "No App found to handle action", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareFiles(AppCompatActivity activity, List<String> selectedPaths) {

        // Returns silently when nothing is selected, so no empty chooser is opened.
        if (selectedPaths == null || selectedPaths.size() == 0) {
            return;
        }

        ArrayList<Uri> uris = new ArrayList<>();
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");

        for (String filePath : selectedPaths) {
            File file = new File(filePath);
            // The authority is built the same way as in shareImagesToWhatsApp. Here a path outside
            // the provider's roots is not caught.
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    activity.getApplicationContext().getPackageName() + ".provider",
                    file
            );
            uris.add(uri);
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick any app that accepts ACTION_SEND_MULTIPLE.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

}
