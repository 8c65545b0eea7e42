/*
 * Used by the login paths; RequestHandler and its LoginSession subclass hold one for the reply.
 */
package com.elravik.framework;

/**
 * Result of a server login: onSuccess(2, ext) or onFailure(5, message).
 */
public interface AuthCallback {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
