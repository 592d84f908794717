/*
 * Fetches orders of the type string given at construction from the web service in the background.
 * It returns the helper's result unchanged, with no local storage involved.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.Orders;

public class GetOrdersLoader extends AsyncTaskLoader<Orders>
{
	private String orderType;

	public GetOrdersLoader(Context context, String orderType) {
		super(context);
		this.orderType = orderType;
	}

	@Override
	public Orders loadInBackground() {
		return WebServiceHelper.getInstance().getOrders(orderType);
	}
}
