/*
 * Tests the replay prompt's three buttons and its ad banner. Watch again closes with RESULT_OK,
 * back to list closes with RESULT_CANCELED, and remove ads leaves the prompt open.
 * PurchaseStatus.isPro is a static flag, so unbuy resets it after each test.
 */
package com.teltenor.whatsappstatus.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.teltenor.supdate.R;

import engine.app.server.model.PurchaseStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowAdsVideoReplayDialogTest {

    @After
    public void unbuy() {
        PurchaseStatus.isPro = false;
    }

    private Activity open() {
        return Robolectric.buildActivity(ShowAdsVideoReplayDialog.class).setup().get();
    }

    @Test
    public void watchAgainBackToListAndRemoveAds() {
        Activity prompt = open();
        prompt.findViewById(R.id.rl_watch_again).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());

        prompt = open();
        prompt.findViewById(R.id.rl_back_to_list).performClick();
        assertTrue(prompt.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(prompt).getResultCode());

        prompt = open();
        prompt.findViewById(R.id.rl_video_completed_removeAds).performClick();
        // Remove ads does not close the prompt.
        assertFalse(prompt.isFinishing());
    }

    @Test
    public void bannerIsHiddenOnlyForAdFreeUsers() {
        View banner = open().findViewById(R.id.ads_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // For a user who has not paid, the banner holds one child.
        assertEquals(1, ((android.view.ViewGroup) banner).getChildCount());

        // Set before the activity is built, because the prompt reads it while setting up.
        PurchaseStatus.isPro = true;
        Activity prompt = open();
        assertEquals(View.GONE, prompt.findViewById(R.id.ads_banner).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.rl_video_completed_removeAds).getVisibility());
    }
}
