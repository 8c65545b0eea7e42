/*
 * Declares a query for enabled state and a call that enables it.
 */
package com.jalnoren.modules.api;

public interface Toggle {

    boolean isEnabled();

    void enable();
}
