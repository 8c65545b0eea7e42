// Stand-in for the game's native library behind the *Wrapper JNI methods: keeps each result it gets.
package com.elravik.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * The results the native side has received, one "method|class|code|message" line each.
 */
public final class NativeResults {
    private static final List<String> results = new ArrayList<String>();

    static synchronized void add(String method, String cls, int code, String msg) {
        results.add(method + "|" + cls + "|" + code + "|" + msg);
    }

    public static synchronized List<String> all() {
        return new ArrayList<String>(results);
    }

    public static synchronized void clear() {
        results.clear();
    }
}
