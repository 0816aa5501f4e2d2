/*
 * Shows a settings screen. onCreate attaches a banner, then places a NotificationSettingsFragment
 * into frame_layout through showFragment. Both the back icon and the system back key finish the
 * activity.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teltenor.supdate.R;
import com.teltenor.whatsappstatus.activity.BaseActivity;
import engine.app.adshandler.AdManager;

public class SettingActivity extends BaseActivity {
    private FrameLayout frameLayout;
    private ImageView backButton;
    private LinearLayout adsSettingLayout;

    /**
     * displays given fragment on screen on frame layout
     */
    private void showFragment(Fragment fragment) {
        // The replace uses the fragment's toString as the back-stack name. Because onBackPressed
        // finishes the activity, the back key never pops this entry.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, fragment);
        transaction.addToBackStack(fragment.toString());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void bindViews() {

    }

    @Override
    public void onBackPressed() {
        // Overrides the default, so back closes the screen instead of first popping the fragment
        // added by showFragment.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adsSettingLayout = findViewById(R.id.adssetting);
        // The banner view from AdManager goes into the adssetting container, ahead of the fragment
        // being shown.
        adsSettingLayout.addView(AdManager.getInstance().getBannerView(this));

        backButton = findViewById(R.id.iv_back);
        frameLayout = findViewById(R.id.frame_layout);
        // A new fragment is created and shown on each onCreate call.
        NotificationSettingsFragment notificationSettingsFragment = new NotificationSettingsFragment();
        showFragment(notificationSettingsFragment);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
