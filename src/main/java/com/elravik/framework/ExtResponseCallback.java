/*
 * Turns an HTTP reply into calls on the handler's callback. A transport failure, a missing or
 * non-"ok" status, and unparsable JSON all become onFailure(5, ""), while an "ok" reply yields
 * onSuccess(2, ext).
 */
package com.elravik.framework;

import android.util.Log;

import com.elravik.http.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

// Passes the "ext" field of a successful response on to the handler's callback.
class ExtResponseCallback implements HttpResponseListener {
    ExtResponseCallback(RequestHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure() {
        handler.callback.onFailure(5, "");
    }

    @Override
    public void onResponse(String response) {
        Log.d("onResponse", response);
        try {
            JSONObject reader = new JSONObject(response);
            // getString throws when status is absent, so that case lands in the catch and reports
            // failure.
            String status = reader.getString("status");
            if (status == null || !status.equals("ok")) {
                handler.callback.onFailure(5, "");
                return;
            }
            // optString gives an empty string when ext is missing, so {"status":"ok"} succeeds
            // with "".
            String ext = reader.optString("ext");
            if (ext == null) {
                ext = "";
            }
            handler.callback.onSuccess(2, ext);
        } catch (JSONException e) {
            handler.callback.onFailure(5, "");
        }
    }

    final RequestHandler handler;
}
