/*
 * Both plugins share this one live Hashtable, so putAll overwrites existing keys, and Hashtable
 * rejects null keys or values.
 */
package com.elravik.framework;

import java.util.Hashtable;
import java.util.Map;

/**
 * The developer config the native game hands to the plugins (server_url, uapi_key, uapi_secret,
 * private_key).
 */
public class ConfigStore {
    private static final Hashtable<String, String> config = new Hashtable<String, String>();

    public static Map<String, String> getConfig() {
        return config;
    }
}
