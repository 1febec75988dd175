package com.evrotia.business.advert.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class AppUtil {

	/**
	 * The name of the process this code runs in, or null when the system does not list it.
	 */
	public static String getCurProcessName(Context context) {
		int pid = Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
