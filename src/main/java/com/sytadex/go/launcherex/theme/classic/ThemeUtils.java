/*
 * Stores and reads pending-download state in one private preferences file, through four small
 * typed helpers that each open the file afresh. Every getter falls back to "" or 0 when its key
 * has never been written, and every setter writes with apply. The advert download keeps a map id,
 * a package, a time and an install callback URL. The Go app download keeps a package and a time.
 * The entrance value is only read here.
 */
package com.sytadex.go.launcherex.theme.classic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The advert and Go app downloads that are waiting for their install, kept in the app's
 * preferences. Strings default to "" and times to 0.
 */
public class ThemeUtils {

    /**
     * All the keys below live in this one file; renaming the file or a key leaves values already
     * stored on a device unread.
     */
    private static final String PREFS = "theme_utils";
    private static final String ADVERT_MAP_ID = "current_advert_map_id";
    private static final String ADVERT_DOWNLOAD_PKG = "current_advert_download_pkg";
    private static final String ADVERT_DOWNLOAD_TIME = "current_advert_download_time";
    private static final String ADVERT_DOWNLOAD_INSTALL_CALL_URL = "current_advert_download_install_call_url";
    private static final String ENTRANCE = "current_entrance";
    private static final String GO_APP_DOWNLOAD_PKG = "current_go_app_download_pkg";
    private static final String GO_APP_DOWNLOAD_TIME = "current_go_app_download_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk later, so a later get
        // in the same process sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static long getLong(Context context, String key) {
        // 0 also stands for "nothing recorded", so a stored time of 0 reads the same as no time at
        // all.
        return prefs(context).getLong(key, 0);
    }

    private static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getCurrentAdvertMapId(Context context) {
        return getString(context, ADVERT_MAP_ID);
    }

    public static void setCurrentAdvertMapId(Context context, String mapId) {
        putString(context, ADVERT_MAP_ID, mapId);
    }

    public static String getCurrentAdvertDownloadPkg(Context context) {
        return getString(context, ADVERT_DOWNLOAD_PKG);
    }

    public static void setCurrentAdvertDownloadPkg(Context context, String pkg) {
        putString(context, ADVERT_DOWNLOAD_PKG, pkg);
    }

    public static long getCurrentAdvertDownloadTime(Context context) {
        return getLong(context, ADVERT_DOWNLOAD_TIME);
    }

    public static void setCurrentAdvertDownloadTime(Context context, long time) {
        // The time is stored exactly as passed; this class never interprets it.
        putLong(context, ADVERT_DOWNLOAD_TIME, time);
    }

    public static String getCurrentAdvertDownloadInstallCallUrl(Context context) {
        return getString(context, ADVERT_DOWNLOAD_INSTALL_CALL_URL);
    }

    public static void setCurrentAdvertDownloadInstallCallUrl(Context context, String url) {
        putString(context, ADVERT_DOWNLOAD_INSTALL_CALL_URL, url);
    }

    public static String getCurrentEntrance(Context context) {
        // Returns "" unless current_entrance has been written to this preferences file.
        return getString(context, ENTRANCE);
    }

    public static String getCurrentGoAppDownloadPkg(Context context) {
        return getString(context, GO_APP_DOWNLOAD_PKG);
    }

    public static void setCurrentGoAppDownloadPkg(Context context, String pkg) {
        putString(context, GO_APP_DOWNLOAD_PKG, pkg);
    }

    public static long getCurrentGoAppDownloadTime(Context context) {
        return getLong(context, GO_APP_DOWNLOAD_TIME);
    }

    public static void setCurrentGoAppDownloadTime(Context context, long time) {
        putLong(context, GO_APP_DOWNLOAD_TIME, time);
    }
}
