/*
 * Stores the AuthCallback once, in a final field, for reply handlers to use.
 */
package com.elravik.framework;

// Holds the callback a login reply is reported to.
class RequestHandler {
    RequestHandler(AuthCallback callback) {
        this.callback = callback;
    }

    final AuthCallback callback;
}
