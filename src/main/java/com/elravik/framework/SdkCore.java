/*
 * Drives payments through static state that every helper reads. The constructor stores the context
 * and the instance, so it must run before any static method, and payForProduct keeps the product
 * table in payInfo. Dialogs and results are posted to the UI thread through ThreadUtil, and HTTP
 * goes through HttpRequester with uapi_key as the first form field of every request. Login shares
 * postLogin with the user plugin, and the payment's login check reads that plugin's flag.
 */
package com.elravik.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.elravik.http.HttpRequester;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.helper.ThreadUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The IAP plugin the native game drives: configDeveloperInfo(..) once, then payForProduct(..).
 * A payment checks the network and the login, asks the user to confirm, gets an order id from
 * server_url and asks the server for its result. Every result goes back through IAPWrapper:
 * 0 paid, 1 failed, 2 cancelled, 3 no reply, 5 init ok, 6 init failed.
 */
public class SdkCore implements PayListener {
    static SdkCore instance;
    static Context context;
    static boolean configLoaded;
    static String serverUrl;
    static String uapiKey;
    static String uapiSecret;
    static Hashtable<String, String> payInfo;
    static String orderId;
    private static int requestCount;

    public SdkCore(Context ctx) {
        context = ctx;
        instance = this;
    }

    public void configDeveloperInfo(Hashtable<String, String> info) {
        ConfigStore.getConfig().putAll(info);
        ThreadUtil.runOnUiThread(new ConfigInitTask(this));
    }

    public void payForProduct(Hashtable<String, String> info) {
        // Each call overwrites payInfo, so a second call before the first payment goes ahead
        // replaces the pending product.
        payInfo = info;
        ThreadUtil.runOnUiThread(new NetworkCheckTask(this));
    }

    /**
     * getIdentifier returns 0 when the app's package has no resource of that name and type.
     */
    static int getResourceId(String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    static void notifyResult(int code, String msg) {
        // Can be called from any thread, because IapCallbackTask runs on the UI thread; it uses
        // the instance the constructor stored.
        ThreadUtil.runOnUiThread(new IapCallbackTask(instance, code, msg));
    }

    static void logResponse(String response) {
        Log.d("SdkCore", "response: " + response);
    }

    // Asks the user to confirm the payment of the given product, on the UI thread: a login that
    // resumes the payment calls this from the HTTP worker.
    static void startPay(final Hashtable<String, String> info) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // requestCount is pre-incremented, so the first confirmation gets code 1 and the
                // next gets 2; both buttons share one listener and one PayRequest.
                DialogInterface.OnClickListener listener = new PayCancelListener(new PayRequest(info, ++requestCount));
                // String.valueOf shows the text null for a missing Product_Name instead of
                // throwing, and setCancelable(false) means the back key cannot close the dialog,
                // so the user must pick a button.
                new AlertDialog.Builder(context)
                        .setMessage(String.valueOf(info.get("Product_Name")))
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .setCancelable(false)
                        .show();
            }
        });
    }

    static void doPay(Hashtable<String, String> info, int requestCode) {
        List<NameValuePair> params = keyParams();
        // Every entry of the product table becomes a form field after uapi_key; Hashtable
        // iteration order is unspecified, so the order of the fields can vary.
        for (String key : info.keySet()) {
            params.add(new BasicNameValuePair(key, info.get(key)));
        }
        // The request code travels with the OrderIdCallback; the URL is built from the serverUrl
        // field, not from ConfigStore.
        new HttpRequester(context).send(new OrderIdCallback(requestCode), params, serverUrl + "pay/order");
    }

    static void payWithOrderId(String orderId, int requestCode) {
        List<NameValuePair> params = keyParams();
        params.add(new BasicNameValuePair("order_id", orderId));
        new HttpRequester(context).send(new ResultMsgCallback(), params, serverUrl + "pay/result");
    }

    static List<NameValuePair> keyParams() {
        // A fresh list on each call lets callers append their own fields; a missing uapi_key gives
        // a null value.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uapi_key", ConfigStore.getConfig().get("uapi_key")));
        return params;
    }

    static void postLogin(Context ctx, String user, String pwd, com.elravik.http.HttpResponseListener listener) {
        List<NameValuePair> params = keyParams();
        params.add(new BasicNameValuePair("username", user));
        params.add(new BasicNameValuePair("password", pwd));
        // The path is appended with no separator, so server_url must end in '/' for the request to
        // reach the user/login path.
        new HttpRequester(ctx).send(listener, params, ConfigStore.getConfig().get("server_url") + "user/login");
    }

    void login(String user, String pwd, AuthCallback callback) {
        // Sends the same request as LoginPlugin's login, but the reply handler wraps a plain
        // RequestHandler instead of a LoginSession.
        postLogin(context, user, pwd, new ExtResponseCallback(new RequestHandler(callback)));
    }

    boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable();
    }

    // One login state for both plugins: the user plugin's.
    boolean isLoggedIn() {
        return LoginPlugin.logined;
    }

    void showLoginDialog() {
        // The layout and the positive button's string share the resource name plugin_login and are
        // looked up under different types. Like any Android dialog, this must be shown from the UI
        // thread.
        View view = LayoutInflater.from(context).inflate(getResourceId("plugin_login", "layout"), null);
        DialogInterface.OnClickListener listener = new LoginClickListener(this, view);
        new AlertDialog.Builder(context)
                .setTitle(getResourceId("plugin_login_title", "string"))
                .setView(view)
                .setPositiveButton(getResourceId("plugin_login", "string"), listener)
                .setNegativeButton(getResourceId("plugin_cancel", "string"), listener)
                .setCancelable(false)
                .show();
    }
}
