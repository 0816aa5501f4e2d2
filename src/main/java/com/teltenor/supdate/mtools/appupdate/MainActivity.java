/*
 * Runs the home screen. It applies the saved language before inflating the layout, then turns taps
 * on dashboard rows 0 to 5 into screens for found updates, downloaded apps, system apps, device
 * info, settings or more apps, each preceded by a full-screen ad. The options menu offers a
 * language picker, upgrade, exit, feedback, more apps, rating, settings and sharing. A language
 * pick changes the resources' locale, restarts this activity and stores the chosen index in
 * UpdatePreferences, which the next onCreate reads back through setAppLanguage. Back opens an exit
 * dialog instead of closing the screen.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.v2.SettingActivity;

import java.util.Locale;

import engine.app.adshandler.AdManager;
import engine.app.adshandler.RateAppHelper;
import engine.app.utils.AppUtils;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the index chosen in the language dialog. onCreate reads it to pick the locale, and the
     * dialog handler writes it.
     */
    private UpdatePreferences languagePrefs;
    /**
     * Returns false both when there is no active network and when the active one is not yet
     * connected. Querying the active network needs the network-state permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The positive button finishes the activity. The negative button opens more apps and only
     * dismisses the dialog, leaving the user on the home screen.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setMessage(getApplicationContext().getResources().getString(R.string.forAlert))
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.forOption), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.forMoreOption), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new AppUtils().openMoreApps(MainActivity.this);
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.resizeimagegooglepaly)
                .setCancelable(false);
        // This later call overrides the setCancelable(false) above, so back or a touch outside can
        // dismiss the dialog.
        builder.setCancelable(true);
        builder.show();
    }
    /**
     * Index-matched with getLanguageNames and with the language dialog's which values, so index i
     * names the same language in both arrays. Entry 0 is never used as a locale code, because
     * position 0 stands for the device default.
     */
    public static String[] getLanguageCodes() {
        return new String[]{"system", "es", "ar", "fr", "hi", "ru", "th", "de", "fa", "id"};
    }

    public static String[] getLanguageNames() {
        return new String[]{"English(US)", "Spanish", "Arabic", "French", "Hindi", "Russian", "Thai", "German", "Persian", "Indonasian"};
    }

    /**
     * Position 0 maps to the device's default language and any other position to its entry in
     * getLanguageCodes; for example, position 3 yields "fr". A position outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException. updateConfiguration changes the shared resources in place.
     */
    public static void setAppLanguage(Context context, int position) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        String code = (position == 0) ? Locale.getDefault().getLanguage() : getLanguageCodes()[position];
        configuration.locale = new Locale(code);
        resources.updateConfiguration(configuration, displayMetrics);
    }
    
    
    
    /**
     * Picking the language already in use does nothing. Otherwise the locale is updated and this
     * activity is replaced by a fresh instance, so every view is inflated again with the new
     * strings.
     */
    public void changeLanguage(String languageCode) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (!configuration.locale.getLanguage().equals(languageCode)) {
            configuration.locale = new Locale(languageCode);
            resources.updateConfiguration(configuration, displayMetrics);
            Intent intent = new Intent(this, MainActivity.class);
            // Calling finish before startActivity still lets the new instance launch, because the
            // old one is destroyed only later. The new onCreate then reapplies the saved position
            // through setAppLanguage.
            finish();
            startActivity(intent);
        }
    }
    public void setupAdsBanner() {
        LinearLayout bannerLayout = findViewById(R.id.adsbanner);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languagePrefs = new UpdatePreferences(this);
        // Before any text is read from resources, so the screen follows the saved language.
        setAppLanguage(this, languagePrefs.getPosition());
        setContentView(R.layout.activity_main);
        ListView dashboardListView = findViewById(R.id.gridViewDashboard);
        LinearLayout adLayout = findViewById(R.id.adsdashboard);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        toolbar.setTitle(" ");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // Every row tap shows a full-screen ad first, even when the row then opens nothing, as
        // with row 0 when there is no network.
        dashboardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AdManager.getInstance().showFullAds(MainActivity.this, false);
                switch (position) {
                    case 0:
                        // Only this row needs a connection. Without one, a toast is shown and the
                        // handler returns without opening anything.
                        if (isNetworkAvailable()) {
                            Intent updateFoundIntent = new Intent(MainActivity.this, UpdateListFragment.class).putExtra("_data", "Update Found");
                            // Rows 0 and 1 start with request code 73, while row 2 uses plain
                            // startActivity, so only the first two can send back a result. The
                            // "_data" string is what tells UpdateListFragment which list was
                            // chosen.
                            startActivityForResult(updateFoundIntent, 73);
                            break;
                        } else {
                            Toast.makeText(MainActivity.this, MainActivity.this.getApplicationContext().getResources().getString(R.string.internetConnetion), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    case 1:
                        Intent downloadIntent = new Intent(MainActivity.this, UpdateListFragment.class);
                        downloadIntent.putExtra("_data", "Downloaded Apps");
                        downloadIntent.putExtra("_data", "Downloaded Apps");
                        startActivityForResult(downloadIntent, 73);
                        break;
                    case 2:
                        Intent systemAppIntent = new Intent(MainActivity.this, UpdateListFragment.class);
                        systemAppIntent.putExtra("_data", "System Apps");
                        systemAppIntent.putExtra("_data", "System Apps");
                        MainActivity.this.startActivity(systemAppIntent);
                        break;
                    case 3:
                        // Opens the system's device info settings by its action string, not by a
                        // class in this app.
                        MainActivity.this.startActivity(new Intent("android.settings.DEVICE_INFO_SETTINGS"));
                        break;
                    case 4:
                        MainActivity.this.startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        break;
                    case 5:
                        new AppUtils().openMoreApps(MainActivity.this);
                        break;
                    default:
                        break;
                }
            }
        });
        // HomeListAdapter supplies the rows whose positions the switch above maps to screens.
        dashboardListView.setAdapter(new HomeListAdapter(this));
        setupAdsBanner();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_item_activity, menu);
        return true;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops here, so only the dialog's exit button finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            // The exit ad request runs on every back press, right after the dialog is shown.
            AdManager.getInstance().showExitAds(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every handled item shows a full-screen ad before its action. Every item, handled or not, is
     * still passed to the superclass at the end.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.changelanguage:
                AdManager.getInstance().showFullAds(this, false);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(getApplicationContext().getResources().getString(R.string.titleInLanguage));
                // which follows the order of getLanguageNames, so which 2 shows the position2
                // toast and switches to "ar". which 0 switches to the device's default language
                // rather than a fixed code.
                alertDialog.setItems(getLanguageNames(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AdManager.getInstance().showFullAds(MainActivity.this, false);
                        if (which == 0) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position0), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage(Locale.getDefault().getLanguage());
                        } else if (which == 1) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position1), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("es");
                        } else if (which == 2) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position2), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("ar");
                        } else if (which == 3) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position3), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("fr");
                        } else if (which == 4) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position4), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("hi");
                        } else if (which == 5) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position5), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("ru");
                        } else if (which == 6) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position6), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("th");
                        } else if (which == 7) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position7), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("de");
                        } else if (which == 8) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position8), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("fa");
                        } else if (which == 9) {
                            Toast.makeText(MainActivity.this.getApplicationContext(), MainActivity.this.getApplicationContext().getResources().getString(R.string.position9), Toast.LENGTH_SHORT).show();
                            MainActivity.this.changeLanguage("id");
                        }
                        // The index is saved after changeLanguage has already queued the restart.
                        // The new instance's onCreate runs only after this click handler returns
                        // on the main thread, so it reads this value. The index is also saved when
                        // the language was already in use and no restart happened.
                        MainActivity.this.languagePrefs.setPosition(which);
                        System.out.println("preference value is " + which);
                    }
                });
                alertDialog.create().show();
                break;  case R.id.upgrade:
                AdManager.getInstance().showFullAds(this, false);
                Intent intent = new Intent(this, UpgradeActivity.class);
                startActivity(intent);
                break;  case R.id.exitapp:
                AdManager.getInstance().showFullAds(this, false);
                // Exit from the menu finishes at once, skipping the dialog that back shows.
                finish();
                break;
            case R.id.feedback:
                AdManager.getInstance().showFullAds(this, false);
                new AppUtils().sendFeedback(this);
                break;
            case R.id.moreapp:
                AdManager.getInstance().showFullAds(this, false);
                new AppUtils().openMoreApps(this);
                break;
            case R.id.rateapp:
                AdManager.getInstance().showFullAds(this, false);
                new RateAppHelper().showRateDialog(true, this);
                break;
            case R.id.setting:
                AdManager.getInstance().showFullAds(this, false);
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.shareapp:
                AdManager.getInstance().showFullAds(this, false);
                new AppUtils().shareApp(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClick(View v) {
    }
}
