/*
 * Stand-in for the statistics SDK's theme uploads (its server cannot be had here): each builds one
 * record from its arguments and logs it.
 */
package com.golauncher.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sytadex.go.gostaticsdk.StatisticsManager;

public class ThemeOperationStaticstc {

    private static final String TAG = "ThemeOperationStaticstc";

    public static void uploadThemeAdvertInstalledStatistic(Context context, String adId, String entrance,
            String themePackage, String remark) {
        upload(context, "advert_installed", adId, entrance, themePackage, remark);
    }

    public static void uploadThemeDownLoadAfterInstallStatistic(Context context, String mapId,
            String installedPackage, String remark) {
        upload(context, "download_after_install", mapId, installedPackage, remark);
    }

    private static void upload(Context context, String operation, String... fields) {
        Log.i(TAG, operation + "||" + StatisticsManager.getGOID(context) + "||" + TextUtils.join("||", fields));
    }
}
