/*
 * Checks both paths out of SplashActivityV3. On a first run it waits for its terms and start
 * button; on a later run it moves on to the ad step and the dashboard by itself. Every screen is
 * started through TestApps, so tearDown can wait for the update check and close them all, leaving
 * FetchData free for the next test.
 */
package com.teltenor.supdate.mtools.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.engine.TransLaunchFullAdsActivity;
import com.teltenor.supdate.mtools.appupdate.v2.DashboardActivity;
import com.teltenor.supdate.updateversion.FetchData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import engine.app.fcm.FcmPreferences;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityV3Test {
    @Before
    public void setUp() throws Exception {
        UpdateServer.local();
        // Each test begins with the loading flag false, which is the state awaitCheck waits for.
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(RuntimeEnvironment.getApplication().getPackageName(), new ColorDrawable());
    }

    @After
    public void tearDown() throws Exception {
        TestApps.finish();
    }

    @Test
    public void firstRunShowsTermsAndStartsTheDashboardOnTap() throws Exception {
        SplashActivityV3 splash = TestApps.start(SplashActivityV3.class, null);
        // Seven seconds of main-looper time pass and the splash is still open, so a first run does
        // not leave on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(splash.isFinishing());
        LinearLayout terms = splash.findViewById(R.id.layout_tnc);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertTrue(((TextView) terms.getChildAt(0)).getText().toString().contains("Terms of Service"));
        View start = splash.findViewById(R.id.layoutStart);
        assertEquals(View.VISIBLE, start.getVisibility());

        // The tap ends the first run: it clears the first-time flag, finishes the splash and
        // starts the launch ad step.
        start.performClick();
        assertTrue(splash.isFinishing());
        assertFalse(new FcmPreferences(splash).isFirstTime());
        TransLaunchFullAdsActivity ad = TestApps.next();
        assertEquals("Launch", ad.getIntent().getStringExtra("full_ads_type"));
        // The ad step finishes as soon as it is set up and asks for the dashboard, which next then
        // starts.
        assertTrue(ad.isFinishing());
        DashboardActivity dashboard = TestApps.next();
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) dashboard.findViewById(R.id.frg_viewpager)).getAdapter().getCount());
    }

    @Test
    public void laterRunMovesOnByItself() throws Exception {
        new FcmPreferences(RuntimeEnvironment.getApplication()).setFirstTime(false);
        SplashActivityV3 splash = TestApps.start(SplashActivityV3.class, null);
        assertEquals(View.GONE, splash.findViewById(R.id.layoutStart).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.layout_tnc).getVisibility());
        // A single idle runs only the work that is already due, so the later run moves on without
        // any delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // The first step started is the ad step and is not checked; the second is the dashboard.
        TestApps.next();
        assertTrue(TestApps.next() instanceof DashboardActivity);
    }
}
