/*
 * Shows the wallpapers of one WpAlbumDetail in a swipeable pager, with an action-bar view giving
 * the current position and the total count. A download button opens the album's package in the
 * store app, falling back to a browser. goToActivity packs the album and start index into the
 * intent, and onCreate reads them back, preferring an index saved by onSaveInstanceState after
 * recreation. A page listener keeps mCurrentIndex and the counter text in step with swipes. The
 * bottom ad is attached later through the static setNativeAd, which finds the container via
 * sContext.
 */
package cn.m15.demo.wpalbum.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m15.demo.wpalbum.model.Wallpaper;
import cn.m15.demo.wpalbum.model.WpAlbumDetail;
import cn.m15.demo.wpalbum.utils.ImageUrlUtil;
import cn.m15.demo.wpalbum.utils.ViewUtil;

import com.sytadex.go.launcherex.theme.classic.AdCoreController;
import com.sytadex.go.launcherex.theme.classic.Constants;
import com.google.android.gms.ads.AdView;
import com.evrotia.darlingclock.theme.rosegold.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WpDetailActivity extends BaseActivity implements View.OnClickListener {
    /** Args */
    private static final String ARGS_WP_ALBUM = "wp_album";
    private static final String ARGS_CURRENT_INDEX = "current_index";

    /** Member data */
    private WpAlbumDetail mWpAlbum;
    private int mCurrentIndex;
    private TextView mCurrentIndexTv;
    private AdView mAdView;

    /**
     * Returns without starting anything if the album or its wallpaper list is null, so onCreate
     * can use mWallpapers directly when started this way.
     */
    public static void goToActivity(Activity activity, int curIndex,
            WpAlbumDetail wpAlbum) {
        if (wpAlbum == null || wpAlbum.mWallpapers == null) {
            return;
        }
        Intent intent = new Intent(activity, WpDetailActivity.class);
        intent.putExtra(ARGS_CURRENT_INDEX, curIndex);
        intent.putExtra(ARGS_WP_ALBUM, wpAlbum);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wp_detail);
        sContext = this;

        Intent intent = getIntent();
        mWpAlbum = intent.getParcelableExtra(ARGS_WP_ALBUM);
        // After recreation the swiped-to index is restored instead of the index the activity was
        // first opened with.
        if (savedInstanceState == null) {
            mCurrentIndex = intent.getIntExtra(ARGS_CURRENT_INDEX, 0);
        } else {
            mCurrentIndex = savedInstanceState.getInt(ARGS_CURRENT_INDEX, 0);
        }

        ViewUtil.f(this, R.id.btn_download).setOnClickListener(this);

        ViewPager pager = ViewUtil.f(this, R.id.vp_wallpaper);
        pager.setAdapter(new WpPagerAdapter(this, mWpAlbum.mWallpapers));
        // Called after setAdapter so the requested index has pages to land on.
        pager.setCurrentItem(mCurrentIndex);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the field current so onSaveInstanceState and the counter see the latest
                // page.
                mCurrentIndex = position;
                updateCurrentIndex();
            }
        });

        loadBottomAd();
        
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the intent extra, which onCreate reads back.
        outState.putInt(ARGS_CURRENT_INDEX, mCurrentIndex);
    }

    private void loadBottomAd() {
        AdCoreController controller = new AdCoreController(this);
        controller.showAd(new AdCoreController.IShowAdFinished() {
            @Override
            public void showAdFinished() {
            }
        }, null, Constants.sAdViewClickable, 3458, 1);
    }
    /**
     * Static so setNativeAd can reach the most recently created detail screen's views.
     */
    private static Activity sContext;
    private static AdView sFBNativeAd;
    @SuppressWarnings("deprecation")
    public static void setNativeAd(Object object) {
        sFBNativeAd = (AdView) object;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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

    private static class WpPagerAdapter extends PagerAdapter {

        private Context mContext;
        private ArrayList<Wallpaper> mWallpaperList;

        public WpPagerAdapter(Context ctx, ArrayList<Wallpaper> wallpapers) {
            // Keeps the application context rather than the activity; it is used for inflating and
            // for Picasso.
            mContext = ctx.getApplicationContext();
            mWallpaperList = wallpapers;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Wallpaper wallpaper = mWallpaperList.get(position);

            final ImageView imageView = (ImageView) LayoutInflater.from(
                    mContext).inflate(R.layout.item_wpa_pager_wallpaper,
                    container, false);
            // Load the image only once the view has been measured
            imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        // The listener removes itself on its first call, so each page view
                        // requests its image at most once; if the view still has a zero size then,
                        // no image is loaded.
                        @Override
                        public void onGlobalLayout() {
                            ViewUtil.removeGlobalOnLayoutListener(imageView,
                                    this);

                            int width = imageView.getWidth();
                            int height = imageView.getHeight();
                            if (width > 0 && height > 0) {
                                // Fetches a thumb sized to the view's width, then scales and
                                // center-crops it to fill the view exactly, e.g. a 1080x1920 view
                                // gets the width-1080 thumb cropped to 1080x1920.
                                Picasso.with(mContext)
                                        .load(ImageUrlUtil.getThumb(
                                                wallpaper.mSource, width))
                                        .resize(width, height).centerCrop()
                                        .into(imageView);
                            }
                        }
                    });

            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view itself, so it can be removed directly and
            // isViewFromObject only needs an identity check.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // A null list yields an empty pager instead of an exception.
            return mWallpaperList == null ? 0 : mWallpaperList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds a custom action view showing the total and current position, and keeps its
        // current-index TextView so later page changes can update it.
        getMenuInflater().inflate(R.menu.menu_wpa_wp_detail, menu);
        View menuView = LayoutInflater.from(this).inflate(
                R.layout.menu_wpa_wp_detail, null);
        TextView wpAmountTv = ViewUtil.f(menuView, R.id.tv_wp_amount);
        wpAmountTv.setText(String.valueOf(mWpAlbum.mWallpapers.size()));

        mCurrentIndexTv = ViewUtil.f(menuView, R.id.tv_wp_current_index);
        // Until this method has run, updateCurrentIndex has no TextView and does nothing.
        updateCurrentIndex();

        MenuItemCompat.setActionView(menu.findItem(R.id.menu_wp_detail),
                menuView);
        return true;
    }

    private void updateCurrentIndex() {
        if (mCurrentIndexTv != null) {
            // Shown one-based and never below 1, so index 0 appears as "1 / "; the total sits in a
            // separate TextView.
            int index = Math.max(1, mCurrentIndex + 1);
            mCurrentIndexTv.setText(String.format("%d / ", index));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_download:
            // Opens the store page for the album's package name.
            goToGooglePlay(this, mWpAlbum.mPackageName);
            break;
        }
    }

    /**
     * Referrer query appended to both the store-app link and the browser link.
     */
    private static final String GP_REFERRER = "&referrer=utm_source%3Dcom.jb.gosms_theme%26utm_medium%3DHyperlink%26utm_campaign%3Dcom.jb.gosms_theme";

    private static void goToGooglePlay(Context ctx, String packageName) {
        if (ctx == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + packageName
                + GP_REFERRER);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricted to the store app so the market link is not handled by another app.
        intent.setPackage("com.android.vending");
        // A non-activity context can only start an activity in a new task; from an activity,
        // NO_HISTORY keeps the store page off the back stack.
        if (ctx instanceof Activity) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            gotoGooglePlayBrowser(ctx, packageName);
        }
    }

    private static void gotoGooglePlayBrowser(Context context,
            String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Uri uri = Uri
                .parse("https://play.google.com/store/apps/details?id="
                        + packageName + GP_REFERRER);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Neither the store app nor a browser could handle the link, so the user is told with
            // a long toast.
            Toast.makeText(context,
                    context.getString(R.string.wpa_no_google_play_or_browser),
                    Toast.LENGTH_LONG).show();

        }
    }

}
