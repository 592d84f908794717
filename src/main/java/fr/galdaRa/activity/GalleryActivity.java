/*
 * Shows a grid of media fetched for a filter chosen from a group of choices passed in the
 * launching intent, narrowed by an optional search keyword. Selecting a choice, typing at least
 * two characters, or tapping the clear icon each edit the shared requestFilter first and then
 * restart the same loader. That loader's onCreateLoader reads the filter, so the edit must come
 * before the restart. Typing is debounced through a Timer whose task hops back to the UI thread.
 * Results replace the grid's adapter, and tapping a cell opens the detail screen for that media.
 */
package fr.galdaRa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.helper.MediaCameraHelper;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.loader.GetMediaByFilterLoader;
import fr.galdaRa.model.AllMedias;
import fr.galdaRa.model.DisplayMode;
import fr.galdaRa.model.Filter;
import fr.galdaRa.model.FilterParent;
import fr.galdaRa.model.Media;
import fr.galdaRa.model.MediaFilterChoice;
import fr.galdaRa.view.MediaFilterGroupView;
import fr.galdaRa.view.adapter.MediaAdapter;
import fr.galdaRa.view.staggeredGrid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_MEDIA_FILTER;
import static fr.galdaRa.constant.ConstantsIntent.PARAM_FILTERS_EXTRA;
import static fr.galdaRa.constant.ConstantsIntent.PARAM_FILTER_SELECTION_EXTRA;
import static fr.galdaRa.constant.ConstantsIntent.PARAM_MEDIA_EXTRA;

public class GalleryActivity extends GaldaRaActivity implements AdapterView.OnItemClickListener {

    /**
     * Replaced with a fresh Timer for each scheduled search, because a cancelled Timer accepts no
     * new tasks. onTextChanged cancels whichever one is pending.
     */
    private Timer timer = new Timer();
    /**
     * Milliseconds of quiet typing before a search runs.
     */
    private final long DELAY = 1000;

    private StaggeredGridView gridvw;


    private ImageView takeNewMedia;

    private MediaFilterGroupView filterGroupvw;

    /**
     * Created on the first filter selection and null before it. It is read by onCreateLoader for
     * LOADER_MEDIA_FILTER.
     */
    private FilterParent requestFilter;

    private EditText searchEditText;

    private ImageView searchIconvw;


    public GalleryActivity() {
    }


    @Override
    public void onResume() {
        super.onResume();
        System.out.println("ACTIVITY : GalleryActivity: onresume");
    }

    @Override
    protected void onDestroy() {
        // A search still pending leaves with the screen.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected View createPage(Bundle savedInstanceState){
        ViewGroup view = inflatePage(R.layout.activity_gallery);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView(view);
        initEvent();
        setToolbarDisplayMode(DisplayMode.HOME);
        return view;
    }

    /**
     * Only looks views up. initEvent attaches the listeners afterwards and relies on these fields
     * being set.
     */
    private void initView(View view){
        gridvw = (StaggeredGridView) view.findViewById(R.id.activity_gallery_grid_view);
        takeNewMedia = (ImageView) view.findViewById(R.id.activity_gallery_take_photo);
        filterGroupvw = (MediaFilterGroupView) view.findViewById(R.id.activity_gallery_category_group);
        searchEditText = (EditText) view.findViewById(R.id.activity_gallery_search_edittext);
        searchIconvw = (ImageView) view.findViewById(R.id.activity_gallery_search_icon);
    }

    /**
     * Click on a media.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Skips taps outside the adapter's range. The Media is sent whole as a serializable extra,
        // and MediaDetailsActivity reads it back under the same key.
        if (adapter != null) {
            if (position >= 0 && position < adapter.getCount()) {
                Media media = (Media) adapter.getItemAtPosition(position);
                if (media != null) {
                    Log.d("GalleryDebug", "content " + media.getContent());
                    Intent intent = new Intent(this, MediaDetailsActivity.class);
                    intent.putExtra(PARAM_MEDIA_EXTRA, media);

                    startActivity(intent);
                }
            }
        }
    }

    private void initEvent(){
        if (filterGroupvw != null && getIntent() != null && getIntent().getExtras() != null) {
            // The choice list and the starting index both come from the intent, and the index
            // defaults to 0, the first choice, when absent. Without the list, no selection
            // listener is set and initEvent triggers no filter load.
            ArrayList<MediaFilterChoice> filterList = (ArrayList<MediaFilterChoice>) getIntent().getExtras().getSerializable(PARAM_FILTERS_EXTRA);
            int selection = getIntent().getExtras().getInt(PARAM_FILTER_SELECTION_EXTRA, 0);
            if (filterList != null) {
                filterGroupvw.setItems(filterList, new MediaFilterGroupView.OnMediaCategoryClickListener() {
                    @Override
                    public void onItemSelected(int position, MediaFilterChoice item) {
                        // The selected filter becomes the request filter before the tracking below
                        // and before the loader restart, so the restarted load uses it.
                        if (item != null && item.getFilter() != null) {
                            updateRequestFilter(item.getFilter());
                            if (item.getFilter().getOrder() != null) {
                                // Each of the three known order values sends its own screen view
                                // in the gallery chapter. Any other order value sends none.
                                switch (item.getFilter().getOrder()) {
                                    case "last":
                                        tracker.Screens().add(getString(R.string.xiti_page_last), getString(R.string.xiti_chapter_galerie)).sendView();
                                        break;
                                    case "mostview":
                                        tracker.Screens().add(getString(R.string.xiti_page_most), getString(R.string.xiti_chapter_galerie)).sendView();
                                        break;
                                    case "bestseller":
                                        tracker.Screens().add(getString(R.string.xiti_page_best), getString(R.string.xiti_chapter_galerie)).sendView();
                                        break;
                                }
                            } else {
                                System.out.println("ACTIVITY : GalleryActivity: getORder=null : getFilter = " + item.getFilter());
                                // With no order, the filter's waiting flag picks between the two
                                // pages of the other chapter. The two tests are complementary, so
                                // exactly one view is sent.
                                if (item.getFilter().isWaiting()) {
                                    tracker.Screens().add(getString(R.string.xiti_page_avalider), getString(R.string.xiti_chapter_magalerie)).sendView();
                                }
                                if (!item.getFilter().isWaiting()) {
                                    tracker.Screens().add(getString(R.string.xiti_page_publiees), getString(R.string.xiti_chapter_magalerie)).sendView();
                                }
                            }

                        }
                        // LOADER_MEDIA_FILTER is also used by the search and clear actions. Restarting
                        // it replaces any load still running, so only the latest request's result is
                        // shown. This also runs when the item or its filter is null, reusing the
                        // previous filter.
                        getSupportLoaderManager().restartLoader(LOADER_MEDIA_FILTER, null, filterMediaCallback).forceLoad();
                    }
                });
                // Applies the starting index once the items are in place.
                filterGroupvw.setSelection(selection);
            }
        }

        if (takeNewMedia != null) {
            takeNewMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaCameraHelper.getInstance().loadMedia(GalleryActivity.this);
                }
            });
        }
        if (searchEditText != null) {
            searchEditText.addTextChangedListener(new TextWatcher() {

                // Any keystroke drops the pending search, so only the text left after the last
                // edit is searched.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (timer != null) {
                        timer.cancel();
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {//avoid triggering event when text is empty
                    // Example: typing "a", "b", "c" quickly cancels and reschedules each time, and
                    // one search for "abc" runs about 1000 ms after the "c". A single character
                    // schedules nothing. Deleting the text by hand also schedules nothing, so the
                    // keyword from the last search stays in the filter.
                    if (!TextUtils.isEmpty(s) && s.length() >= 2) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The TimerTask runs on the timer's background thread, so the
                                // filter edit and restartLoader are moved to the UI thread.
                                GalleryActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        updateSearchFilter(s.toString());
                                        getSupportLoaderManager().restartLoader(LOADER_MEDIA_FILTER, null, filterMediaCallback).forceLoad();
                                    }
                                });
                            }
                        }, DELAY);
                    }
                    // The icon mirrors whether there is text: clear while there is some, search
                    // when empty. Only the clear state does anything on tap.
                    if (!TextUtils.isEmpty(s)) {
                        searchIconvw.setImageResource(R.drawable.bt_clear);
                    } else {
                        searchIconvw.setImageResource(R.drawable.bt_search);
                    }
                }
            });

            if (searchIconvw != null) {
                searchIconvw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the field fires the watcher with empty text, which schedules no
                        // search. The keyword is then removed, and the list is reloaded with the
                        // filter alone.
                        if (searchEditText != null && !TextUtils.isEmpty(searchEditText.getText())) {
                            searchEditText.setText("");
                            updateSearchFilter(null);
                            getSupportLoaderManager().restartLoader(LOADER_MEDIA_FILTER, null, filterMediaCallback).forceLoad();

                        }
                    }
                });
            }
        }
    }

    /**
     * Creates the wrapper lazily on first use and afterwards only swaps the inner Filter, so the
     * same wrapper object serves every selection.
     */
    protected void updateRequestFilter(Filter filter) {
        if (requestFilter == null) {
            requestFilter = new FilterParent();
        }
        requestFilter.setFilter(filter);
    }

    /**
     * Does nothing until a filter has been selected. An empty or null key is stored as null rather
     * than as an empty keyword.
     */
    protected void updateSearchFilter(String searchKey) {
        if (requestFilter != null && requestFilter.getFilter() != null) {
            if (!TextUtils.isEmpty(searchKey)) {
                requestFilter.getFilter().setKeyword(searchKey);
            } else {
                requestFilter.getFilter().setKeyword(null);
            }
        }
    }


    /**
     * Shared by selection, search and clear. Each restart creates a new loader through
     * onCreateLoader, which shows the progress indicator that onLoadFinished hides.
     */
    LoaderManager.LoaderCallbacks<AllMedias> filterMediaCallback = new LoaderManager.LoaderCallbacks<AllMedias>() {

        @Override
        public void onLoaderReset(Loader<AllMedias> arg0) {
        }

        @Override
        public void onLoadFinished(Loader<AllMedias> arg0, AllMedias data) {

            // With null data, a toast appears only when the network is down, and otherwise the
            // failure passes silently. Either way the grid gets a new adapter, built from a null
            // list when data is null, which replaces earlier results.
            List<Media> medias = null;
            if (data != null) {
                medias = data.getMedias();
            }else if (!NetworkHelper.isNetworkActive()) {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }

            if (gridvw != null) {
                gridvw.setAdapter(new MediaAdapter(GalleryActivity.this, medias));
                gridvw.setOnItemClickListener(GalleryActivity.this);
            }
            hideProgress();
        }

        @Override
        public Loader<AllMedias> onCreateLoader(int arg0, Bundle arg1) {
            showProgress();
            // Receives the current requestFilter, which is still null if a load starts before any
            // selection.
            return new GetMediaByFilterLoader(GalleryActivity.this, requestFilter);
        }
    };
}
