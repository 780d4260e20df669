/*
 * Drives the launched app through Robolectric and checks which views, fragments, dialogs and
 * intents result. Each test starts with AppHost's startApp, which points AdmLoader at the stub
 * server and waits for the loading cover to go, then acts through small helpers: view and shown
 * read the current activity, advance runs the paused main looper forward by virtual time, rows
 * waits for a RecyclerView's children, nav fires a drawer item, and started pops the next started
 * intent. Store links are tapped once before browser() registers an https handler, so the null
 * result shows nothing starts unresolved, and then tapped again after it.
 */
package com.peltaren.funny;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltaren.funny.adm.AdmItem;
import com.peltaren.funny.adm.AdmLoader;
import com.peltaren.funny.home.AdManager;
import com.peltaren.funny.home.HomeFragment;
import com.peltaren.funny.pictureinfo.PictureInfoFragment;
import com.peltaren.funny.ringtone.RingtoneFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The start, the discover tab, store links, exit and the privacy page; AdManager's and AdmLoader's rules. */
public class HomeTest extends AppHost {

    /**
     * Prefix of every store link asserted here; details?id= or developer?id= is appended, e.g.
     * details?id=com.peltaren.funny for the review link.
     */
    static final String STORE = "https://play.google.com/store/apps/";

    @Test
    public void start() throws Exception {
        startApp();
        assertTrue(view(R.id.home_toolbar).isShown());
        TabLayout tabs = (TabLayout) view(R.id.home_tab);
        // Expected tab titles in tab order: index i of this array is compared with tab i below,
        // and the view pager must have as many pages as tabs.
        int[] titles = {R.string.home_tab_ring, R.string.home_tab_image, R.string.home_tab_discover};
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, ((ViewPager) view(R.id.home_vp)).getAdapter().getCount());
        for (int i = 0; i < 3; i++)
            assertEquals(activity.getString(titles[i]), tabs.getTabAt(i).getText().toString());
        assertFalse(((DrawerLayout) view(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(4, ((NavigationView) view(R.id.nav_view)).getMenu().size());
    }

    @Test
    public void discover() throws Exception {
        startApp();
        ((TabLayout) view(R.id.home_tab)).getTabAt(2).select();
        // The list's expected rows come straight from the stub server's data file: each line is
        // split on tabs, only lines whose first field is "A" count, field 1 is the shown name and
        // field 2 the package used in the store link, so a line A, Name, pkg gives the title Name
        // and details?id=pkg.
        List<String[]> apps = Files.readAllLines(Paths.get("stubs/server/data/apps.tsv")).stream()
                .map(l -> l.split("\t")).filter(a -> a[0].equals("A")).toList();
        // Waits until at least that many rows are attached, so getChildAt(i) below has a view for
        // each app; the adapter's count must then match exactly.
        RecyclerView list = rows(R.id.adm_recyclerView, apps.size());
        assertEquals(apps.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < apps.size(); i++) {
            View row = list.getChildAt(i);
            assertEquals(apps.get(i)[1], ((TextView) row.findViewById(R.id.adm_item_name)).getText().toString());
            ImageView icon = row.findViewById(R.id.adm_item_icon);
            // Each row's icon arrives asynchronously; the loop waits per row until its drawable is
            // a BitmapDrawable.
            idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable);
        }
        // With no app yet able to open https links, tapping a row starts nothing and started()
        // returns null.
        list.getChildAt(1).performClick();
        assertNull(started());
        // Once the browser is registered, the same tap opens the second app's store page.
        browser();
        list.getChildAt(1).performClick();
        assertOpened(STORE + "details?id=" + apps.get(1)[2]);
    }

    @Test
    public void storeLinks() throws Exception {
        startApp();
        // Same pattern as the discover list: both drawer links start nothing before browser() and
        // open their pages after it, checked in tap order since started() pops one intent at a
        // time.
        nav(R.id.nav_google);
        nav(R.id.nav_review);
        assertNull(started());
        browser();
        nav(R.id.nav_google);
        assertOpened(STORE + "developer?id=" + AdManager.developerId);
        nav(R.id.nav_review);
        assertOpened(STORE + "details?id=com.peltaren.funny");
    }

    @Test
    public void exit() throws Exception {
        startApp();
        DrawerLayout drawer = (DrawerLayout) view(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once; the first back press must then
        // close the drawer rather than ask to exit.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Closing does animate: each round lets the drawer compute its scroll and advances one 16
        // ms frame, until it reports closed.
        idleUntil(() -> {
            drawer.computeScroll();
            advance(16);
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // No dialog yet, so the first back press went only to the drawer.
        assertNull(ShadowDialog.getLatestDialog());
        // With the drawer closed, back shows the exit dialog holding the finish tip.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.home_finish_tip),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        browser();
        // The dialog's positive button leads to the app's own store page, the same as the review
        // link.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertOpened(STORE + "details?id=com.peltaren.funny");
        // Back from the privacy page returns to the home fragment without a new dialog: the latest
        // dialog is still the earlier one.
        nav(R.id.nav_prvacypolice);
        activity.onBackPressed();
        assertTrue(shown() instanceof HomeFragment);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        // The finish item opens a fresh exit dialog; the activity is not finishing until its
        // negative button is tapped.
        nav(R.id.nav_finish);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertFalse(activity.isFinishing());
        click(again, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacy() throws Exception {
        startApp();
        nav(R.id.nav_prvacypolice);
        WebView web = (WebView) view(R.id.security_webView);
        // The page is loaded into the WebView itself rather than sent out as an intent.
        assertEquals(AdManager.privacyPolicyUrl, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        View bar = view(R.id.pri_pbar);
        // The WebView client's callbacks are called directly: finishing a page hides the progress
        // bar, starting one shows it again.
        client.onPageFinished(web, AdManager.privacyPolicyUrl);
        assertEquals(View.GONE, bar.getVisibility());
        String link = "http://policy.example/terms.html";
        client.onPageStarted(web, link, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // A link inside the page is taken over by the client and loaded in the same WebView, so no
        // intent is started.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertNull(started());
        Toolbar toolbar = (Toolbar) view(R.id.security_toolbar);
        // The toolbar's up button has no id, so it is found as the toolbar's ImageButton child;
        // tapping it goes back to the home fragment.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(shown() instanceof HomeFragment);
    }

    /** Every other switch: the cover, lifted by the second ad's try 0.3 s on or by the 7 s timeout. */
    @Test
    public void switchCycleAndTimeout() throws Exception {
        // Time is measured from just before the activity is created, so the 7 s timeout can be
        // reached precisely.
        long created = SystemClock.uptimeMillis();
        startApp();
        View cover = view(R.id.main_loading);
        RecyclerView tones = rows(R.id.rTones_recyclerView, 1);
        // Moves the virtual clock to 6.9 s after creation, 100 ms short of the timeout, before the
        // first switch.
        advance(created + 6900 - SystemClock.uptimeMillis());
        // First switch: the cover shows; 150 ms later the clock is at 7.05 s, past the 7 s
        // timeout, and the cover is gone with the tone screen shown.
        tones.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        advance(150);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(shown() instanceof RingtoneFragment);
        advance(300);
        activity.onBackPressed();
        ((TabLayout) view(R.id.home_tab)).getTabAt(1).select();
        // Second switch, to a picture: no cover, and advance(0) runs the pending switch at once.
        rows(R.id.pictures_recyclerView, 1).getChildAt(0).performClick();
        assertEquals(View.GONE, cover.getVisibility());
        advance(0);
        assertTrue(shown() instanceof PictureInfoFragment);
        activity.onBackPressed();
        ((TabLayout) view(R.id.home_tab)).getTabAt(0).select();
        // Third switch is covered again, and the cover lifts once 300 ms have passed.
        rows(R.id.rTones_recyclerView, 1).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        advance(300);
        assertEquals(View.GONE, cover.getVisibility());
        assertTrue(shown() instanceof RingtoneFragment);
    }

    /** A bad answer (not JSON, a key missing after a whole entry) calls nothing and caches nothing; no server: called, empty. */
    @Test
    public void admLoaderErrors() throws Exception {
        startApp();
        // Three answers served in order: text that is not JSON, a list whose second entry lacks
        // pacageName after a whole first entry, and one good entry, Y; served counts requests and
        // picks the answer, so load n gets answer n.
        String[] answers = {"not json", "[{\"appName\":\"W\",\"pacageName\":\"p.w\",\"appPath\":\"w.png\"},{\"appName\":\"X\",\"appPath\":\"x.png\"}]",
                "[{\"appName\":\"Y\",\"pacageName\":\"p.y\",\"appPath\":\"y.png\"}]"};
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back for serverUrl.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = answers[served.getAndIncrement()].getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // serverUrl is static, so loaders made after this line ask this server.
        AdmLoader.serverUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        List<List<AdmItem>> calls = new ArrayList<>();
        AdmLoader loader = new AdmLoader(activity);
        // Loads run one at a time: each waits until its answer was served and no OkHttp call
        // thread is left, so answers map to loads 1, 2 and 3.
        for (int i = 1; i <= 3; i++) {
            loader.load(calls::add);
            int n = i;
            // until the answer is handled: OkHttp names its thread after the call while it runs
            idleUntil(() -> served.get() >= n && Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().startsWith("OkHttp http")));
        }
        idleUntil(() -> !calls.isEmpty());
        // The product is 1 only when exactly one callback came with exactly one item: the two bad
        // answers called nothing.
        assertEquals(1, calls.size() * calls.get(0).size());
        assertEquals("Y", calls.get(0).get(0).getName());
        // With the server stopped, a fresh loader still calls back, with an empty list, as the
        // second callback.
        http.stop(0);
        new AdmLoader(activity).load(calls::add);
        idleUntil(() -> calls.size() == 2);
        assertTrue(calls.get(1).isEmpty());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * idleFor runs each task due within ms of virtual time on the paused main looper; advance(0)
     * runs only tasks already due.
     */
    private static void advance(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private RecyclerView rows(int id, int n) throws Exception {
        // The list's view may not exist until its fragment is inflated, hence the null check
        // inside the wait.
        idleUntil(() -> view(id) != null && ((RecyclerView) view(id)).getChildCount() >= n);
        return (RecyclerView) view(id);
    }

    private void nav(int id) {
        ((NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // The menu item is fired as a tap would; this runs what its handler left queued on the
        // main looper.
        advance(0);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        advance(0);
    }

    /** The device's browser, for https links. */
    private void browser() throws Exception {
        // Registers an activity answering ACTION_VIEW https intents in the default category, so
        // store links resolve; addActivityIfNotPresent keeps repeat calls from adding it twice.
        ComponentName browser = new ComponentName("org.example.web", "org.example.web.View");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        pm.addIntentFilterForActivity(browser, filter);
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpened(String uri) {
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Compared as parsed Uris, so the whole link including its id query must match.
        assertEquals(Uri.parse(uri), intent.getData());
    }
}
