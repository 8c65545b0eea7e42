package com.elravik.framework;

/**
 * An ads plugin whose results go back to native code through AdsWrapper.
 */
public interface AdsCallback {
}
