// Stand-in for the maker's engine library rate prompt (engine.app.adshandler.RateAppHelper): a
// dialog whose rate button opens this app's store page.
package engine.app.adshandler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import android.app.AlertDialog;

public class RateAppHelper {
    public void showRateDialog(boolean fromMenu, Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Rate this app")
                .setMessage("If you enjoy this app, please rate it on the store.")
                .setPositiveButton("Rate now", (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()))))
                .setNegativeButton("Later", null).show();
    }
}
