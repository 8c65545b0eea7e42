/*
 * Declares begin, tag marking and end calls for a tracked span.
 */
package com.jalnoren.modules.api;

public interface Tracker {

    void begin();

    void mark(String tag);

    void end();
}
