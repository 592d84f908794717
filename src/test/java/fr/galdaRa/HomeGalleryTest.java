package fr.galdaRa;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.galdaRa.activity.GalleryActivity;
import fr.galdaRa.activity.HomeActivity;
import fr.galdaRa.activity.MediaDetailsActivity;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.model.Media;
import fr.galdaRa.model.UserInfo;
import okio.Okio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the profile photo, the media details and the gallery. */
@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest extends AppTestBase {

    /**
     * The seed media titles, with accented letters written as escapes.
     */
    private static final String LEVER = "Lever de soleil sur le Vercors", TEMPETE = "Temp\u00eate \u00e0 la pointe Saint-Mathieu",
            DERBY = "Derby au stade Francis-Le Bl\u00e9";

    @Test
    public void homeShowsUserStatsAndOwnMediaAndATapOpensThePhotoDetails() throws Exception {
        signInClaire();
        HomeActivity home = home();
        AdapterView<?> grid = home.findViewById(R.id.page_home_grid_view);
        UserInfo info = DatabaseHelper.getInstance().getUserInfoDao().queryForAll().get(0);
        // Claire's name comes from her first and last name in the stored UserInfo.
        assertEquals(info.getFirst_name() + " " + info.getLast_name(), text(home, R.id.view_user_infos_name));
        assertEquals("2 publiés", text(home, R.id.view_user_infos_published));
        assertEquals("2 vendus", text(home, R.id.view_user_infos_sold));
        assertEquals("Mes derni\u00e8res publications", text(home, R.id.titregrille));

        // Claire's own media are listed, and the sunrise photo is the last one in the grid.
        int last = grid.getCount() - 1;
        assertEquals(LEVER, titles(grid).get(last));
        grid.performItemClick(null, last, 0);
        MediaDetailsActivity details = next(home, MediaDetailsActivity.class);
        assertEquals(LEVER, text(details, R.id.fragment_media_details_photo_title));
        assertEquals("Vue depuis le col, 6 h du matin.", text(details, R.id.fragment_media_details_photo_desc));
        ImageView photo = details.findViewById(R.id.fragment_media_details_photo_imgvw);
        // The photo loads in the background; once it is set, the progress view must be hidden.
        waitFor(() -> photo.getDrawable() != null);
        assertEquals(View.GONE, details.findViewById(R.id.fragment_media_details_photo_progress).getVisibility());
    }

    @Test
    public void homeWithoutOwnMediaShowsTheHomepageSelectionUnderAnotherTitle() throws Exception {
        // A new account has no media and no first or last name, so the header falls back to the
        // username.
        createAccount("sans.media@example.org", "sansmedia", "secret99");

        HomeActivity home = home();
        assertEquals("sansmedia", text(home, R.id.view_user_infos_name));
        assertEquals("0 publiés", text(home, R.id.view_user_infos_published));
        // Without own media the grid shows the homepage selection under its own title, in place of
        // the user's latest publications.
        assertEquals(home.getString(R.string.home_last_published_title), text(home, R.id.titregrille));
        assertEquals(Arrays.asList(TEMPETE, LEVER), titles(home.findViewById(R.id.page_home_grid_view)));
    }

    @Test
    public void aProfilePhotoPickedFromTheGalleryIsSentAndItsAvatarComesBack() throws Exception {
        signInClaire();
        // With a camera present, the photo chooser offers taking a photo at index 0 and picking
        // from the gallery at index 1.
        shadowOf(App.getContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        File file = new File(App.getContext().getCacheDir(), "portrait.jpg");
        Files.write(file.toPath(), "JPEG bytes of a portrait".getBytes("UTF-8"));
        MediaProvider.path = file.getPath();
        // Registered under the media store authority, so the app's look-up of the picked URI finds
        // the portrait file.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        HomeActivity home = home();
        home.findViewById(R.id.view_user_infos_photo_layout).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_listvw)).performItemClick(null, 1, 1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));

        String ok = home.getString(R.string.popup_update_user_infos_ok);
        waitFor(() -> {
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_text);
            return message != null && ok.equals(message.getText().toString());
        });
        String avatar = DatabaseHelper.getInstance().getUserInfoDao().queryForAll().get(0).getAvatar();
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "/files/"));
        // The avatar URL is served by the stub server, and it must return the exact bytes of the
        // file that was sent.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Okio.buffer(Okio.source(new URL(avatar).openStream())).readByteArray());
    }

    @Test
    public void galleryFromTheSideMenuFiltersByTabAndKeywordAndATapOpensTheVideo() throws Exception {
        signInClaire();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        findText(home.findViewById(R.id.activity_galdara_menu_drawer), "Derni\u00e8res publi\u00e9es").performClick();
        GalleryActivity gallery = next(home, GalleryActivity.class);
        ViewGroup tabs = gallery.findViewById(R.id.activity_gallery_category_group);
        // The gallery has three tabs, and the first one is selected on opening.
        assertEquals(3, tabs.getChildCount());
        assertTrue(tabs.getChildAt(0).isSelected());
        AdapterView<?> grid = gallery.findViewById(R.id.activity_gallery_grid_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList(DERBY, TEMPETE, "Pont de la Guilloti\u00e8re", LEVER), titles(grid));

        tabs.getChildAt(1).performClick();
        // The second tab orders the same four media differently, with the storm photo first.
        waitFor(() -> titles(grid).indexOf(TEMPETE) == 0);
        assertEquals(4, grid.getCount());

        EditText search = gallery.findViewById(R.id.activity_gallery_search_edittext);
        ImageView icon = gallery.findViewById(R.id.activity_gallery_search_icon);
        Object all = grid.getAdapter();
        search.setText("v");
        // Any text turns the icon into a clear button at once.
        assertEquals(R.drawable.bt_clear, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Sleeping 1.3 s and then idling once gives any delayed search time to run; the adapter
        // object must stay the same.
        Thread.sleep(1300);
        waitFor(() -> true);
        assertSame("one letter searches nothing", all, grid.getAdapter());
        search.setText("vague");
        // A longer keyword replaces the adapter with the matching results.
        waitFor(() -> grid.getAdapter() != all);
        assertEquals(Arrays.asList(TEMPETE), titles(grid));
        // The clear icon empties the search and brings back the search icon and all four media.
        icon.performClick();
        assertEquals(R.drawable.bt_search, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> grid.getCount() == 4);

        int video = titles(grid).indexOf(DERBY);
        // The video's URL is taken from the grid item, to compare with what the player gets.
        String url = ((Media) grid.getItemAtPosition(video)).getContent().getUrl();
        grid.performItemClick(null, video, 0);
        MediaDetailsActivity details = next(gallery, MediaDetailsActivity.class);
        assertEquals(DERBY, text(details, R.id.fragment_media_details_video_title));
        assertEquals("Les supporters avant le match.", text(details, R.id.fragment_media_details_video_desc));
        VideoView player = details.findViewById(R.id.fragment_media_details_video_videovw);
        assertEquals(url, shadowOf(player).getVideoURIString());
    }

    private static HomeActivity home() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home is ready once its grid has an adapter.
        waitFor(() -> ((AdapterView<?>) home.findViewById(R.id.page_home_grid_view)).getAdapter() != null);
        return home;
    }

    /**
     * An overload for an Activity, next to the base text(View, int).
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> titles(AdapterView<?> grid) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Items are cast to Media, so the grid must hold only Media.
            list.add(((Media) grid.getItemAtPosition(i)).getInfo().getTitle());
        }
        return list;
    }
}
