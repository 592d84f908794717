/*
 * A polling loop that lasts the "seconds" system property (default 8) in 100 ms ticks. On each
 * tick it moves the main looper forward by 100 ms, runs every service started since the last tick,
 * and follows the next activity that the current screen started. It follows only starts made by
 * the screen now shown. A start made by any other activity is never picked up.
 */
package fr.galdaRa;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run (not a test): starts the stub API server, points the app's server setting at
 * it and starts the app from its manifest's LAUNCHER intent, playing the device's part only: it
 * runs the main looper, runs the services that the app starts, and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // The "port" system property, 0 by default, is passed to the server.
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        // Set before the first screen is built, so that the app reads the stub's address from its
        // first request.
        System.setProperty("galdara.baseUrl", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // With seconds at 8, this is 80 ticks of 100 ms each.
        for (int tick = 0; tick < Integer.getInteger("seconds", 8) * 10; tick++) {
            Thread.sleep(100);
            // Moves the looper's clock by the tick's length, so delayed posts fall due as they
            // would on a device.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent service;
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                // The service class is loaded by name from the intent, and the tick number is used
                // as the start id.
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service)
                        .create().startCommand(0, tick);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = show(next);
            }
        }
        server.stop();
    }

    /**
     * Builds the activity named by the intent, runs the looper once so its first posted work is
     * done, then prints its visible texts.
     */
    private static Activity show(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " " + texts);
        return activity;
    }

    private static void collect(View view, List<String> texts) {
        // Keeps only shown, non-empty texts, walking the view tree depth first, in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
