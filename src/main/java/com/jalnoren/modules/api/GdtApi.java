/*
 * A one-method contract for requesting an ad; the boolean tells whether a request was made.
 */
package com.jalnoren.modules.api;

public interface GdtApi {

    /**
     * Loads a GDT ad for the given publisher and zone; false when it can not be requested.
     */
    boolean loadAd(String publisherId, String adZoneId, String style, String type);
}
