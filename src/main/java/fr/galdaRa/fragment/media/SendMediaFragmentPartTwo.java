/*
 * Drives the second step of sending a media, where the user builds a tag list with three cascading
 * spinners and a grid, then validates. Tag lists come from two loaders, and every result passes
 * through populateSpinner. It reads REQUEST_SPINNER from the shared requestParams bundle to pick
 * the spinner to fill, so that value must be written before each loader is restarted. Selections
 * are kept in choosenTags, keyed by level constants or, for custom tags, by tag value, and the
 * grid is rebuilt from it after each change. On validate the chosen values are copied into the
 * Upload taken from the host activity, the upload is handed to UploadMediaService, and the user
 * goes on to step three or to the login screen.
 */
package fr.galdaRa.fragment.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.activity.LoginActivity;
import fr.galdaRa.activity.SendMediaActivity;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.fragment.media.SendMediaFragmentCustomTags.OnTagSelectedListener;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.loader.GetTagsByCategoryLoader;
import fr.galdaRa.loader.GetTagsLoader;
import fr.galdaRa.model.Tag;
import fr.galdaRa.model.Tags;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.User;
import fr.galdaRa.service.UploadMediaService;
import fr.galdaRa.view.ExpandableHeightGridView;
import fr.galdaRa.view.adapter.TagGridAdapter;
import fr.galdaRa.view.adapter.TagSpinnerAdapter;
import fr.galdaRa.view.spinner.CustomSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import static fr.galdaRa.constant.ConstantsIntent.LEVEL_1;
import static fr.galdaRa.constant.ConstantsIntent.LEVEL_2;
import static fr.galdaRa.constant.ConstantsIntent.LEVEL_3;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_GET_TAGS;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_GET_TAGS_BY_ID;
import static fr.galdaRa.constant.ConstantsIntent.REQUEST_SPINNER;
import static fr.galdaRa.constant.ConstantsIntent.REQUEST_TAG;

/**
 * Fragment send media: step 2
 */
public class SendMediaFragmentPartTwo extends GaldaRaFragment {

    private TextView validatebtn;
    private TextView cancelBtn;
    private ExpandableHeightGridView tagsGridview;
    private CustomSpinner levelOneSpinner;
    private CustomSpinner levelTwoSpinner;
    private CustomSpinner levelThreeSpinner;
    private ImageView refreshBtn;
    /**
     * Upload shared with the host SendMediaActivity and set in onAttach; validate writes the
     * chosen tag values into its infos.
     */
    private Upload mediaToUpload;
    /**
     * Request state shared between the spinner listeners and the loader callbacks. REQUEST_SPINNER
     * (1 to 3) names the spinner the next result fills and is read by populateSpinner when data
     * arrives. REQUEST_TAG is the category id that TagsByCategoryCallback reads when it creates
     * its loader. Listeners clear the bundle before writing new values, so a missing
     * REQUEST_SPINNER reads as -1 and a result then fills no spinner.
     */
    private Bundle requestParams = new Bundle();
    /**
     * Chosen tags in insertion order, which is the order of the grid and of the uploaded list.
     * Spinner picks use the LEVEL_1 to LEVEL_3 keys, so each level holds at most one tag. Custom
     * tags use their value as key, so adding the same value twice keeps one entry. Putting an
     * existing key keeps its first position.
     */
    private Map<String, Tag> choosenTags = new LinkedHashMap<String, Tag>();

    @Override
    public void onResume() {
        super.onResume();
        // Records a screen view for this step with the tracker inherited from the base fragment,
        // each time the fragment resumes.
        tracker .Screens()
                .add(getString(R.string.xiti_page_etape2), getString(R.string.xiti_chapter_upload))
                .sendView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host, so attaching this fragment to any activity other than SendMediaActivity
        // throws ClassCastException. The Upload is taken here, before onCreateView, so the
        // validate listener can use it.
        mediaToUpload = ((SendMediaActivity) activity).getMediaToUpload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_media_part_two, container, false);
        // Replaces the params derived from the container with match-parent on both axes.
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Views are looked up before listeners are wired, since iniEvent skips any view that is
        // still null.
        initView(view);
        iniEvent();
        // Level-one results must target spinner 1. This is set before the restart because
        // populateSpinner reads it only when data arrives.
        requestParams.putInt(REQUEST_SPINNER, 1);
        // LOADER_GET_TAGS is for the full tag list and LOADER_GET_TAGS_BY_ID for one category.
        // forceLoad starts the fetch right away.
        getLoaderManager().restartLoader(LOADER_GET_TAGS, null, TagsCallback).forceLoad();
        return view;
    }

    private void initView(View view) {
        validatebtn = (TextView) view.findViewById(R.id.fragment_send_mediapart_two_validate);
        cancelBtn = (TextView) view.findViewById(R.id.fragment_send_media_part_two_return);
        tagsGridview = (ExpandableHeightGridView) view.findViewById(R.id.fragment_send_mediapart_two_gridview);
        tagsGridview.setExpanded(true);
        levelOneSpinner = (CustomSpinner) view.findViewById(R.id.fragment_send_mediapart_two_level_one_spinner);
        levelTwoSpinner = (CustomSpinner) view.findViewById(R.id.fragment_send_mediapart_two_level_two_spinner);
        levelThreeSpinner = (CustomSpinner) view.findViewById(R.id.fragment_send_mediapart_two_level_three_spinner);
        refreshBtn = (ImageView) view.findViewById(R.id.fragment_send_mediapart_two_refresh_btn);

        // The refresh button stays hidden until a level-one load yields no subcategories;
        // populateSpinner then shows it.
        showHideView(refreshBtn, false);

        // Draws the grid at once. With no tag chosen yet, it holds only the trailing
        // add-custom-tag cell.
        refreshTagsGrid();
    }

    private void iniEvent() {

        if (validatebtn != null) {
            validatebtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tag values must be copied into the upload before it is handed to the
                    // service.
                    updateMediaToUpload();
                    UploadMediaService.uploadMedia(mediaToUpload);
                    // Verify if user login
                    List<User> users = DatabaseHelper.getInstance().getUserDao().queryForAll();
                    // Login is judged by whether the local user table holds any row; the first row
                    // is only logged. The upload has already been passed to UploadMediaService
                    // above, whatever the outcome here.
                    if (users != null && !users.isEmpty()) {
                        Log.v("DELOG p2", users.get(0).toString());
                    } else {
                        Log.v("DELOG p2", "USER EMPTY");
                    }

                    // With a stored user the flow moves to step three. Otherwise LoginActivity is
                    // started with CLEAR_TOP and no animation, and this host activity is finished,
                    // so it is no longer on the back stack.
                    if (users != null && !users.isEmpty()) {
                        getGaldaRaActivity().replaceFragment(new SendMediaFragmentPartThree(), false);
                    } else {
                        Intent intent = new Intent(getGaldaRaActivity(), LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        getGaldaRaActivity().finish();
                    }
                }
            });
        }

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCancelDialog();
                }
            });
        }

        if (refreshBtn != null) {
            refreshBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Get tags subCategories (set spinner level 1)
                    requestParams.clear();
                    // Clearing first drops any REQUEST_TAG left from a category load. Targeting
                    // spinner 1 makes populateSpinner rebuild the level-one list, and it hides the
                    // refresh button again if subcategories arrive.
                    requestParams.putInt(REQUEST_SPINNER, 1);
                    getLoaderManager().restartLoader(LOADER_GET_TAGS, null, TagsCallback).forceLoad();
                }
            });
        }

        if (levelOneSpinner != null) {
            levelOneSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Any new choice makes the deeper levels' picks stale, so they are hidden and
                    // dropped; a subcategory loads level two again. Position 0 is the placeholder
                    // that populateSpinner adds, so it means "no choice".
                    showHideView(levelTwoSpinner, false);
                    showHideView(levelThreeSpinner, false);
                    choosenTags.remove(LEVEL_2);
                    choosenTags.remove(LEVEL_3);
                    if (position == 0) {
                        choosenTags.remove(LEVEL_1);
                    } else if (position > 0) {
                        Tag tag = (Tag) parent.getItemAtPosition(position);
                        if (tag != null) {
                            // Putting LEVEL_1 again replaces the previous level-one tag in its
                            // existing slot. For a leaf tag the bundle is cleared and nothing new
                            // is written, so REQUEST_SPINNER stays unset and any result arriving
                            // afterward fills no spinner.
                            choosenTags.put(LEVEL_1, tag);
                            requestParams.clear();
                            // Only a subcategory has children. Its id becomes REQUEST_TAG and
                            // level two becomes the target, both set before the restart because
                            // the new loader reads the id in onCreateLoader.
                            if (tag.isSubCategorie()) {
                                // Get tags subCategories (set spinner level 2)
                                requestParams.putInt(REQUEST_TAG, tag.getId());
                                requestParams.putInt(REQUEST_SPINNER, 2);
                                getLoaderManager().restartLoader(LOADER_GET_TAGS_BY_ID, null, TagsByCategoryCallback).forceLoad();
                            }
                        }
                    }
                    // The grid is rebuilt on every selection, including the placeholder, so
                    // removals show at once.
                    refreshTagsGrid();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (levelTwoSpinner != null) {
            levelTwoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Same cascade one level down: a new level-two choice hides level three and
                    // drops its pick, and only a subcategory loads level three.
                    showHideView(levelThreeSpinner, false);
                    choosenTags.remove(LEVEL_3);
                    if (position == 0) {
                        choosenTags.remove(LEVEL_2);
                    } else if (position > 0) {
                        Tag tag = (Tag) parent.getItemAtPosition(position);
                        if (tag != null) {
                            choosenTags.put(LEVEL_2, tag);
                            requestParams.clear();
                            if (tag.isSubCategorie()) {
                                // Get tags subCategories (set spinner level 3)
                                requestParams.putInt(REQUEST_TAG, tag.getId());
                                requestParams.putInt(REQUEST_SPINNER, 3);
                                getLoaderManager().restartLoader(LOADER_GET_TAGS_BY_ID, null, TagsByCategoryCallback).forceLoad();
                            }
                        }
                    }
                    refreshTagsGrid();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (levelThreeSpinner != null) {
            levelThreeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Level three is the last level, so a pick is stored but never starts a load.
                    // Clearing requestParams leaves any later result without a target spinner.
                    if (position == 0) {
                        choosenTags.remove(LEVEL_3);
                    } else if (position > 0) {
                        Tag tag = (Tag) parent.getItemAtPosition(position);
                        if (tag != null) {
                            choosenTags.put(LEVEL_3, tag);
                            requestParams.clear();
                        }
                    }
                    refreshTagsGrid();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        if (tagsGridview != null) {
            tagsGridview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    if (parent != null && pos >= 0) {
                        Tag tag = (Tag) parent.getItemAtPosition(pos);
                        if (tag != null) {
                            // The last cell is the blank Tag that refreshTagsGrid appends, so that
                            // position opens the custom-tag screen instead of acting on a chosen
                            // tag.
                            if (pos == parent.getCount() - 1) {
                                SendMediaFragmentCustomTags fragment = new SendMediaFragmentCustomTags();
                                fragment.setOnTagSelected(new OnTagSelectedListener() {
                                    @Override
                                    public void onTagSelected(Tag tag) {
                                        if (tag != null && tag.getValue() != null) {
                                            // Custom tags are keyed by their own value. One with a
                                            // null value is not stored, and a value already
                                            // present replaces the earlier entry in its original
                                            // slot.
                                            choosenTags.put(tag.getValue(), tag);
                                        }
                                        refreshTagsGrid();
                                    }
                                });
                                // The custom-tag screen is added over this one; its callback
                                // above, not this handler, redraws the grid once a tag comes back.
                                getGaldaRaActivity().addFragment(fragment, true);

                            } else if (tag.isOptionnal()) {
                                // Only optional tags react to a tap. Removal looks up the tag's
                                // value as key, which is how custom tags are stored, and the grid
                                // is then redrawn.
                                choosenTags.remove(tag.getValue());
                                refreshTagsGrid();
                            }
                        }
                    }
                }
            });
        }
    }

    private void showCancelDialog() {
        // Asks for confirmation before leaving. The positive button records the cancel gesture and
        // finishes the whole host activity, which ends the send flow at this step.
        Dialog dialog = DialogUtils.context(getGaldaRaActivity())
                .setMessage(getString(R.string.popup_cancel_title), getString(R.string.popup_upload_cancel))
                .setNegativeButton(getString(R.string.popup_no))
                .setPositiveButton(getString(R.string.popup_yes), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tracker .Gestures()
                                .add(getString(R.string.xiti_action_annulenvoi), getString(R.string.xiti_chapter_upload))
                                .sendTouch();
                        getActivity().finish();
                    }
                }).build();
        dialog.show();
    }

    private void showMissingInfoPopup() {
        Dialog dialog = DialogUtils.context(getGaldaRaActivity())
                .setMessage(getString(R.string.popup_title), getString(R.string.popup_missing_information))
                .setPositiveButton(getString(R.string.popup_ok)).build();
        dialog.show();
    }

    /**
     * Rebuilds the grid from choosenTags in insertion order and appends one blank Tag as the last
     * cell, which the grid click handler treats as the add-custom-tag entry. For example, with
     * LEVEL_1 and LEVEL_2 chosen the grid gets three cells, and a tap on position 2 opens the
     * custom-tag screen. A fresh adapter is set on each call.
     */
    public void refreshTagsGrid() {
        if (tagsGridview != null) {
            List<Tag> tags = new ArrayList<Tag>();
            for (Entry<String, Tag> entry : choosenTags.entrySet()) {
                tags.add(entry.getValue());
            }
            tags.add(new Tag());
            tagsGridview.setAdapter(new TagGridAdapter(getActivity(), tags));
        }
    }

    /**
     * Fills the spinner named by REQUEST_SPINNER in requestParams, read now rather than when the
     * load began; any other value, including -1 when the key is absent, fills nothing. Each list
     * starts with a placeholder at position 0, which the spinner listeners treat as no choice.
     * Every tag added is flagged with whether it has children, which decides whether picking it
     * loads the next level. A null result leaves only the placeholder.
     */
    public void populateSpinner(Tags tags) {
        int targetSpinner = requestParams.getInt(REQUEST_SPINNER, -1);
        List<Tag> tagList = new ArrayList<Tag>();
        Tag defaulttag = new Tag();
        defaulttag.setValue("Choisissez un tag");
        tagList.add(defaulttag); // at top of spinner
        switch (targetSpinner) {
        case 1:
            if (tags != null && tags.getTags() != null && tags.getTags().getSubcategories() != null) {
                for (Tag t : tags.getTags().getSubcategories()) {
                    t.setSubCategorie(true);
                    tagList.add(t);
                }
            }
            if (levelOneSpinner != null) {
                levelOneSpinner.setAdapter(new TagSpinnerAdapter(getActivity(), tagList));
            }
            // Refresh is offered only when level one got nothing past the placeholder, as after a
            // failed load: size 1 shows it, and size 2 or more hides it.
            showHideView(refreshBtn, tagList.size() < 2);
            break;

        case 2:
            if (tags != null && tags.getTags() != null) {
                // Level two takes the subcategories when the result has any, flagged as having
                // children so a pick loads level three. Otherwise it takes the category's tags,
                // flagged as leaves.
                boolean subCategorie = tags.getTags().getSubcategories() != null && !tags.getTags().getSubcategories().isEmpty();
                List<Tag> source = subCategorie ? tags.getTags().getSubcategories() : tags.getTags().getTag_category();
                if (source != null) {
                    for (Tag t : source) {
                        t.setSubCategorie(subCategorie);
                        tagList.add(t);
                    }
                }
            }
            if (levelTwoSpinner != null) {
                levelTwoSpinner.setAdapter(new TagSpinnerAdapter(getActivity(), tagList));
                // Selection goes back to the placeholder, and the spinner stays hidden when the
                // list holds only the placeholder.
                levelTwoSpinner.setSelection(0);
                showHideView(levelTwoSpinner, tagList.size() > 1);
            }
            break;

        case 3:
            // Level three is the deepest, so its tags are always flagged as leaves and any
            // subcategories in the result are ignored.
            if (tags != null && tags.getTags() != null && tags.getTags().getTag_category() != null) {
                for (Tag t : tags.getTags().getTag_category()) {
                    t.setSubCategorie(false);
                    tagList.add(t);
                }
            }
            if (levelThreeSpinner != null) {
                levelThreeSpinner.setAdapter(new TagSpinnerAdapter(getActivity(), tagList));
                levelThreeSpinner.setSelection(0);
                showHideView(levelThreeSpinner, tagList.size() > 1);
            }
            break;
        }
    }

    /**
     * Callbacks for the full tag list. Progress is shown when a loader is created and hidden when
     * data arrives. Null data still goes to populateSpinner, which then leaves only the
     * placeholder, and a toast is shown only when the network is also inactive.
     */
    LoaderCallbacks<Tags> TagsCallback = new LoaderCallbacks<Tags>() {

        @Override
        public void onLoaderReset(Loader<Tags> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Tags> loader, Tags data) {
            populateSpinner(data);
            if (data == null && !NetworkHelper.isNetworkActive()) {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }
            hideProgress();
        }

        @Override
        public Loader<Tags> onCreateLoader(int id, Bundle args) {
            showProgress();
            return new GetTagsLoader(getActivity());
        }
    };

    /**
     * Callbacks for one category's tags, with the same flow as TagsCallback. The loader is built
     * with the REQUEST_TAG id, so that id must be in requestParams before restartLoader runs.
     */
    LoaderCallbacks<Tags> TagsByCategoryCallback = new LoaderCallbacks<Tags>() {

        @Override
        public void onLoaderReset(Loader<Tags> loader) {
        }

        @Override
        public void onLoadFinished(Loader<Tags> loader, Tags data) {
            populateSpinner(data);
            if (data == null && !NetworkHelper.isNetworkActive()) {
                showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
            }
            hideProgress();
        }

        @Override
        public Loader<Tags> onCreateLoader(int id, Bundle args) {
            showProgress();
            return new GetTagsByCategoryLoader(getActivity(), requestParams.getInt(REQUEST_TAG));
        }
    };

    /**
     * Copies the values of the chosen tags, in choosenTags order, into the upload infos. With
     * nothing chosen the list stays null. Tags with null or empty values are skipped, so a
     * non-empty map can still give an empty list. Nothing is written when the upload or its infos
     * is null.
     */
    private void updateMediaToUpload() {
        ArrayList<String> tags = null;
        if (choosenTags != null && choosenTags.size() > 0) {
            tags = new ArrayList<String>();
            for (Entry<String, Tag> entry : choosenTags.entrySet()) {
                Tag tag = entry.getValue();
                if (tag != null && !TextUtils.isEmpty(tag.getValue())) {
                    tags.add(tag.getValue());
                }
            }
        }
        if (mediaToUpload != null && mediaToUpload.getInfos() != null) {
            mediaToUpload.getInfos().setTags(tags);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so hidden spinners and the refresh button take no layout
     * space; a null view is ignored.
     */
    protected void showHideView(View v, boolean show) {
        if (v != null)
            if (show)
                v.setVisibility(View.VISIBLE);
            else
                v.setVisibility(View.GONE);
    }
}
