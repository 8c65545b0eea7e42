package com.elravik.framework;

/**
 * A user plugin whose results go back to native code through UserWrapper.
 */
public interface UserCallback {
}
