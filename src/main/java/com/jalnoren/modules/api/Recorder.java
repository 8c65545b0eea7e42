package com.jalnoren.modules.api;

public interface Recorder {

    void start();

    /**
     * setOption pairs a string type with a boolean flag.
     */
    void setOption(String type, boolean error);
}
