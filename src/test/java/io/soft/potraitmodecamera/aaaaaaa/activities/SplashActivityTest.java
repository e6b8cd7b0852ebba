/*
 * Exercises SplashActivity under Robolectric against the local PromoServer, which is started once
 * for the whole class. The tests check what the activity fetches, what it keeps in preferences and
 * in the static Globals and PublisherInterstitial lists, and what its app grid shows, both online
 * and from cache once offline. Before each test the static state that outlives an activity is
 * reset, and then a fresh activity is taken to resumed and visible. Results arrive asynchronously,
 * so tests poll with waitFor, which keeps draining the main looper so that posted work reaches the
 * views.
 */
package io.soft.potraitmodecamera.aaaaaaa.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;

import io.soft.potraitmodecamera.MainActivity;
import io.soft.potraitmodecamera.R;
import io.soft.potraitmodecamera.aaaaaaa.global.Globals;
import io.soft.potraitmodecamera.aaaaaaa.global.SendAppToken;
import io.soft.potraitmodecamera.aaaaaaa.pubads.PublisherInterstitial;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Kept so a test can drive the lifecycle further, as the offline test does with pause and
     * resume.
     */
    private ActivityController<SplashActivity> controller;
    private SplashActivity splash;
    /**
     * Looked up once per test, so it always refers to the grid of the activity built in open.
     */
    private RecyclerView grid;

    @BeforeClass
    public static void startServer() throws Exception {
        // start returns early when a server already exists, so only the first call binds port 80.
        PromoServer.start();
    }

    @Before
    public void open() {
        // These statics outlive each activity and are read as soon as setup runs onCreate, so they
        // must be reset before the build; "523" is also the key the token assertions read back.
        Globals.APP_ID = "523";
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        PublisherInterstitial.pubAdsList = new ArrayList<>();
        // The server's token map is static too, so emptying it lets a test prove that no token was
        // posted.
        PromoServer.tokens.clear();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = controller.get();
        grid = splash.findViewById(R.id.rvAppList);
    }

    /**
     * Checks the condition, then every 20 ms idles the main looper and checks again; once 15 s
     * have passed without success it fails with "timed out".
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void connectivityChanges() {
        // Idling right after the broadcast delivers it to the activity's receiver before this
        // returns, so each test can act on the load it starts.
        splash.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection, so the next
        // broadcast takes the offline path.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private String name(int position) {
        // findViewByPosition only finds rows that have been laid out, so the grid is first
        // measured and laid out in a 320 by 800 box.
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 800);
        return ((TextView) grid.getLayoutManager().findViewByPosition(position).findViewById(R.id.txtName)).getText().toString();
    }

    @Test
    public void opensWithBothShimmersRunning() {
        // Checked before the window is attached, where the shimmer would start by itself.
        SplashActivity opened = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertTrue(((ShimmerFrameLayout) opened.findViewById(R.id.shimmer_view_container)).isShimmerStarted());
        assertTrue(((ShimmerFrameLayout) opened.findViewById(R.id.shimmer_view_container1)).isShimmerStarted());
    }

    @Test
    public void onlineFetchesTokenAdsAndListsAndShowsTheSplashList() throws Exception {
        connectivityChanges();
        // The adapter, exit list, ads list and token flag are filled separately, so the wait
        // covers all four before anything is asserted.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0
                && !Globals.exitAppList.isEmpty() && !PublisherInterstitial.pubAdsList.isEmpty()
                && Globals.getPrefBoolean(splash, Globals.TOKEN));
        // PromoServer keeps a posted token only when its app_id is in the data and the token is
        // not empty, so this checks both the id and the value that were sent.
        assertEquals("PotraitMode Camera", PromoServer.tokens.get("523"));
        // The splash list leaves out this app; the exit list (path cut at its space) has them all.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("Photo Collage", name(0));
        assertEquals(5, Globals.exitAppList.size());
        assertEquals("Photo Collage", PublisherInterstitial.pubAdsList.get(1).getAppName());
        // These stored responses are what the offline test reads back, so their data arrays must
        // hold the same counts as the lists.
        assertEquals(4, new JSONObject(Globals.getPrefString(splash, Globals.SPLASH_JSON)).getJSONArray("data").length());
        assertEquals(5, new JSONObject(Globals.getPrefString(splash, Globals.EXIT_JSON)).getJSONArray("data").length());
        assertTrue(new JSONObject(Globals.getPrefString(splash, "ads_json")).getBoolean("status"));
        assertEquals("http://api.promo.example/privacy", Globals.privacyPolicy);
    }

    @Test
    public void tokenIsNotSentAgainOnceAccepted() throws Exception {
        // With the flag already set no POST should happen; the later 300 ms sleep gives a late
        // POST time to reach the server before asserting that none came.
        Globals.setPrefBoolean(splash, Globals.TOKEN, true);
        connectivityChanges();
        waitFor(() -> grid.getAdapter() != null && !Globals.exitAppList.isEmpty());
        Thread.sleep(300);
        assertTrue(PromoServer.tokens.isEmpty());
    }

    @Test
    public void tokenSentIsTheOneHandedIn() throws Exception {
        // SendAppToken is called directly to show that the value passed to execute is the one the
        // server records.
        new SendAppToken(splash).execute("device-42");
        waitFor(() -> Globals.getPrefBoolean(splash, Globals.TOKEN));
        assertEquals("device-42", PromoServer.tokens.get("523"));
    }

    @Test
    public void offlineShowsTheCachedListsInstead() throws Exception {
        connectivityChanges();
        waitFor(() -> !Globals.exitAppList.isEmpty() && !PublisherInterstitial.pubAdsList.isEmpty()
                && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        controller.pause().resume();
        // The lists are emptied so the sizes asserted below can only come from the cached copies.
        PublisherInterstitial.pubAdsList = new ArrayList<>();
        Globals.splashAppList = new ArrayList<>();
        goOffline();
        connectivityChanges();
        // Nothing is awaited here, so the offline path must fill the lists and the grid during the
        // broadcast's looper drain.
        assertEquals(4, Globals.splashAppList.size());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(5, PublisherInterstitial.pubAdsList.size());
    }

    @Test
    public void serverErrorLeavesTheGridEmpty() throws Exception {
        // "999" is not in the server's data, so the GET for the splash list gets a 404 with status
        // false, and a token POST for it is refused.
        Globals.APP_ID = "999";
        // The flag is cleared so a token send is attempted; it staying false shows a refused token
        // is not marked as sent.
        Globals.setPrefBoolean(splash, Globals.TOKEN, false);
        connectivityChanges();
        // The exit list's path is cut at its space, so it still comes for an unknown app id.
        waitFor(() -> grid.getAdapter() != null && !Globals.exitAppList.isEmpty());
        Thread.sleep(300);
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals("", Globals.getPrefString(splash, Globals.SPLASH_JSON));
        assertFalse(Globals.getPrefBoolean(splash, Globals.TOKEN));
    }

    @Test
    public void tappingAnAppOpensItsLinkOrSaysNothingCanOpenIt() throws Exception {
        connectivityChanges();
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // Called only for its layout side effect, so that the rows can be found and clicked.
        name(0);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=io.soft.photocollage", view.getDataString());

        // From here on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, which the activity answers with the toast.
        shadowOf(splash.getApplication()).checkActivities(true);
        grid.getLayoutManager().findViewByPosition(1).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensTheWebPage() {
        // Set directly because no fetch runs in this test.
        Globals.privacyPolicy = "http://api.promo.example/privacy";
        splash.findViewById(R.id.llPrivacyPolicy).performClick();
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebActivity's first content child is taken as its WebView, whose shadow records the
        // last URL passed to loadUrl.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://api.promo.example/privacy", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void startGoesThroughTheSecondSplashToMainActivity() throws Exception {
        splash.findViewById(R.id.llStart).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        assertEquals(SplashActivity2.class.getName(), started.intent.getComponent().getClassName());

        // The second splash is built from the recorded intent so that it gets the same extras.
        SplashActivity2 second = Robolectric.buildActivity(SplashActivity2.class, started.intent).setup().get();
        RecyclerView secondGrid = second.findViewById(R.id.rvAppList);
        waitFor(() -> secondGrid.getAdapter() != null);
        assertEquals(5, secondGrid.getAdapter().getItemCount());
        assertEquals(5, new JSONObject(Globals.getPrefString(second, Globals.SPLASH_JSON2)).getJSONArray("data").length());

        second.findViewById(R.id.llStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        assertTrue(second.isFinishing());

        // receiveResult finds the request code by matching the intent, so the first splash gets
        // RESULT_OK for 1010 and finishes as well.
        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(splash.isFinishing());
    }
}
