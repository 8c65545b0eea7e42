package com.elravik.framework;

/**
 * An IAP plugin whose results go back to native code through IAPWrapper.
 */
public interface PayListener {
}
