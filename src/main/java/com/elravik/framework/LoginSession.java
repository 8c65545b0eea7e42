/*
 * Adds nothing to RequestHandler and only passes the callback through to it.
 */
package com.elravik.framework;

// The user plugin's name for RequestHandler.
class LoginSession extends RequestHandler {
    LoginSession(AuthCallback callback) {
        super(callback);
    }
}
