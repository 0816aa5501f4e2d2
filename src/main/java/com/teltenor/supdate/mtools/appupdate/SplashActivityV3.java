/*
 * Shows the splash, then hands off once to TransLaunchFullAdsActivity, forwarding any notification
 * click data. First-time users see the logo fade in and then a start area they must tap, which
 * also clears the first-time flag. Returning users move on when the splash ad callback fires or
 * after a six-second timeout, whichever comes first. The launched flag allows at most one hand-off
 * across these paths. The screen also starts loading installed apps, sets up the terms and banner
 * views, and registers a repeating six-hour alarm.
 */
package com.teltenor.supdate.mtools.appupdate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.engine.TransLaunchFullAdsActivity;
import com.teltenor.supdate.receiver.MyAlarmReceiver;
import com.teltenor.supdate.updateversion.FetchData;

import engine.app.adshandler.AdManager;
import engine.app.fcm.FcmPreferences;
import engine.app.utils.AppUtils;

public class SplashActivityV3 extends AppCompatActivity {

    RelativeLayout startLayout;
    /**
     * Set by the first proceedToMain and by onDestroy. Once it is true, no later path starts the
     * next screen.
     */
    private boolean launched = false;
    private Handler handler;
    private FcmPreferences fcmHelper;
    /**
     * Posted only on the returning-user path.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            proceedToMain(); // ইউজার জবাব না দিলে এটি অটো কল হবে
        }
    };

    /**
     * click_type and click_value are forwarded only when both are present. Otherwise, or if
     * starting with them throws, the target starts with only full_ads_type "Launch".
     */
    private void startTargetActivity(Class<?> targetClass) {
        Intent intent = getIntent();
        String clickType = intent.getStringExtra("click_type");
        String clickValue = intent.getStringExtra("click_value");
        try {
            if (clickType != null && clickValue != null) {
                startWithClickData(targetClass, clickType, clickValue);
            } else {
                startActivity(new Intent(this, targetClass).putExtra("full_ads_type", "Launch"));
            }
        } catch (Exception ignored) {
            startActivity(new Intent(this, targetClass).putExtra("full_ads_type", "Launch"));
        }
    }

    private void proceedToMain() {
        if (!launched) {
            launched = true;
            startTargetActivity(TransLaunchFullAdsActivity.class);
            // Finishing here keeps the splash out of the back stack.
            finish();
        }
    }

    private void startWithClickData(Class<?> targetClass, String clickType, String clickValue) {
        startActivity(new Intent(this, targetClass).putExtra("click_type", clickType).putExtra("click_value", clickValue).putExtra("full_ads_type", "Launch"));
    }

    private void scheduleAlarm() {
        Intent intent = new Intent(this, MyAlarmReceiver.class);
        // FLAG_NO_CREATE returns null when no matching broadcast PendingIntent exists yet, so the
        // alarm is registered only when none is pending rather than on every launch.
        boolean alarmUp = (PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
        System.out.println("SplashActivityV3.setAlarm " + alarmUp);
        if (!alarmUp) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device. The first alarm fires six hours from now and then
            // every six hours.
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + (6 * AlarmManager.INTERVAL_HOUR), (6 * AlarmManager.INTERVAL_HOUR), pendingIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Splash@@", "key value" + getIntent().getStringExtra("click_value"));
        // When this activity is not the root of its task, the app's task already exists, so the
        // splash closes and leaves the existing screens in front.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        Log.e("Splash@@", "key value 1" + getIntent().getStringExtra("click_value"));
        setContentView(R.layout.splash);
        launched = false;
        ImageView logo = findViewById(R.id.imageView);
        // This callback moves on only for returning users and then removes the pending timeout.
        // First-time users still have to tap the start area.
        AdManager.getInstance().loadSplashAds(this, () -> {
            if (!fcmHelper.isFirstTime()) {
                proceedToMain();
                try {
                    if (handler != null) {
                        handler.removeCallbacks(timeoutRunnable);
                    }
                } catch (Exception e) {
                    System.out.println("exception splash 1 " + e);
                }
            }
        });
        fcmHelper = new FcmPreferences(this);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash);
        startLayout = findViewById(R.id.layoutStart);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For first-time users, the start area appears only once the fade-in ends.
                if (fcmHelper.isFirstTime()) startLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Tapping start proceeds and then clears the first-time flag, so later launches take the
        // timed path.
        startLayout.setOnClickListener(v -> {
            proceedToMain();
            fcmHelper.setFirstTime(false);
        });
        FetchData.INSTANCE.loadInstalledApps(this);
        if (fcmHelper.isFirstTime()) {
            logo.setAnimation(fadeIn);
        } else {
            findViewById(R.id.imageView).setVisibility(View.GONE);
            ImageView logo2 = findViewById(R.id.Logo);
            logo2.setVisibility(View.VISIBLE);
            logo2.setAnimation(fadeIn);
            startLayout.setVisibility(View.GONE);
            handler = new Handler();
            // A 6000 ms fallback in case the splash ad callback never arrives.
            handler.postDelayed(timeoutRunnable, 6000);
        }
        LinearLayout layout = findViewById(R.id.layout_tnc);
        AppUtils appUtils = new AppUtils();
        appUtils.setupTermsLayout(this, layout, fcmHelper.isFirstTime());
        ((LinearLayout) findViewById(R.id.adsbanner)).addView(AdManager.getInstance().getBannerView(this));
        scheduleAlarm();
    }

    // Left with back, neither the timeout nor a late ad callback starts the next screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        launched = true;
        if (handler != null) handler.removeCallbacks(timeoutRunnable);
    }
}
