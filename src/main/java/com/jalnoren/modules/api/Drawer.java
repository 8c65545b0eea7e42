package com.jalnoren.modules.api;

public interface Drawer {

    void onCreate();

    void onShow();

    void onResume();

    void onDestroy();

    void onPause();

    String getTitle();

    /**
     * getState returns an int whose meaning each implementation defines.
     */
    int getState();
}
