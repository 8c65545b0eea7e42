/*
 * Declares a single call that performs all initialization.
 */
package com.jalnoren.modules.api;

public interface Initializer {

    void initAll();
}
