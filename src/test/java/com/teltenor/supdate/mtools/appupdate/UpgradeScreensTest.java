/*
 * Sets up UpgradeActivity and UpdateForPhoneOS with Robolectric and checks what each one shows.
 * For the upgrade screen, the test reads its title, checks for one banner child, and shows that
 * its button keeps it open while the home item closes it. For the phone OS screen, it checks that
 * the first content child mentions system updates.
 */
package com.teltenor.supdate.mtools.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.teltenor.supdate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeScreensTest {
    @Test
    public void upgradeScreenShowsItsTitleAndBannerAndTheUpArrowClosesIt() {
        UpgradeActivity activity = Robolectric.setupActivity(UpgradeActivity.class);
        assertEquals("Upgrade", ((Toolbar) activity.findViewById(R.id.toolbar_upgrade)).getTitle().toString());
        assertEquals(1, activity.adsBannerLayout.getChildCount());
        // The upgrade button must leave the screen open; only the home menu item finishes it.
        activity.findViewById(R.id.upgrade_button).performClick();
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneOsScreenTellsWhereSystemUpdatesAre() {
        UpdateForPhoneOS activity = Robolectric.setupActivity(UpdateForPhoneOS.class);
        // The screen's whole content is expected to be a single TextView, the first child of the
        // content view.
        TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("System update"));
    }
}
