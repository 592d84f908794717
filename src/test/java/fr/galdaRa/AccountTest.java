/*
 * Robolectric tests of LoginActivity's create-account and login forms. The tests cover local
 * checks, server errors, what gets stored, which screen opens next, and the analytics hits sent
 * along the way. A proxy listener on the tracker records the hits before each test. The helpers
 * type into the fields, click a button, and run the main looper so posted work completes. dialog()
 * reads the shown alert and closes it, so the next check finds a fresh one.
 */
package fr.galdaRa;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import fr.galdaRa.activity.HomeActivity;
import fr.galdaRa.activity.LoginActivity;
import fr.galdaRa.fragment.connection.CreateAccountFragment;
import fr.galdaRa.fragment.connection.LoginFragment;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.model.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account creation and login, with their dialogs and analytics hits. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * The screen under test. open() sets it, and a test may replace it with the next
     * LoginActivity.
     */
    private LoginActivity act;

    @Before
    public void recordHits() {
        listenToHits();
    }

    private void open(boolean fromWalk) {
        Intent i = new Intent(App.getContext(), LoginActivity.class);
        // The from_walk extra opens the create-account form; without it the login form is shown.
        if (fromWalk) i.putExtra("from_walk", true);
        act = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // Runs the tasks the screen posted while starting, such as fragment commits and analytics
        // hits.
        ShadowLooper.idleMainLooper();
    }

    private void type(int id, String text) {
        ((TextView) act.findViewById(id)).setText(text);
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Reads the shown DialogUtils alert, then closes it with its OK button. */
    private String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test at once if no alert is showing, so a missing error cannot go unnoticed.
        assertTrue("no dialog shown", d != null && d.isShowing());
        String text = ((TextView) d.findViewById(R.id.dialog_alert_title)).getText() + ": "
                + ((TextView) d.findViewById(R.id.dialog_alert_text)).getText();
        // Closing the alert matters: later checks use the latest dialog and its isShowing state.
        d.findViewById(R.id.dialog_alert_positivebtn).performClick();
        assertFalse(d.isShowing());
        return text;
    }

    private void assertHit(String name) {
        // The message lists every recorded hit, to show what was sent instead.
        assertTrue(hits.toString(), hits.toString().contains(name));
    }

    private String storedEmail() {
        List<User> users = DatabaseHelper.getInstance().getUserDao().queryForAll();
        // Null when no user is stored, which tests use to prove nothing was saved.
        return users.isEmpty() ? null : users.get(0).getEmail();
    }

    private void createForm(String pseudo, String email, String pwd, String pwd2, boolean conditions) {
        type(R.id.page_create_account_pseudo_edittext, pseudo);
        type(R.id.page_create_account_email_edittext, email);
        type(R.id.page_create_account_password_edittext, pwd);
        type(R.id.page_create_account_confirm_password_edittext, pwd2);
        ((CheckBox) act.findViewById(R.id.chkConditions)).setChecked(conditions);
        click(R.id.page_create_account_btn_validate);
    }

    private void loginForm(String email, String pwd) {
        type(R.id.page_login_pseudo_edittext, email);
        type(R.id.page_login_password_edittext, pwd);
        click(R.id.page_login_btn_connect);
    }

    @Test
    public void createAccountFromWalkStoresUserAndGoesToLogin() throws Exception {
        open(true);
        assertHit("creationcompte");
        WebView consent = (WebView) act.findViewById(R.id.webviewConditions);
        // The consent text is loaded as HTML and must end with the rights-assignment link.
        assertTrue(shadowOf(consent).getLastLoadDataWithBaseURL().data.endsWith("cession de droits</a>.</body></html>"));
        createForm("tanina", "ta.nina@example.org", "nina1234", "nina1234", true);
        // Creation runs in the background, so the test waits until the next screen is started.
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("ta.nina@example.org", storedEmail());
        // The stored user has the id the server gave it.
        assertNotNull(DatabaseHelper.getInstance().getUserDao().queryForAll().get(0).getId());
        assertTrue(act.isFinishing());
        act = next(act, LoginActivity.class);
        ShadowLooper.idleMainLooper();
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()));
        // Signing in with the new credentials shows the server really holds the account.
        signIn("ta.nina@example.org", "nina1234");
    }

    @Test
    public void createAccountChecksTheFormAndShowsServerErrors() throws Exception {
        open(true);
        // An empty form gives both the empty-fields and the unaccepted-conditions messages in one
        // alert.
        createForm("", "", "", "", false);
        assertEquals("Attention: Veuillez remplir tous les champs.\n"
                + "Vous n'avez pas accepté les conditions générales d'utilisation", dialog());
        // "tax@" is not a valid e-mail and "abc" has fewer than 6 characters, so both messages are
        // shown together.
        createForm("tax", "tax@", "abc", "abcdef", true);
        assertEquals("Attention: Adresse e-mail non valide \nLe mot de passe doit contenir au moins 6 caractères.", dialog());
        createForm("tax", "tax@example.org", "abc123", "abc124", true);
        assertEquals("Attention: Les mots de passe ne correspondent pas.", dialog());
        // None of the invalid forms started another screen.
        assertNull(shadowOf(act).peekNextStartedActivity());

        // A valid form with a seed e-mail passes the local checks; the server refuses it and its
        // message is shown.
        createForm("tax", "claire@example.org", "abc123", "abc123", true);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // trim removes the whitespace around the server's message.
        assertEquals("Erreur: L'adresse e-mail est déjà utilisée", dialog().trim());
        assertHit("errcreationcompte");
        // A refused creation stores no user.
        assertNull(storedEmail());
        assertNull(shadowOf(act).peekNextStartedActivity());
    }

    @Test
    public void loginWithStoredUserStoresTheNewOneAndOpensHome() throws Exception {
        // A user is stored first, so the test checks that logging in as someone else replaces it.
        signIn("hugo@example.org", "hugo1234");
        open(false);
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()));
        assertHit("3Alogin");
        // The spaces around the e-mail are removed before it is sent and stored.
        loginForm(" claire@example.org ", "claire123");
        waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("claire@example.org", storedEmail());
        // The UserInfo fetched for the new user is stored with id 1.
        assertEquals(Integer.valueOf(1), DatabaseHelper.getInstance().getUserInfoDao().queryForAll().get(0).getId());
        assertTrue(act.isFinishing());
        HomeActivity home = next(act, HomeActivity.class);
        // Home is opened as the root screen.
        assertTrue(home.getIntent().getBooleanExtra("is_root_extra", false));
    }

    @Test
    public void loginChecksTheFormAndShowsTheServerError() throws Exception {
        signIn("hugo@example.org", "hugo1234");
        open(false);
        loginForm("", "");
        assertEquals("Attention: Veuillez remplir tous les champs.", dialog());
        loginForm("bob@", "12345");
        // This message repeats the invalid e-mail as it was typed.
        assertEquals("Attention: Adresse e-mail non valide bob@\nLe mot de passe doit contenir au moins 6 caractères.", dialog());

        loginForm("claire@example.org", "wrong-pass");
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Erreur: Identifiant ou mot de passe incorrect", dialog().trim());
        assertHit("errconnexion");
        // A failed login keeps the user that was already stored.
        assertEquals("hugo@example.org", storedEmail());
        assertNull(shadowOf(act).peekNextStartedActivity());
    }

    @Test
    public void loginLinksOpenTheResetPageAndSwapToAccountCreation() throws Exception {
        signIn("hugo@example.org", "hugo1234");
        open(false);
        click(R.id.page_login_forget_password_text);
        Intent reset = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reset.getAction());
        // The forgot-password link opens a browser view on the server's reset page.
        assertTrue(reset.getDataString(), reset.getDataString().matches("https://.*/resetting/request"));

        // The two links swap fragments within the same activity; no new screen starts.
        click(R.id.page_login_create_acount_btn);
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(CreateAccountFragment.class.getName()));
        click(R.id.page_create_account_btn_has_account);
        assertNotNull(act.getSupportFragmentManager().findFragmentByTag(LoginFragment.class.getName()));
    }
}
