/*
 * Robolectric tests of notification polling, the account details screen and the payment request
 * pages, run against the stub API server. Every test restarts the server from its seed, because
 * saving, deleting and requesting payment change its data. After each test the notification
 * service is stopped and its static handlers are cleared, so polling from one test cannot reach
 * the next one's screens. Each test signs a seed user in, builds the activity, drives its views,
 * and then checks the screen, the local database and the server through WebServiceHelper.
 */
package fr.galdaRa;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import com.j256.ormlite.table.TableUtils;

import apiserver.ApiServer;
import fr.galdaRa.activity.AccountInfoActivity;
import fr.galdaRa.activity.HomeActivity;
import fr.galdaRa.activity.LoginActivity;
import fr.galdaRa.fragment.requestpaid.RequestPaidNoMediaFragment;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.UploadInfos;
import fr.galdaRa.model.UploadState;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.service.NotificationUpdateService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, account details and payment. */
@RunWith(RobolectricTestRunner.class)
public class AccountPaymentTest extends AppTestBase {

    /** These tests change the server's state: each starts from the seed, and the class leaves it so. */
    @Before
    public void fromSeed() {
        // Called before each test and, as @AfterClass, once after the last one, so the next test
        // class also finds the seed data.
        reseed();
    }

    @AfterClass
    public static void reseed() {
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/.*", "$1"));
        server.stop();
        // The static server field in AppTestBase is replaced, so later tests call the new
        // instance.
        server = ApiServer.start(port);
    }

    @After
    public void stopPolling() throws Exception {
        // Stopping the service alone would leave the registered handlers in the static field, and
        // a later poll would post to activities from this test.
        NotificationUpdateService.stopService();
        clearStatic(NotificationUpdateService.class, "handlers");
    }

    @Test
    public void polledMessagesFillDrawerAndBadgeAndCanBeDeleted() throws Exception {
        // A failed upload stored locally counts as one notification, so the badge shows 1 before
        // any poll.
        signInClaire();
        Upload upload = new Upload();
        upload.setInfos(new UploadInfos());
        upload.getInfos().setTitle("Quai");
        upload.setState(UploadState.END_FAIL);
        DatabaseHelper.getInstance().getUploadDao().create(upload);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = (TextView) home.findViewById(R.id.activity_galdara_badge);
        assertEquals("1", badge.getText().toString());

        // as on a device: the started service is destroyed once onHandleIntent returns
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The intent HomeActivity started is run by hand: create and startCommand run the poll,
        // the loop waits up to about 5000 ms for the service to stop itself, and destroy then ends
        // it as a device would.
        ServiceController<NotificationUpdateService> service =
                Robolectric.buildService(NotificationUpdateService.class, intent).create().startCommand(0, 1);
        for (int i = 0; i < 5000 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(1);
        }
        service.destroy();
        // the poll itself refreshes the badge and the drawer's list
        ListView list = (ListView) home.findViewById(R.id.fragment_notif_list);
        // After the poll there are 2 notifications, the server's message and the failed upload,
        // and both are in the drawer list.
        waitFor(() -> "2".equals(badge.getText().toString()) && list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(NotificationUpdateService.isRunning());

        home.findViewById(R.id.activity_galdara_notif).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 is the server's sale message; row 1 comes from the failed upload and carries its
        // title.
        assertEquals("Nouvelle vente", text(row, R.id.view_notification_item_text_title));
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.view_notification_item_text_title).contains("Quai"));

        // Deleting the server message brings the badge back to 1. It removes the message both from
        // the local table and from the server.
        row.findViewById(R.id.view_notification_item_delete).performClick();
        waitFor(() -> "1".equals(badge.getText().toString()) && list.getAdapter().getCount() == 1);
        assertEquals(0, DatabaseHelper.getInstance().getMessageDao().countOf());
        assertTrue(WebServiceHelper.getInstance().getNotifications().getMessages().isEmpty());
    }

    @Test
    public void accountDetailsLoadCheckSaveAndLogOut() throws Exception {
        signInClaire();
        // saved before any details came (the fetch found no network): what was typed is sent
        TableUtils.clearTable(DatabaseHelper.getInstance().getConnectionSource(), UserInfo.class);
        network(false);
        AccountInfoActivity early = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> early.findViewById(R.id.activity_galdara_progress).getVisibility() == View.GONE);
        // The network is back before the save, so only the earlier fetch missed it. The city typed
        // into the empty form reaches the server.
        network(true);
        ((EditText) early.findViewById(R.id.activity_personel_info_ville_edittext)).setText("Villeurbanne");
        early.findViewById(R.id.activity_personel_information_save_change_btn).performClick();
        waitFor(() -> early.getString(R.string.popup_update_user_infos_ok).equals(dialogText()));
        assertEquals("Villeurbanne", WebServiceHelper.getInstance().getUserInfo().getLocality());

        // A second screen loads the details from the server; the PayPal field then holds the
        // seed's e-mail.
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        EditText paypal = (EditText) account.findViewById(R.id.activity_personel_info_email_edittext);
        waitFor(() -> "claire@example.org".equals(paypal.getText().toString()));

        // all six fields empty and a bad PayPal e-mail: both messages
        for (int id : new int[]{R.id.activity_personel_info_name_edittext, R.id.activity_personel_info_prenom_edittext,
                R.id.activity_personel_info_ville_edittext, R.id.activity_personel_info_codepostal_edittext}) {
            ((EditText) account.findViewById(id)).setText("");
        }
        // Not an e-mail address, so the check fails in addition to the empty fields.
        paypal.setText("claire-at-example");
        View save = account.findViewById(R.id.activity_personel_information_save_change_btn);
        save.performClick();
        // Both errors come in one dialog, joined by a newline, and nothing is sent.
        assertEquals(account.getString(R.string.popup_empty_fields) + "\n" + account.getString(R.string.popup_email_not_valid), dialogText());

        ((EditText) account.findViewById(R.id.activity_personel_info_phone_edittext)).setText("0601020304");
        paypal.setText("claire.pay@example.org");
        // With the phone filled and a valid PayPal address the save goes through. It is checked on
        // the server and in the local UserInfo row.
        save.performClick();
        waitFor(() -> account.getString(R.string.popup_update_user_infos_ok).equals(dialogText()));
        assertEquals("claire.pay@example.org", WebServiceHelper.getInstance().getUserInfo().getPaypal_acc());
        assertEquals("0601020304", DatabaseHelper.getInstance().getUserInfoDao().queryForAll().get(0).getTelephone());

        // Logging out removes the stored user, finishes this screen and starts LoginActivity.
        account.findViewById(R.id.activity_personel_information_deconnect_btn).performClick();
        assertEquals(0, DatabaseHelper.getInstance().getUserDao().countOf());
        assertTrue(account.isFinishing());
        next(account, LoginActivity.class);
    }

    @Test
    public void paymentTabsCreditsAndRequest() throws Exception {
        signInClaire();
        HomeActivity home = openPayment();
        ListView list = (ListView) home.findViewById(R.id.fragment_paid_request_media_listview);
        // The seed has two sold media; the sold total shown is 30.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("30", text(list.getRootView(), R.id.fragment_paid_request_media_sold));
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.fragment_paid_request_media_category_group);
        View ask = home.findViewById(R.id.fragment_paid_request_media_btn);
        // The second tab lists one media and hides the request button.
        tabs.getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(View.GONE, ask.getVisibility());
        tabs.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);

        ask.performClick();
        // The confirmation dialog names the PayPal address the payment will go to.
        assertTrue(dialogText().contains("claire@example.org"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positivebtn).performClick();
        waitFor(() -> home.getString(R.string.popup_request_payement_ok).equals(dialogText()));
        // Once the request is confirmed, the server has no sold orders left.
        assertTrue(WebServiceHelper.getInstance().getOrders("sold/").getOrders().isEmpty());

        // nothing left to be paid: the server's error is shown
        ask.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positivebtn).performClick();
        waitFor(() -> dialogText() != null && dialogText().startsWith("Vous n'avez aucun crédit"));
    }

    @Test
    public void withoutPaypalTheRequestLeadsToAccountDetails() throws Exception {
        // This seed user has no PayPal account set, so the request asks for it and then opens the
        // account details.
        signIn("hugo@example.org", "hugo1234");
        HomeActivity home = openPayment();
        home.findViewById(R.id.fragment_paid_request_media_btn).performClick();
        assertEquals(home.getString(R.string.popup_request_payement_no_account_set), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positivebtn).performClick();
        next(home, AccountInfoActivity.class);
    }

    @Test
    public void withoutMediaThePageOffersToTakeOrSendOne() throws Exception {
        // A new account has no media, so the payment item shows RequestPaidNoMediaFragment.
        createAccount("lea@example.org", "lea", "lea12345");
        // With a camera present, the chooser can offer taking a photo as its first entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        HomeActivity home = openPayment();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag(RequestPaidNoMediaFragment.class.getName()));

        home.findViewById(R.id.fragment_paid_request_nomedia_take_another_btn).performClick();
        // Each button opens a list dialog; its first entry shows which action the button leads to.
        assertEquals(home.getString(R.string.dialog_take_photo), firstListItem());
        home.findViewById(R.id.fragment_paid_request_nomedia_send_another_btn).performClick();
        assertEquals(home.getString(R.string.dialog_open_gallery), firstListItem());
    }

    /** Opens Home, waits for its stats, and taps the side menu's payment item (302). */
    private static HomeActivity openPayment() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the stats are stored locally before the menu item is tapped.
        waitFor(() -> DatabaseHelper.getInstance().getStatsUserDao().countOf() > 0);
        findText(home.findViewById(R.id.activity_galdara_menu_drawer), home.getString(R.string.navgation_drawer_acount_submenu_paiement)).performClick();
        // The payment page is pushed as one back-stack entry, so a count of 1 means it is shown.
        waitFor(() -> home.getSupportFragmentManager().getBackStackEntryCount() == 1);
        return home;
    }

    private static String firstListItem() {
        // Reads the latest dialog; this fails if no list dialog has been shown.
        return ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_listvw)).getAdapter().getItem(0).toString();
    }
}
