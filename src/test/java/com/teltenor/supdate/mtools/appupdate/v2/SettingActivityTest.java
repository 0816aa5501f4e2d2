/*
 * Robolectric tests of SettingActivity: the notification switch and the interval radio group write
 * UpdatePreferences and read them back when the screen resumes or is opened anew. Each interval
 * stores both a key, its index in the group, and a duration in milliseconds.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static String checkedLabel(SettingActivity screen) {
        RadioGroup group = screen.findViewById(R.id.radioGroup);
        // Returns the label of whichever button the group reports as checked.
        return ((RadioButton) screen.findViewById(group.getCheckedRadioButtonId())).getText().toString();
    }

    @Test
    public void eachIntervalIsStoredAndShownAgain() {
        // Ordered by stored key, not by id name: radioButton1 is key 0 (daily) and radioButton is
        // key 1 (every 2 days).
        int[] ids = {R.id.radioButton1, R.id.radioButton, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4};
        String[] labels = {"Daily", "Every 2 days", "Every 5 days", "Every 15 days", "Every 30 days"};
        long[] days = {1, 2, 5, 15, 30};
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("Notification Settings", ((Toolbar) screen.get().findViewById(R.id.toolbar_main)).getTitle());
        // With nothing stored yet, every 2 days is the default.
        assertEquals("Every 2 days", checkedLabel(screen.get()));
        for (int key = 0; key < ids.length; key++) {
            screen.get().findViewById(ids[key]).performClick();
            UpdatePreferences prefs = new UpdatePreferences(screen.get());
            assertEquals(key, prefs.getSelectedKey());
            // The time key is the interval in milliseconds, e.g. key 2 is 5 × 86,400,000 =
            // 432,000,000.
            assertEquals(days[key] * 86400000L, prefs.getTimeKey());
            // Leaving the screen and coming back, and opening it anew, show the choice.
            screen.pause().stop().start().resume();
            assertEquals(labels[key], checkedLabel(screen.get()));
            // A new instance reads the same stored choice.
            assertEquals(labels[key], checkedLabel(Robolectric.buildActivity(SettingActivity.class).setup().get()));
        }
    }

    @Test
    public void switchTurnsNotificationsOffAndOnAndHidesTheIntervals() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SwitchCompat toggle = screen.findViewById(R.id.toggleButton);
        // Notifications start switched on.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(new UpdatePreferences(screen).isChecked());
        // Switching off hides the interval choices.
        assertEquals(View.GONE, screen.findViewById(R.id.radioGroup).getVisibility());

        // A new screen reads the stored off state and starts with the intervals hidden.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.toggleButton)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.radioGroup).getVisibility());
        again.findViewById(R.id.toggleButton).performClick();
        assertTrue(new UpdatePreferences(again).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.radioGroup).getVisibility());
        // Switching back on keeps the interval, still the default here.
        assertEquals("Every 2 days", checkedLabel(again));
    }

    @Test
    public void backArrowAndBackCloseTheScreen() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The toolbar's back arrow closes the screen.
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
        screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The system back press closes it too.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
