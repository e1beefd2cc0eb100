/*
 * Sends analytics JSON to a stats server through one shared static AsyncHttpClient. initial must
 * run before any post, and setConnector before AnalyticsEvent, because both static fields are used
 * without checks. For registration it posts to the register endpoint when no key is stored, and to
 * the profile endpoint when one is. A 201 reply carrying apiKey stores the key, enables analytics
 * and repeats registration. A 201 without apiKey marks the app registered and sends a start event.
 * Other events are serialised with Gson and posted to the event endpoint under the stored key.
 */
package com.talrofen.carplace;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public final class Connector {

	private static AsyncHttpClient client;
	private static Context context;

	public static void initial() {
		client = new AsyncHttpClient();
	}

	public static void setConnector(Context cont) {
		// The application's context, so that no screen is kept after it closes.
		context = cont.getApplicationContext();
	}

	private static void post(String url, RequestParams params,
			StringEntity stringEntity, AsyncHttpResponseHandler responseHandler) {
		client.post(context, url, stringEntity,
				"application/json; charset=utf-8", responseHandler);
	}

	public static void AnalyticsEvent(boolean isRegistration, Object event) {
		String server = new Settings(context).Get(AppExtras.STATS_SERVER, "https://stats.service.example");
		if (isRegistration) {
			Settings settings = new Settings(context);
			// A stored key counts as present only when it is a non-empty string.
			boolean isAPIkey = !settings.Get(AppExtras.ANALYTICS_KEY, "")
					.equals("");
			StringEntity stringEntity = null;
			try {
				if (isAPIkey) {
					stringEntity = new StringEntity(
							new GsonBuilder().create()
									.toJson(new ModelAnalytics(context)), HTTP.UTF_8);
				} else {
					stringEntity = new StringEntity(
							new GsonBuilder()
									.create()
									.toJson(new ModelAnalyticsRegistration(
											context)), HTTP.UTF_8);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (stringEntity != null) {
				// With key "k1" the target is server + "/api/profile/k1"; without a key it is
				// server + "/api/register".
				post(isAPIkey ? server + "/api/profile/"
						+ settings.Get(AppExtras.ANALYTICS_KEY, "")
						: server + "/api/register", null,
						stringEntity, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								// Only 201 Created is acted on; other success codes are ignored.
								if (statusCode == HttpStatus.SC_CREATED) {
									Settings settings = new Settings(context);
									if (response != null
											&& !response.isNull("apiKey")) {
										try {
											String value = response
													.getString("apiKey");
											settings.Set(
													AppExtras.ANALYTICS_ENABLED,
													true);
											settings.Set(
													AppExtras.ANALYTICS_REGISTERED,
													false);
											settings.Set(AppExtras.ANALYTICS_KEY,
													value);
											// The repeated call finds the new key and takes the
											// profile path. A later 201 without apiKey then sets
											// ANALYTICS_REGISTERED and sends the start event.
											AnalyticsEvent(true, null);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									else {
										settings.Set(
												AppExtras.ANALYTICS_REGISTERED,
												true);
										AnalyticsEvent(false, new ModelAnalyticsStart(AppExtras.A_AppStatusChange, AppExtras.A_START));
									}
								}
							}
						});
			}
		} else {
			Settings settings = new Settings(context);
			StringEntity stringEntity = null;
			try {
				stringEntity = new StringEntity(new GsonBuilder().create()
						.toJson(event), HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (stringEntity != null) {
				// If no key is stored, the URL ends in "/api/event/".
				post(server + "/api/event/"
						+ settings.Get(AppExtras.ANALYTICS_KEY, ""), null,
						stringEntity, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
							}
						});
			}
		}
	}

}
