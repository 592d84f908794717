/*
 * Base activity that every screen extends. onCreate builds the shell layout, wires the toolbar
 * buttons to back navigation and to the two drawers, then asks the subclass's createPage for a
 * view to put in the content frame. Fragments can also fill that frame through replaceFragment and
 * addFragment. A replacing fragment hides the page view, and onBackPressed shows it again once the
 * back stack is empty. Side menu choices go through onNavigationItem to other activities, the
 * camera helper or payment fragments, and camera or gallery results come back through
 * onActivityResult. Between onResume and onPause, notifHandler is registered with the two services
 * so their messages refresh the badge and the notification list.
 */
package fr.galdaRa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.Tracker;

import fr.galdaRa.R;
import fr.galdaRa.constant.ConstantsIntent;
import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.fragment.NavigationDrawerFragment;
import fr.galdaRa.fragment.NotificationDrawerFragment;
import fr.galdaRa.fragment.requestpaid.RequestPaidMediaFragment;
import fr.galdaRa.fragment.requestpaid.RequestPaidNoMediaFragment;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.MediaCameraHelper;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.MediaFilterChoice;
import fr.galdaRa.model.NavDrawerItem;
import fr.galdaRa.model.StatsUser;
import fr.galdaRa.service.NotificationUpdateService;
import fr.galdaRa.service.UploadMediaService;

import java.util.ArrayList;
import java.util.List;

import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_ACOUNT_SUBMENU_HOWTO;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_ACOUNT_SUBMENU_PAIEMENT;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_ACOUNT_SUBMENU_PERSONAL_INFO;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_ACOUNT_SUBMENU_SETTINGS;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_GALERIE_SUBMENU_LAST_PUBLISHED;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_GALERIE_SUBMENU_MOST_WATCHED;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_GALERIE_SUBMENU_TOP_SELLING;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_GROUP_HOME;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_PHOTOS_TO_VALIDATE;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_SEND_PHOTOS;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_TAKE_PHOTOS;

/**
 * Base screen: toolbar, side menu and notification drawers, progress overlay, and a content frame
 * holding the page view from createPage or the fragments.
 */
public abstract class GaldaRaActivity extends AppCompatActivity {

    /**
     * Obtained in onCreate by casting the Application to ATInternet, so the app's Application
     * class must extend it or the cast throws.
     */
    protected Tracker tracker;
    /**
     * Set by initSideMenuDrawer; protected so subclasses can reach the side menu or build their
     * own in an override.
     */
    protected NavigationDrawerFragment navigartionFragment;
    /**
     * Private, so only this class's initNotificationMenuDrawer sets it; while it is null, onResume
     * registers no service handler and the notification button only opens the drawer.
     */
    private NotificationDrawerFragment notificationFragment;
    private DrawerLayout drawerLayout;
    private View toolbar, backBtn, menuBtn, notifBtn, progressvw;
    private TextView badgevw;
    /**
     * View returned by createPage; null means the screen is made of fragments only, which changes
     * what onBackPressed and replaceFragment do.
     */
    private View page;

    /** The services send it their updates, which it handles on the main thread. */
    private final Handler notifHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The message content is ignored: any message from either service recounts the badge
            // and reloads the list.
            updateNotificationBadge();
            if (notificationFragment != null)
                notificationFragment.updateNotificationList();
        }
    };

    /** Returns the page view, or null when the page is a fragment. */
    protected abstract View createPage(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galdara);
        // These lookups need setContentView to have run first; every later method relies on these
        // fields being set here.
        drawerLayout = (DrawerLayout) findViewById(R.id.activity_galdara_drawer);
        toolbar = findViewById(R.id.activity_galdara_toolbar);
        backBtn = findViewById(R.id.activity_galdara_back);
        menuBtn = findViewById(R.id.activity_galdara_menu);
        notifBtn = findViewById(R.id.activity_galdara_notif);
        badgevw = (TextView) findViewById(R.id.activity_galdara_badge);
        progressvw = findViewById(R.id.activity_galdara_progress);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        notifBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notificationFragment != null)
                    notificationFragment.updateNotificationList();
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // Both drawers start locked closed and each init method unlocks only its own side, so a
        // drawer whose init is overridden without calling super cannot be opened.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        tracker = ((ATInternet) getApplication()).getDefaultTracker();
        initSideMenuDrawer();
        initNotificationMenuDrawer();
        // createPage runs after the drawers and views are ready, so a subclass may call
        // inflatePage or replaceFragment from it; only a non-null result is added to the content
        // frame.
        page = createPage(savedInstanceState);
        if (page != null)
            ((ViewGroup) findViewById(R.id.activity_galdara_content)).addView(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (notificationFragment != null) {
            // Registered under this activity's toString() key, the same key onPause removes, so
            // each resumed instance holds one entry per service.
            NotificationUpdateService.addHandler(toString(), notifHandler);
            UploadMediaService.addHandler(toString(), notifHandler);
            // Refreshed directly because the handler was not registered while the activity was
            // paused.
            notificationFragment.updateNotificationList();
        }
        // The badge is recounted even when there is no notification drawer.
        updateNotificationBadge();
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause so that no service message reaches the handler after the
        // activity is paused.
        NotificationUpdateService.removeHandler(toString());
        UploadMediaService.removeHandler(toString());
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // super pops the top back stack entry if there is one and otherwise finishes the activity;
        // the checks below look at the state after that.
        super.onBackPressed();
        // the page comes back once the fragments put over it are popped
        if (page != null && getSupportFragmentManager().getBackStackEntryCount() == 0)
            page.setVisibility(View.VISIBLE);
        // a page made of fragments alone closes with its last one
        else if (page == null && getSupportFragmentManager().findFragmentById(R.id.activity_galdara_content) == null)
            finish();
    }

    protected void initSideMenuDrawer() {
        // A new fragment replaces whatever the menu container holds; an item click closes both
        // drawers before acting on the item id.
        navigartionFragment = new NavigationDrawerFragment();
        navigartionFragment.setOnItemClickListener(new NavigationDrawerFragment.OnItemClickListener() {
            @Override
            public void onItemClick(NavDrawerItem item) {
                drawerLayout.closeDrawers();
                onNavigationItem(item.getId());
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_galdara_menu_drawer, navigartionFragment).commit();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
    }

    protected void initNotificationMenuDrawer() {
        notificationFragment = new NotificationDrawerFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_galdara_notif_drawer, notificationFragment).commit();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.END);
        // Started only when it is not already running, so opening more screens does not start it
        // again.
        if (!NotificationUpdateService.isRunning())
            startService(new Intent(this, NotificationUpdateService.class));
    }

    /**
     * Maps a side menu id to its action; ids not listed here do nothing.
     */
    private void onNavigationItem(int id) {
        switch (id) {
            case NAVGATION_DRAWER_GROUP_HOME:
                // CLEAR_TOP: if HomeActivity is already in the task, the activities above it are
                // closed instead of a new home screen being stacked.
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_TAKE_PHOTOS:
                MediaCameraHelper.getInstance().takeMedia(this);
                break;
            case NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_SEND_PHOTOS:
                MediaCameraHelper.getInstance().openMedia(this);
                break;
            // Both entries open the same two filters for the user's own media. The index passed is
            // the distance of id from GALERIE: GALERIE gives 0 (published), and an id one above it
            // gives 1 (waiting).
            case NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE:
            case NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_PHOTOS_TO_VALIDATE:
                ArrayList<MediaFilterChoice> own = new ArrayList<>();
                own.add(new MediaFilterChoice(ConstantsIo.getPublishMediaFilter(), R.string.navgation_drawer_photos_videos, R.string.base_filter_published));
                own.add(new MediaFilterChoice(ConstantsIo.getWaitingMediaFilter(), R.string.navgation_drawer_photos_videos, R.string.base_filter_waiting));
                openGallery(own, id - NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE);
                break;
            // Same scheme for the whole gallery: LAST_PUBLISHED gives 0, and an id two above it
            // gives 2, the top-selling filter.
            case NAVGATION_DRAWER_GALERIE_SUBMENU_LAST_PUBLISHED:
            case NAVGATION_DRAWER_GALERIE_SUBMENU_MOST_WATCHED:
            case NAVGATION_DRAWER_GALERIE_SUBMENU_TOP_SELLING:
                ArrayList<MediaFilterChoice> all = new ArrayList<>();
                all.add(new MediaFilterChoice(ConstantsIo.getLastPublishMediaFilter(), R.string.navgation_drawer_galerie, R.string.navgation_drawer_galerie_submenu_last_published));
                all.add(new MediaFilterChoice(ConstantsIo.getMostViewMediaFilter(), R.string.navgation_drawer_galerie, R.string.navgation_drawer_galerie_submenu_most_watched));
                all.add(new MediaFilterChoice(ConstantsIo.getBestSellerMediaFilter(), R.string.navgation_drawer_galerie, R.string.navgation_drawer_galerie_submenu_top_selling));
                openGallery(all, id - NAVGATION_DRAWER_GALERIE_SUBMENU_LAST_PUBLISHED);
                break;
            case NAVGATION_DRAWER_ACOUNT_SUBMENU_PERSONAL_INFO:
                startActivity(new Intent(this, AccountInfoActivity.class));
                break;
            case NAVGATION_DRAWER_ACOUNT_SUBMENU_PAIEMENT:
                // Only the first stats row is read. A null or empty list, or nb_medias of 0, shows
                // the no-media page; nb_medias of 3 opens RequestPaidMediaFragment with that row.
                // Both go on the back stack, so back returns to the current page.
                List<StatsUser> stats = DatabaseHelper.getInstance().getStatsUserDao().queryForAll();
                if (stats != null && !stats.isEmpty() && stats.get(0).getNb_medias() > 0) {
                    RequestPaidMediaFragment f = new RequestPaidMediaFragment();
                    f.setStatsUser(stats.get(0));
                    replaceFragment(f, true);
                } else {
                    replaceFragment(new RequestPaidNoMediaFragment(), true);
                }
                break;
            case NAVGATION_DRAWER_ACOUNT_SUBMENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case NAVGATION_DRAWER_ACOUNT_SUBMENU_HOWTO:
                startActivity(new Intent(this, HowToActivity.class));
                break;
        }
    }

    /**
     * selection is passed as an index into filters, in the order they were added.
     */
    private void openGallery(ArrayList<MediaFilterChoice> filters, int selection) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(ConstantsIntent.PARAM_FILTERS_EXTRA, filters);
        intent.putExtra(ConstantsIntent.PARAM_FILTER_SELECTION_EXTRA, selection);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks stop here, before the helper is told anything.
        if (resultCode != RESULT_OK)
            return;
        MediaCameraHelper helper = MediaCameraHelper.getInstance();
        // Unknown request codes return before the camera file is read, leaving those results to
        // super.
        switch (requestCode) {
            case MediaCameraHelper.REQUESTCODE_TAKE_PICTURE:
            case MediaCameraHelper.REQUESTCODE_TAKE_VIDEO:
            case MediaCameraHelper.REQUESTCODE_TAKE_USER_PHOTO:
                helper.onTakeMediaFinish(this);
                break;
            case MediaCameraHelper.REQUESTCODE_PICTURE_GALLERY:
            case MediaCameraHelper.REQUESTCODE_VIDEO_GALLERY:
            case MediaCameraHelper.REQUESTCODE_USER_PHOTO_GALLERY:
                // A gallery result without data passes a null URI to the helper.
                helper.onOpenMediaFinish(this, data != null ? data.getData() : null);
                break;
            default:
                return;
        }
        // Read after the finish call so it reflects what that call left; null means there is no
        // usable file and nothing more happens.
        String path = helper.getCameraFile();
        if (path == null)
            return;
        // Profile photo codes go to setUserPhoto. Every other code opens SendMediaActivity, typed
        // video for the two video codes and photo otherwise; for example,
        // REQUESTCODE_PICTURE_GALLERY sends TYPE_PHOTO.
        if (requestCode == MediaCameraHelper.REQUESTCODE_TAKE_USER_PHOTO || requestCode == MediaCameraHelper.REQUESTCODE_USER_PHOTO_GALLERY) {
            setUserPhoto(path);
        } else {
            boolean video = requestCode == MediaCameraHelper.REQUESTCODE_TAKE_VIDEO || requestCode == MediaCameraHelper.REQUESTCODE_VIDEO_GALLERY;
            Intent intent = new Intent(this, SendMediaActivity.class);
            intent.putExtra(ConstantsIntent.PARAM_PATH_MEDIA_EXTRA, path);
            intent.putExtra(ConstantsIntent.PARAM_TYPE_MEDIA_EXTRA, video ? ConstantsIo.TYPE_VIDEO : ConstantsIo.TYPE_PHOTO);
            startActivity(intent);
        }
    }

    /** Called with the path of a new profile photo. */
    protected void setUserPhoto(String path) {
    }

    /**
     * Inflated against the content frame so its layout params apply, but not attached, because
     * onCreate adds the view that createPage returns. Calling it needs setContentView to have run.
     */
    protected ViewGroup inflatePage(int layoutId) {
        return (ViewGroup) getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.activity_galdara_content), false);
    }

    /**
     * Hides the page view first, so the new fragment is the only visible content until
     * onBackPressed shows the page again. The class name is used as the tag, so the fragment can
     * be looked up by its class.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        if (page != null)
            page.setVisibility(View.GONE);
        commit(getSupportFragmentManager().beginTransaction().replace(R.id.activity_galdara_content, fragment, fragment.getClass().getName()), addToBackStack);
    }

    /**
     * Unlike replaceFragment, this leaves the page view visible and stacks the fragment over the
     * existing content.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        commit(getSupportFragmentManager().beginTransaction().add(R.id.activity_galdara_content, fragment, fragment.getClass().getName()), addToBackStack);
    }

    /**
     * Back stack entries are unnamed, so they can only be popped in order, not by name.
     */
    private void commit(FragmentTransaction ft, boolean addToBackStack) {
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    public void showProgress() {
        progressvw.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressvw.setVisibility(View.GONE);
    }

    public void showTost(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }

    /**
     * HIDE hides the whole toolbar, BACK shows only the back button, and HOME shows the menu and
     * notification buttons; any other mode shows a toolbar with no buttons.
     */
    public void setToolbarDisplayMode(DisplayMode mode) {
        toolbar.setVisibility(mode == DisplayMode.HIDE ? View.GONE : View.VISIBLE);
        backBtn.setVisibility(mode == DisplayMode.BACK ? View.VISIBLE : View.GONE);
        menuBtn.setVisibility(mode == DisplayMode.HOME ? View.VISIBLE : View.GONE);
        notifBtn.setVisibility(mode == DisplayMode.HOME ? View.VISIBLE : View.GONE);
    }

    /** Shows the number of stored messages and uploads. */
    public void updateNotificationBadge() {
        // Two row counts are summed: for example, 2 stored messages and 1 upload row show 3, and a
        // total of 0 hides the badge.
        long count = DatabaseHelper.getInstance().getMessageDao().countOf() + DatabaseHelper.getInstance().getUploadDao().countOf();
        badgevw.setText(String.valueOf(count));
        badgevw.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
