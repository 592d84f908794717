package fr.galdaRa;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.loader.LoginLoader;
import fr.galdaRa.model.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: one stub API server for the run (ConstantsIo.BASE_URL is read once),
 * a fresh database and session for each test, and helpers that play the device's part.
 */
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("galdara.baseUrl", server.baseUrl());
        }
    }

    @Before
    public void freshSession() throws Exception {
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(WebServiceHelper.class, "instance");
    }

    protected static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs a seed user in through the app's own LoginLoader, which stores it. */
    protected static User signIn(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        assertTrue(new LoginLoader(App.getContext(), user).loadInBackground().isOk());
        return user;
    }

    protected static User signInClaire() {
        return signIn("claire@example.org", "claire123");
    }

    /** Runs the main looper (and lets background loaders work) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Starts the screen that the given one started last (as the device would). */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
