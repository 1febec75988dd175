/*
 * Robolectric tests of the clock live wallpaper and of its panel and string parsing helpers. The
 * engine tests create the service, take engines from it, and call the host's callbacks directly.
 * They check the results by reflection: layer bounds on the service's drawables, layout numbers on
 * the engine, and whether the engine's mDrawRunner is queued on its mHandler. The parsing tests
 * read panel.xml from the app's assets into a PicClockBean and pin how ExchangeUtils treats empty,
 * malformed and edge-case strings.
 */
package com.sytadex.go.launcherex.theme.classic.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperTest {

    /** The host creates the service and an engine, sizes its surface and shows it, then hides it. */
    @Test
    public void engineLaysOutTheClockAndRedrawsWhileVisible() {
        // setupService builds the service and runs its onCreate.
        LiveWallpagerService service = Robolectric.setupService(LiveWallpagerService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Reporting a 1080x1920 surface is what triggers the layout checked below.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);

        PicClockBean clock = ReflectionHelpers.getField(engine, "mPicClockBean");
        assertEquals(0.5f, clock.mHourX, 0f);
        List<?> gears = ReflectionHelpers.getField(engine, "mGears");
        assertEquals(2, gears.size());
        assertEquals(new Rect(0, 0, 1080, 1920), layer(service, "mBlack_bg").getBounds());
        // The dial is centred on the origin: 120 - (-120) gives a width of 240, which matches
        // mRadius below.
        assertEquals(new Rect(-120, -120, 120, 120), layer(service, "mBg_watch").getBounds());
        // The hour hand is 14 by 140 and also centred on the origin.
        assertEquals(new Rect(-7, -70, 7, 70), layer(service, "mHrDrawable").getBounds());
        for (String name : new String[] {"mMinDrawable", "mSecCircleDrawable", "mSecDrawable", "mPointDrawable",
                "mWatchCoverDrawable"}) {
            assertFalse(name, layer(service, name).getBounds().isEmpty());
        }
        // Equals the dial width of 240; with no dial the next test gets 0.
        assertEquals(240, (int) ReflectionHelpers.getField(engine, "mRadius"));
        assertEquals(548, (int) ReflectionHelpers.getField(engine, "mY"));

        engine.onVisibilityChanged(true);
        // Advances 100 ms of looper time so that queued redraws get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(redrawing(engine));
        // Hiding dequeues the runner at once, with no idle needed.
        engine.onVisibilityChanged(false);
        assertFalse(redrawing(engine));
    }

    /** A preview and the home screen each run their own loop: hiding one leaves the other going, and destroy ends it. */
    @Test
    public void eachEngineKeepsItsOwnRedrawLoop() {
        LiveWallpagerService service = Robolectric.setupService(LiveWallpagerService.class);
        WallpaperService.Engine home = service.onCreateEngine();
        // A second engine from the same service, as a preview would have.
        WallpaperService.Engine preview = service.onCreateEngine();
        home.onVisibilityChanged(true);
        preview.onVisibilityChanged(true);
        preview.onVisibilityChanged(false);
        preview.onDestroy();
        // The home engine's runner is still queued, so stopping the preview removed only its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(redrawing(home));
        assertFalse(redrawing(preview));

        home.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(redrawing(home));
    }

    private static boolean redrawing(WallpaperService.Engine engine) {
        Handler handler = ReflectionHelpers.getField(engine, "mHandler");
        // hasCallbacks checks for that exact runnable object, so two engines are told apart by
        // their own runner fields.
        return handler.hasCallbacks(ReflectionHelpers.getField(engine, "mDrawRunner"));
    }

    /** A theme without the dial image still lays out its hands, all on the centre. */
    @Test
    public void clockWithoutDialImageLaysOutOnTheCentre() {
        LiveWallpagerService service = Robolectric.setupService(LiveWallpagerService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        // Removes the dial before layout, as in a theme that lacks the image.
        ReflectionHelpers.setField(service, "mBg_watch", null);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 1080, 1920);
        // The hands lay out the same without a dial.
        assertEquals(new Rect(-7, -70, 7, 70), layer(service, "mHrDrawable").getBounds());
        assertEquals(0, (int) ReflectionHelpers.getField(engine, "mRadius"));
    }

    private static Drawable layer(LiveWallpagerService service, String name) {
        return ReflectionHelpers.getField(service, name);
    }

    @Test
    public void panelGivesHandsAndGearsInOrder() {
        // Parses panel.xml from the application's assets.
        PicClockBean clock = ParsePanel.ParsePicClock(RuntimeEnvironment.getApplication());
        assertEquals("sec_circle", clock.mSecondCircle);
        assertEquals(0.5f, clock.mSecondY, 0f);
        assertEquals(2, clock.mGearBeens.size());
        // Gears come back in file order, so index 0 is the big gear.
        PicClockBean.GearBean big = clock.mGearBeens.get(0);
        assertEquals("gear_big", big.mDrawable);
        assertEquals(0.3f, big.mPositionX, 0f);
        assertEquals(2f, big.mV, 0f);
        assertEquals(-3f, clock.mGearBeens.get(1).mV, 0f);
    }

    /** Without panel.xml the bean is empty, not null, and its gear list exists. */
    @Test
    public void missingPanelGivesAnEmptyClock() {
        // The system's assets hold no panel.xml, so parsing finds nothing.
        PicClockBean clock = ParsePanel.ParsePicClock(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        });
        assertNull(clock.mBg);
        assertTrue(clock.mGearBeens.isEmpty());
    }

    @Test
    public void exchangeUtilsConversions() {
        // An empty string gives null, and null or empty numbers give 0.
        assertNull(ExchangeUtils.stringToString(""));
        assertEquals(0, ExchangeUtils.stringToInt(null));
        assertEquals(0f, ExchangeUtils.stringToFloat(""), 0f);
        try {
            // A leading space is not trimmed, so the parse throws.
            ExchangeUtils.stringToInt(" 5");
            fail();
        } catch (NumberFormatException expected) {
        }
        assertTrue(ExchangeUtils.stringToBoolean("1"));
        // Only "1" reads as true here; "True" gives false.
        assertFalse(ExchangeUtils.stringToBoolean("True"));
        // A single value with no comma gives null, not a one-element array.
        assertNull(ExchangeUtils.stringToIntList("5"));
        // An empty element becomes 0, while a trailing comma adds nothing, as with String.split
        // dropping trailing empty strings.
        assertArrayEquals(new int[] {1, 0, 2}, ExchangeUtils.stringToIntList("1,,2"));
        assertArrayEquals(new int[] {1, 2}, ExchangeUtils.stringToIntList("1,2,"));
        assertEquals(Color.RED, ExchangeUtils.parseColor("#FF0000"));
        // Text that is not a colour gives 0 unless a default is passed, as on the next line.
        assertEquals(0, ExchangeUtils.parseColor("red-ish"));
        assertEquals(Color.BLUE, ExchangeUtils.parseColor("", Color.BLUE));
    }
}
