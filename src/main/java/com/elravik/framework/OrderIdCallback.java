/*
 * Handles the order-creation reply. An "ok" status with data.order_id stores the id in
 * SdkCore.orderId and continues with payWithOrderId, using the request code given at construction;
 * any other reply reports a result code.
 */
package com.elravik.framework;

import com.elravik.http.HttpResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

// Reads the order id from the response and continues the payment with it.
final class OrderIdCallback implements HttpResponseListener {
    OrderIdCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public final void onFailure() {
        // A transport failure reports 3, which is distinct from the 1 used for bad or non-ok
        // replies.
        SdkCore.notifyResult(3, null);
    }

    @Override
    public final void onResponse(String response) {
        SdkCore.logResponse(response);
        try {
            JSONObject reader = new JSONObject(response);
            String status = reader.getString("status");
            if (status == null || !status.equals("ok")) {
                SdkCore.notifyResult(1, null);
                return;
            }
            // Expects {"status":"ok","data":{"order_id":...}}; a missing data object or order_id
            // throws and is reported as 1.
            SdkCore.orderId = reader.getJSONObject("data").getString("order_id");
            SdkCore.payWithOrderId(SdkCore.orderId, requestCode);
        } catch (JSONException e) {
            e.printStackTrace();
            SdkCore.notifyResult(1, null);
        }
    }

    final int requestCode;
}
