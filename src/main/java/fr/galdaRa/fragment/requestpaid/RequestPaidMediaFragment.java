/*
 * Shows the user's sold or paid media orders and lets them request payment of their credit.
 * Choosing an entry in the filter group sets orderType and restarts the shared list loader. That
 * loader's callback then fills the list with an adapter built from the loaded Orders. The payment
 * button reads the stored PayPal address from the local database. With an address it asks for
 * confirmation and then starts the payment-request loader; without one it offers to open the
 * account screen. Both loaders show progress when created and hide it when they finish.
 */
package fr.galdaRa.fragment.requestpaid;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fr.galdaRa.R;
import fr.galdaRa.activity.AccountInfoActivity;
import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.dialog.DialogUtils;
import fr.galdaRa.fragment.GaldaRaFragment;
import fr.galdaRa.helper.DatabaseHelper;
import fr.galdaRa.helper.NetworkHelper;
import fr.galdaRa.loader.GetOrdersLoader;
import fr.galdaRa.loader.RequestPaidLoader;
import fr.galdaRa.model.MediaFilterChoice;
import fr.galdaRa.model.Orders;
import fr.galdaRa.model.RequestPaymentResponse;
import fr.galdaRa.model.StatsUser;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.view.MediaFilterGroupView;
import fr.galdaRa.view.adapter.MediaSoldAdapter;

import java.util.ArrayList;
import java.util.List;

import static fr.galdaRa.constant.ConstantsIntent.LOADER_MEDIA_FILTER;
import static fr.galdaRa.constant.ConstantsIntent.LOADER_REQUEST_PAID;

public class RequestPaidMediaFragment extends GaldaRaFragment {

	private ListView mediaListvw;
	private TextView soldvw;
	private TextView requestPayementBtn;
	private MediaFilterGroupView filterGroupvw;
	
	/**
	 * Set from outside through setStatsUser and read only by updateCredits, which runs during
	 * initView, so it must be set before the view is created for the credit count to appear.
	 */
	private StatsUser statsUser;
	/**
	 * Read by filterMediaCallback.onCreateLoader to choose which orders to fetch; the sold default
	 * matches the first filter entry.
	 */
	private String orderType = ConstantsIo.ORDER_TYPE_SOLD;

	/*
	 * OVERRIDE LIFECYCLE
	 */

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("FRAGMENT : onresume : RequestPaidMediaFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_paid_request_media,
				container, false);
		// Forces the inflated root to fill its parent in both directions, whatever the layout file
		// declares.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		initView(view);
		initEvent();
		

		return view;
	}

	/*
	 * INIT VIEW
	 */
	private void initView(View view) {
		mediaListvw = (ListView) view.findViewById(R.id.fragment_paid_request_media_listview);
		filterGroupvw = (MediaFilterGroupView) view.findViewById(R.id.fragment_paid_request_media_category_group);
		requestPayementBtn = (TextView) view.findViewById(R.id.fragment_paid_request_media_btn);
		soldvw = (TextView) view.findViewById(R.id.fragment_paid_request_media_sold);
		// Runs after the views are found because it writes into soldvw; it does nothing if
		// statsUser has not been set yet.
		updateCredits();
	}

	private void initEvent() {
		// set filter listener
		if (filterGroupvw != null) {
			ArrayList<MediaFilterChoice> filterList = new ArrayList<MediaFilterChoice>();

			// On ajoute les médias vendus / payés à la liste des filtres
			filterList.add(new MediaFilterChoice(ConstantsIo.getPurchasedMediaFilter(), R.string.navgation_drawer_photos_videos, R.string.prefix_acheter));
			// The order of these two adds matters: onItemSelected treats position 0 as sold and
			// any other position as paid.
			filterList.add(new MediaFilterChoice(ConstantsIo.getPurchasedMediaFilter(), R.string.navgation_drawer_photos_videos, R.string.prefix_payer));

			filterGroupvw.setItems(filterList, new MediaFilterGroupView.OnMediaCategoryClickListener() {

				@Override
				public void onItemSelected(int position, MediaFilterChoice item) {
					if (item != null && item.getFilter() != null) {
						// the payment request button is only shown for sold media
						if (requestPayementBtn != null) {
							// Only the sold entry (position 0) shows the button; the paid entry
							// hides it with GONE, so it also takes no space.
							requestPayementBtn.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
						}

						if (position == 0){
							tracker.Screens()
							.add(getString(R.string.xiti_page_vendues), getString(R.string.xiti_chapter_moncompte))
							.sendView();
							
							// Must be assigned before restartLoader, because the new loader reads
							// orderType in onCreateLoader.
							orderType = ConstantsIo.ORDER_TYPE_SOLD;
							// Sold and paid share LOADER_MEDIA_FILTER, so restarting replaces the earlier
							// list query instead of running beside it. forceLoad starts the new
							// load at once.
							getActivity().getSupportLoaderManager().restartLoader(LOADER_MEDIA_FILTER, null, filterMediaCallback).forceLoad();
						} else {
							tracker.Screens()
							.add(getString(R.string.xiti_page_payees), getString(R.string.xiti_chapter_moncompte))
							.sendView();
							
							orderType = ConstantsIo.ORDER_TYPE_PAID;
							getActivity().getSupportLoaderManager().restartLoader(LOADER_MEDIA_FILTER, null, filterMediaCallback).forceLoad();
						}
					}
				}
			});
			
			// Starts on the sold entry, matching the default orderType.
			filterGroupvw.setSelection(0);
		}

		// on click request payement
		if (requestPayementBtn != null) {
			requestPayementBtn.setOnClickListener( new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Dialog dialog;

							// check if the user has paypal account information
							String paypalAdress = verifyPaypalInfos();

							// A null or empty address takes the else branch, which sends the user
							// to the account screen instead of requesting payment.
							if(!TextUtils.isEmpty(paypalAdress)){
								// ask confirmation to request payment
								dialog = DialogUtils
										.context(getActivity())
										.setMessage(getString(R.string.popup_request_payement_title), getString(R.string.popup_request_payement_account_set, paypalAdress))
										.setNegativeButton(getString(R.string.popup_cancel))
										.setPositiveButton(getString(R.string.popup_validate), 
												new View.OnClickListener() {
													@Override													
													public void onClick(View v) {
														Log.d("dev", "click ");
														// on click validate
														tracker.Gestures()
														.add(getString(R.string.xiti_action_validationpaiement), 
																getString(R.string.xiti_chapter_moncompte))
																.sendTouch();
														
														// LOADER_REQUEST_PAID keeps the payment request separate
														// from the order list loader, LOADER_MEDIA_FILTER.
														getActivity().getSupportLoaderManager()
														.restartLoader(LOADER_REQUEST_PAID, null, requestPaidCallback).forceLoad();
													}
												}).build();
							}else {
								// build popup for filling paypal information
								dialog = DialogUtils.context(getActivity())
										.setMessage(getString(R.string.popup_request_payement_title), getString(R.string.popup_request_payement_no_account_set))
										.setNegativeButton(getString(R.string.popup_cancel))
										.setPositiveButton(getString(R.string.popup_validate), 
												new View.OnClickListener() {	
													@Override
													public void onClick(View v) {
														tracker.Gestures()
															.add(getString(R.string.xiti_action_infospaiement), 
																	getString(R.string.xiti_chapter_moncompte))
														.sendTouch();
														
														// go to my account 
														Intent intentAccount = new Intent(getActivity(), AccountInfoActivity.class);
														startActivity(intentAccount);
													}
												}).build();
											
							}
							// Both branches assign dialog, so it is always non-null here.
							dialog.show();
						}
					});
		}
	}
	
	protected String verifyPaypalInfos() {
		// read the paypal account from DB
		String paypal= null;
		// Every stored user row is loaded, but only the first one is consulted.
		List <UserInfo> users = DatabaseHelper.getInstance().getUserInfoDao().queryForAll();
		if(users != null && !users.isEmpty()){
			UserInfo userInfos = users.get(0);
			if(userInfos != null && !TextUtils.isEmpty(userInfos.getPaypal_acc())){
				paypal = userInfos.getPaypal_acc();
			}			
		}
		// Returns null when there is no user row or when the stored account is empty.
		return paypal;
	}

	protected void updateCredits() {
		if(soldvw != null && statsUser != null){		
			// Appending "" turns the credit count into a String, so setText receives text rather
			// than a resource id.
			soldvw.setText(statsUser.getNb_credit() +"");		
		}		
	}
	
	public void setStatsUser(StatsUser statsUser) {
		this.statsUser = statsUser;
	}

	/*
	 * LOADER
	 */

	// loader for filter image callback
	LoaderManager.LoaderCallbacks<Orders> filterMediaCallback = new LoaderManager.LoaderCallbacks<Orders>() {

		@Override
		public void onLoaderReset(Loader<Orders> loader) {
		}

		@Override
		public void onLoadFinished(Loader<Orders> loader, Orders data) {
			if (data != null) {
				// A new adapter is built on each load, which replaces the previous list, for
				// example when switching from sold to paid.
				if (mediaListvw != null)
					mediaListvw.setAdapter(new MediaSoldAdapter(getActivity(), data.getOrders()));
			}else{
				// network error message
				if(! NetworkHelper.isNetworkActive()){
					showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
				}	
			}
			// Pairs with showProgress in onCreateLoader and runs on success and failure alike.
			hideProgress();
		}

		@Override
		public Loader<Orders> onCreateLoader(int id, Bundle args) {
			// Shown whenever restartLoader creates a new loader, that is, on every filter change.
			showProgress();
			return new GetOrdersLoader(getActivity(), orderType);
		}
	};

	// loader for request payement callback
	LoaderManager.LoaderCallbacks<RequestPaymentResponse> requestPaidCallback = new LoaderManager.LoaderCallbacks<RequestPaymentResponse>() {

		@Override
		public void onLoaderReset(Loader<RequestPaymentResponse> loader) {
		}

		@Override
		public void onLoadFinished(Loader<RequestPaymentResponse> loader, RequestPaymentResponse result) {
			if(result != null){
				// Only a response that reports ok shows the confirmation dialog; any other
				// non-null response falls through to the error dialog.
				if(result.isOk()){
					Dialog dialog = DialogUtils
							.context(getActivity())
							.setMessage(getString(R.string.popup_request_payement_title), getString(R.string.popup_request_payement_ok))
							.setPositiveButton(getString(R.string.popup_ok))
							.build();	
					dialog.show();
				}else {
					String error = null;
					if(result.getErrors() != null){
						error = result.getErrors().getErrorString();
					}		
					// Falls back to the generic error text when the response carries no errors
					// object or an empty message.
					if(TextUtils.isEmpty(error)){
						error = getString(R.string.popup_error_defaut_text);
					}

					Dialog dialog = DialogUtils
							.context(getActivity())
							.setMessage(getString(R.string.popup_error), error)
							.setPositiveButton(getString(R.string.popup_ok))
							.build();	
					dialog.show();
				}				
			}else {
				// network error message
				if(! NetworkHelper.isNetworkActive()){
					showTost(getString(R.string.popup_network_error_message), Toast.LENGTH_SHORT);
				}	
			}
			hideProgress();
		}

		@Override
		public Loader<RequestPaymentResponse> onCreateLoader(int id, Bundle args) {
			showProgress();
			Log.d("dev", "onCreateLoader ");
			// The loader receives only the activity; no arguments or user data are passed from
			// this fragment.
			return new RequestPaidLoader(getActivity());
		}
	};

}
