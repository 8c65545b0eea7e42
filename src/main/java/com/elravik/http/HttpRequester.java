/*
 * Runs an HTTP POST on a background thread behind a progress dialog and hands the body text or a
 * failure to a listener. send stores the request settings on this object, posts a
 * ProgressDialogTask through ThreadUtil, then starts a RequestThread that reads those fields. The
 * static dialog field is shared by every requester.
 */
package com.elravik.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.jalnoren.helper.ThreadUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.NameValuePair;

public final class HttpRequester {
    static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context,
            CharSequence title, CharSequence message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissProgressDialog() {
        ThreadUtil.runOnUiThread(new DismissProgressDialogTask());
    }

    /**
     * Lines are joined with no separator, so "a\nb" comes back as "ab"; on a read error the text
     * read so far is returned.
     */
    static String readStream(final InputStream is) {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(
                is));
        final StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * RequestThread reads these fields when it runs, not when it is created, so a later send
     * overwrites what a still-running thread sees.
     */
    boolean usePost;
    List<NameValuePair> params;
    int timeoutMillis;
    HttpResponseListener listener;

    private Context context;

    public HttpRequester(final Context context) {
        this.context = context;
    }

    public final void send(final HttpResponseListener listener,
            final List<NameValuePair> params, final String url) {
        this.listener = listener;
        this.usePost = true;
        this.params = params;
        // 60000 ms gives a 60-second timeout, passed on to HttpClientHelper.
        this.timeoutMillis = 60000;
        final Context ctx = this.context;
        ThreadUtil.runOnUiThread(new ProgressDialogTask(this, ctx));
        new RequestThread(this, ctx, url).start();
    }
}
