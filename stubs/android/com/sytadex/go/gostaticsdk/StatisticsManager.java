/*
 * Stand-in for the statistics SDK (its server cannot be had here): it keeps the device's GO id and
 * logs what it is set up with.
 */
package com.sytadex.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class StatisticsManager {

    private static final String TAG = "StatisticsManager";
    private static StatisticsManager sInstance;

    public static synchronized StatisticsManager getInstance(Context context, String processName,
            String channel, String entrance, String googleId) {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
            Log.i(TAG, "started in " + processName + " googleId=" + googleId);
        }
        return sInstance;
    }

    public void enableSoftManager() {
        Log.i(TAG, "soft manager enabled");
    }

    /** An id made for this device once, then kept. */
    public static synchronized String getGOID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        String id = prefs.getString("goid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("goid", id).apply();
        }
        return id;
    }
}
