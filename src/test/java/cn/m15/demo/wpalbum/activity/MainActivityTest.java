package cn.m15.demo.wpalbum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import albumfeed.AlbumFeedServer;
import cn.m15.demo.wpalbum.model.WpAlbumDetail;

import com.evrotia.darlingclock.theme.rosegold.R;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AlbumFeedServer mFeed;

    @Before
    public void startFeed() throws Exception {
        mFeed = TestSupport.startFeed();
    }

    @After
    public void stopFeed() {
        mFeed.stop();
    }

    /**
     * The app as the launcher starts it: two tabs titled from wpa_tabs, the first albums from the
     * feed, and the bottom ad. This is the README's start command; it prints what the screen shows.
     */
    @Test
    public void launcherStartsTheAlbumScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        String[] titles = context.getResources().getStringArray(R.array.wpa_tabs);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        ListView albums = (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_pager + ":0").getView();
        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.ad_view_container);
        waitFor(() -> albums.getAdapter().getCount() > AlbumFeedServer.PAGE_SIZE && ads.getChildCount() > 0);
        assertTrue(ads.getChildAt(0) instanceof AdView);

        System.out.println("Started " + activity.getClass().getName() + ", tabs: " + String.join(" | ", titles));
        for (int i = 0; i < AlbumFeedServer.PAGE_SIZE; i++) {
            System.out.println("  album: " + ((WpAlbumDetail) albums.getItemAtPosition(i)).mName);
        }
    }
}
