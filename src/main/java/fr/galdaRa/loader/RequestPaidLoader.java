/*
 * Sends a payment request through the helper's requestPayement call in the background and returns
 * its response unchanged. It takes no arguments and stores nothing locally.
 */
package fr.galdaRa.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.galdaRa.helper.WebServiceHelper;
import fr.galdaRa.model.RequestPaymentResponse;

public class RequestPaidLoader extends AsyncTaskLoader<RequestPaymentResponse> {
    public RequestPaidLoader(Context context) {
        super(context);
    }

    @Override
    public RequestPaymentResponse loadInBackground() {
        return WebServiceHelper.getInstance().requestPayement();
    }
}
