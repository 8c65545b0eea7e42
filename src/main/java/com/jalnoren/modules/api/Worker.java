/*
 * Declares a tagged unit of work with run and a readiness query.
 */
package com.jalnoren.modules.api;

public interface Worker {

    void setTag(String tag);

    void run();

    boolean isReady();
}
