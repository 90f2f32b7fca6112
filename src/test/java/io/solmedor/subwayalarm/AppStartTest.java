package io.solmedor.subwayalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.database.AssetInstaller;
import io.solmedor.subwayalarm.activity.MainActivity;
import io.solmedor.subwayalarm.jp.R;
import ui.AlarmListFragment;
import ui.SplashFragment;

/**
 * Starts the app as a user would: the Application sets up its SDKs, MainActivity shows the splash
 * while the station data is imported, then the main screen. Writes both screens to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startShowsSplashThenImportsDataOnceAndShowsMainScreen() throws Exception {
        // The running application is the app's own class, set up before any activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SubwayAlarmApp);
        assertTrue(SubwayAlarmApp.isInitialized());

        // The data must not be in place yet, or the first start would not import.
        assertTrue(AssetInstaller.needsInstall());
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        SplashFragment splash = (SplashFragment) first.get().getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        // On the first start the splash shows the import's progress.
        assertTrue(splash.isLoaded());
        screenshot(first.get(), "screen-splash.png");

        // The import runs in the background; the splash's spinner keeps the main looper busy, so it
        // is run only once the import has handed the main screen to it.
        while (AssetInstaller.needsInstall()) {
            Thread.sleep(20);
        }
        // A margin after the flag clears, before the main looper is let run.
        Thread.sleep(200);
        first.resume().visible();
        waitForMainScreen(first.get());
        assertFalse(AssetInstaller.needsInstall());
        screenshot(first.get(), "screen-main.png");
        // The first activity ends before the second start.
        first.pause().stop().destroy();

        // A second start finds the data in place: no import, the splash shows no progress.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        SplashFragment splash2 = (SplashFragment) second.get().getSupportFragmentManager().findFragmentByTag(SplashFragment.TAG);
        assertFalse(splash2.isLoaded());
        second.resume().visible();
        waitForMainScreen(second.get());
    }

    /** Starts the app as above and returns it once the main screen shows. */
    public static ActivityController<MainActivity> startApp() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null);
        while (AssetInstaller.needsInstall()) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        controller.resume().visible();
        waitForMainScreen(controller.get());
        return controller;
    }

    public static void idle() {
        // Runs everything due on the main looper now; delayed work stays queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForMainScreen(MainActivity activity) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about 15 seconds, running the main looper each round.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.getSupportFragmentManager().findFragmentById(R.id.content_view) instanceof AlarmListFragment) {
                return;
            }
            Thread.sleep(50);
        }
        // Fails naming the fragment shown instead; with none shown, getClass throws.
        assertEquals(AlarmListFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.content_view).getClass());
    }

    static void screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A fixed 1080 × 1920 frame, whatever the device configuration.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; a missing target directory makes the stream throw.
        File out = new File("target", name);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
