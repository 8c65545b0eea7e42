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
        // Runs off the UI thread, and the listener callbacks are made from this thread.
        try {
            HttpResponse r;
            if (this.owner.usePost) {
                r = HttpClientHelper.post(this.context, this.url,
                        this.owner.params, this.owner.timeoutMillis);
            } else {
                r = HttpClientHelper.get(this.context, this.url,
                        this.owner.timeoutMillis);
            }
            HttpRequester.registerCallback();
            if (r != null) {
                r.getStatusLine().getStatusCode();
                final HttpEntity he = r.getEntity();
                // If the entity or its stream is null, onFailure is called as for no response.
                if (he != null) {
                    final InputStream is = he.getContent();
                    if (is != null) {
                        final String s = HttpRequester.readStream(is);
                        this.owner.listener.onResponse(s);
                        return;
                    }
                }
            }
            this.owner.listener.onFailure();
        } catch (final Exception e) {
            HttpRequester.registerCallback();
            this.owner.listener.onFailure();
            e.printStackTrace();
        }
    }
}
