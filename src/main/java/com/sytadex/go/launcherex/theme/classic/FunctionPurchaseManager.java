package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The theme's paid functions are unlocked only while the paid prime key app is installed. Whether
 * it is, is kept in the app's preferences.
 */
public class FunctionPurchaseManager {

    private static final String PRIME_KEY_PACKAGE = "com.evrotia.darlingclock.theme.primekey";
    private static final String PREFS = "function_purchase";
    private static final String KEY_PRIME_KEY_INSTALLED = "prime_key_installed";

    private static FunctionPurchaseManager sInstance;

    private final Context mContext;

    private FunctionPurchaseManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FunctionPurchaseManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FunctionPurchaseManager(context);
        }
        return sInstance;
    }

    /**
     * Records whether the prime key app is installed now, so that a removed key locks the paid
     * functions again.
     */
    public void onPrimeKeyInstall() {
        boolean installed;
        try {
            mContext.getPackageManager().getPackageInfo(PRIME_KEY_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PRIME_KEY_INSTALLED, installed).apply();
    }
}
