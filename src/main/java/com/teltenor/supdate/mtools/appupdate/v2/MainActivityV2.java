/*
 * Shows an alternate main screen in which a three-page ViewPager of AppListFragment lists is
 * paired with a bottom navigation bar, and the pages run system, pending, downloaded. The screen
 * starts on the pending page. Swiping to a page shows a full-screen ad and moves the checked
 * bottom item to match, while tapping a bottom item moves the pager. The back key first returns to
 * the pending page, and from there it opens an exit dialog and shows exit ads.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppListFragment;
import com.teltenor.supdate.mtools.appupdate.v2.tabs.TabPagerAdapter;

import engine.app.adshandler.AdManager;
import engine.app.utils.AppUtils;

public class MainActivityV2 extends AppCompatActivity {

    private ViewPager viewPager;
    private BottomNavigationView bottomNavigation;
    /**
     * Last bottom item checked by a page change; stays null until the first swipe or tap, because
     * the initial selection happens before the listener exists.
     */
    private MenuItem selectedMenuItem;

    /**
     * "forOption" finishes the activity, and "forMoreOption" opens the more-apps page and
     * dismisses the dialog; the later setCancelable(true) overrides the earlier false, so back can
     * dismiss it.
     */
    private void showExitDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setMessage(getApplicationContext().getResources().getString(R.string.forAlert))
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.forOption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }

                })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.forMoreOption), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new AppUtils().openMoreApps(MainActivityV2.this);
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.resizeimagegooglepaly)
                .setCancelable(false)
                .setCancelable(true)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(MainActivityV2.this, "This", Toast.LENGTH_SHORT).show();
            }
        });
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Pages in the menu's order: system, pending, downloaded.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.addFragment(AppListFragment.newInstance("System Apps"), "System");
        pagerAdapter.addFragment(AppListFragment.newInstance("Update Found"), "Pending");
        pagerAdapter.addFragment(AppListFragment.newInstance("Downloaded Apps"), "Downloaded");
        viewPager.setAdapter(pagerAdapter);

        // Page 1 (pending) is selected before the page listener is added, so this does not run
        // onPageSelected, and the pending item is checked directly instead.
        viewPager.setCurrentItem(1, true);
        bottomNavigation.setSelectedItemId(R.id.action_pending);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                AdManager.getInstance().showFullAds(MainActivityV2.this, false);
                // Until selectedMenuItem is set, item 0 is unchecked as a fallback before the new
                // item is checked.
                if (selectedMenuItem != null) {
                    System.out.println("1149" +
                            "" +
                            " here");
                    selectedMenuItem.setChecked(false);
                } else {
                    System.out.println("1149 here");
                    bottomNavigation.getMenu().getItem(0).setChecked(false);
                }
                // The page position is used directly as the menu index, so the menu's item order
                // must match the order in which pages were added.
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                selectedMenuItem = bottomNavigation.getMenu().getItem(position);


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Taps only move the pager; returning false leaves the bar's own selection unchanged, so
        // onPageSelected updates the checked item. Tapping the item for the current page changes
        // nothing.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_pending:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.action_download:
                        viewPager.setCurrentItem(2);
                        break;
                    case R.id.action_system:
                        viewPager.setCurrentItem(0);
                        break;
                }
                return false;
            }
        });

        // A full-screen ad is loaded up front so that later page changes and exits have one ready.
        AdManager.getInstance().loadFullAds(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {


            // From the system or downloaded page, back returns to the pending page instead of
            // exiting.
            if (viewPager.getCurrentItem() != 1) {

                viewPager.setCurrentItem(1);
                return false;
            }

            showExitDialog();
            AdManager.getInstance().showExitAds(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
