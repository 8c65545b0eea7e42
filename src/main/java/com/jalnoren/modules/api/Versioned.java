/*
 * Declares version and support queries with reset and release calls.
 */
package com.jalnoren.modules.api;

public interface Versioned {

    String getVersion();

    boolean isSupported();

    void reset();

    void release();
}
