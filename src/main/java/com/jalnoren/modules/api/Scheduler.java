/*
 * Declares start and stop control plus a name query.
 */
package com.jalnoren.modules.api;

public interface Scheduler {

    void start();

    void stop();

    String getName();
}
