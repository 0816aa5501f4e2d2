package engine.app.rest.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Stand-in for the engine library's DeviceInfoUtils: the device and app facts that the update
 * request carries, read from the platform.
 */
public class DeviceInfoUtils {
    public static String getCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getOSVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVersion(Context context) {
        return Build.MODEL;
    }

    public static String getScreenDimens(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** Nothing in the app counts its launches, so none are reported. */
    public static String getAppLaunchCount() {
        return "0";
    }
}
