/*
 * Builds the navigation drawer menu by hand from the section list in ConstantsNavDrawer and
 * reports taps to one OnItemClickListener. onCreateView turns each section into a vertical block
 * holding a header row plus one row per item, with the block's height derived from the item count.
 * Two item rows, the gallery and the media waiting for validation, are kept in fields.
 * updateUserStats can then rewrite their counts from the first stored StatsUser row, once at
 * creation and again whenever the host calls it.
 */
package fr.galdaRa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.galdaRa.R;
import fr.galdaRa.constant.ConstantsNavDrawer;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.model.NavDrawerItem;
import fr.galdaRa.model.NavDrawerSection;
import fr.galdaRa.model.StatsUser;

import java.util.List;

import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE;
import static fr.galdaRa.constant.ConstantsNavDrawer.NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_PHOTOS_TO_VALIDATE;

public class NavigationDrawerFragment extends Fragment {

	/**
	 * Read at click time, so it may be set before or after the view is built; taps are ignored
	 * while it is null.
	 */
	private NavigationDrawerFragment.OnItemClickListener listener;
	private TextView myGalleryvw;
	private TextView waitingMediavw;

	public NavigationDrawerFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.fragment_nav_drawer_content);
		// Pixels in one density-independent pixel, e.g. 2.0 on a screen of density 2, used below
		// to size each section block.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getActivity().getResources().getDisplayMetrics());

		for(final NavDrawerSection section : ConstantsNavDrawer.getNavigationSectionList())
		{
			LinearLayout sectionLayout = new LinearLayout(getActivity());

			sectionLayout.setOrientation(LinearLayout.VERTICAL);
			View sectionView = createGroupView(inflater, section);
			
			sectionLayout.addView(sectionView);
			
			if(!section.getSectionItems().isEmpty())
			{
				for(final NavDrawerItem item : section.getSectionItems())
				{
					View itemView = createChildView(inflater, item);
					itemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(listener != null)
								listener.onItemClick(item);
						}
					});
					sectionLayout.addView(itemView);
				}
			}
			else{
				// a section without sub items acts as an item itself
				sectionView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener != null)
							listener.onItemClick(new NavDrawerItem(section.getId(), section.getTitle()));
					}
				});
			}
			
			
			// Height is 40dp for the header plus 32dp per item. A section with 3 items gets (40 +
			// 3*32) * px = 136dp, or 272 pixels when px is 2.
			LinearLayout.LayoutParams paramssecvw = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((40+(section.getSectionItems().size()*32))*px));
			
			sectionLayout.setLayoutParams(paramssecvw);
			sectionLayout.setBackgroundResource(R.drawable.menu_bg);
			
			contentLayout.addView(sectionLayout);
		}
		
		// Runs after every row exists, so the gallery and waiting counts can replace their 0
		// placeholders at once.
		updateUserStats();
		return view;
	}
	
	private View createGroupView(LayoutInflater inflater, NavDrawerSection section) {
		View view = inflater.inflate(R.layout.view_slidemenu_section, null);
		if (section != null) {
			TextView textView = (TextView) view.findViewById(R.id.view_slidemenu_text);
			textView.setText(section.getTitle());
			ImageView image = (ImageView) view.findViewById(R.id.view_slidemenu_image);
			ImageView arrow = (ImageView) view.findViewById(R.id.view_slidemenu_arrow);
			// The arrow shows only on sections with no items, which are the ones that react to
			// taps themselves.
			arrow.setVisibility( (section.getSectionItems().size()==0) ? View.VISIBLE : View.GONE );
			
			image.setImageResource(section.getImage());
		}
		return view;
	}
	
	private View createChildView(LayoutInflater inflater, NavDrawerItem item) {
		View view = inflater.inflate(R.layout.view_drawer_list_item, null);
		TextView textView = (TextView) view.findViewById(R.id.view_drawer_item_title);
		
		if (item != null) {
			// the gallery and waiting media items both show a count updated later
			if (item.getId() == NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_GALERIE) {
				myGalleryvw = textView;
				// Item titles are string resource ids. These two are formats that take a count,
				// filled with 0 until updateUserStats runs.
				textView.setText(getString(item.getTitle(),0));
			} else if (item.getId() == NAVGATION_DRAWER_PHOTOS_VIDEOS_SUBMENU_PHOTOS_TO_VALIDATE) {
				textView.setText(getString(item.getTitle(), 0));
				waitingMediavw = textView;
			} else
				textView.setText(item.getTitle());
			
		}

		return view;
	}
	
	/**
	 * Only the first StatsUser row is read. Before onCreateView the two fields are null, so the
	 * query runs but nothing changes. An empty table leaves the current text as it is.
	 */
	public void updateUserStats()
	{
		List<StatsUser> userStatsList = DatabaseHelper.getInstance().getStatsUserDao().queryForAll();
		
		if(userStatsList != null && !userStatsList.isEmpty())
		{
			if(myGalleryvw != null)
				myGalleryvw.setText(getString(R.string.navgation_drawer_photos_videos_submenu_galerie,userStatsList.get(0).getNb_medias_published()));
			
			if(waitingMediavw != null)
				waitingMediavw.setText(getString(R.string.navgation_drawer_photos_videos_submenu_photos_to_validate,userStatsList.get(0).getNb_medias_waiting()));	
		}
	}
	
	public void setOnItemClickListener(NavigationDrawerFragment.OnItemClickListener listener)	{	this.listener = listener;	}
	/**
	 * Receives the tapped item. For a section without items it gets a NavDrawerItem built from
	 * that section's id and title.
	 */
	public interface OnItemClickListener
	{
		public void onItemClick(NavDrawerItem item);
	}

	
}
