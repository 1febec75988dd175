/*
 * Robolectric tests that drive the album screens against an AlbumFeedServer, started through
 * TestSupport before each test and stopped after it. They cover the launch path with its tabs,
 * albums and ad, and paging through the album list, including a failed page. They also cover
 * opening a wallpaper from the theme tab and keeping its position across recreation, the download
 * button's store, browser and toast fallbacks, and an ad that arrives only once the ad SDK set-up
 * completes. Feed requests run on background threads, so the tests wait on conditions with
 * waitFor. Helpers build a detail screen, register fake handlers and read the counter text.
 */
package cn.m15.demo.wpalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import albumfeed.AlbumFeedServer;
import cn.m15.demo.wpalbum.model.Wallpaper;
import cn.m15.demo.wpalbum.model.WpAlbumDetail;

import com.evrotia.business.ThemeApplication;
import com.evrotia.darlingclock.theme.rosegold.R;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WpAlbumTest {

    /**
     * This field is replaced partway through albumListPagesThroughTheFeed, so stopFeed stops
     * whichever server is current.
     */
    private AlbumFeedServer mFeed;

    @Before
    public void startFeed() throws Exception {
        // A person uses the screen by touch; out of touch mode the list would follow its selection.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // A fresh Picasso each test: Robolectric empties every looper's queue between tests, which can
        // drop a message of the last test's Picasso stats thread, that thread then dies on the next.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        mFeed = TestSupport.startFeed();
    }

    @After
    public void stopFeed() {
        mFeed.stop();
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection moves the list, then 100 ms of main-looper time pass, so that posted and
        // delayed messages, such as a feed callback, get handled.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The app as the launcher starts it: two tabs titled from wpa_tabs, the first albums from the
     * feed, and the bottom ad. This is the README's start command; it prints what the screen shows.
     */
    @Test
    public void launcherStartsTheAlbumScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved from the app's launch intent instead of being named,
        // so the test follows whatever that intent points at.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        String[] titles = context.getResources().getStringArray(R.array.wpa_tabs);
        // The tab strip's first child holds one TextView per tab title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        ListView albums = albumList(activity);
        ViewGroup ads = activity.findViewById(R.id.ad_view_container);
        // More than one page of rows shows that the list went past page 1 without any scrolling,
        // and the ad container must also have been filled.
        waitFor(() -> albums.getCount() > AlbumFeedServer.PAGE_SIZE && ads.getChildCount() > 0);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        System.out.println("Started " + activity.getClass().getName() + ", tabs: " + String.join(" | ", titles));
        // Only the first page's album names are printed.
        for (int i = 0; i < AlbumFeedServer.PAGE_SIZE; i++) {
            System.out.println("  album: " + ((WpAlbumDetail) albums.getItemAtPosition(i)).mName);
        }
    }

    private static ListView albumList(FragmentActivity activity) {
        // A FragmentPagerAdapter tags each fragment it adds "android:switcher:<pager
        // id>:<position>", so position 0 is the album list tab.
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":0").getView();
    }

    /** Pages 1 to 3 of the feed, asked for as the list's end comes near; a failed page is asked again. */
    @Test
    public void albumListPagesThroughTheFeed() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = albumList(activity);
        // Page 1 does not fill the list, so page 2 is asked for at once.
        waitFor(() -> list.getCount() == 2 * AlbumFeedServer.PAGE_SIZE + 1);

        // With the server stopped, the next page request fails, which should show the error hint
        // in the footer and hide the progress bar.
        mFeed.stop();
        scrollTo(list, list.getCount() - 1);
        TextView footer = list.findViewById(R.id.tv_footer);
        waitFor(() -> footer.getText().toString().equals(activity.getString(R.string.wpa_error_request_hint)));
        assertEquals(View.GONE, list.findViewById(R.id.progressbar).getVisibility());

        // A fresh server is started on the same setting; scrolling to the top and back to the end
        // leads to a retry of the page that failed.
        mFeed = TestSupport.startFeed();
        scrollTo(list, 0);
        // Leaving the end puts the load-next prompt back in place of the error hint.
        assertEquals(activity.getString(R.string.wpa_load_next_page), footer.getText().toString());
        scrollTo(list, list.getCount() - 1);
        // The footer goes away once the feed reports no next page; 12 albums remain, with Storm as
        // the last one.
        waitFor(() -> list.getFooterViewsCount() == 0);
        assertEquals(12, list.getCount());
        assertEquals("Storm", ((WpAlbumDetail) list.getItemAtPosition(11)).mName);
    }

    /** Tab 1 shows this theme's album; a tap on wallpaper 2 opens it there, counted "3 / 5". */
    @Test
    public void themeTabOpensTheTappedWallpaper() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":1").getView().findViewById(R.id.gv_wallpapers);
        waitFor(() -> grid.getAdapter() != null);
        // Clicking position 2 runs onItemClick, which starts WpDetailActivity; Robolectric records
        // the Intent instead of launching it.
        grid.performItemClick(null, 2, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WpDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The detail screen is built from the recorded Intent, so it gets exactly the album and
        // position the fragment sent.
        ActivityController<WpDetailActivity> controller = Robolectric.buildActivity(WpDetailActivity.class, intent).setup();
        // The counter is 1-based: position 2 among 5 wallpapers reads "3 / 5".
        assertEquals("3 / 5", counter(controller.get()));
        ViewPager pager = controller.get().findViewById(R.id.vp_wallpaper);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals("4 / 5", counter(controller.get()));
        // Recreation keeps the page moved to, 3, rather than the position from the Intent, 2.
        controller.recreate();
        assertEquals("4 / 5", counter(controller.get()));
    }

    /** The download button sends the album's package to the store app, else the browser, else says neither exists. */
    @Test
    public void downloadOpensStoreElseBrowserElseToast() {
        WpDetailActivity activity = detailActivity();
        // With checkActivities on, an intent that nothing resolves is not treated as started, so
        // the outcome depends on the handlers registered below; with none, the button shows the
        // toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View download = activity.findViewById(R.id.btn_download);

        download.performClick();
        assertEquals(activity.getString(R.string.wpa_no_google_play_or_browser), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only an https handler exists at this point, so the button falls back to the store's web
        // page, started in a new task.
        handles(activity, new ComponentName("com.example.browser", "com.example.browser.Browser"), "https");
        download.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertTrue(browser.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.theme.ocean&"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, browser.getFlags());

        // With a market handler present as well, the store app wins; the intent targets its
        // package and is launched with no history.
        handles(activity, new ComponentName("com.android.vending", "com.android.vending.Store"), "market");
        download.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.theme.ocean&"));
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY, store.getFlags());
    }

    /** A detail screen started before the ad SDK finished its set-up gets its ad once it has. */
    @Test
    public void detailAdArrivesOnceTheSdkIsSetUp() throws Exception {
        TestSupport.waitForAppSetUp();
        // Marks the SDK set-up as unfinished, so showAd takes the waiting-callback path instead of
        // loading at once.
        ReflectionHelpers.setStaticField(ThemeApplication.class, "mFinish", false);
        WpDetailActivity activity = detailActivity();
        ViewGroup ads = activity.findViewById(R.id.ad_view_container);
        // Nothing loads while mFinish is false, so the container is still empty after the queue
        // drains.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ads.getChildCount());

        // Runs the application's SDK set-up again; its completion fires the waiting callback and
        // so the ad load.
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initStatisticsManager");
        waitFor(() -> ads.getChildCount() > 0);
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    private static WpDetailActivity detailActivity() {
        // A one-wallpaper album whose image URL is built on the feed's base URL.
        WpAlbumDetail album = new WpAlbumDetail();
        album.mPackageName = "com.example.theme.ocean";
        album.mWallpapers = new ArrayList<Wallpaper>();
        album.mWallpapers.add(new Wallpaper(RuntimeEnvironment.getApplication().getString(R.string.wpa_feed_url) + "images/blue.png"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // goToActivity builds the Intent the same way the app does.
        WpDetailActivity.goToActivity(main, 0, album);
        return Robolectric.buildActivity(WpDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void handles(WpDetailActivity activity, ComponentName handler, String scheme) {
        // A VIEW filter in the default category for the scheme, which is what an implicit view
        // intent needs in order to resolve to the handler.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** The counter as the action bar shows it. */
    private static String counter(WpDetailActivity activity) {
        // Idling first lets any posted counter update be handled before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The counter views are looked up from the decor view because they sit in the action bar,
        // outside the content view.
        View bar = activity.getWindow().getDecorView();
        return ((TextView) bar.findViewById(R.id.tv_wp_current_index)).getText().toString()
                + ((TextView) bar.findViewById(R.id.tv_wp_amount)).getText();
    }
}
