// Stand-in for the maker's engine library ad manager (engine.app.adshandler.AdManager): no ad
// network; ad views are small plain views marking where an ad would be, full-screen ads show nothing.
package engine.app.adshandler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    public View getBannerView(Activity activity) {
        TextView view = new TextView(activity);
        view.setText("Ad");
        return view;
    }

    public void loadSplashAds(Activity activity, Runnable listener) {
        // As a real load would, the callback comes after the current frame, never inside this call.
        new Handler(Looper.getMainLooper()).post(listener);
    }

    public void loadFullAds(Activity activity) {
    }

    public void loadAd(Activity activity, boolean flag) {
    }

    public void showFullAds(Activity activity, boolean forceShow) {
    }

    public void showExitAds(Activity activity) {
    }

    public void launchFullAdsActivity(Activity activity, Class<?> cls, String key, String value) {
        activity.startActivity(new Intent(activity, cls).putExtra(key, value));
    }

    public void showRemoveAdsPrompt(Activity activity) {
        Toast.makeText(activity, "Ad-free purchase is not available", Toast.LENGTH_SHORT).show();
    }

    public void showAboutUs(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        new AlertDialog.Builder(activity).setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()))
                .setMessage("Version " + version).setPositiveButton(android.R.string.ok, null).show();
    }

    public void destroyAds() {
    }
}
