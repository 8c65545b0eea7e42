/*
 * Declares a callback that receives one string result.
 */
package com.jalnoren.modules.api;

public interface StringCallback {

    void onResult(String data);
}
