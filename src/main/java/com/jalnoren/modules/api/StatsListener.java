/*
 * Declares callbacks for a result with response text, and for error events.
 */
package com.jalnoren.modules.api;

public interface StatsListener {

    void onResult(int issue, int errorCode, boolean result, String response);

    void onEvent(int id, int errorCode, String errorMessage);
}
