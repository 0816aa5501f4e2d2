package engine.app.logging;

import android.util.Log;

/**
 * Stand-in for the engine library's AppLogger: writes to logcat only.
 */
public class AppLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
