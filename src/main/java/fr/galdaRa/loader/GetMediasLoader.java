/*
 * Fetches all medias from the web service in the background. It returns the helper's result
 * unchanged and stores nothing locally.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.AllMedias;

public class GetMediasLoader extends AsyncTaskLoader<AllMedias>
{


	public GetMediasLoader(Context context) {
		super(context);
	}

	@Override
	public AllMedias loadInBackground() {
		return WebServiceHelper.getInstance().getMedias();
	}
}
