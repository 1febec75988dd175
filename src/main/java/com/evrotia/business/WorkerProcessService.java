package com.evrotia.business;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service of the :process2 process in the daemon's pair (see ThemeApplication.createDaemonConfigurations):
 * starting it keeps that process alive.
 */
public class WorkerProcessService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
