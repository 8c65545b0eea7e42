/*
 * onResponse receives the body as text; onFailure carries no detail.
 */
package com.elravik.http;

/**
 * Reply of an HttpRequester request: the body, or onFailure when no reply arrived.
 */
public interface HttpResponseListener {
    void onResponse(String body);

    void onFailure();
}
