/*
 * Keeps one lazily created instance for the whole process, holding the application context.
 */
package com.evrotia.business.advert.util;

import android.content.Context;

/**
 * One instance for the app, over the application context.
 */
public class GoogleAdvertisingIdUtils {

	private static GoogleAdvertisingIdUtils sInstance;

	private final Context mContext;

	private GoogleAdvertisingIdUtils(Context context) {
		// The application context is kept, so an Activity passed to getInstance is not retained.
		mContext = context.getApplicationContext();
	}

	/**
	 * The method is synchronized, so two threads racing on the first call create only one
	 * instance.
	 */
	public static synchronized GoogleAdvertisingIdUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAdvertisingIdUtils(context);
		}
		return sInstance;
	}
}
