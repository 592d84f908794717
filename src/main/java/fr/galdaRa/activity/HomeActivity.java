/*
 * Builds the home page: a user info panel and a grid of media, filled from one home request
 * started every time the page is created. The home response stores the user info object later
 * reused for profile-photo updates and fills the panel. It then either shows the user's own media
 * or, when that list is empty, starts a second, filtered load under a different title. A new
 * profile photo path is written onto the stored user object and sent through an update loader, and
 * a dialog reports the result. Each loader shows the progress indicator on creation and hides it
 * when finished.
 */
package fr.galdaRa.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.helper.MediaCameraHelper;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.loader.GetMediaByFilterLoader;
import fr.galdaRa.loader.HomeLoader;
import fr.galdaRa.loader.UpdateUserLoader;
import fr.galdaRa.model.AllMedias;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.Filter;
import fr.galdaRa.model.FilterParent;
import fr.galdaRa.model.HomeResponse;
import fr.galdaRa.model.Media;
import fr.galdaRa.model.MediaFilterChoice;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.model.UserResponse;
import fr.galdaRa.view.UserInfosView;
import fr.galdaRa.view.adapter.MediaAdapter;

import java.util.List;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_HOME;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_MEDIA_FILTER;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_UPDATE_USER_INFO;
import static fr.galdaRa.constant.ConstantsIntent.PARAM_MEDIA_EXTRA;

public class HomeActivity extends GaldaRaActivity implements AdapterView.OnItemClickListener {

    private GridView gridvw;
    private ImageView takeMediaBtn;
    private UserInfosView userInfosvw;
    /**
     * Title above the grid, switched between the user's own publications and the fallback list.
     */
    private TextView titreGrille;

    public HomeActivity() {
    }

    /**
     * Set only when the home response has no media of the user's own, and then feeds the fallback
     * filtered load.
     */
    private FilterParent requestFilter;
    /**
     * Taken from the home response and null until LOADER_HOME finishes. setUserPhoto does nothing
     * before then.
     */
    private UserInfo requestUserInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Sends the homepage screen view on every resume, not just on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        tracker.Screens().add(getString(R.string.xiti_page_homepage)).sendView();
    }


    @Override
    protected View createPage(Bundle savedInstanceState) {
        ViewGroup view = inflatePage(R.layout.activity_home);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        gridvw = (GridView) view.findViewById(R.id.page_home_grid_view);
        takeMediaBtn = (ImageView) view.findViewById(R.id.page_home_take_photo);
        userInfosvw = (UserInfosView) view.findViewById(R.id.page_home_user_infos);
        titreGrille = (TextView) view.findViewById(R.id.titregrille);

        initEvent();
        setToolbarDisplayMode(DisplayMode.HOME);

        // LOADER_HOME fetches the home data. restartLoader makes each page creation fetch again
        // instead of reusing an earlier result.
        getSupportLoaderManager().restartLoader(LOADER_HOME, null, homeLoaderCallback).forceLoad();

        return view;
    }

    /**
     * Two camera entry points: the floating button takes a new media, while the panel's listener
     * takes a profile picture.
     */
    private void initEvent(){
        if (takeMediaBtn != null) {
            takeMediaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaCameraHelper.getInstance().loadMedia(HomeActivity.this);
                }
            });
        }
        if (userInfosvw != null) {
            userInfosvw.setTakePictureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaCameraHelper.getInstance().loadUserPhoto(HomeActivity.this);
                }
            });
        }
    }


    @Override
    protected void setUserPhoto(String path) {
        // The new path is stored on the object received from the home response, and
        // LOADER_UPDATE_USER_INFO sends that object.
        if (userInfosvw != null && path != null && requestUserInfos != null) {
            requestUserInfos.setPhotoPath(path);
            // Restarting replaces any update still running. onCreateLoader reads requestUserInfos
            // at that moment, after the path has been set on it.
            getSupportLoaderManager().restartLoader(LOADER_UPDATE_USER_INFO, null, UpdateUserInfosCallback).forceLoad();
        }
    }

    /**
     * Click on a photo
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Skips taps outside the adapter's range. The Media travels as a serializable extra that
        // MediaDetailsActivity reads back.
        if (adapter != null) {
            if (position >= 0 && position < adapter.getCount()) {
                Media media = (Media) adapter.getItemAtPosition(position);
                if (media != null) {
                    Intent intent = new Intent(this, MediaDetailsActivity.class);
                    intent.putExtra(PARAM_MEDIA_EXTRA, media);

                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Lazily creates the wrapper, then swaps in the given filter. This must run before
     * LOADER_MEDIA_FILTER is restarted, since onCreateLoader reads requestFilter.
     */
    protected void updateRequestFilter(Filter filter) {
        if (requestFilter == null) {
            requestFilter = new FilterParent();
        }
        requestFilter.setFilter(filter);
    }

    /**
     * Used only by the fallback path of the home response.
     */
    LoaderManager.LoaderCallbacks<AllMedias> filterMediaCallback = new LoaderManager.LoaderCallbacks<AllMedias>() {

        @Override
        public void onLoaderReset(Loader<AllMedias> arg0) {
        }

        @Override
        public void onLoadFinished(Loader<AllMedias> arg0, AllMedias data) {

            // Null data shows a toast only when offline, and the grid adapter is replaced in
            // either case.
            List<Media> medias = null;
            if (data != null) {
                medias = data.getMedias();
            }else if (!NetworkHelper.isNetworkActive()) {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }

            if (gridvw != null) {
                gridvw.setAdapter(new MediaAdapter(HomeActivity.this, medias));
                gridvw.setOnItemClickListener(HomeActivity.this);

            }
            hideProgress();
        }

        @Override
        public Loader<AllMedias> onCreateLoader(int arg0, Bundle arg1) {
            showProgress();
            return new GetMediaByFilterLoader(HomeActivity.this, requestFilter);
        }
    };

    /**
     * Loader Update User Profil Picture
     */
    LoaderManager.LoaderCallbacks<UserResponse> UpdateUserInfosCallback = new LoaderManager.LoaderCallbacks<UserResponse>() {

        @Override
        public void onLoaderReset(Loader<UserResponse> loader) {
        }

        // Three outcomes: a success dialog plus the new avatar in the panel, an error dialog, or,
        // for null data, a toast only when the network is down.
        @Override
        public void onLoadFinished(Loader<UserResponse> loader, UserResponse data) {
            if (data != null) {
                if (data.isOk()) {

                    Dialog dialog = DialogUtils.context(HomeActivity.this)
                            .setMessage(HomeActivity.this.getString(R.string.app_name)
                                    , HomeActivity.this.getString(R.string.popup_update_user_infos_ok))
                            .setPositiveButton(HomeActivity.this.getString(R.string.popup_ok))
                            .build();
                    dialog.show();


                    if (userInfosvw != null) {
                        // Set the new profil picture
                        String url = data.getUserInfos().getAvatar();
                        userInfosvw.setUserPhoto(url);
                    }
                }
                else {
                    // Prefers the server's error text. When there is no error object or its text
                    // is empty, a generic message is shown instead.
                    String error = null;
                    if (data.getErrors() != null) {
                        error = data.getErrors().getErrorString();
                    }

                    Dialog dialog;
                    if (TextUtils.isEmpty(error)) {
                        dialog = DialogUtils.context(HomeActivity.this)
                                .setMessage(HomeActivity.this.getString(R.string.popup_error)
                                        , HomeActivity.this.getString(R.string.popup_error_defaut_text))
                                .setPositiveButton(HomeActivity.this.getString(R.string.popup_ok))
                                .build();

                    } else {
                        dialog = DialogUtils.context(HomeActivity.this)
                                .setMessage(HomeActivity.this.getString(R.string.popup_error)
                                        , error)
                                .setPositiveButton(HomeActivity.this.getString(R.string.popup_ok))
                                .build();
                    }
                    dialog.show();
                }
            }else if (!NetworkHelper.isNetworkActive()) {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }

            hideProgress();
        }

        @Override
        public Loader<UserResponse> onCreateLoader(int arg0, Bundle arg1) {
            showProgress();
            return new UpdateUserLoader(HomeActivity.this, requestUserInfos);
        }
    };

    LoaderManager.LoaderCallbacks<HomeResponse> homeLoaderCallback = new LoaderManager.LoaderCallbacks<HomeResponse>() {

        @Override
        public Loader<HomeResponse> onCreateLoader(int arg0, Bundle arg1) {
            showProgress();
            return new HomeLoader(HomeActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<HomeResponse> loader, HomeResponse response) {
            if (response != null) {
                // update main informations
                requestUserInfos = response.getUserInfos();
                if (userInfosvw != null) {
                    userInfosvw.setItem(response.getSynthese(), response.getUserInfos());
                }

                // update photos on grid
                if (gridvw != null && response.getMedias() != null) {
                    System.out.println("HOME : response.getMedias()=" + response.getMedias());
                    // If the user's own media list is empty, the grid is filled by
                    // LOADER_MEDIA_FILTER with a filtered list under a different title.
                    if (response.getMedias().isempty()) {
                        titreGrille.setText(R.string.home_last_published_title);
                        // The filter comes from ConstantsIo and is wrapped in a choice whose
                        // second argument is a string resource id. Only its Filter is used here.
                        MediaFilterChoice filtre = new MediaFilterChoice(ConstantsIo.getHomepageMediaFilter(), R.string.navgation_drawer_galerie_submenu_most_watched);
                        updateRequestFilter(filtre.getFilter());

                        getSupportLoaderManager().restartLoader(LOADER_MEDIA_FILTER, null, filterMediaCallback).forceLoad();
                    } else {
                        titreGrille.setText("Mes derni\u00e8res publications");
                        // The user's own media are shown directly, without a second request.
                        gridvw.setAdapter(new MediaAdapter(HomeActivity.this, response.getMedias().getMedias()));
                        gridvw.setOnItemClickListener(HomeActivity.this);

                    }
                } else {
                    System.out.println("HOME : grid is empty !");
                }

                // update user stats panel in side menu
                if (navigartionFragment != null) {
                    navigartionFragment.updateUserStats();
                }

            }else if (!NetworkHelper.isNetworkActive()) {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }
            // Hidden on every path, including null responses, matching the showProgress in
            // onCreateLoader.
            hideProgress();
        }

        @Override
        public void onLoaderReset(Loader<HomeResponse> arg0) {
        }
    };
}
