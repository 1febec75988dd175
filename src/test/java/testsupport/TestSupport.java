package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import albumfeed.AlbumFeedServer;

import com.evrotia.darlingclock.theme.rosegold.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

public class TestSupport {

    /** The album feed stand-in, on the port that the app's wpa_feed_url setting names. */
    public static AlbumFeedServer startFeed() throws IOException {
        String url = RuntimeEnvironment.getApplication().getString(R.string.wpa_feed_url);
        return new AlbumFeedServer(new File("stubs/feed/albumfeed"), Uri.parse(url).getPort());
    }

    /** Waits until the background set-up that this test's ThemeApplication started has ended. */
    public static void waitForAppSetUp() throws InterruptedException {
        waitFor(() -> ShadowLog.getLogsForTag("lky").stream().anyMatch(log -> log.msg.startsWith("IGoogleIdCallback")));
    }

    /** Runs the main looper, frames included, until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
