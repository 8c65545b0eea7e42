/*
 * Declares logging of key-value pairs, with a detailed five-string variant.
 */
package com.jalnoren.modules.api;

public interface LogSink {

    void log(String key, String value);

    void logDetail(String key, String description, String data, String dataParam, String extra);
}
