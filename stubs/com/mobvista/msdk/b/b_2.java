// Stand-in for the Mobvista MSDK's settings store (obfuscated com.mobvista.msdk.b.b).
package com.mobvista.msdk.b;

import java.util.HashMap;
import java.util.Map;

public class b_2 {

    private static final b_2 INSTANCE = new b_2();
    private static final Map<String, a_2> settings = new HashMap<>();

    public static b_2 a() {
        return INSTANCE;
    }

    /** Settings fetched for the app id, null before any fetch. */
    public static synchronized a_2 b(String appId) {
        return settings.get(appId);
    }

    /** The SDK's default settings: install reports on. */
    public static a_2 b() {
        return new a_2(1);
    }

    static synchronized void put(String appId, a_2 setting) {
        settings.put(appId, setting);
    }
}
