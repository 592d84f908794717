package fr.galdaRa;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.atinternet.tracker.TrackerListener;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.helper.utils.GenericOkhttpClient;
import fr.galdaRa.loader.CreateUserLoader;
import fr.galdaRa.loader.LoginLoader;
import fr.galdaRa.model.PlainPassword;
import fr.galdaRa.model.User;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: one stub API server for the run (ConstantsIo.BASE_URL is read once),
 * a fresh database and session for each test, and helpers that play the device's part.
 */
public abstract class AppTestBase {

    /**
     * Static, so every test class in the run shares this server; tests that restart it must assign
     * the new one here.
     */
    protected static ApiServer server;
    /** The analytics hits sent since listenToHits(). */
    protected final List<String> hits = new ArrayList<>();

    /** The device's media store: scans the camera's file, gives back the picked file's path. */
    public static class MediaProvider extends ContentProvider {
        /**
         * The file path returned by query. Tests set it directly, or call() sets it.
         */
        static String path;
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the scanned file, and answers with a content URI for it in EXTRA_STREAM.
            path = arg;
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/1"));
            return b;
        }
        public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            // The single value in the row means exactly one column must be requested; any URI gets
            // the same row.
            MatrixCursor c = new MatrixCursor(cols);
            c.addRow(new Object[] {path});
            return c;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @BeforeClass
    public static void startServer() {
        // Only the first test class starts the server. Later classes reuse it, because the app
        // reads the base URL property only once.
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("galdara.baseUrl", server.baseUrl());
        }
    }

    @Before
    public void freshSession() throws Exception {
        // Reflection nulls each singleton field, so the next getInstance opens a fresh database
        // and session.
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(WebServiceHelper.class, "instance");
    }

    protected static void clearStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A null target works because the field is static.
        f.set(null, null);
    }

    /** The device's network: off, every call of the app's client fails as with no connection. */
    protected static void network(boolean on) throws Exception {
        Field f = GenericOkhttpClient.class.getDeclaredField("client");
        f.setAccessible(true);
        List<Interceptor> interceptors = ((OkHttpClient) f.get(WebServiceHelper.getInstance())).interceptors();
        // Clearing removes every interceptor on the client, so network(true) leaves none at all.
        interceptors.clear();
        // Every request then fails with an IOException before it is sent.
        if (!on) interceptors.add(chain -> { throw new IOException("no network"); });
    }

    /** Signs a seed user in through the app's own LoginLoader, which stores it. */
    protected static User signIn(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        // loadInBackground runs on the test thread and finishes before this returns; the assertion
        // fails the test if the server refuses.
        assertTrue(new LoginLoader(App.getContext(), user).loadInBackground().isOk());
        return user;
    }

    protected static User signInClaire() {
        return signIn("claire@example.org", "claire123");
    }

    /** The stored user's password no longer signs in (changed on another device). */
    protected static void spoilStoredPassword() {
        User stored = DatabaseHelper.getInstance().getUserDao().queryForAll().get(0);
        stored.setPassword("changed elsewhere");
        // Only the stored copy changes; the server still has the old password, so the next sign-in
        // with the stored user fails.
        DatabaseHelper.getInstance().getUserDao().update(stored);
    }

    /** Signs a new account up through the app's own CreateUserLoader, which stores it. */
    protected static void createAccount(String email, String username, String password) {
        User user = new User();
        user.setEmail(email);
        user.setUsername(username);
        PlainPassword pw = new PlainPassword();
        pw.setFirst(password);
        // Both copies are set to the same password, so the confirmation check passes.
        pw.setSecond(password);
        user.setPlainPassword(pw);
        assertTrue(new CreateUserLoader(App.getContext(), user).loadInBackground().isOk());
    }

    protected void listenToHits() {
        ((App) App.getContext()).getDefaultTracker().setListener((TrackerListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TrackerListener.class}, (p, m, a) -> {
                    // For buildDidEnd, the second argument is the hit's text; every other listener
                    // call is ignored.
                    if (m.getName().equals("buildDidEnd")) hits.add((String) a[1]);
                    return null;
                }));
    }

    /** Runs the main looper (and lets background loaders work) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds. Each round runs up to 50 ms of the main looper and then sleeps 50 ms,
        // so background loaders can finish. The wait totals about 10 s before it fails.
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
        // Fails with the name of the screen that was actually started.
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // Building from that intent keeps its extras, as a real start would.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under v (v included) that shows this text, or null. */
    protected static View findText(View v, String text) {
        // The search is depth-first: this view is checked first, then each child in order, and the
        // loop stops at the first match.
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = findText(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    /** The message of the DialogUtils alert on screen, or null when none is shown. */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Reads the message from the dialog's decor view; a closed dialog counts as no dialog.
        return d == null || !d.isShowing() ? null : text(d.getWindow().getDecorView(), R.id.dialog_alert_text);
    }
}
