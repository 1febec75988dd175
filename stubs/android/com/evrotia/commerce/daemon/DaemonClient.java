/*
 * Stand-in for the daemon SDK, which keeps a pair of the app's processes alive: started in one
 * process of the configured pair, it starts the other process's service.
 */
package com.evrotia.commerce.daemon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class DaemonClient {

    private static final DaemonClient sInstance = new DaemonClient();

    private DaemonConfigurations mConfigurations;

    public static DaemonClient getInstance() {
        return sInstance;
    }

    public void init(DaemonConfigurations configurations) {
        mConfigurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        String process = Application.getProcessName();
        DaemonConfigurations.DaemonConfiguration other = null;
        if (mConfigurations.mFirst.mProcessName.equals(process)) {
            other = mConfigurations.mSecond;
        } else if (mConfigurations.mSecond.mProcessName.equals(process)) {
            other = mConfigurations.mFirst;
        }
        if (other != null) {
            base.startService(new Intent().setClassName(base, other.mServiceName));
        }
    }
}
