/*
 * Fetches the full tag list from the web service in the background and returns it unchanged,
 * without local caching.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Tags;

public class GetTagsLoader extends AsyncTaskLoader<Tags>
{
	public GetTagsLoader(Context context) {
		super(context);
	}

	@Override
	public Tags loadInBackground() {
		return WebServiceHelper.getInstance().getTags();
	}
}
