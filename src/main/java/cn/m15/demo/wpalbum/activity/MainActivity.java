/*
 * Builds a tabbed screen: a ViewPager filled by AlbumsPagerAdapter is linked to a
 * PagerSlidingTabStrip, and then AdCoreController is asked to show a bottom ad. The ad view
 * arrives later through the static setNativeAd, which adds it to the ad container found through
 * the static sContext. setNativeAd therefore relies on onCreate having stored an activity first,
 * and onDestroy destroys whatever ad view was last handed in.
 */
package cn.m15.demo.wpalbum.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import cn.m15.demo.wpalbum.fragment.WpAlbumDetailFragment;
import cn.m15.demo.wpalbum.fragment.WpAlbumListFragment;
import cn.m15.demo.wpalbum.utils.ViewUtil;

import com.astuetz.PagerSlidingTabStrip;
import com.sytadex.go.launcherex.theme.classic.AdCoreController;
import com.sytadex.go.launcherex.theme.classic.Constants;
import com.google.android.gms.ads.AdView;
import com.evrotia.darlingclock.theme.rosegold.R;

public class MainActivity extends BaseActivity {

    /**
     * Holds the most recently created instance so the static setNativeAd can look up the ad
     * container view.
     */
    private static MainActivity sContext;
    private RelativeLayout mAdViewContainer;
    private AdView mAdView;
    public static AdView sFBNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loadBottomAd, because a delivered ad is attached through sContext.
        sContext = this;

        setContentView(R.layout.activity_wp_main);

        FragmentManager.enableDebugLogging(true);
        PagerSlidingTabStrip tabStrip = ViewUtil.f(this, R.id.tabs);
        ViewPager pager = ViewUtil.f(this, R.id.vp_pager);
        // The adapter is set before setViewPager so the strip can read the tab count and titles
        // from it.
        pager.setAdapter(new AlbumsPagerAdapter(this));
        tabStrip.setViewPager(pager);

        loadBottomAd();
    }
    
    private void loadBottomAd() {
        AdCoreController controller = new AdCoreController(this);
        controller.showAd(new AdCoreController.IShowAdFinished() {
            @Override
            public void showAdFinished() {
            }
        }, null, Constants.sAdViewClickable, 3458);
    }
    @SuppressWarnings("deprecation")
    public static void setNativeAd(Object object) {
        sFBNativeAd = (AdView) object;
        // The ad fills the container's width, takes its own height and is pinned to the
        // container's bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // A null object leaves the container untouched; a non-AdView object fails at the cast
        // above.
        if (sFBNativeAd != null) {
            RelativeLayout adViewContainer = ViewUtil.f(sContext,
                    R.id.ad_view_container);
            adViewContainer.addView(sFBNativeAd, params);

        }
    }
    
    @Override
    protected void onDestroy() {
        if (sFBNativeAd != null) {
            sFBNativeAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Supplies one page per entry of the wpa_tabs string array, using each entry as that tab's
     * title.
     */
    private static class AlbumsPagerAdapter extends FragmentPagerAdapter {
        private String[] mTabs;

        public AlbumsPagerAdapter(BaseActivity activity) {
            super(activity.getSupportFragmentManager());
            mTabs = activity.getResources().getStringArray(
                    R.array.wpa_tabs);
        }

        @Override
        public Fragment getItem(int position) {
            // Only position 1 gets the detail fragment; with three titles the pages are list,
            // detail, list.
            if(position == 1){
                return new WpAlbumDetailFragment();
            }
            return new WpAlbumListFragment();
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }
    }
}
