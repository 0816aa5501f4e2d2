/*
 * Runs a "more" menu as an activity. onCreate inflates the layout, gives the toolbar a white
 * title, attaches a banner view and wires eight rows to actions. Each row logs an analytics event
 * and then shows an ads prompt, opens settings, rates, shares, sends feedback or shows the about
 * screen. The language row opens a dialog built from getLanguageNames. The tapped index picks a
 * language code, changeLanguage applies it and relaunches MainActivityV2, and languagePrefs stores
 * the index. The index order in the dialog handler must match the names array and the position
 * strings.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;
import engine.app.adshandler.AdManager;
import engine.app.analytics.AnalyticsTracker;
import engine.app.utils.AppUtils;

import java.util.Locale;

public class MoreFragment extends AppCompatActivity {
    /**
     * Holds the stored language index. It is created in onCreate, before any dialog click can
     * write to it.
     */
    private UpdatePreferences languagePrefs;
    private LinearLayout adsBannerLayout;
    /**
     * There are ten entries, so the dialog yields indexes 0 to 9, and the click handler maps each
     * one to a code. Reordering or inserting a name here without changing the handler makes a row
     * apply a different language.
     */
    public static String[] getLanguageNames() {
        return new String[]{"English(US)", "Spanish", "Arabic", "French", "Hindi", "Russian", "Thai","German","Persian","Indonasian"};
    }
    /**
     * Only the language part of the current locale is compared, so the method is a no-op when it
     * already matches. For example, with the locale at "en", a call with "en" does nothing, while
     * "es" sets new Locale("es"), pushes it with updateConfiguration, closes this screen and
     * starts MainActivityV2.
     */
    public void changeLanguage(String languageCode) {
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        if (!configuration.locale.getLanguage().equals(languageCode)) {
            configuration.locale = new Locale(languageCode);
            resources.updateConfiguration(configuration, displayMetrics);
            // The restart is what shows the new language, since MainActivityV2 is created fresh
            // after the configuration update.
            Intent intent = new Intent(this, MainActivityV2.class);
            finish();
            startActivity(intent);
        }
    }
    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_fragment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.more));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        // The banner container comes from more_fragment. If the id is missing, findViewById
        // returns null and addView throws.
        adsBannerLayout = findViewById(R.id.adsbanner);
        adsBannerLayout.addView(AdManager.getInstance().getBannerView(this));

        // Created before the listeners are set, because the language dialog writes through it.
        languagePrefs = new UpdatePreferences(this);

        RelativeLayout removeAdsLayout=findViewById(R.id.layoutRemoveAds);
        RelativeLayout langLayout=findViewById(R.id.layoutLang);
        RelativeLayout settingLayout=findViewById(R.id.layoutSetting);
        RelativeLayout rateLayout=findViewById(R.id.layoutRate);
        RelativeLayout freeAppLayout=findViewById(R.id.layoutFreeApp);
        RelativeLayout shareLayout=findViewById(R.id.layoutshare);
        RelativeLayout feedbackLayout=findViewById(R.id.layoutFeedback);
        RelativeLayout aboutLayout=findViewById(R.id.layoutAboutus);
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "More_Remove Ads");
                AdManager.getInstance().showRemoveAdsPrompt(MoreFragment.this);
            }
        });
        langLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "MORE_LANGUAGE");
                // A full-screen ad request runs before the dialog is built, so both may appear on
                // one tap.
                AdManager.getInstance().showFullAds(MoreFragment.this, false);
                AlertDialog.Builder builder = new AlertDialog.Builder(MoreFragment.this);
                builder.setTitle((CharSequence) getResources().getString(R.string.titleInLanguage));
                builder.setItems((CharSequence[]) getLanguageNames(), (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Each index maps to one code; index 0 passes the device's own language.
                        if (which == 0) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position0), Toast.LENGTH_SHORT).show();
                            // If the default locale's language already equals the current
                            // configuration, changeLanguage returns without a restart, but the
                            // toast still shows.
                            changeLanguage(Locale.getDefault().getLanguage());
                        } else if (which == 1) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position1), Toast.LENGTH_SHORT).show();
                            changeLanguage("es");
                        } else if (which == 2) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position2), Toast.LENGTH_SHORT).show();
                            changeLanguage("ar");
                        } else if (which == 3) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position3), Toast.LENGTH_SHORT).show();
                            changeLanguage("fr");
                        } else if (which == 4) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position4), Toast.LENGTH_SHORT).show();
                            changeLanguage("hi");
                        } else if (which == 5) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position5), Toast.LENGTH_SHORT).show();
                            changeLanguage("ru");
                        } else if (which == 6) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position6), Toast.LENGTH_SHORT).show();
                            changeLanguage("th");
                        } else if (which == 7) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position7), Toast.LENGTH_SHORT).show();
                            changeLanguage("de");
                        } else if (which == 8) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position8), Toast.LENGTH_SHORT).show();
                            changeLanguage("fa");
                        }else if (which == 9) {
                            Toast.makeText(MoreFragment.this, MoreFragment.this.getResources().getString(R.string.position9), Toast.LENGTH_SHORT).show();
                            changeLanguage("id");
                        }
                        // The index is saved whether or not the language actually changed, and it
                        // runs after changeLanguage may already have called finish.
                        languagePrefs.setPosition(which);
                        // Writes the chosen index to standard output only.
                        System.out.println("preference value is " + which);
                    }
                });
                builder.create().show();
            }
        });
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "MORE_SETTINGS");
                AdManager.getInstance().showFullAds(MoreFragment.this, false);
                Intent intent = new Intent(MoreFragment.this, SettingActivity.class);
                // This screen is not finished, so going back from settings returns here.
                MoreFragment.this.startActivity(intent);
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "More_Rate_App");

                AdManager.getInstance().showFullAds(MoreFragment.this, false);
                new engine.app.adshandler.RateAppHelper().showRateDialog(true, MoreFragment.this);
            }
        });
        freeAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "More_Get_free_Apps");
                new AppUtils().openMoreApps(MoreFragment.this);
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "More_Share_App");

                // Sharing starts before the full-screen ad request, the reverse of the order used
                // by the language, settings and rate rows.
                new AppUtils().shareApp(MoreFragment.this);
                AdManager.getInstance().showFullAds(MoreFragment.this, false);

            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "More_FeedBack");
                // Unlike settings and rate, feedback makes no full-screen ad request.
                new AppUtils().sendFeedback(MoreFragment.this);
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(MoreFragment.this.getApplicationContext(), "More_About");
                AdManager.getInstance().showAboutUs(MoreFragment.this);
            }
        });
        // A full-screen ad request also runs when the screen opens, so one can appear before any
        // tap.
        AdManager.getInstance().showFullAds(this, false);
    }
}
