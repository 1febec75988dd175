/*
 * Sets the app up in two stages. attachBaseContext hands a two-process configuration to the daemon
 * client and enables the boot receiver. onCreate starts a worker thread that fetches the
 * advertising ID, starts statistics and the ad SDK, then sets a finished flag and notifies one
 * registered listener. The main thread meanwhile fills the static context fields and builds the
 * Google Analytics tracker. Static helpers post work to the main looper, and static getters hand
 * out the context, the application and the init state, which stay null or false until onCreate and
 * the worker have run.
 */
package com.evrotia.business;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.launcherex.theme.classic.FunctionPurchaseManager;
import com.sytadex.go.launcherex.theme.classic.LogUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.evrotia.business.advert.util.AppUtil;
import com.evrotia.business.advert.util.GoogleAdvertisingIdUtils;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.daemon.BootCompleteReceiver;
import com.evrotia.commerce.daemon.DaemonClient;
import com.evrotia.commerce.daemon.DaemonConfigurations;
import com.evrotia.commerce.daemon.PackageUtils;
import com.evrotia.darlingclock.theme.rosegold.R;

public class ThemeApplication extends Application {

	public interface IGoogleIdCallback {
		public void OnGoogleIdCallback();
	}

	public interface IInitSdkFinish {
		public void initFinish();
	}

	/**
	 * Static callback that is run once the background SDK setup finishes. A listener registered
	 * after that point is called at once.
	 */
	private static IInitSdkFinish mInitSdkFinish;

	/**
	 * Bound to the main looper when the class loads, so work posted from any thread runs on the UI
	 * thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public static final String ENTRANCE_GOOGLEPLAY = "1";
	public static final String ENTRANCE_SHORTCUT = "2";
	public static final String ENTRANCE_DRAWER = "3";
	public static final String ENTRANCE_OTHER = "4";//其他，有如主题插件，用户设置中的主题链接等
	public static final String CURRENT_ADVERT_SOURCE = "";//广告来源

	public static final boolean SIT = false;

	static final String PRODUCT_ID = "44";
	static final String ENTRANCE_ID = "2";
	static final String DATA_CHANNEL = "36"; //代表分渠
	/**
	 * Null until onCreate sets it to the package name; AppReceiver reports it as the map id.
	 */
	public static String THEME_MAP_ID;

	/**
	 * Set true once by the worker after initSDK and never reset.
	 */
	private static boolean mFinish = false;

	private static Application sAplication;
	private static Context sContext;
	protected String mGoogleId;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// init gives the client its configurations before onAttachBaseContext uses the base
		// context; this runs in every process, ahead of onCreate.
		DaemonClient.getInstance().init(createDaemonConfigurations());
		DaemonClient.getInstance().onAttachBaseContext(base);
		PackageUtils.setComponentEnable(this, BootCompleteReceiver.class.getName());
	}

	private DaemonConfigurations createDaemonConfigurations() {
		// One entry for the main process and one for ":process2", each pairing a service with a
		// receiver by canonical class name.
		DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration("com.evrotia.darlingclock.theme.rosegold", MainProcessService.class.getCanonicalName(), MainProcessReceiver.class.getCanonicalName());
		DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration("com.evrotia.darlingclock.theme.rosegold:process2", WorkerProcessService.class.getCanonicalName(), WorkerProcessReceiver.class.getCanonicalName());
		return new DaemonConfigurations(configuration1, configuration2);
	}

	@Override
	public void onCreate() {
		// 初始化统计sdk
		initStatisticsManager();
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		THEME_MAP_ID = getPackageName();
		sContext = getApplicationContext();
		sAplication = this;

		FunctionPurchaseManager.getInstance(this).onPrimeKeyInstall();
		super.onCreate();
		// Initialize the Google Analytics
		sGoogleAnalytics = GoogleAnalytics.getInstance(this);
		// The tracking id comes from a string resource, and the tracker is kept in a static field
		// with exception, advertising-ID and automatic activity tracking turned on.
		String trackingId = getResources().getString(R.string.ga_tracking_id);

		sGoogleAnalyticsTracker = sGoogleAnalytics.newTracker(trackingId);

		sGoogleAnalyticsTracker.enableExceptionReporting(true);
		sGoogleAnalyticsTracker.enableAdvertisingIdCollection(true);
		sGoogleAnalyticsTracker.enableAutoActivityTracking(true);
	}

	private void initStatisticsManager() {
		// Read on the main thread and passed to StatisticsManager as the process name.
		String mainProcessName = this.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Context context = getApplicationContext();
				if (context != null) {
					LogUtil.i("lky", "googleAdvertisingIdUtils  start");
					GoogleAdvertisingIdUtils.getInstance(context);
					// The ID lookup blocks, which is why it runs on this worker; on failure the
					// fallback string is what reaches StatisticsManager and the ad SDK.
					mGoogleId = getGoogleAdvertisingId();

					StatisticsManager.getInstance(context, mainProcessName, "0", "0", mGoogleId).enableSoftManager();

					initSDK();

					// Shares the class lock with setInitSdkFinish, so a listener is called either
					// here or by the setter, never by both.
					synchronized (ThemeApplication.class) {
						mFinish = true;
						if (mInitSdkFinish != null) {
							mInitSdkFinish.initFinish();
						}
					}

					LogUtil.i("lky", "IGoogleIdCallback 初始化完成sdk");
				}
			}
		}).start();
	}

	/**
	 * Reads the flag without the class lock.
	 */
	public static boolean getInitFinish() {
		return mFinish;
	}

	public static GoogleAnalytics sGoogleAnalytics;
	public static Tracker sGoogleAnalyticsTracker;

	/**
	 * Runs on the worker thread; sSDKInited becomes true only after AdSdkApi.initSDK returns.
	 */
	void initSDK() {
		AdSdkApi.initSDK(getApplicationContext(), AppUtil.getCurProcessName(getApplicationContext()),
				StatisticsManager.getGOID(getApplicationContext()), mGoogleId, "200");

		sSDKInited = true;
	}

	public static boolean sSDKInited = false;

	public static void postRunOnUiThread(Runnable run) {
		postRunnableByHandler(mHandler, run);
	}

	private static void postRunnableByHandler(Handler handler, Runnable run) {
		handler.post(run);
	}

	public static void postRunOnUiThread(Runnable run, long delayedMillis) {
		postRunnableByHandlerDelay(mHandler, run, delayedMillis);
	}

	private static void postRunnableByHandlerDelay(Handler handler, Runnable run, long delayedMillis) {
		handler.postDelayed(run, delayedMillis);
	}

	/**
	 * Only one listener is kept, and a new one replaces the old; if setup has finished it is
	 * called at once on the caller's thread, otherwise later on the worker.
	 */
	public static synchronized void setInitSdkFinish(IInitSdkFinish initSdkFinish) {
		mInitSdkFinish = initSdkFinish;
		if (mFinish) {
			initSdkFinish.initFinish();
		}
	}

	public static Context getThemeApplicationContext() {
		return sContext;
	}

	public static Application getApplication() {
		return sAplication;
	}

	/**
	 * A null Info or any Throwable from the lookup yields "UNABLE-TO-RETRIEVE" instead of an ID.
	 */
	private String getGoogleAdvertisingId() {
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.getApplicationContext());
			if (adInfo != null) {
				return adInfo.getId();
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "UNABLE-TO-RETRIEVE";
	}
}
