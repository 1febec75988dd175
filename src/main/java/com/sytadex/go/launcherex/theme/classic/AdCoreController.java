package com.sytadex.go.launcherex.theme.classic;

import android.app.Activity;

import cn.m15.demo.wpalbum.activity.MainActivity;
import cn.m15.demo.wpalbum.activity.WpDetailActivity;

import com.evrotia.business.ThemeApplication;
import com.evrotia.commerce.ad.AdSdkApi;
import com.google.android.gms.ads.AdView;

/**
 * Loads a screen's bottom ad through the ad SDK, once the SDK has finished its set-up, and hands it
 * to that screen's setNativeAd.
 */
public class AdCoreController {

    public interface IShowAdFinished {
        void showAdFinished();
    }

    /** The screen argument that shows the ad on WpDetailActivity. */
    private static final int SCREEN_WP_DETAIL = 1;

    private final Activity mActivity;

    public AdCoreController(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the ad on MainActivity.
     */
    public void showAd(IShowAdFinished showAdFinished, Object unused, boolean clickable, int moduleId) {
        showAd(showAdFinished, unused, clickable, moduleId, 0);
    }

    /**
     * Shows the ad on WpDetailActivity when screen is 1, else on MainActivity. The object argument
     * is not used.
     */
    public void showAd(final IShowAdFinished showAdFinished, Object unused, final boolean clickable,
            final int moduleId, final int screen) {
        if (ThemeApplication.getInitFinish()) {
            loadAd(showAdFinished, clickable, moduleId, screen);
            return;
        }
        // The SDK finishes on a background thread; the ad is loaded back on the main thread.
        ThemeApplication.setInitSdkFinish(new ThemeApplication.IInitSdkFinish() {
            @Override
            public void initFinish() {
                ThemeApplication.postRunOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadAd(showAdFinished, clickable, moduleId, screen);
                    }
                });
            }
        });
    }

    private void loadAd(final IShowAdFinished showAdFinished, final boolean clickable, int moduleId,
            final int screen) {
        AdSdkApi.loadAd(mActivity, moduleId, new AdSdkApi.IAdListener() {
            @Override
            public void onAdLoaded(AdView adView) {
                adView.setClickable(clickable);
                if (screen == SCREEN_WP_DETAIL) {
                    WpDetailActivity.setNativeAd(adView);
                } else {
                    MainActivity.setNativeAd(adView);
                }
                showAdFinished.showAdFinished();
            }
        });
    }
}
