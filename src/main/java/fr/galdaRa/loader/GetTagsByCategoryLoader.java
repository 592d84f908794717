/*
 * Fetches the tags of the category whose id is passed to the constructor, through the web service
 * in the background. It returns the helper's result without caching it.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Tags;

public class GetTagsByCategoryLoader extends AsyncTaskLoader<Tags> 
{
	private int idCategorie;
	
	public GetTagsByCategoryLoader(Context context, int id) {
		super(context);
		idCategorie = id;
	}

	@Override
	public Tags loadInBackground() 
	{
		return WebServiceHelper.getInstance().getTagsByCategory(idCategorie);
	}
}
