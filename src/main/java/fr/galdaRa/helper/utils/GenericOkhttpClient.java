/*
 * Base class for API clients. A subclass calls initHttpClient before any request, then uses the
 * GET, POST, multipart POST and DELETE helpers, which all funnel into execute and run on the
 * calling thread.
 */
package fr.galdaRa.helper.utils;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

/**
 * Synchronous OkHttp calls; each returns the response, or null when the call throws.
 */
public class GenericOkhttpClient {

	/**
	 * Content type sent with every plain POST body.
	 */
	private static final MediaType	JSON	= MediaType.parse("application/json");

	protected OkHttpClient			client;

	/**
	 * client stays null until this runs; execute would then hit a NullPointerException, which its
	 * catch turns into a null result.
	 */
	protected void initHttpClient() {
		client = new OkHttpClient();
	}

	protected Response callGetRequest(String url, Headers headers) {
		return execute(new Request.Builder().url(url).headers(headers).get().build());
	}

	/**
	 * A null body is sent as an empty one.
	 */
	protected Response callPostRequest(String url, String json, Headers headers) {
		return execute(new Request.Builder().url(url).headers(headers)
				.post(RequestBody.create(JSON, json != null ? json : "")).build());
	}

	protected Response callPostMultipartRequest(String url, MultipartBuilder builder, Headers headers) {
		return execute(new Request.Builder().url(url).headers(headers).post(builder.build()).build());
	}

	protected Response callDeleteRequest(String url, Headers headers) {
		return execute(new Request.Builder().url(url).headers(headers).delete().build());
	}

	private Response execute(Request request) {
		try {
			// Every exception is swallowed, but an HTTP error status still returns a Response, so
			// callers must check for null and for the status code.
			return client.newCall(request).execute();
		} catch (Exception e) {
			return null;
		}
	}
}
