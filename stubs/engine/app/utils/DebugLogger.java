package engine.app.utils;

import android.util.Log;

/**
 * Stand-in for the engine library's DebugLogger: writes to logcat only.
 */
public class DebugLogger {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
