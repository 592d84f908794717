/*
 * Robolectric tests that drive the settings, how-to, home drawer and contest screens through real
 * clicks, then check the intents they start, the URLs their web views load and the analytics hits
 * recorded once listenToHits has been called. Each click is followed by idling the main looper, so
 * that posted work such as fragment transactions and page loads has run before anything is
 * asserted. The helpers read Robolectric's shadows. started pops the next started activity from
 * the queue, so every call consumes exactly one start, in the order the starts happened.
 */
package fr.galdaRa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import fr.galdaRa.activity.*;
import fr.galdaRa.constant.ConstantsNavDrawer;
import fr.galdaRa.fragment.requestpaid.RequestPaidMediaFragment;
import fr.galdaRa.fragment.setting.SettingFragment;

import static fr.galdaRa.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings and how-to, the side menu, the contest screen and their analytics hits. */
@RunWith(RobolectricTestRunner.class)
public class MenuSettingsTest extends AppTestBase {

    /**
     * Reads the newest analytics hit. The list stays empty until listenToHits has been called and
     * a screen has been shown, and on an empty list get(-1) throws.
     */
    private String lastHit() {
        return hits.get(hits.size() - 1);
    }

    /**
     * Gives the URL most recently handed to the fragment's web view, as Robolectric's shadow
     * recorded it. It applies only to screens whose layout holds that WebView id.
     */
    private static String loadedUrl(Activity act) {
        return shadowOf((WebView) act.findViewById(R.id.fragment_webview_webview)).getLastLoadedUrl();
    }

    /**
     * Pops one intent from the queue of started activities and checks which class it targets. If
     * nothing was started, the call fails with a NullPointerException rather than an assertion.
     * The intent is returned so that callers can check its flags or build the next activity from
     * it.
     */
    private static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsToggleAndOpenTheirPagesInAWebViewSendingAHitOnEachShow() throws Exception {
        // Listening starts before the activity is built, so that the hit the settings screen sends
        // when first shown is the one checked below.
        listenToHits();
        SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(lastHit().endsWith("&type=screen&p=parametre%3A%3Aparametre"));
        // Each toggle is only checked to flip once per click, so the test holds whatever value is
        // stored when it starts.
        for (int id : new int[]{R.id.fragment_settings_notif_checkvw, R.id.fragment_settings_wifi_checkvw}) {
            CheckedTextView toggle = act.findViewById(id);
            boolean was = toggle.isChecked();
            toggle.performClick();
            assertEquals(!was, toggle.isChecked());
        }

        int[] links = {R.id.fragment_settings_about_btn, R.id.fragment_settings_cgu_btn, R.id.fragment_settings_howto_btn};
        String[] urls = {"www.sample-shop.example/a-propos", "www.sample-shop.example/conditions-utilisation",
                "blog.sample-shop.example/2016/05/comment-ca-marche/"};
        for (int i = 0; i < links.length; i++) {
            act.findViewById(links[i]).performClick();
            // The click posts a fragment transaction, and the web view has no URL until the looper
            // has run it.
            ShadowLooper.idleMainLooper();
            assertEquals("http://" + urls[i], loadedUrl(act));
            // Back pops the web page fragment. Finding the about button again shows the settings
            // list came back, and that the activity did not finish.
            act.onBackPressed();
            assertNotNull(act.findViewById(R.id.fragment_settings_about_btn));
        }
        // Four means the settings' first show plus one hit for each of the three links opened.
        assertEquals("a screen view on each show", 4, hits.size());
        // With no page fragment left on the back stack, back closes the activity itself.
        act.onBackPressed();
        assertTrue("back leaves the settings", act.isFinishing());
    }

    @Test
    public void howToScreenShowsItsPageAndWebViewActivityTheSettings() {
        HowToActivity howTo = Robolectric.buildActivity(HowToActivity.class).setup().get();
        // The how-to screen loads its page during setup, with no click.
        assertEquals("http://blog.app.example/2016/05/comment-ca-marche/", loadedUrl(howTo));
        howTo.onBackPressed();
        assertTrue("back leaves the how-to", howTo.isFinishing());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // Started with no extras, this activity shows the settings fragment, which is found by its
        // class name used as a tag.
        assertNotNull(web.getSupportFragmentManager().findFragmentByTag(SettingFragment.class.getName()));
    }

    /** Taps the drawer entry with this text (a section without items is tapped itself). */
    private static void tap(HomeActivity home, int title, Object... count) {
        ArrayList<View> found = new ArrayList<>();
        // Entries that show a count are formatted with it. A call like tap(home, title, 2) must
        // therefore pass the same count the drawer used, or the text will not match.
        String text = home.getString(title, count);
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case. The
        // loop below then keeps only the exact match.
        home.findViewById(R.id.fragment_nav_drawer_content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                (v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
                // Lets the click's posted work run before the caller checks the started intent or
                // the shown dialog.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    /**
     * Checks the first two choices of the latest shown list dialog, then dismisses it. That way
     * the next drawer tap is not covered by the dialog, and a later getLatestDialog refers to the
     * new one.
     */
    private static void assertChoices(int first, int second) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_listvw);
        assertEquals(App.getContext().getString(first), list.getAdapter().getItem(0));
        assertEquals(App.getContext().getString(second), list.getAdapter().getItem(1));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void sideMenuShowsStoredCountsAndOpensEachScreen() throws Exception {
        // Without the camera feature, the take-photos entry opens no dialog, which SendMediaTest
        // also shows.
        shadowOf(App.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        signInClaire();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup drawer = home.findViewById(R.id.fragment_nav_drawer_content);
        // The drawer holds one child per configured section.
        assertEquals(ConstantsNavDrawer.getNavigationSectionList().size(), drawer.getChildCount());
        // Claire has 2 published media and 1 waiting: Home stores the stats, the menu shows them
        waitFor(() -> ((TextView) ((ViewGroup) drawer.getChildAt(1)).getChildAt(3)).getText().toString()
                .equals(home.getString(navgation_drawer_photos_videos_submenu_galerie, 2)));
        // Listening starts only after Home has settled, so lastHit in the gallery loop can only be
        // the gallery's own hit.
        listenToHits();

        tap(home, navgation_drawer_acceuil);
        // The home entry restarts Home with CLEAR_TOP instead of stacking a second copy.
        assertTrue((started(home, HomeActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        tap(home, navgation_drawer_photos_videos_submenu_take_photos);
        assertChoices(dialog_take_photo, dialog_take_video);
        tap(home, navgation_drawer_photos_videos_submenu_send_photos);
        assertChoices(dialog_open_gallery, dialog_open_video_gallery);

        // each gallery entry opens the gallery on its own tab, which sends that tab's hit
        Object[][] galleries = {{navgation_drawer_photos_videos_submenu_galerie, 2, "magalerie%3A%3Apubliees"},
                {navgation_drawer_photos_videos_submenu_photos_to_validate, 1, "magalerie%3A%3Aavalider"},
                {navgation_drawer_galerie_submenu_last_published, 0, "galerie%3A%3Alast"},
                {navgation_drawer_galerie_submenu_most_watched, 0, "galerie%3A%3Amost"},
                {navgation_drawer_galerie_submenu_top_selling, 0, "galerie%3A%3Abest"}};
        // g[1] is the count that formats the entry's title, 2 published or 1 waiting. Building
        // GalleryActivity from the started intent lets that intent's extras choose the tab whose
        // hit ends the recorded list.
        for (Object[] g : galleries) {
            tap(home, (Integer) g[0], g[1]);
            Robolectric.buildActivity(GalleryActivity.class, started(home, GalleryActivity.class)).setup();
            assertTrue(lastHit(), lastHit().endsWith("&p=" + g[2]));
        }

        tap(home, navgation_drawer_acount_submenu_personal_info);
        started(home, AccountInfoActivity.class);
        tap(home, navgation_drawer_acount_submenu_paiement);
        // The payment entry replaces Home's content with a fragment rather than starting an
        // activity.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(RequestPaidMediaFragment.class.getName()));
        home.onBackPressed();
        // Back removes the payment fragment and shows the home grid again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.page_home_grid_view).getVisibility());
        tap(home, navgation_drawer_acount_submenu_settings);
        started(home, SettingsActivity.class);
        tap(home, navgation_drawer_acount_submenu_howto);
        started(home, HowToActivity.class);
    }

    @Test
    public void contestQuitsToHomeOrLoginByItsExtrasAndOpensTheContestPage() {
        // With to_home set, quit goes to Home.
        Intent toHome = new Intent(App.getContext(), ConcoursActivity.class).putExtra("to_home", true);
        ConcoursActivity act = Robolectric.buildActivity(ConcoursActivity.class, toHome).setup().get();
        act.findViewById(R.id.bt_quit).performClick();
        started(act, HomeActivity.class);
        // In both cases quit also finishes the contest screen.
        assertTrue(act.isFinishing());

        // Without extras, quit goes to the login screen with CLEAR_TOP, as checked below.
        act = Robolectric.buildActivity(ConcoursActivity.class).setup().get();
        act.findViewById(R.id.bt_concours).performClick();
        Intent page = shadowOf(act).getNextStartedActivity();
        // Action and data are joined into one string, so a failure shows both at once.
        assertEquals(Intent.ACTION_VIEW + " http://www.picture-rewards.example/jeux/participe", page.getAction() + " " + page.getData());
        act.findViewById(R.id.bt_quit).performClick();
        assertTrue((started(act, LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(act.isFinishing());
    }
}
