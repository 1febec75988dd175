/*
 * Stand-in for the daemon SDK's boot receiver (see DaemonClient): the boot broadcast starts the
 * app's process, whose Application sets the daemon up again, so there is nothing more to do here.
 */
package com.evrotia.commerce.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
