/*
 * Declares a session with start, close, id, active state and tags.
 */
package com.jalnoren.modules.api;

import java.util.List;

public interface Session {

    void start();

    void close();

    String getId();

    boolean isActive();

    List<String> getTags();
}
