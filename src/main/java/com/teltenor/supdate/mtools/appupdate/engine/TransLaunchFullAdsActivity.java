/*
 * Shows no layout of its own: it decides in onCreate and finishes at once, so it never stays on
 * the back stack.
 */
package com.teltenor.supdate.mtools.appupdate.engine;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.teltenor.supdate.mtools.appupdate.v2.DashboardActivity;

import engine.app.adshandler.AdManager;

/**
 * The full-screen-ad step between screens: with "full_ads_type" = "Launch" it shows the launch ad
 * and opens the dashboard, passing "click_value" on; with "Exit" it closes the app.
 */
public class TransLaunchFullAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling equals on the literal treats a missing extra as the launch path. finishAffinity
        // closes this activity and every one below it with the same affinity.
        if ("Exit".equals(getIntent().getStringExtra("full_ads_type"))) {
            finishAffinity();
            return;
        }
        AdManager.getInstance().showFullAds(this, false);
        startActivity(new Intent(this, DashboardActivity.class)
                .putExtra("click_value", getIntent().getStringExtra("click_value")));
        // Finishing after starting the dashboard means Back from there does not return to this
        // step.
        finish();
    }
}
