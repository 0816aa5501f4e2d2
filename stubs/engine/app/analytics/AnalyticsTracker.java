// Stand-in for the maker's engine library analytics (engine.app.analytics.AnalyticsTracker): events
// go to the log only.
package engine.app.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {
    public static void trackEvent(Context context, String event) {
        Log.d("AnalyticsTracker", event);
    }
}
