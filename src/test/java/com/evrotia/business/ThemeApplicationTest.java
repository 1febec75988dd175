/*
 * Robolectric tests of the app's Application start-up and of how it reacts when a package is
 * installed. The start-up test checks what the Application has already done by the time the test
 * runs. It then resets the static finish flag and runs the statistics set-up again with a latch as
 * its callback. The install tests first store a pending download through ThemeUtils, then deliver
 * a package-added broadcast with install(). They then read back the lines logged under the
 * statistics tag and the ThemeUtils values the receiver should have cleared or kept.
 */
package com.evrotia.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.evrotia.commerce.daemon.BootCompleteReceiver;
import com.sun.net.httpserver.HttpServer;
import com.sytadex.go.launcherex.theme.classic.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplicationTest {

    /**
     * One hour in milliseconds. Download times 2 hours back fall inside the three-hour window
     * these tests expect, and 4 hours back fall outside it.
     */
    private static final long HOUR = 3600000L;

    /**
     * The Application that Robolectric built for this test, so its onCreate has already run before
     * any test method starts.
     */
    private final ThemeApplication mApp = (ThemeApplication) RuntimeEnvironment.getApplication();

    /** The start: the worker process's service, the boot receiver, then the SDK set-up and its callback. */
    @Test
    public void startKeepsWorkerAliveAndFinishesSdkSetUp() throws Exception {
        // Takes the first service started since the app was created; if none was started this is
        // null and the next line fails.
        Intent service = shadowOf(mApp).getNextStartedService();
        assertEquals(WorkerProcessService.class.getName(), service.getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, mApp.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(mApp, BootCompleteReceiver.class)));

        // Lets the start-up's own background set-up end first, so it cannot trip the callback
        // installed below.
        TestSupport.waitForAppSetUp();
        // Clears the static flag so that the final assertion proves this run, not the earlier one,
        // set it.
        ReflectionHelpers.setStaticField(ThemeApplication.class, "mFinish", false);
        CountDownLatch finished = new CountDownLatch(1);
        ThemeApplication.setInitSdkFinish(finished::countDown);
        // Reflection reaches the set-up method directly, starting it a second time.
        ReflectionHelpers.callInstanceMethod(mApp, "initStatisticsManager");
        // await gives false after ten seconds without the callback, failing the test.
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertTrue(ThemeApplication.getInitFinish());
    }

    /** Delivers a package-added broadcast to the receiver that the manifest names for it. */
    private void install(String pkg, boolean replacing) {
        // The package: URI and the replacing extra mirror what the system sends, so the receiver
        // can tell a fresh install from an update.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Resolves against the manifest's intent filters; an empty list would throw here rather
        // than assert.
        List<ResolveInfo> receivers = mApp.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(AppReceiver.class.getName(), receivers.get(0).activityInfo.name);
        long start = System.nanoTime();
        // Naming the class makes the broadcast explicit, so only that receiver gets it.
        mApp.sendBroadcast(added.setClassName(mApp, receivers.get(0).activityInfo.name));
        // Runs onReceive and whatever it posts to the main looper before the time check.
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver must not hold the main thread while it keeps the process up.
        assertTrue(System.nanoTime() - start < 5_000_000_000L);
    }

    /**
     * Re-reads the log on each call, so later calls see records logged since.
     */
    private static List<String> records() {
        List<String> records = new CopyOnWriteArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ThemeOperationStaticstc")) {
            records.add(item.msg);
        }
        return records;
    }

    /** An advert's app installed within three hours: recorded, its callback URL called, the advert forgotten. */
    @Test
    public void advertInstallIsRecordedCalledBackAndCleared() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; the callback URL below uses the port actually
        // bound.
        HttpServer callback = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        callback.createContext("/", exchange -> {
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        callback.start();
        try {
            ThemeUtils.setCurrentAdvertMapId(mApp, "ad-7");
            ThemeUtils.setCurrentAdvertDownloadPkg(mApp, "com.example.advert");
            ThemeUtils.setCurrentAdvertDownloadTime(mApp, System.currentTimeMillis() - 2 * HOUR);
            ThemeUtils.setCurrentAdvertDownloadInstallCallUrl(mApp,
                    "http://127.0.0.1:" + callback.getAddress().getPort() + "/installed?ad=7");

            install("com.example.advert", false);

            // The callback URL may be called after install() returns, so this polls for up to ten
            // seconds.
            TestSupport.waitFor(() -> !calls.isEmpty());
            assertEquals("GET /installed?ad=7", calls.get(0));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            callback.stop(0);
        }
        assertEquals(1, records().size());
        assertTrue(records().get(0), records().get(0).startsWith("advert_installed||"));
        // Fields are joined with "||" after the operation and GO id: ad id "ad-7", an empty
        // entrance, the theme's package, an empty remark, giving "ad-7||||<package>||".
        assertTrue(records().get(0), records().get(0).endsWith("||ad-7||||" + mApp.getPackageName() + "||"));
        // All four stored advert values are expected back at their empty defaults.
        assertEquals("", ThemeUtils.getCurrentAdvertMapId(mApp));
        assertEquals("", ThemeUtils.getCurrentAdvertDownloadPkg(mApp));
        assertEquals(0, ThemeUtils.getCurrentAdvertDownloadTime(mApp));
        assertEquals("", ThemeUtils.getCurrentAdvertDownloadInstallCallUrl(mApp));
    }

    /** A Go app installed within three hours of its download: recorded, then forgotten. */
    @Test
    public void goAppInstallIsRecordedAndCleared() {
        ThemeUtils.setCurrentGoAppDownloadPkg(mApp, "com.example.goapp");
        ThemeUtils.setCurrentGoAppDownloadTime(mApp, System.currentTimeMillis());

        install("com.example.goapp", false);

        assertEquals(1, records().size());
        assertTrue(records().get(0), records().get(0).startsWith("download_after_install||"));
        // The tail expects the theme's package, then the installed package, then an empty remark.
        assertTrue(records().get(0), records().get(0).endsWith("||" + mApp.getPackageName() + "||com.example.goapp||"));
        assertEquals("", ThemeUtils.getCurrentGoAppDownloadPkg(mApp));
        assertEquals(0, ThemeUtils.getCurrentGoAppDownloadTime(mApp));
    }

    /** A replacing install, a download older than three hours and another package change nothing. */
    @Test
    public void replacingOldAndOtherInstallsChangeNothing() {
        // Each pending download is set up to miss for one reason: the advert install replaces an
        // existing app, and the Go app download is four hours old.
        ThemeUtils.setCurrentAdvertDownloadPkg(mApp, "com.example.advert");
        ThemeUtils.setCurrentAdvertDownloadTime(mApp, System.currentTimeMillis());
        ThemeUtils.setCurrentGoAppDownloadPkg(mApp, "com.example.goapp");
        ThemeUtils.setCurrentGoAppDownloadTime(mApp, System.currentTimeMillis() - 4 * HOUR);

        install("com.example.advert", true);
        install("com.example.goapp", false);
        // Matches neither stored package.
        install("com.example.other", false);

        assertTrue(records().isEmpty());
        // Both stored packages stay, showing that no case cleared state.
        assertEquals("com.example.advert", ThemeUtils.getCurrentAdvertDownloadPkg(mApp));
        assertEquals("com.example.goapp", ThemeUtils.getCurrentGoAppDownloadPkg(mApp));
    }
}
