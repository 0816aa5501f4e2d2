package com.teltenor.supdate.mtools.appupdate.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.teltenor.supdate.R;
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
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.layoutFeedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void languageChoiceIsSavedAndRestartsIntoMainActivityV2InIt() {
        MoreFragment activity = Robolectric.setupActivity(MoreFragment.class);
        activity.findViewById(R.id.layoutLang).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(3);
        assertEquals("Language: French", ShadowToast.getTextOfLatestToast());
        assertEquals(3, new UpdatePreferences(RuntimeEnvironment.getApplication()).getPosition());
        assertEquals("fr", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivityV2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
