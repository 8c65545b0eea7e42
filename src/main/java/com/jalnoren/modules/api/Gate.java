/*
 * Declares opening a gate and checking an integer permission type.
 */
package com.jalnoren.modules.api;

public interface Gate {

    void open();

    boolean isAllowed(int permissionType);
}
