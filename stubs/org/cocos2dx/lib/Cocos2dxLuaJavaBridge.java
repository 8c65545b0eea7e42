// Stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxLuaJavaBridge (Lua VM not available).
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each Lua global function call it gets, as "function(argument)", in order.
 */
public class Cocos2dxLuaJavaBridge {

    private static final List<String> calls = new ArrayList<>();

    /**
     * Calls no Lua: it records the call and always returns 0, unlike the engine's native method.
     */
    public static synchronized int callLuaGlobalFunctionWithString(String functionName, String value) {
        calls.add(functionName + "(" + value + ")");
        return 0;
    }

    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clearCalls() {
        calls.clear();
    }
}
