/*
 * Tests for choosing a photo or video, sending it through the three steps of the send screen, and
 * the upload service that works through a queue kept in the database. A shadow Geocoder names each
 * place "Lyon " plus the latitude, so a label shows which fix the screen last used. The field on
 * holds the activity under test, and v, text and choose search it, so each test sets it before
 * use. Every test signs in to a fresh account, which makes the server searches in waitingTitles
 * see only that test's uploads. Services are never run by Robolectric on its own, so
 * runUploadService runs the queued upload start by hand.
 */
package fr.galdaRa;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.location.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.*;

import javax.imageio.ImageIO;

import fr.galdaRa.activity.*;
import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.helper.*;
import fr.galdaRa.model.*;
import fr.galdaRa.model.Filter;
import fr.galdaRa.service.UploadMediaService;

import static fr.galdaRa.R.id.*;
import static fr.galdaRa.constant.ConstantsIntent.*;
import static fr.galdaRa.model.UploadState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Take or pick a media, send it in three steps, the upload service and its retry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendMediaTest.PlaceNames.class)
public class SendMediaTest extends AppTestBase {

    /** The device's geocoder: names a place by its latitude. */
    @Implements(Geocoder.class)
    public static class PlaceNames {
        /**
         * Always returns one address and ignores the longitude and max. For example, 45.76 gives
         * "Lyon 45.76".
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.FRANCE);
            a.setAddressLine(0, "Lyon " + lat);
            return asList(a);
        }
    }

    /**
     * Files made here are removed after each test, so the same names can be reused between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private ShadowLocationManager gps;
    /**
     * The activity that v, text and choose search. Each test assigns it before calling them.
     */
    private Activity on;

    @Before
    public void device() throws Exception {
        // GPSHelper keeps a static instance. Clearing it makes the helper attach to this test's
        // location manager, not to one left over from an earlier test.
        clearStatic(GPSHelper.class, "instance");
        app = RuntimeEnvironment.getApplication();
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS is on by default. The settings test turns it off before the send screen opens.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // an account of its own, so its uploads leave the seed users' media as they are
        String name = "tc" + System.nanoTime();
        createAccount(name + "@example.org", name, "secret");
        signIn(name + "@example.org", "secret");
    }

    @Test
    public void takenPhotoOrPickedVideoComesBackToTheSendScreen() throws Exception {
        HomeActivity home = (HomeActivity) (on = Robolectric.buildActivity(HomeActivity.class).setup().get());
        v(page_home_take_photo).performClick();
        // Without the camera feature, the button does nothing at all.
        assertNull("no camera, no dialog", ShadowDialog.getLatestDialog());
        // The feature flag alone is not enough: an activity must also resolve ACTION_IMAGE_CAPTURE
        // for the app to offer the camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        // Position 0 of the source dialog opened from Home starts the camera.
        IntentForResult shot = choose(page_home_take_photo, 0);
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // A cancelled capture starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        // The camera result carries no data. The photo is written at MediaProvider.path before the
        // OK result, and the send screen is expected to receive that same path.
        String photo = jpeg(new File(MediaProvider.path)).getPath();
        shadowOf(home).receiveResult(shot.intent, Activity.RESULT_OK, null);
        SendMediaActivity send = next(home, SendMediaActivity.class);
        assertEquals(photo, send.getIntent().getStringExtra(PARAM_PATH_MEDIA_EXTRA));
        assertEquals(View.VISIBLE, send.findViewById(fragment_send_media_preview).getVisibility());

        // Position 3 picks from the video gallery, as the EXTERNAL_CONTENT_URI check shows.
        IntentForResult pick = choose(page_home_take_photo, 3);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        MediaProvider.path = tmp.newFile("clip.mp4").getPath();
        // The returned URI's id is arbitrary. The path the send screen receives is the one
        // MediaProvider.path was set to just before.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        send = next(home, SendMediaActivity.class);
        assertEquals(MediaProvider.path, send.getIntent().getStringExtra(PARAM_PATH_MEDIA_EXTRA));
        assertEquals(View.VISIBLE, send.findViewById(fragment_send_media_video).getVisibility());
    }

    @Test
    public void stepOneTakesTheLocationAndNeedsTitleAndDescription() throws Exception {
        // A last known fix set before the screen opens is labelled at once, with no waiting.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(45.7));
        SendMediaActivity send = sendScreen();
        View refresh = v(fragment_send_mediapart_one_refresh_loc);
        assertEquals("Lyon 45.7", text(page_send_mediapart_localisation));
        // A newer fix updates the label and shows the refresh button.
        gps.simulateLocation(fix(45.75));
        waitFor(() -> refresh.isShown() && "Lyon 45.75".equals(text(page_send_mediapart_localisation)));
        // Refresh hides the button until another fix arrives.
        refresh.performClick();
        assertFalse(refresh.isShown());
        gps.simulateLocation(fix(45.76));
        waitFor(() -> refresh.isShown() && "Lyon 45.76".equals(text(page_send_mediapart_localisation)));
        // Unchecking the location clears the label. Checking it again means the fix is sent with
        // the media.
        v(fragment_send_mediapart_one_media_localisation_checktext).performClick();
        assertEquals("", text(page_send_mediapart_localisation));
        v(fragment_send_mediapart_one_media_localisation_checktext).performClick();

        ((TextView) v(page_send_media_part_one_media_name_edittext)).setText("Quais du Rhône");
        // A title alone is refused: the description is required too.
        v(fragment_send_mediapart_btn_next).performClick();
        assertEquals(app.getString(R.string.popup_missing_information), dialogText());
        nextStep("Quais du Rhône");
        // The expected JSON lists fields in the order Gson writes them. lng is 0.0 because fix
        // sets only the latitude, and the label is that of the last fix, 45.76.
        String info = new Gson().toJson(send.getMediaToUpload().getInfos());
        assertTrue(info, info.contains("\"title\":\"Quais du Rhône\",\"description\":\"Vue du pont.\""));
        assertTrue(info, info.contains("\"lat\":45.76,\"lng\":0.0,\"label\":\"Lyon 45.76\""));
    }

    @Test
    public void stepOneOffersTheGpsSettingsAndConfirmsCancel() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SendMediaActivity send = sendScreen();
        assertEquals(app.getString(R.string.popup_gps_message), dialogText());
        // The positive button opens the system location settings for a result.
        ShadowDialog.getLatestDialog().findViewById(dialog_alert_positivebtn).performClick();
        IntentForResult settings = shadowOf(send).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Even with a cancelled result, the screen picks up the next fix once GPS is back on.
        shadowOf(send).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        gps.simulateLocation(fix(45.8));
        waitFor(() -> "Lyon 45.8".equals(text(page_send_mediapart_localisation)));

        v(fragment_send_mediapart_cancel_btn).performClick();
        assertEquals(app.getString(R.string.popup_upload_cancel), dialogText());
        // Declining the cancel prompt keeps the screen open. Confirming it finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(dialog_alert_negativebtn).performClick();
        assertFalse(send.isFinishing());
        v(fragment_send_mediapart_cancel_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(dialog_alert_positivebtn).performClick();
        assertTrue(send.isFinishing());
    }

    @Test
    public void stepTwoSendsTheServerTagsAndASearchedTagWithTheMedia() throws Exception {
        SendMediaActivity send = sendScreen();
        nextStep("Cascade de Glandieu");
        // The grid holds the chosen tags. It ends with an entry whose value is null, and tapping
        // that entry opens the tag search.
        AdapterView<?> grid = (AdapterView<?>) v(fragment_send_mediapart_two_gridview);
        // The spinners' lists come from the server. pick waits until each level is shown and holds
        // the value before selecting it.
        pick(fragment_send_mediapart_two_level_one_spinner, "Nature");
        pick(fragment_send_mediapart_two_level_two_spinner, "Montagne");
        pick(fragment_send_mediapart_two_level_three_spinner, "sommet");
        // another first level drops the deeper picks at once, before its own list comes
        pick(fragment_send_mediapart_two_level_one_spinner, "Ville");
        // Changing the first level keeps only it and the trailing null entry, and hides the third
        // level.
        assertEquals(asList("Ville", null), values(grid));
        assertFalse(v(fragment_send_mediapart_two_level_three_spinner).isShown());
        pick(fragment_send_mediapart_two_level_one_spinner, "Nature");
        pick(fragment_send_mediapart_two_level_two_spinner, "Montagne");
        pick(fragment_send_mediapart_two_level_three_spinner, "sommet");
        // Four entries: the three picks plus the null one, which is position 3, tapped next.
        waitFor(() -> grid.getCount() == 4);
        tap(grid, 3);
        // Runs the transaction that adds the search fragment, so that its views can be found.
        send.getSupportFragmentManager().executePendingTransactions();
        ((TextView) v(fragment_send_media_edittext)).setText("rand");
        ListView found = (ListView) v(fragment_send_media_listview);
        // The search list fills from the server, so the test waits for its single match.
        waitFor(() -> found.getAdapter() != null && found.getCount() == 1);
        tap(found, 0);
        // The tag found by the search goes before the trailing null entry.
        assertEquals(asList("Nature", "Montagne", "sommet", "randonnée", null), values(grid));

        v(fragment_send_mediapart_two_validate).performClick();
        // Validate queues the upload and starts the service, which runs here by hand.
        runUploadService();
        waitFor(() -> states().equals(asList(END_SUCCESS)));
        // Each tag, used as a search keyword, finds the uploaded media among the waiting ones.
        for (String tag : asList("Nature", "Montagne", "sommet", "randonnée")) {
            assertTrue(tag, waitingTitles(tag).contains("Cascade de Glandieu"));
        }
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // From step three, position 0 opens the image gallery, where on Home it opens the camera.
        IntentForResult pick = choose(page_send_media_part_three_send_another_media, 0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        MediaProvider.path = jpeg(tmp.newFile()).getPath();
        shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/8")));
        Intent another = next(send, SendMediaActivity.class).getIntent();
        assertEquals(MediaProvider.path, another.getStringExtra(PARAM_PATH_MEDIA_EXTRA));
        // The new send screen gets the picked path and the photo type.
        assertEquals(ConstantsIo.TYPE_PHOTO, another.getStringExtra(PARAM_TYPE_MEDIA_EXTRA));
        v(page_send_media_part_three_back_home).performClick();
        assertTrue(send.isFinishing());
    }

    @Test
    public void uploadsAreQueuedKeptInTheDatabaseAndAFailedOneIsRetriedFromTheDrawer() throws Exception {
        // Home holds the notification drawer and the badge checked below.
        on = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The new file is empty, so its upload fails. The file is filled later for the retry.
        File late = tmp.newFile();
        upload(late, "Orage sur Fourvière");
        upload(jpeg(tmp.newFile()), "Brume sur la Saône");
        runUploadService();
        // States are listed in the order the two uploads were queued: the empty file failed, the
        // JPEG succeeded.
        waitFor(() -> states().equals(asList(END_FAIL, END_SUCCESS)));
        ListView drawer = (ListView) v(fragment_notif_list);
        // Both uploads appear in the drawer and the badge count.
        waitFor(() -> "2".equals(text(activity_galdara_badge)) && drawer.getAdapter() != null && drawer.getCount() == 2);
        assertEquals(asList("Brume sur la Saône"), waitingTitles("Brume sur la Saône"));
        // Only the successful upload reached the server.
        assertEquals(asList(), waitingTitles("Orage sur Fourvière"));

        // The adapter builds a fresh row for the first, failed upload. Its retry button acts on
        // that upload.
        View row = drawer.getAdapter().getView(0, null, drawer);
        assertEquals(app.getString(R.string.upload_fail_title, "Orage sur Fourvière"),
                ((TextView) row.findViewById(view_notification_item_text_title)).getText().toString());
        // Writes a real image into the failed file, so the retry can succeed.
        jpeg(late);
        row.findViewById(view_notification_item_upload_fail).performClick();
        assertEquals(View.VISIBLE, row.findViewById(view_notification_item_progress).getVisibility());
        // The retry starts the service again, and this run handles only that new start.
        runUploadService();
        waitFor(() -> states().equals(asList(END_SUCCESS, END_SUCCESS)));
        assertEquals(asList("Orage sur Fourvière"), waitingTitles("Orage sur Fourvière"));
    }

    /**
     * Opens step one on a fresh 16×16 photo and makes the screen the one v() searches.
     */
    private SendMediaActivity sendScreen() throws Exception {
        Intent i = new Intent(app, SendMediaActivity.class).putExtra(PARAM_TYPE_MEDIA_EXTRA, "photo")
                .putExtra(PARAM_PATH_MEDIA_EXTRA, jpeg(tmp.newFile()).getPath());
        return (SendMediaActivity) (on = Robolectric.buildActivity(SendMediaActivity.class, i).setup().get());
    }

    /**
     * Fills the title and the fixed description, moves on, and checks that step two's validate
     * button exists.
     */
    private void nextStep(String title) {
        ((TextView) v(page_send_media_part_one_media_name_edittext)).setText(title);
        ((TextView) v(page_send_mediapart_description)).setText("Vue du pont.");
        v(fragment_send_mediapart_btn_next).performClick();
        ((SendMediaActivity) on).getSupportFragmentManager().executePendingTransactions();
        assertNotNull(v(fragment_send_mediapart_two_validate));
    }

    private View v(int id) {
        return on.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Taps a button and a line of the media source dialog it opens; returns the intent started. */
    private IntentForResult choose(int button, int position) {
        v(button).performClick();
        tap((ListView) ShadowDialog.getLatestDialog().findViewById(dialog_list_listvw), position);
        // Robolectric records a start for result in both of its queues. Popping the plain one
        // keeps a later getNextStartedActivity from returning this intent.
        shadowOf(on).getNextStartedActivity();
        return shadowOf(on).getNextStartedActivityForResult();
    }

    private static void tap(AdapterView<?> list, int position) {
        // Uses the position as the id, and builds the row view from the adapter so that item click
        // listeners receive a real view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private void pick(int id, String value) throws Exception {
        Spinner s = (Spinner) v(id);
        // A spinner may be hidden, or still loading its list from the server, so the test waits
        // for both conditions.
        waitFor(() -> s.isShown() && values(s).contains(value));
        s.setSelection(values(s).indexOf(value));
    }

    private static List<String> values(AdapterView<?> v) {
        List<String> out = new ArrayList<>();
        // Every item is cast to Tag. The grid's trailing entry adds null.
        for (int i = 0; i < v.getCount(); i++) out.add(((Tag) v.getItemAtPosition(i)).getValue());
        return out;
    }

    /**
     * Only the latitude is set. The longitude stays 0.0, and the shadow geocoder names the place
     * from the latitude alone.
     */
    private static Location fix(double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        return l;
    }

    private static File jpeg(File f) throws Exception {
        // A decodable 16×16 JPEG. An empty file from TemporaryFolder is not an image, which is
        // what makes an upload fail.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /**
     * Queues an upload directly through the service's static entry point, skipping the send
     * screen. Only the path and the title are filled.
     */
    private static void upload(File f, String title) {
        Upload u = new Upload();
        u.setPath(f.getPath());
        u.setInfos(new UploadInfos());
        u.getInfos().setTitle(title);
        UploadMediaService.uploadMedia(u);
    }

    /** Runs the upload service as the device would, once for the starts recorded so far. */
    private void runUploadService() {
        Intent started = null;
        // Drains every recorded service start and keeps the last one for the upload service. The
        // assertion fails if no upload queued a start.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(UploadMediaService.class.getName())) started = i;
        }
        assertNotNull("upload service not started", started);
        // A single created service with startId 1 handles every upload queued so far, as the two
        // states checked afterwards show.
        Robolectric.buildService(UploadMediaService.class, started).create().startCommand(0, 1);
    }

    private static List<UploadState> states() {
        List<UploadState> out = new ArrayList<>();
        // Reads back each queued upload's state from the database, in query order.
        for (Upload u : DatabaseHelper.getInstance().getUploadDao().queryForAll()) out.add(u.getState());
        return out;
    }

    /** Titles of the user's waiting media on the server whose title, description or tags hold the keyword. */
    private static List<String> waitingTitles(String keyword) {
        // The filter comes from the app's waiting-media filter, narrowed by the keyword and
        // wrapped as the web service expects. The query runs on the test thread.
        Filter f = ConstantsIo.getWaitingMediaFilter();
        f.setKeyword(keyword);
        FilterParent p = new FilterParent();
        p.setFilter(f);
        List<String> out = new ArrayList<>();
        for (Media m : WebServiceHelper.getInstance().getMediasByFilter(p).getMedias()) out.add(m.getInfo().getTitle());
        return out;
    }
}
