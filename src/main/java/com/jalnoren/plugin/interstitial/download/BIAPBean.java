/*
 * Gson target for the interstitial reply; each map in data keys a list of ad items by a string
 * code.
 */
package com.jalnoren.plugin.interstitial.download;

import java.util.List;
import java.util.Map;

/**
 * The interstitial config reply: {"status":"1","data":[{"21":[AdItemBean, ...]}]}. The list is
 * typed all the way down, so Gson builds AdItemBean objects in the order the server gives.
 */
public class BIAPBean {

    private String status;
    /**
     * Map keys are strings even when they look numeric, so a lookup needs the text form, e.g.
     * "21".
     */
    private List<Map<String, List<AdItemBean>>> data;

    public String getStatus() {
        return status;
    }

    public List<Map<String, List<AdItemBean>>> getData() {
        return data;
    }
}
