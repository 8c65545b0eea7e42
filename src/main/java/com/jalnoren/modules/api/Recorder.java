package com.jalnoren.modules.api;

public interface Recorder {

    void start();

    /**
     * setOption pairs a string tip with a boolean flag.
     */
    void setOption(String tip, boolean flag);
}
