/*
 * Robolectric tests of MoreFragment, run as an activity: its rows open settings, share and
 * feedback, and its language choice is stored and applied before MainActivityV2 restarts. The
 * language test carries the restart intent over to check the new language in the restarted screen.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.TestApps;
import com.teltenor.supdate.mtools.appupdate.UpdatePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    @Test
    public void rowsOpenSettingsShareAndFeedback() {
        MoreFragment activity = Robolectric.setupActivity(MoreFragment.class);
        activity.findViewById(R.id.layoutSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layoutshare).performClick();
        // Share goes through a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.layoutFeedback).performClick();
        // Feedback uses ACTION_SENDTO.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void languageChoiceIsSavedAndRestartsIntoMainActivityV2InIt() throws Exception {
        MoreFragment activity = Robolectric.setupActivity(MoreFragment.class);
        activity.findViewById(R.id.layoutLang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the list's item 7, which the toast names German.
        shadowOf(dialog.getListView()).performItemClick(7);
        assertEquals("Language: German", ShadowToast.getTextOfLatestToast());
        // The chosen position is stored in UpdatePreferences, which keeps it across launches.
        assertEquals(7, new UpdatePreferences(RuntimeEnvironment.getApplication()).getPosition());
        // The locale is changed on this activity's resources before it restarts.
        assertEquals("de", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityV2.class.getName(), restart.getComponent().getClassName());
        // Starting the activity from the recorded restart intent checks that the new language
        // carries over.
        MainActivityV2 restarted = TestApps.start(MainActivityV2.class, restart);
        BottomNavigationView navigation = restarted.findViewById(R.id.bottom_navigation);
        assertEquals("Ausstehend", navigation.getMenu().findItem(R.id.action_pending).getTitle().toString());
        // Called here because this class has no tearDown.
        TestApps.finish();
    }
}
