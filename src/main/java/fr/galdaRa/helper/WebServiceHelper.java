/*
 * Wraps the app's REST calls behind one shared instance that holds the session tokens and attaches
 * them to each request. Each call follows the same cycle. If its token is empty, it first signs in
 * again with the first user stored in the local database. It then sends the token in an "x-wsse"
 * header. On a 2xx reply it replaces the token with the "x-wsse" header of that reply. On a 403 it
 * clears the token so the next call signs in afresh. Replies are turned into model objects with
 * Gson, and failures end as a null, false or error-carrying result rather than an exception.
 */
package fr.galdaRa.helper;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import fr.galdaRa.constant.ConstantsIo;
import fr.galdaRa.helper.utils.GenericOkhttpClient;
import fr.galdaRa.helper.utils.GsonFilter;
import fr.galdaRa.helper.utils.Logger;
import fr.galdaRa.model.AllMedias;
import fr.galdaRa.model.Errors;
import fr.galdaRa.model.FilterParent;
import fr.galdaRa.model.Media;
import fr.galdaRa.model.Messages;
import fr.galdaRa.model.Orders;
import fr.galdaRa.model.RequestPaymentResponse;
import fr.galdaRa.model.SearchedTags;
import fr.galdaRa.model.Synthese;
import fr.galdaRa.model.Tags;
import fr.galdaRa.model.Upload;
import fr.galdaRa.model.User;
import fr.galdaRa.model.UserInfo;
import fr.galdaRa.model.UserResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class WebServiceHelper extends GenericOkhttpClient {

	/**
	 * Created on the first getInstance call and reused afterwards, so every caller shares the same
	 * three token fields below.
	 */
	protected static WebServiceHelper instance;
	protected static final String TAG = Logger.getTagForClass(WebServiceHelper.class);
	/**
	 * Only this status is read as a rejected token and clears it; any other failure code leaves
	 * the current token in place.
	 */
	private static final int XWSSE_ERROR_CODE = 403;    

	private static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");
	private static final MediaType MEDIA_TYPE_MP4 = MediaType.parse("video/mp4");
	private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");

	/**
	 * Token for most calls; null or empty makes the next call sign in through getNewXWsse before
	 * sending anything.
	 */
	protected String xWsse = null;
	/**
	 * Kept apart from xWsse and used only by getNotifications, so refreshing or clearing one never
	 * touches the other.
	 */
	protected String notifXWsse = null;
	/**
	 * Used only by uploadMedia, which overwrites it with a fresh sign-in on every upload.
	 */
	protected String sendMediaXWsse = null;
	/** Whether the last sign-in with the stored user was answered with a refusal (a 4xx status). */
	protected boolean signInRefused = false;

	protected WebServiceHelper() {
		super();
		// Sets up the inherited HTTP client once per instance; every request method below relies
		// on it.
		initHttpClient();
	}

	public static WebServiceHelper getInstance() {
		if (instance == null) {
			instance = new WebServiceHelper();
		}
		return instance;
	}

	/**
	 * Signs in with the first stored user and returns the "x-wsse" header of the reply. It returns
	 * null when no user is stored, the request fails, the reply is not 2xx or the header is
	 * absent. As a side effect it records in signInRefused whether the server refused the
	 * credentials.
	 */
	protected String getNewXWsse() {
		String newXWsse = null;
		List<User> users = DatabaseHelper.getInstance().getUserDao().queryForAll();
		if(users != null && !users.isEmpty()){
			Headers.Builder builder = initializeHeader();
			Gson gson = new GsonBuilder().setExclusionStrategies(new GsonFilter()).create();
			String body = gson.toJson(users.get(0));
			Response response = callPostRequest(ConstantsIo.LOGIN_URL, body, builder.build());
			// Set on every attempt that has a stored user: 401 or 404 gives true, 500 or a null
			// response gives false, and a 200 gives false.
			signInRefused = response != null && response.code() >= 400 && response.code() < 500;
			if (response != null && response.isSuccessful()) {
				Log.v("xWesse", "RESPONSE NOT NULL");
				Headers headers = response.headers();
				if (headers != null) {
					Log.v("xWesse", "HEADER NOT NULL");
					newXWsse = headers.get("x-wsse");
					Log.v("xWesse", newXWsse != null ? "TOKEN RECEIVED" : "NO TOKEN");
				}
			}
		}else{
			Log.v("xWesse", "NO USERS");
		}
		return newXWsse;
	}

	public UserResponse login(User requestUser) {
		UserResponse loginResponse = null; 
		if (requestUser != null) {
			// Clears all three tokens so nothing from a previous account is sent with or after
			// this sign-in.
			resetXWsse();
			User user = new User();
			// The request body is built from a fresh object holding only email and password, with
			// the id forced to null, rather than from the caller's object.
			user.setId(null);
			user.setEmail(requestUser.getEmail());
			user.setPassword(requestUser.getPassword());
			Headers.Builder builder = initializeHeader();
			Gson gson = new GsonBuilder().setExclusionStrategies(
					new GsonFilter()).create();
			String body = gson.toJson(user);
			Response response = callPostRequest(ConstantsIo.LOGIN_URL, body, builder.build());
			if (response != null) {
				if (response.isSuccessful()) {
					Headers headers = response.headers();
					loginResponse = new UserResponse();
					if (headers != null) {
						// The token comes straight from the reply. If the header is missing it is
						// null, and getUserInfo then falls back to signing in with the stored
						// user.
						xWsse = headers.get("x-wsse");
						UserInfo userInfos = getUserInfo();
						if (userInfos != null) {
							user.setId(userInfos.getId());
							loginResponse.setUserInfos(userInfos);
							// The user and info are only filled when getUserInfo succeeds;
							// otherwise the caller gets an empty UserResponse with neither set.
							loginResponse.setUser(user);
						}
					}
				} else {
					// On a non-2xx reply the body is parsed as Errors. If reading or parsing
					// fails, the response object still exists but carries no errors. A null
					// requestUser or a null response returns null.
					try {
						loginResponse = new UserResponse();
						String feed = response.body().string();
						Errors errors = new Gson().fromJson(feed, Errors.class);
						loginResponse.setErrors(errors);
					} catch (Exception e) {
					}
				}
			}
		}
		return loginResponse;
	}

	/**
	 * Registers an account by posting the whole caller-supplied user to USER_INFO_URL. It then
	 * follows login's pattern: take the token from the reply, fetch the profile and copy its id
	 * onto the caller's own object.
	 */
	public UserResponse createUser(User user) {
		UserResponse loginResponse = null;
		if (user != null) {
			resetXWsse();
			Headers.Builder builder = initializeHeader();
			Gson gson = new GsonBuilder().setExclusionStrategies(
					new GsonFilter()).create();
			String body = gson.toJson(user);
			Response response = callPostRequest(ConstantsIo.USER_INFO_URL, body, builder.build());
			Log.v("RESPONSE CREATE USER", String.valueOf(response));
			if (response != null) {
				if (response.isSuccessful()) {
					Headers headers = response.headers();
					loginResponse = new UserResponse();
					if (headers != null) {
						xWsse = headers.get("x-wsse");
						UserInfo userInfos = getUserInfo();
						if (userInfos != null) {
							user.setId(userInfos.getId());
							loginResponse.setUserInfos(userInfos);
							loginResponse.setUser(user);
						}
					}
				} else {
					try {
						loginResponse = new UserResponse();
						String feed = response.body().string();
						Errors errors = new Gson().fromJson(feed, Errors.class);
						loginResponse.setErrors(errors);
					} catch (Exception e) {
					}
				}
			}
		}
		return loginResponse;
	}

	/**
	 * Fetches the current user's profile and returns null when no token can be obtained or the
	 * reply is not usable. login and createUser call it right after setting xWsse, so it runs with
	 * the token those calls just received.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)){
			Response response = callGetRequest(ConstantsIo.USER_INFO_URL, initializeHeader(xWsse).build());
			Log.v("RESPONSE GET USER INFOS", String.valueOf(response));
			if (response != null) {
				if (response.isSuccessful()) {
					try {
						String feed = response.body().string();
						userInfo = new Gson().fromJson(feed, UserInfo.class);
						// test
						Log.d("devlog", "feed : " + feed);
					} catch (Exception e) {
					}
					// The token is rotated even when parsing the body failed, so a bad body does
					// not cost the session.
					Headers headers = response.headers();
					if (headers != null) {
						xWsse = headers.get("x-wsse");
					}
				} else {
					if (response.code() == XWSSE_ERROR_CODE) {
						xWsse = null;
					}
				}
			}
		}
		return userInfo;
	}

	/**
	 * Sends a multipart form with the profile as a JSON part named "users" and, optionally, the
	 * photo file as "mediafile".
	 */
	public UserResponse updateUserInfos(UserInfo userInfos, boolean updatePhoto) {
		UserResponse userResponse = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (userInfos != null && !TextUtils.isEmpty(xWsse)) {
			String infos = new GsonBuilder().setExclusionStrategies(
					new GsonFilter()).create().toJson(userInfos);
			// test
			System.out.println("--------------> Infos : " + infos);
			MultipartBuilder builder = new MultipartBuilder();
			builder.type(MultipartBuilder.FORM);
			if (infos != null) {
				builder.addPart(
						Headers.of("Content-Disposition",
								"form-data; name=\"users\""),
								RequestBody.create(MEDIA_TYPE_JSON, infos));
				// test
				System.out.println("--------------> BUILDER : " + builder);
			}
			// The photo is attached only when updatePhoto is true and a non-empty path is set;
			// otherwise only the JSON part is sent.
			if (updatePhoto
					&& !TextUtils.isEmpty(userInfos.getPhotoPath())) {

				File file = new File(userInfos.getPhotoPath());
				builder.addPart(
						Headers.of(
								"Content-Disposition",
								"form-data; name=\"mediafile\";  filename=\""
										+ file.getName() + "\""),
										RequestBody.create(MEDIA_TYPE_JPEG, file));
			}
			Response response = callPostMultipartRequest(
					ConstantsIo.UPDATE_USER_INFO_URL, builder,
					initializeHeader(xWsse).build());
			if (response != null) {
				try {
					// The body is read before the status check because both the success parse and
					// the Errors parse need it.
					String feed = response.body().string();
					Log.d("devlog", "response code : " + response.code());
					Log.d("devlog", "response : " + feed);

					if (response.isSuccessful()) {

						Headers headers = response.headers();
						if (headers != null)
							xWsse = headers.get("x-wsse");
						userResponse = new UserResponse();
						UserInfo newUserInfos = new Gson().fromJson(feed,
								UserInfo.class);
						userResponse.setUserInfos(newUserInfos);
					} else {
						// A 403 returns null rather than an error response. Any other failure
						// returns a UserResponse holding the parsed Errors.
						if (response.code() == XWSSE_ERROR_CODE) {
							xWsse = null;
						} else {
							userResponse = new UserResponse();
							Errors errors = new Gson()
							.fromJson(feed, Errors.class);
							userResponse.setErrors(errors);
						}
					}
				} catch (Exception e) {
				}
			}
		}

		return userResponse;
	}

	/**
	 * Gets the user's statistics with the standard token cycle and returns null on any failure.
	 */
	public Synthese getUserStats() {
		Synthese userStats = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			Response response = callGetRequest(ConstantsIo.USER_STATS_URL, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					try {
						String body = response.body().string();
						userStats = new Gson().fromJson(body, Synthese.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return userStats;
	}

	/**
	 * Posts a payment request. It returns null when there is no token, no response or the body
	 * cannot be read. Otherwise it returns a result whose ok flag tells 2xx from failure.
	 */
	public RequestPaymentResponse requestPayement() {
		RequestPaymentResponse result = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			// Sent with a null body; the request carries only the headers.
			Response response = callPostRequest(ConstantsIo.PAYEMENT_URL, null, initializeHeader(xWsse).build());
			if (response != null) {
				try {
					String feed = response.body().string();
					if (response.isSuccessful()) {

						Headers headers = response.headers();
						if (headers != null)
							xWsse = headers.get("x-wsse");
						result = new RequestPaymentResponse();
						result.setOk(true);
					} else {
						// Example: a 403 gives ok=false with no errors and clears the token. A 422
						// gives ok=false with the body parsed as Errors.
						result = new RequestPaymentResponse();
						result.setOk(false);
						if (response.code() == XWSSE_ERROR_CODE)
							xWsse = null;
						else {
							try {
								Errors errors = new Gson().fromJson(feed,
										Errors.class);
								result.setErrors(errors);
							} catch (Exception e) {
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Lists all media with the standard token cycle and returns null on any failure.
	 */
	public AllMedias getMedias() {
		AllMedias medias = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			Response response = callGetRequest(ConstantsIo.MEDIAS_URL, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					Gson gson = new Gson();
					try {
						String feed = response.body().string();
						medias = gson.fromJson(feed, AllMedias.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return medias;
	}

	/**
	 * Searches media by posting the filter serialized with GsonFilter's exclusions. Both the
	 * request and the reply are logged.
	 */
	public AllMedias getMediasByFilter(FilterParent filter) {
		AllMedias medias = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			Gson gson = new GsonBuilder().setExclusionStrategies(new GsonFilter()).create();
			String body = gson.toJson(filter);
			Logger.d(TAG, body);
			Response response = callPostRequest(ConstantsIo.MEDIAS_SEARCH_URL, body, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					Gson gsonReturned = new Gson();
					try {
						String feed = response.body().string();
						Logger.d(TAG, feed);
						medias = gsonReturned.fromJson(feed, AllMedias.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return medias;
	}

	public Orders getOrders(String orderType) {
		Orders orders = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			// orderType is appended to the URL as given; a null value becomes the text "null"
			// through string concatenation.
			Response response = callGetRequest(ConstantsIo.ORDERS_URL + orderType, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					Gson gsonReturned = new Gson();
					try {
						String feed = response.body().string();
						orders = gsonReturned.fromJson(feed, Orders.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return orders;
	}

	public Media getMediaDetails(int mediaId) {
		Media media = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			// The id is appended to the media URL, so id 42 requests MEDIAS_URL followed by "42".
			Response response = callGetRequest(ConstantsIo.MEDIAS_URL + mediaId, initializeHeader(xWsse).build());
			Log.v("RESPONSE GETMEDIA", String.valueOf(response));	
			if (response != null) {
				if (response.isSuccessful()) {
					try {
						media = new Gson().fromJson(response.body().string(), Media.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null) {
						xWsse = headers.get("x-wsse");
					}
				}else{
					if (response.code() == XWSSE_ERROR_CODE) {
						xWsse = null;
					}
				}
			}
		}
		return media;
	}

	/**
	 * Same cycle as the other calls, but on notifXWsse. The notification token can therefore be
	 * renewed or cleared without affecting xWsse.
	 */
	public Messages getNotifications() {
		Messages messages = null;
		if (TextUtils.isEmpty(notifXWsse)) {
			notifXWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(notifXWsse)) {
			Response response = callGetRequest(ConstantsIo.USER_NOTIFICATIONS_URL, initializeHeader(notifXWsse).build());
			Log.v("RESPONSE NOTIF", String.valueOf(response));
			if (response != null) {
				if (response.isSuccessful()) {
					Gson gson = new Gson();
					try {
						messages = gson.fromJson(response.body().string(), Messages.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null) {
						notifXWsse = headers.get("x-wsse");
					}
				}else{
					if (response.code() == XWSSE_ERROR_CODE) {
						notifXWsse = null;
					}
				}
			}
		}
		return messages;
	}

	/**
	 * Uploads one media file with its JSON info and returns true only on a 2xx reply. It ignores
	 * any existing token and always signs in first. When that sign-in is refused, it removes the
	 * stored user instead of uploading.
	 */
	public boolean uploadMedia(Upload upload){
		boolean result = false;
		Log.v("UPLOAD", "BEGIN");
		sendMediaXWsse = getNewXWsse();
		if(!TextUtils.isEmpty(sendMediaXWsse) && sendMediaXWsse != null){
			if(upload != null && !TextUtils.isEmpty(sendMediaXWsse)){
				Log.v("UPLOAD", "SEND MULTIPART");
				String infos = new GsonBuilder().setExclusionStrategies(
						new GsonFilter()).create().toJson(upload.getInfos());
				MultipartBuilder builder = new MultipartBuilder();
				builder.type(MultipartBuilder.FORM);
				if (upload.getPath() != null ) {
					MediaType type = null;
					File file = new File(upload.getPath());
					// Picks the file's media type: TYPE_VIDEO gives mp4, any other non-null type
					// gives jpeg, and a null type leaves the part without a media type.
					if(upload.getInfos().getType() != null){
						if(upload.getInfos().getType().equals(ConstantsIo.TYPE_VIDEO))
							type = MEDIA_TYPE_MP4;
						else
							type = MEDIA_TYPE_JPEG;
					}
					builder.addPart(
							Headers.of("Content-Disposition", "form-data; name=\"mediafile\";  filename=\""+file.getName()+"\""), 
							RequestBody.create(type, file));
					Log.v("devlog","Content-Disposition,form-data; name=\"mediafile\";  filename=\""+file.getName()+"\"");   
				}
				if (infos != null) {
					builder.addPart(
							Headers.of("Content-Disposition", "form-data; name=\"info\""), 
							RequestBody.create(MEDIA_TYPE_JSON, infos));
					Log.v("devlog",infos);    
				}	
				Response response = callPostMultipartRequest(ConstantsIo.MEDIAS_URL, builder, initializeHeader(sendMediaXWsse).build());
				Log.v("RESPONSE UPLOAD", String.valueOf(response));
				if (response != null) {
					if (response.isSuccessful()) {
						try{
							// The body is consumed here only for logging; the result does not
							// depend on it.
							Log.v(TAG, "success " +response.body().string());
							Log.v(TAG, "success " +response.headers().toString());
							Log.v(TAG, "success " +response.body().contentType().toString());
							Log.v(TAG, "success " +response.code());
						} catch (Exception e){
							Log.v(TAG, "Erreur 0" +e.getMessage());
						}
						Headers headers = response.headers();
						if (headers != null) {
							sendMediaXWsse = headers.get("x-wsse");
						}
						// Set only after a 2xx; the token rotation above does not affect the
						// returned value.
						result = true;
					} else {
						if (response.code() == XWSSE_ERROR_CODE){
							sendMediaXWsse = null;
							Log.v(TAG, "Erreur 1" +response);
						}else
							Log.v(TAG, "Erreur 2" +response);
					}
				}
			}
		}else if (signInRefused){
			Log.v("NLOG","SHOULD UNLOG HERE");
			// The server refused the stored credentials: remove the stored user. A call that
			// failed (no network, server error) keeps it.
			List<User> users = DatabaseHelper.getInstance().getUserDao().queryForAll();
			if(users != null && !users.isEmpty()){
				User user = users.get(0);
				Log.v("DELOG",user.toString());
				Log.v("DELOG",""+(DatabaseHelper.getInstance().getUserDao().delete(user)));
				// Queries the table again only to log whether the delete took effect; the result
				// stays false either way.
				users = DatabaseHelper.getInstance().getUserDao().queryForAll();
				if(users != null && !users.isEmpty())
					Log.v("DELOG","USER "+user.toString());
				else Log.v("DELOG","USER DELETED");
				result = false;
			}
		}
		return result;
	}

	//MEDIA TAGS
	public Tags getTags() {
		// Loads all tag categories with the standard token cycle and returns null on any failure.
		Tags categories = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			Response response = callGetRequest(ConstantsIo.TAGS_URL, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					Gson gson = new Gson();
					try {
						String body = response.body().string();
						categories = gson.fromJson(body, Tags.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return categories;
	}

	public SearchedTags searchTags(String searchInput) {
		SearchedTags searchResult = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			// The search text is appended to the URL exactly as passed in.
			Response response = callGetRequest(ConstantsIo.SEARCH_TAG_URL + searchInput, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					try {
						Gson gson = new Gson();
						searchResult = gson.fromJson(response.body().string(), SearchedTags.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return searchResult;
	}

	/**
	 * Loads the tags of one category by appending its id to TAGS_URL, then follows the standard
	 * token cycle.
	 */
	public Tags getTagsByCategory(int categoryId) {
		Tags categories = null;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			Response response = callGetRequest(ConstantsIo.TAGS_URL + categoryId, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					Gson gson = new Gson();
					try {
						String body = response.body().string();
						categories = gson.fromJson(body, Tags.class);
					} catch (Exception e) {
					}
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
				}
			}
		}
		return categories;
	}

	/**
	 * Deletes one notification on the shared xWsse token, not on notifXWsse. It returns false when
	 * there is no token, no response or a non-2xx reply.
	 */
	public Boolean deleteMessage(int messageId) {
		Boolean result = false;
		if (TextUtils.isEmpty(xWsse)) {
			xWsse = getNewXWsse();
		}
		if (!TextUtils.isEmpty(xWsse)) {
			Response response = callDeleteRequest(ConstantsIo.USER_NOTIFICATIONS_URL + messageId, initializeHeader(xWsse).build());
			if (response != null) {
				if (response.isSuccessful()) {
					Headers headers = response.headers();
					if (headers != null)
						xWsse = headers.get("x-wsse");
					result = true;
				} else {
					if (response.code() == XWSSE_ERROR_CODE)
						xWsse = null;
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Clearing all three tokens forces the next call of each kind to sign in again.
	 */
	protected void resetXWsse() {
		xWsse = null;
		notifXWsse = null;
		sendMediaXWsse = null;
	}

	/**
	 * Gives the header set without a token, as used by the sign-in and account-creation requests.
	 */
	protected Headers.Builder initializeHeader() {
		return initializeHeader(null);
	}

	/**
	 * Every request gets the same JSON accept and content headers plus fixed authorization
	 * headers. The "x-wsse" header is added only for a non-empty token, so a null or empty one
	 * sends none.
	 */
	protected Headers.Builder initializeHeader(String requestXWsse) {
		Headers.Builder builder = new Headers.Builder();
		builder.add("Accept", "application/json");
		builder.add("Content-Type", "application/json");
		builder.add("Authorization", "Authorization profile=\"UsernameToken\"");
		builder.add("X-Authorization", "X_AUTHORIZATION_KEY");
		builder.add("Connection", "keep-alive:timeout=15, max=1000");
		if (!TextUtils.isEmpty(requestXWsse))
			builder.add("x-wsse", requestXWsse);
		return builder;
	}


}
