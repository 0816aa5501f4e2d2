/*
 * Tests SoftwareUpdateFragment hosted in a bare AppCompatActivity. setUp installs three apps,
 * calls UpdateServer.local() and resets the shared FetchData state. It then attaches the fragment,
 * waits for its first pager page, runs a full load and waits for that load. The tests read the
 * first page's adapter items through shown() to check the tab split, the header sorts and pull to
 * refresh.
 */
package com.teltenor.supdate.versionservice.app;

import static com.teltenor.supdate.mtools.appupdate.TestApps.await;
import static com.teltenor.supdate.mtools.appupdate.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;
import com.teltenor.supdate.updateversion.FetchData;
import com.teltenor.supdate.versionservice.app.fragment.TentativeUpdateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppCompatActivity activity;
    private TentativeUpdateFragment page;

    @Before
    public void setUp() throws Exception {
        // The app's own package is installed too, as charlie, so it takes part in the counts and
        // lists like the others.
        install(app.getPackageName(), "charlie", "1.0", 0, 100, 1600000002000L);
        install("com.whatsapp", "alpha", "2.0", 0, 200, 1600000003000L);
        install("com.google.android.youtube", "Bravo", "19.20", 0, 300, 1600000001000L);
        UpdateServer.local();
        // FetchData.INSTANCE keeps its data across tests, so the app list and the loading flag are
        // cleared before this run.
        FetchData.INSTANCE.setAllAppsLiveData(null);
        FetchData.INSTANCE.getLoadingLiveData().setValue(false);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the unstarted activity so it is in place before setup runs onCreate.
        // AppCompat needs it to inflate its views.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        SoftwareUpdateFragment host = new SoftwareUpdateFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        // The pager and its first page appear only after commitNow, so the test waits until that
        // page has a view before using it.
        await(() -> host.pagerAdapter != null && host.pagerAdapter.getItem(0).getView() != null);
        page = (TentativeUpdateFragment) host.pagerAdapter.getItem(0);
        FetchData.INSTANCE.loadInstalledApps(app);
        await(this::loaded);
    }

    /**
     * A load counts as done once the page has an adapter and the shared loading flag is false.
     */
    private boolean loaded() {
        return page.adapter != null && !FetchData.INSTANCE.getLoadingLiveData().getValue();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (AppInfo info : page.adapter.items) names.add(info.getAppName().toString());
        return names;
    }

    @Test
    public void pendingAppsSplitIntoTentativeAndFixedTabs() {
        assertEquals("Total: 3", ((TextView) activity.findViewById(R.id.totalcount)).getText().toString());
        // The three apps split into Bravo and charlie on the tentative tab and alpha on the fixed
        // tab, while the total counts all three.
        assertEquals(List.of("Bravo", "charlie"), shown());
        activity.findViewById(R.id.txt_fixed).performClick();
        assertEquals(List.of("alpha"), shown());
        activity.findViewById(R.id.txt_tentative).performClick();
        assertEquals(List.of("Bravo", "charlie"), shown());
    }

    @Test
    public void headersSortByNameSizeAndDateDescendingFirst() {
        View root = page.getView();
        int[] headers = {R.id.nameAsc_Des, R.id.sizeAsc_Des, R.id.dateAsc_Des};
        String[][] orders = {{"charlie", "Bravo", "alpha"}, {"alpha", "Bravo", "charlie"},
                {"Bravo", "alpha", "charlie"}, {"charlie", "alpha", "Bravo"},
                {"alpha", "charlie", "Bravo"}, {"Bravo", "charlie", "alpha"}};
        // Each header is clicked twice, with i / 2 picking the header; the first click sorts
        // descending and the second ascending. Sizes are 300, 200 and 100 for Bravo, alpha and
        // charlie, so size descending gives Bravo, alpha, charlie. The dates put alpha newest and
        // Bravo oldest.
        for (int i = 0; i < 6; i++) {
            root.findViewById(headers[i / 2]).performClick();
            assertEquals(List.of(orders[i]), shown());
        }
    }

    @Test
    public void pullToRefreshReloadsAndStops() throws Exception {
        install("com.viber.voip", "delta", "1.0", 0, 10, 1600000004000L);
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
        await(() -> loaded() && page.getAppList().size() == 4);
        assertFalse(swipe.isRefreshing());
        assertEquals("Total: 4", ((TextView) activity.findViewById(R.id.totalcount)).getText().toString());
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * throws NoSuchFieldException here.
     */
    private static Object field(Object target, String name) throws Exception {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }
}
