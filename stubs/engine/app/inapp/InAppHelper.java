// Stand-in for the maker's engine library in-app billing helper (engine.app.inapp.InAppHelper): no
// billing service, so nothing is ever bought and the screen keeps its ads.
package engine.app.inapp;

import android.app.Activity;

import engine.app.listener.InAppListener;
import engine.app.premium.util.AdFreeStatus;

public class InAppHelper {
    private final Activity activity;
    private InAppListener listener;

    public InAppHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(InAppListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        if (listener != null && !AdFreeStatus.isAdFree(activity)) listener.loadAds();
    }

    public void onRequestFailed() {
    }
}
