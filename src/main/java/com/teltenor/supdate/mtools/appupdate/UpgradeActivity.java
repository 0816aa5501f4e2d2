/*
 * Shows the upgrade screen with a white-titled toolbar, an up arrow that closes it, an upgrade
 * button and a banner ad added to the dashboard ad layout.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.supdate.R;

import engine.app.adshandler.AdManager;

public class UpgradeActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout adsBannerLayout;
    Button upgradeButton;
    Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_activity);
        toolbar = findViewById(R.id.toolbar_upgrade);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.upgrade_nam));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before. The up
        // arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        upgradeButton = findViewById(R.id.upgrade_button);
        // Taps on the upgrade button are routed to this activity's onClick.
        upgradeButton.setOnClickListener(this);

        adsBannerLayout = findViewById(R.id.adsdashboard);
        // A banner view from AdManager is added on each create, into the freshly inflated layout.
        adsBannerLayout.addView(AdManager.getInstance().getBannerView(this));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        // The home item is still passed to the superclass after finish is called.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {


    }

}
