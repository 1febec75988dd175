/*
 * Counts installs that follow a download started from this app. On a first install (not a
 * replacement), the new package name is compared with the advert and app download records kept
 * through ThemeUtils. If the download began under three hours earlier, an install statistic is
 * uploaded and the record is cleared. In the advert case the stored install callback URL is also
 * fired. The records must be written before the install broadcast arrives, and clearing them means
 * each download is counted once; the replace, remove and change branches do nothing.
 */
package com.evrotia.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.sytadex.go.launcherex.theme.classic.ThemeUtils;
import com.golauncher.statistics.ThemeOperationStaticstc;
import com.evrotia.business.advert.util.CallbackUtil;

/** * app安装回调以及统计 */
public class AppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//这里接收的是安装广播，应该使用以下方式拿到packagename
		String pkg = intent.getData().getSchemeSpecificPart();
		Log.i("fwd", "yes?" + pkg);
		if (pkg != null) {
			boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			String action = intent.getAction();
			Log.i("fwd", "action?" + action);
			// EXTRA_REPLACING defaults to false; an update of an installed app sends ADDED with
			// true and is skipped, so only first installs are counted.
			if (Intent.ACTION_PACKAGE_ADDED.equals(action) && !isReplace) {//包安装
				String packageNameAdvert = ThemeUtils.getCurrentAdvertDownloadPkg(context);
				String packageNameGoApp = ThemeUtils.getCurrentGoAppDownloadPkg(context);
				Log.i("fwd", "packageNameAdvert?" + packageNameAdvert);
				Log.i("fwd", "packageNameGoApp?" + packageNameGoApp);
				// The advert record is checked first, so if both stored names equal pkg only the
				// advert branch runs.
				if (pkg.equals(packageNameAdvert)) {
					// A cleared record holds 0, so now minus 0 is far above the limit and nothing
					// is reported; a download started two hours ago gives 7,200,000 < 10,800,000
					// and passes.
					long startTime = ThemeUtils.getCurrentAdvertDownloadTime(context);
					Log.i("fwd", "startTime?" + startTime);
					// 三小时内的安装才计入
					if ((System.currentTimeMillis() - startTime) < 10800000L) {
						Log.i("fwd", "DOWNLOAD_TIME?" + (System.currentTimeMillis() - startTime));
						String adId = ThemeUtils.getCurrentAdvertMapId(context);
						String entrance = ThemeUtils.getCurrentEntrance(context);
						// The statistics singleton is obtained with this package's name in the
						// receiver's process before the upload call.
						StatisticsManager.getInstance(context, context.getPackageName(), "", "", "");
						ThemeOperationStaticstc.uploadThemeAdvertInstalledStatistic(context, adId, entrance,
								context.getPackageName(), "");
 
						String downloadInstallCallUrl = ThemeUtils.getCurrentAdvertDownloadInstallCallUrl(context);
						CallbackUtil.sendCallbackOnThread(downloadInstallCallUrl);
						Log.d("devuser", "安装回调：" + downloadInstallCallUrl);
						// Resetting all four advert fields means a repeated broadcast for the same
						// package matches neither name and only logs.
						ThemeUtils.setCurrentAdvertMapId(context, "");
						ThemeUtils.setCurrentAdvertDownloadPkg(context, "");
						ThemeUtils.setCurrentAdvertDownloadTime(context, 0);
						ThemeUtils.setCurrentAdvertDownloadInstallCallUrl(context, "");
						// The wait keeps the process up for the report, off the main thread.
						final PendingResult result = goAsync();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								result.finish();
							}
						}).start();
					}
				} else if (pkg.equals(packageNameGoApp)) {//go应用安装
					// This branch fires no callback URL and reports ThemeApplication.THEME_MAP_ID,
					// which onCreate sets to this package's name.
					long startTime = ThemeUtils.getCurrentGoAppDownloadTime(context);
					Log.i("fwd", "startTime?" + startTime);
					if ((System.currentTimeMillis() - startTime) < 10800000L) {
						Log.i("fwd", "DOWNLOAD_TIME?" + (System.currentTimeMillis() - startTime));
						StatisticsManager.getInstance(context, context.getPackageName(), "", "", "");
						ThemeOperationStaticstc.uploadThemeDownLoadAfterInstallStatistic(context,
								ThemeApplication.THEME_MAP_ID, packageNameGoApp, "");
						// Clearing the app record stops a later broadcast from counting the same
						// download twice.
						ThemeUtils.setCurrentGoAppDownloadPkg(context, "");
						ThemeUtils.setCurrentGoAppDownloadTime(context, 0);
						// The wait keeps the process up for the report, off the main thread.
						final PendingResult result = goAsync();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(10000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								result.finish();
							}
						}).start();
					}
				} else {
					// Reached when pkg matches neither stored name; it only logs.
					Log.i("fwd", "pkg.equals(packageNameAdvert)?" + pkg.equals(packageNameAdvert));
				}
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !isReplace) {//包卸载
			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {//包被覆盖
			} else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {//包变更
			}
		}
	}
}
