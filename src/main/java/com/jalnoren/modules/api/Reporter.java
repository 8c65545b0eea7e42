/*
 * Declares a report lifecycle of init, report and release, with a SecondaryAccountApi callback.
 */
package com.jalnoren.modules.api;

import com.jalnoren.f.service.SecondaryAccountApi;

public interface Reporter {

    void init();

    void report(String type, String message, String data);

    void release();

    void setCallback(SecondaryAccountApi callback);
}
