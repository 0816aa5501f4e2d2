/*
 * Base for the app's screens, sharing layout setup, ad handling, toasts and the storage-permission
 * request. onCreate sets the layout a subclass names in getLayoutResId, takes the AdManager
 * singleton and then calls bindViews, so views can be bound once the layout exists. The ad helpers
 * use that AdManager and so depend on onCreate having run first. onDestroy releases ads before the
 * activity is torn down, and permission results are passed on to permissionCallback when one is
 * set.
 */
package com.teltenor.whatsappstatus.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.teltenor.supdate.R;

import app.status.listener.PermissionResultListener;

import engine.app.adshandler.AdManager;

public abstract class BaseActivity extends AppCompatActivity {

    private PermissionResultListener permissionCallback;
    /**
     * Assigned in onCreate; showInterstitialAd, openRemoveAds, loadBannerAd and onDestroy all use
     * this field.
     */
    private AdManager adManager;

    public abstract int getLayoutResId();

    public abstract void bindViews();

    public void showInterstitialAd() {
        adManager.showFullAds(this, false);
    }

    public void openRemoveAds() {
        adManager.showRemoveAdsPrompt(this);

    }

    /**
     * requestWindowFeature must run before content is set, and onCreate here calls setContentView,
     * so a subclass has to call this before super.onCreate.
     */
    protected void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public View getAdView() {
        return AdManager.getInstance().getBannerView(this);
    }

    /**
     * The user's answer arrives in onRequestPermissionsResult carrying the same requestID.
     */
    public void requestStoragePermission(int requestID) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestID);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTransparentStatusBar(Activity activity) {
        // Runs only on API 21 and later, where setStatusBarColor and setNavigationBarColor exist;
        // on older versions the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.bg);
            // This flag is needed for the bar colours set next to take effect; with the bars
            // transparent, the bg drawable set as the window background shows behind them.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
            window.setBackgroundDrawable(background);
        }
    }

    public void showToast(String message) {
        // Concatenating with "" makes a null message show the text "null" instead of failing.
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before bindViews runs, so the view lookups done there find the
        // layout's views.
        setContentView(getLayoutResId());
        adManager = AdManager.getInstance();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAds();
        super.onDestroy();
    }

    public void loadBannerAd(ViewGroup adlayout) {
        // Clearing the old children first means repeated calls leave one banner rather than a
        // stack; adlayout must not be null, because addView runs regardless.
        if (adlayout != null && adlayout.getChildCount() > 0) {
            adlayout.removeAllViews();
        }

        adlayout.addView(adManager.getBannerView(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionCallback != null) {
            permissionCallback.onPermissionsResult(requestCode, permissions, grantResults);
        }

    }

}
