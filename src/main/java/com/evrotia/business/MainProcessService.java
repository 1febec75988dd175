package com.evrotia.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the main process in the daemon's pair (see ThemeApplication.createDaemonConfigurations):
 * starting it keeps that process alive.
 */
public class MainProcessService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
