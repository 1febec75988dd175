package com.evrotia.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of the main process in the daemon's pair: a broadcast to it starts that process, whose
 * ThemeApplication sets the daemon up again, so there is nothing more to do here.
 */
public class MainProcessReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
