/*
 * Robolectric tests of FetchData, the singleton that scans installed apps, checks them with the
 * update server in batches and publishes the results through LiveData. setUp resets the
 * singleton's error list and loading flag, and installs this app, because state carries over
 * between tests. The tests wait on the loading flag, or on the server's checked list, rather than
 * on fixed delays. Other tests cover the retry dialog for failed apps, the request body sent,
 * removal on the main thread and the server's error path.
 */
package com.teltenor.supdate.updateversion;

import static android.content.pm.ApplicationInfo.FLAG_SYSTEM;
import static android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
import static com.teltenor.supdate.mtools.appupdate.TestApps.await;
import static com.teltenor.supdate.mtools.appupdate.TestApps.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teltenor.supdate.R;
import com.teltenor.supdate.mtools.appupdate.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network.api.ApiClient;
import app.network.api.NetworkCaller;
import app.network.api.NetworkListener;
import app.network.api.UpdateRequestCodec;
import engine.app.rest.request.AppCheckRequest;
import engine.app.rest.response.DataResponse;
import engine.app.crypto.Encryptor;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class FetchDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one shared instance, which is why setUp clears its state before every test.
     */
    private final FetchData fetchData = FetchData.INSTANCE;
    private UpdateServer server;

    @Before
    public void setUp() throws Exception {
        server = UpdateServer.local();
        server.checked.clear();
        fetchData.setErrorList(null);
        fetchData.getLoadingLiveData().setValue(false);
        // 1536 bytes, which shows as "1.5 KB" (1536 / 1024).
        install(app.getPackageName(), null, "1.0", 0, 1536, 0);
    }

    private boolean loaded() {
        // Unboxes the flag, so it must never be null; setUp sets it to false.
        return !fetchData.getLoadingLiveData().getValue();
    }

    private static List<String> packages(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo a : apps) names.add(a.getPackageName());
        return names;
    }

    @Test
    public void scanChecksEveryAppInBatchesThenKeepsOnlyRealUpdates() throws Exception {
        String[][] user = {{"com.whatsapp", "2.24.10.79"}, {"com.facebook.katana", "450.0"},
                {"com.instagram.android", "330.0.0.40.92"}, {"org.telegram.messenger", "10.11.0"},
                {"com.spotify.music", "8.9.36.616"}, {"com.twitter.android", "10.39"},
                {"com.snapchat.android", "12.85.0.40"}, {"com.zhiliaoapp.musically", "34.6.4"},
                {"com.viber.voip", "22.5"}, {"com.google.android.youtube", "19.20"},
                {"com.google.android.gm", "2024.05"}, {"com.example.notes", "1.0"}};
        for (String[] a : user) install(a[0], null, a[1], 0, 1536, 0);
        // Chrome is an updated system app and is checked; Settings is a plain system app and is
        // left out.
        install("com.android.chrome", null, "124.0", FLAG_SYSTEM | FLAG_UPDATED_SYSTEM_APP, 1536, 0);
        install("com.android.settings", null, "15", FLAG_SYSTEM, 1536, 0);

        // How many apps have their server result each time loading turns false.
        List<Integer> resultsWhenLoaded = new ArrayList<>();
        // The load starts before the observer is added, and the observer records only the moments
        // loading turns false.
        fetchData.loadInstalledApps(app);
        Observer<Boolean> observer = loading -> {
            if (!loading) {
                int n = 0;
                for (AppInfo a : fetchData.getAllAppsLiveData().getValue()) {
                    // An app counts as answered when applySuccessValue with an empty type returns
                    // a non-empty string.
                    if (!fetchData.applySuccessValue(a.getPackageName(), "", 0).isEmpty()) n++;
                }
                resultsWhenLoaded.add(n);
            }
        };
        fetchData.getLoadingLiveData().observeForever(observer);
        try {
            await(() -> !resultsWhenLoaded.isEmpty());
            // Also waits for all 14 checks to reach the server.
            await(() -> server.checked.size() >= 14);
        } finally {
            fetchData.getLoadingLiveData().removeObserver(observer);
        }
        // 13 apps (12 user apps, chrome) plus this app: two batches, loading ends once, all answered.
        assertEquals(List.of(12), resultsWhenLoaded);
        List<AppInfo> all = fetchData.getAllAppsLiveData().getValue();
        assertTrue(packages(all).contains("com.android.chrome"));
        // The plain system app is never listed.
        assertFalse(packages(all).contains("com.android.settings"));
        assertEquals(14, all.size());
        assertEquals("1.5 KB", all.get(0).getApkSize());

        // Apps without a real update are dropped from this same list, so walking from the end
        // keeps the unvisited indices valid.
        for (int i = all.size() - 1; i >= 0; i--) {
            fetchData.applySuccessValue(all.get(i).getPackageName(), "Update Found", i);
        }
        Map<String, String> left = new HashMap<>();
        for (AppInfo a : all) left.put(a.getPackageName(), a.getUpdateVersion());
        Map<String, String> expected = new HashMap<>();
        expected.put("com.facebook.katana", "460.0.0.48.109");
        expected.put("org.telegram.messenger", "10.12.0");
        expected.put("com.twitter.android", "10.40.0-release.0");
        expected.put("com.viber.voip", "22.6.0.0");
        expected.put("com.android.chrome", "125.0.6422.165");
        expected.put("com.example.notes", null);
        expected.put(app.getPackageName(), null);
        // Only the five real updates stay, plus the two apps that got no version (notes and this
        // app), with a null update version.
        assertEquals(expected, left);
    }

    @Test
    public void failedAppsGetTheInternetDialogWhoseRetryResendsOnlyThem() throws Exception {
        String[] known = {"com.whatsapp", "com.facebook.katana", "com.instagram.android",
                "org.telegram.messenger", "com.spotify.music", "com.twitter.android",
                "com.snapchat.android", "com.zhiliaoapp.musically", "com.viber.voip",
                "com.skype.raider", "org.mozilla.firefox", "com.netflix.mediaclient"};
        for (String pkg : known) install(pkg, null, "1.0", 0, 1536, 0);
        fetchData.loadInstalledApps(app);
        await(this::loaded);

        // The server is down: a check of three apps fails, after the request was sent.
        ArrayList<AppInfo> failed = new ArrayList<>(fetchData.getAllAppsLiveData().getValue().subList(0, 3));
        server.stop();
        fetchData.fetchInBatches(app, failed);
        await(this::loaded);
        // The error list holds exactly those three, in the same order.
        assertEquals(packages(failed), packages(fetchData.getErrorList()));

        Activity activity = Robolectric.setupActivity(Activity.class);
        fetchData.showInternetFailedDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Retry while offline shows the dialog again.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Offline, a retry does not send anything; it closes the dialog and shows a new one.
        shadowOf(cm).setActiveNetworkInfo(null);
        dialog.findViewById(R.id.txt_retry).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing() && !dialog.isShowing());

        shadowOf(cm).setActiveNetworkInfo(online);
        server.start();
        server.checked.clear();
        // Back online with the server running, the retry sends only the failed three.
        again.findViewById(R.id.txt_retry).performClick();
        await(() -> loaded() && server.checked.size() == 3);
        assertEquals(packages(failed), server.checked);
        // A successful retry empties the error list.
        assertTrue(fetchData.getErrorList().isEmpty());
    }

    @Test
    public void requestCarriesOnlyNameVersionAndPackageOfEachApp() throws Exception {
        AppInfo info = new AppInfo();
        info.setAppName("Chat");
        info.setCurrentVersion("1.0");
        info.setPackageName("com.whatsapp");
        // These values are set only to show that they stay out of the request.
        info.setUpdateVersion("2.0");
        info.setSelected(true);
        info.setId(7);
        // The request's data is an encrypted hex string; it is decrypted with Encryptor to read
        // the JSON.
        String hex = new UpdateRequestCodec().buildRequest(app, new ArrayList<>(List.of(info))).getData();
        JsonObject sent = JsonParser.parseString(
                new String(new Encryptor().decrypt(hex), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only name, current version and package are sent; the update version, the selection and
        // the id are not.
        assertEquals("[{\"app_name\":\"Chat\",\"currentversion\":\"1.0\",\"package_name\":\"com.whatsapp\"}]",
                sent.get("app_details").toString());
        assertEquals("Chat", new Gson().fromJson(sent.get("app_details"), AppInfo[].class)[0].getAppName());
        // The request also carries an os field of "1".
        assertEquals("1", sent.get("os").getAsString());
    }

    @Test
    public void aPackageGoneBeforeItsItemIsBuiltIsSkippedAndTheLoadEnds() throws Exception {
        install("com.whatsapp", null, "2.0", 0, 16, 0);
        // Listed, but with no icon: the lookup answers NameNotFoundException, as for a removed package.
        PackageInfo gone = new PackageInfo();
        gone.packageName = "com.gone";
        gone.applicationInfo = new ApplicationInfo();
        gone.applicationInfo.packageName = "com.gone";
        shadowOf(app.getPackageManager()).installPackage(gone);
        fetchData.loadInstalledApps(app);
        // The load still ends even though one package failed part-way through.
        await(this::loaded);
        List<String> listed = packages(fetchData.getAllAppsLiveData().getValue());
        assertTrue(listed.contains("com.whatsapp"));
        assertFalse(listed.contains("com.gone"));
    }

    @Test
    public void removeItemsChangesTheListsOnTheMainThread() throws Exception {
        install("com.whatsapp", null, "2.0", 0, 16, 0);
        fetchData.loadInstalledApps(app);
        await(this::loaded);
        List<AppInfo> all = fetchData.getAllAppsLiveData().getValue();
        int size = all.size();
        // The removal is posted to the main thread and does not happen on the calling thread.
        fetchData.removeItems("com.whatsapp");
        // While the main thread has not run, the list it reads stays as it is.
        Thread.sleep(200);
        assertEquals(size, all.size());
        // Running the main looper applies the removal to the same list object read above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(size - 1, all.size());
        assertFalse(packages(all).contains("com.whatsapp"));
    }

    @Test
    public void aServerErrorReachesTheListenerWithItsBody() throws Exception {
        AppCheckRequest request = new AppCheckRequest();
        // Data that is not hex, which the server answers with an error.
        request.setData("not hex");
        String[] error = new String[1];
        new NetworkCaller().execute(app, ApiClient.INSTANCE.getApiService().checkUpdate(request), new NetworkListener() {
            public void onSuccess(int code, DataResponse response) {}
            public void onErrorResponse(int code, String response) { error[0] = code + " " + response; }
            public void onConnectionError(String message) {}
        });
        await(() -> error[0] != null);
        // The code and body reach onErrorResponse as "400 {\"message\":…"; the captured text is
        // the assertion's message.
        assertTrue(error[0], error[0].startsWith("400 {\"message\":"));
    }
}
