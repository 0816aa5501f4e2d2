/*
 * Walks the app screen by screen from its launcher activity and saves a PNG and the visible text
 * of each screen into the out directory. tour installs four apps and writes status files, then
 * repeats one step per screen. It builds the activity from the current intent, shoots it, waits
 * for the update check and shoots again if the screen stayed. It then takes the next started
 * intent, and stops when there is none. The three-argument shoot waits on the status grid before
 * handing over to the two-argument one. That one draws the screen, writes both files and gathers
 * text through collectText.
 */
package com.teltenor.supdate.mtools.appupdate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;
import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.WAStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import app.status.StoryUtils;
import engine.app.fcm.FcmPreferences;
import server.UpdateServer;

/**
 * The host for a look at the app (see README): runs it in Robolectric from the manifest's launcher
 * activity, with the stand-in update server and a few installed apps, as on a later run, and writes
 * a PNG and the visible text of each screen it reaches into -Dscreens (target/screens).
 * Not a test: `mvn test` leaves it out; run it with `mvn -q test -Dtest=ScreenTour`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenTour {
    /**
     * Taken from the screens system property, with target/screens as the default; tour creates it
     * before the first shot.
     */
    private final File out = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void tour() throws Exception {
        UpdateServer.local();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Marking the first run as done lets the splash move on by itself, as in
        // SplashActivityV3Test's later-run case, instead of waiting for a tap on its terms.
        new FcmPreferences(app).setFirstTime(false);
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(0xFFFF6F00));
        // Sizes are file lengths in bytes, and the long values are epoch milliseconds used for the
        // file date and the install times, as TestApps.install sets them.
        TestApps.install("com.facebook.katana", "Facebook", "450.0", 0, 90000000, 1700000000000L);
        TestApps.install("org.telegram.messenger", "Telegram", "10.11.0", 0, 70000000, 1710000000000L);
        TestApps.install("com.whatsapp", "WhatsApp", "2.24.10.79", 0, 60000000, 1720000000000L);
        TestApps.install("com.android.chrome", "Chrome", "124.0",
                android.content.pm.ApplicationInfo.FLAG_SYSTEM | android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP,
                200000000, 1715000000000L);
        // Three status images and a video of the tour's own, for the status saver.
        File statuses = new File(StoryUtils.WHATSAPP_STATUS_DIR);
        statuses.mkdirs();
        // One 64 by 64 JPEG is written per colour, named status0.jpg to status2.jpg. With
        // status.mp4 the folder holds three images and one video, which matches the counts 3 and 1
        // passed to shoot.
        int[] colours = {0xFF1E88E5, 0xFF43A047, 0xFFE53935};
        for (int i = 0; i < colours.length; i++) {
            Bitmap status = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            status.eraseColor(colours[i]);
            try (OutputStream jpg = new FileOutputStream(new File(statuses, "status" + i + ".jpg"))) {
                status.compress(Bitmap.CompressFormat.JPEG, 90, jpg);
            }
        }
        // The video is 1024 zero bytes, so its cell is judged by its play badge and not by a
        // decoded picture.
        Files.write(new File(statuses, "status.mp4").toPath(), new byte[1024]);
        // PicassoProvider is set up before any screen loads a picture.
        Robolectric.setupContentProvider(PicassoProvider.class);
        out.mkdirs();

        // -Dlauncher=WAStatusActivity starts the manifest's other launcher entry, the status saver.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            if (entry.activityInfo.name.endsWith("." + System.getProperty("launcher"))) intent.setClassName(app, entry.activityInfo.name);
        }
        // n numbers the files in the order screens are reached; for example, the third activity is
        // saved as 3- followed by its simple name.
        for (int n = 1; intent != null; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String name = n + "-" + activity.getClass().getSimpleName();
            // A step with no screen of its own (the full-ad step) is not shot.
            if (((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0) shoot(activity, name);
            // A screen that stays is shot again once the update check is done.
            TestApps.awaitCheck();
            // A second shot under the same name overwrites the first files, so what remains shows
            // the screen after the check.
            if (!activity.isFinishing()) shoot(activity, name);
            // The status home is shot once its grid shows the statuses, then on its videos tab.
            if (activity instanceof WAStatusActivity) {
                shoot(activity, name, 3);
                ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_video);
                shoot(activity, name + "-videos", 1);
            }
            // The next intent in the application's started queue becomes the following step, and
            // null ends the walk.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /**
     * Waits, through TestApps.await's bounded polling, until the grid holds exactly statuses
     * items. Each of the first statuses cells must also show either its play badge or a loaded
     * picture.
     */
    private void shoot(Activity activity, String name, int statuses) throws Exception {
        TestApps.await(() -> {
            // Frames are drawn too: a picture waits for its cell's size.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            RecyclerView grid = activity.findViewById(R.id.all_post);
            for (int i = 0; i < statuses; i++) {
                RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
                // an image cell waits for its picture; a video cell shows its play badge
                if (cell == null || cell.itemView.findViewById(R.id.videoplay_bg).getVisibility() != View.VISIBLE
                        && ((ImageView) cell.itemView.findViewById(R.id.galleryImage)).getDrawable() == null) return false;
            }
            return grid.getAdapter().getItemCount() == statuses;
        });
        shoot(activity, name);
    }

    private void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp-xhdpi qualifier
        // fixes; at xhdpi, 360dp is 720 pixels wide.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first frame starts the fade-in animations; the second is drawn after they end.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        // The text file lists every visible, non-empty TextView in depth-first order, one per
        // line.
        Files.writeString(new File(out, name + ".txt").toPath(), text);
    }

    private static void collectText(View view, StringBuilder text) {
        // A view that is not shown or has no part on screen is skipped with its whole subtree, so
        // text on hidden tabs or scrolled out of view is left out.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
