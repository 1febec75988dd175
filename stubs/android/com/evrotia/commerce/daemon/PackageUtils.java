/*
 * Stand-in for the daemon SDK (see DaemonClient): turns one of the app's components on.
 */
package com.evrotia.commerce.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    public static void setComponentEnable(Context context, String className) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
