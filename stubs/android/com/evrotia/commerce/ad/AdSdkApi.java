/*
 * Stand-in for the ad SDK (an ad service is not rebuilt here): set-up only logs, and a load delivers
 * a plain AdView for the module on the main thread.
 */
package com.evrotia.commerce.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdView;

public class AdSdkApi {

    public interface IAdListener {
        void onAdLoaded(AdView adView);
    }

    private static final String TAG = "AdSdkApi";

    public static void initSDK(Context context, String processName, String goId, String googleId,
            String channel) {
        Log.i(TAG, "initSDK process=" + processName + " goId=" + goId + " googleId=" + googleId
                + " channel=" + channel);
    }

    public static void loadAd(final Context context, final int moduleId, final IAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdView adView = new AdView(context);
                adView.setContentDescription("ad module " + moduleId);
                listener.onAdLoaded(adView);
            }
        });
    }
}
