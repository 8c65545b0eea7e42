/*
 * Background thread that performs the request configured on its HttpRequester and reports the
 * outcome to the owner's listener.
 */
package com.elravik.http;

import android.content.Context;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

final class RequestThread extends Thread {
    final HttpRequester owner;
    final Context context;
    final String url;

    RequestThread(final HttpRequester owner, final Context context,
            final String url) {
        this.owner = owner;
        this.context = context;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            HttpResponse response;
            if (this.owner.usePost) {
                response = HttpClientHelper.post(this.context, this.url,
                        this.owner.params, this.owner.timeoutMillis);
            } else {
                response = HttpClientHelper.get(this.context, this.url,
                        this.owner.timeoutMillis);
            }
            // Dismissal is requested as soon as the call returns, before the body is read or any
            // listener callback runs.
            HttpRequester.dismissProgressDialog();
            if (response != null) {
                response.getStatusLine().getStatusCode();
                final HttpEntity entity = response.getEntity();
                // If the entity or its stream is null, onFailure is called as for no response.
                if (entity != null) {
                    final InputStream is = entity.getContent();
                    if (is != null) {
                        // onResponse runs on this background thread, not the UI thread.
                        this.owner.listener.onResponse(HttpRequester.readStream(is));
                        return;
                    }
                }
            }
            this.owner.listener.onFailure();
        } catch (final Exception e) {
            HttpRequester.dismissProgressDialog();
            this.owner.listener.onFailure();
            e.printStackTrace();
        }
    }
}
