/*
 * Reads manifest meta-data from the Bundle held in App.get().metaData and turns any entry into
 * text.
 */
package com.jalnoren.helper;

import com.jalnoren.app.App;

/**
 * Reads the application meta-data of the manifest.
 */
public class MetaDataUtil {

    /**
     * The entry as text (numbers and booleans too), or null when there is none.
     */
    public static String getMetaData(String key) {
        if (key == null) {
            return null;
        }
        Object value = App.get().metaData.get(key);
        // String.valueOf turns, for example, an integer entry 5 into "5".
        return value == null ? null : String.valueOf(value);
    }
}
