/*
 * Maps a server reply to a result: errMsg equal to "success" reports 0, any other errMsg or
 * unparsable JSON reports 1, and a transport failure reports 3.
 */
package com.elravik.framework;

import android.util.Log;

import com.elravik.http.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

// Reports success when the response's errMsg is "success".
final class ResultMsgCallback implements HttpResponseListener {
    @Override
    public final void onFailure() {
        SdkCore.notifyResult(3, "");
    }

    @Override
    public final void onResponse(String response) {
        Log.d("onResponse", response);
        try {
            JSONObject reader = new JSONObject(response);
            // The field read is errMsg, not status; getString throws when it is absent, so a reply
            // without errMsg reports 1 through the catch.
            String status = reader.getString("errMsg");
            if (status != null && status.equals("success")) {
                SdkCore.notifyResult(0, "");
            } else {
                SdkCore.notifyResult(1, "");
            }
        } catch (JSONException e) {
            SdkCore.notifyResult(1, "");
        }
    }
}
