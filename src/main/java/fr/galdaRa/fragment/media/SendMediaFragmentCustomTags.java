/*
 * Lets the user choose a custom tag by typing. Each edit cancels the pending timer; once the text
 * is longer than two characters, a new timer fires after DELAY ms, moves to the UI thread, stores
 * the text in searchInput and restarts the search loader, whose onCreateLoader reads searchInput.
 * Results fill the list. Tapping a result or the validate button builds an optional Tag, passes it
 * to the listener registered with setOnTagSelected, and goes back.
 */
package fr.galdaRa.fragment.media;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.loader.SearchTagsLoaders;
import fr.galdaRa.model.SearchedTags;
import fr.galdaRa.model.Tag;
import fr.galdaRa.view.adapter.SearchTagListAdapter;

import java.util.Timer;
import java.util.TimerTask;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_GET_SEARCHED_TAGS;

public class SendMediaFragmentCustomTags extends GaldaRaFragment {

	private ListView tagsResultListView;
	private EditText customTagsEdittext;
	/**
	 * Holds the single pending search timer; a fresh Timer is created for each schedule, since a
	 * cancelled java.util.Timer cannot take new tasks.
	 */
	private Timer timer = new Timer();
	/**
	 * Typing "beach" quickly cancels each earlier timer, so only one search runs, 1000 ms after
	 * the last key.
	 */
	private final long DELAY = 1000; // milliseconds
	/**
	 * Written on the UI thread right before restartLoader and read by onCreateLoader, so that
	 * order must hold.
	 */
	private String searchInput;
	private TextView tagsValidate;

	/**
	 * May be null; a selection then only closes the screen.
	 */
	private OnTagSelectedListener tagSelectedListener;

	public interface OnTagSelectedListener {
		public void onTagSelected(Tag tag);
	}

	public SendMediaFragmentCustomTags() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_send_media_custom_tags,
				container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		initView(view);
		iniEvent();
		return view;
	}

	private void initView(final View parent) {
		customTagsEdittext = (EditText) parent.findViewById(R.id.fragment_send_media_edittext);
		tagsResultListView = (ListView) parent.findViewById(R.id.fragment_send_media_listview);
		tagsValidate = (TextView) parent.findViewById(R.id.fragment_send_media_custom_validate);
	}

	private void iniEvent() {
		tagsResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are cast to String, so the adapter's getItemAtPosition must return
				// strings.
				String tagValue = (String) parent.getItemAtPosition(position);
				if(tagValue!=null) {
					Tag tag = new Tag();
					// Tags from the list and from typed text are both marked optional.
					tag.setOptionnal(true);
					tag.setValue(tagValue);
					if(tagSelectedListener!=null) tagSelectedListener.onTagSelected(tag);
				}
				// The screen closes whether or not a tag was delivered.
				getActivity().onBackPressed();
			}
		});
		
		tagsValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The typed text becomes the tag value as it stands, even if no search was run for
				// it.
				String tagValue =  customTagsEdittext.getText().toString();
				if(tagValue!=null) {
					Tag tag = new Tag();
					tag.setOptionnal(true);
					tag.setValue(tagValue);
					if(tagSelectedListener!=null) tagSelectedListener.onTagSelected(tag);
				}
				getActivity().onBackPressed();
			}
		});
		
		customTagsEdittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs before afterTextChanged for the same edit, so the old timer
				// is cancelled before a new one can be scheduled.
				if(timer!=null)timer.cancel();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(final Editable s) {
				// With two characters or fewer no search is scheduled; as the timer was just
				// cancelled, deleting "abc" back to "ab" also drops the pending search for "abc".
				if(s==null || s.length()  <= 2) return;

				try {
					timer=new Timer();
					// Timer tasks run on a background thread, hence the hop to the UI thread
					// before touching the loader manager.
					timer.schedule(new TimerTask(){
						@Override
						public void run() {
							if(getGaldaRaActivity()!=null) 
								getGaldaRaActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The fragment may have left since the check above.
										if(getGaldaRaActivity()==null) return;
										// s is the live Editable, read when the timer fires, so it
										// holds the text at that moment.
										searchInput = s.toString();
										// restartLoader discards any earlier loader with this id,
										// so onCreateLoader builds a new one from the current
										// searchInput; forceLoad then starts it.
										getGaldaRaActivity().getSupportLoaderManager()
										.restartLoader(
												LOADER_GET_SEARCHED_TAGS,
												null, SearchTagsCallback).forceLoad();
									}
								});
						}
					}, DELAY);
				} catch (Exception e) {
					System.out.println("Exception timer :" + e.getMessage());
				}
			}
		});
	}

	LoaderManager.LoaderCallbacks<SearchedTags> SearchTagsCallback = new LoaderManager.LoaderCallbacks<SearchedTags>() {
		@Override
		public Loader<SearchedTags> onCreateLoader(int id, Bundle args) {
			// Progress is shown when each loader is created and hidden in onLoadFinished whatever
			// the result.
			showProgress();
			return new SearchTagsLoaders(getGaldaRaActivity(), searchInput);
		}

		@Override
		public void onLoadFinished(Loader<SearchedTags> loader, SearchedTags item) {
			// A null result keeps the previous list on screen.
			if (item != null && tagsResultListView != null) {
				tagsResultListView.setAdapter(new SearchTagListAdapter(getGaldaRaActivity(), item.getTags()));
			}
			hideProgress();
		}

		@Override
		public void onLoaderReset(Loader<SearchedTags> loader) {}
	};
	
	@Override
	public void onDestroy() {
		// A search still pending leaves with the screen.
		if(timer!=null)timer.cancel();
		super.onDestroy();
	}

	/**
	 * Replaces any earlier listener; passing null clears it.
	 */
	public void setOnTagSelected(OnTagSelectedListener listener){
		this.tagSelectedListener = listener;
	}
}
