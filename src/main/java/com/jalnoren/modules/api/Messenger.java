/*
 * Declares a creation hook and a handler for string messages.
 */
package com.jalnoren.modules.api;

public interface Messenger {

    void onCreate();

    void onMessage(String msg);
}
