/*
 * Declares timer controls with a show hook, a title and an integer state.
 */
package com.jalnoren.modules.api;

public interface Drawer {

    void startTimer();

    void onShow();

    void pauseTimer();

    void stopTimer();

    void resetTimer();

    String getTitle();

    int getState();
}
