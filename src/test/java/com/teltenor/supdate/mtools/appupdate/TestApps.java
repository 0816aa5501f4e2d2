/*
 * Shared helpers for the tests and ScreenTour. install registers an app with the shadow package
 * manager, backed by a real file of the given length and date. await and awaitCheck poll the main
 * looper until a condition holds. start and next keep every activity they build in started, and
 * finish closes them all and empties the list, so any test that uses start or next must call
 * finish.
 */
package com.teltenor.supdate.mtools.appupdate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.teltenor.supdate.updateversion.FetchData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Installed apps, the wait for background work and the steps between screens, for the tests and the screenshot host. */
public final class TestApps {
    /**
     * Controllers in the order start built them. The list is static and is cleared only by finish.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Installs an app whose APK has the given size and date (also its install and update time). */
    public static PackageInfo install(String pkg, String label, String version, int flags, long size, long modified)
            throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), pkg + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            // The file's length becomes size without its bytes being written, and a size of 0
            // leaves an empty file.
            file.setLength(size);
        }
        // setLastModified takes epoch milliseconds, and the same value becomes the install and
        // update time below.
        apk.setLastModified(modified);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.firstInstallTime = info.lastUpdateTime = modified;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Both source paths point at the same file, so code reading either one sees its size and
        // date.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // OR-ing with 0xFF000000 forces full alpha on the hash colour; for example, a hash of
        // 0x12345678 gives 0xFF345678.
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(0xFF000000 | pkg.hashCode()));
        return info;
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep and a main-looper idle each time, about 10 seconds
     * in all. A condition still false after that fails the assertion, and one that is already true
     * returns without sleeping.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static void awaitCheck() throws InterruptedException {
        // Only a TRUE value counts as loading, so null and false both end the wait.
        await(() -> !Boolean.TRUE.equals(FetchData.INSTANCE.getLoadingLiveData().getValue()));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before its controller is kept
        // for finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Starts the activity the app asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() throws ClassNotFoundException {
        // The intent comes from the application's started queue; with nothing queued it is null,
        // and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Ends a test: waits for the update check and closes the screens, whose lists watch FetchData,
     * so that the next test finds FetchData to itself.
     */
    public static void finish() throws InterruptedException {
        // The check is awaited before any screen closes, so no check is still running when the
        // lists stop watching FetchData.
        awaitCheck();
        for (ActivityController<?> controller : started) controller.close();
        started.clear();
    }
}
