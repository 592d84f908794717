/*
 * Drives the app's start-up screens under Robolectric, where the main looper runs on a virtual
 * clock, and checks which screen each one starts next. The splash waits about three seconds. It
 * then opens the walkthrough when no user is stored or when the stored user can no longer sign in,
 * and the home screen when that user can. The walkthrough moves on one screen per tap on its image
 * and ends at the login screen showing account creation. The stored-user cases set up the account
 * through signInClaire and spoilStoredPassword from AppTestBase before the splash starts.
 */
package fr.galdaRa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fr.galdaRa.activity.HomeActivity;
import fr.galdaRa.activity.LoginActivity;
import fr.galdaRa.activity.SplashActivity;
import fr.galdaRa.activity.WalkActivity1;
import fr.galdaRa.activity.WalkActivity2;
import fr.galdaRa.activity.WalkActivity3;
import fr.galdaRa.fragment.connection.CreateAccountFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start and the walkthrough. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void withoutStoredUserSplashLeadsThroughTheWalkthroughToAccountCreation() throws Exception {
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // A splash that is left and destroyed before its delay ends; 3100 ms on the clock is past
        // the three-second wait, so any start still pending from that splash would already have
        // shown up.
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertNull("a splash left within 3 s opens nothing", shadowOf(left.get()).getNextStartedActivity());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2900 ms and then 200 more bracket the delay: nothing is started at 2.9 s, and a start
        // must be there by 3.1 s.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull("splash stays 3 s", shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        WalkActivity1 walk1 = next(splash, WalkActivity1.class);
        walk1.findViewById(R.id.imageWalk1).performClick();
        WalkActivity2 walk2 = next(walk1, WalkActivity2.class);
        walk2.findViewById(R.id.imageWalk2).performClick();
        WalkActivity3 walk3 = next(walk2, WalkActivity3.class);
        walk3.findViewById(R.id.imageWalk3).performClick();
        LoginActivity login = next(walk3, LoginActivity.class);
        // The walkthrough must tell the login screen where it came from, since that extra is what
        // this test expects to lead to account creation.
        assertEquals(true, login.getIntent().getBooleanExtra("from_walk", false));
        // Runs the tasks already queued on the main looper, so that work the login screen posted
        // while starting, such as a fragment commit, is done before the fragment is looked up by
        // its class-name tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag(CreateAccountFragment.class.getName()));
    }

    @Test
    public void withStoredUserSplashLogsInAgainAndOpensHome() throws Exception {
        signInClaire();
        next(splashDone(), HomeActivity.class);
    }

    @Test
    public void aStoredUserThatCanNoLongerSignInIsSentToTheWalkthrough() throws Exception {
        signInClaire();
        spoilStoredPassword();
        next(splashDone(), WalkActivity1.class);
    }

    /** Runs the splash screen until it has chosen the next screen. */
    private static SplashActivity splashDone() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // peekNextStartedActivity leaves the started intent queued, unlike
            // getNextStartedActivity, so the caller's next() can still read it; each poll moves
            // the clock on by 100 ms until the splash has started something.
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return splash;
    }
}
