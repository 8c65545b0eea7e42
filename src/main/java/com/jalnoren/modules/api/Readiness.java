/*
 * Declares a single callback fired when something becomes ready.
 */
package com.jalnoren.modules.api;

public interface Readiness {

    void onReady();
}
