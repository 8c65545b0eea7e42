/*
 * Parses an HTTP response body as JSON and reports through the session's callback: code 2 with the
 * "ext" text when status is "ok", otherwise code 5 with an empty message.
 */
package com.elravik.framework;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.elravik.http.HttpResponseListener;

class ExtResponseHandler implements HttpResponseListener {

	ExtResponseHandler(LoginSession session) {
		this.session = session;
	}

	@Override
	public void onFailure() {
		session.callback.onFailure(5, "");
	}

	@Override
	public void onResponse(String response) {
		Log.d("onResponse", response);
		// Bad JSON or a missing "status" key throws JSONException and also ends in code 5;
		// {"status":"ok","ext":"x"} yields onSuccess(2, "x").
		try {
			JSONObject json = new JSONObject(response);
			String status = json.getString("status");
			if (status != null && status.equals("ok")) {
				String ext = json.optString("ext");
				session.callback.onSuccess(2, ext == null ? "" : ext);
			} else {
				session.callback.onFailure(5, "");
			}
		} catch (JSONException e) {
			session.callback.onFailure(5, "");
		}

	}

	final LoginSession session;
}
