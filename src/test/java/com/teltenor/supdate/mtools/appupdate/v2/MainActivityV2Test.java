/*
 * Robolectric test of MainActivityV2's three-page pager and bottom navigation, and of how back
 * first returns to the pending page and then asks before closing. Navigation clicks and the pager
 * are checked to stay in step on each move.
 */
package com.teltenor.supdate.mtools.appupdate.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.TestApps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {
    @After
    public void tearDown() throws Exception {
        // Its pages watch FetchData: closed, they leave it to the next test.
        TestApps.finish();
    }

    /**
     * Sends a full down-and-up key pair through dispatchKeyEvent, so the back press goes through
     * the activity's key handling rather than a direct onBackPressed call.
     */
    private static void back(MainActivityV2 activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void bottomNavigationMovesBetweenTheThreeListsAndBackReturnsToPendingThenAsks() {
        MainActivityV2 activity = TestApps.start(MainActivityV2.class, null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Pending", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(R.id.action_pending, navigation.getSelectedItemId());

        // Clicking a bottom item moves the pager, and the selected item follows.
        navigation.findViewById(R.id.action_download).performClick();
        assertEquals("Downloaded", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(R.id.action_download, navigation.getSelectedItemId());
        navigation.findViewById(R.id.action_system).performClick();
        assertEquals("System", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(R.id.action_system, navigation.getSelectedItemId());

        // Back from another page returns to the pending page instead of leaving.
        back(activity);
        assertEquals("Pending", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertEquals(R.id.action_pending, navigation.getSelectedItemId());
        // Back on the pending page asks before closing rather than finishing at once.
        back(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());
        // The dialog icon must come from that drawable resource, not just be non-null.
        assertEquals(R.drawable.resizeimagegooglepaly,
                shadowOf(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable()).getCreatedFromResId());
        // The activity stays open until the positive button is pressed.
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
