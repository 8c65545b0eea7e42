/*
 * Controls the "Box" session: openBox starts it, closeBox closes it, and the getters report its
 * id, active flag and tags. When the session is absent the getters return an empty string, false
 * and an empty list, never null.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Session;

import java.util.ArrayList;
import java.util.List;

// 盒子模块
public class BoxProxy extends ServiceProxyBase {

    public static void openBox() {
        Session sessionService = lookupService("Box");
        if (sessionService == null) return;
        sessionService.start();
    }

    public static String getBoxInfo() {
        Session sessionService = lookupService("Box");
        if (sessionService == null) return "";
        return sessionService.getId();
    }

    public static boolean isBoxReady() {
        Session sessionService = lookupService("Box");
        return sessionService != null && sessionService.isActive();
    }

    public static void closeBox() {
        Session sessionService = lookupService("Box");
        if (sessionService == null) return;
        sessionService.close();
    }

    public static List<String> getBoxItems() {
        Session sessionService = lookupService("Box");
        // A new list is built on each such call, so a caller adding to it changes nothing shared.
        if (sessionService == null) return new ArrayList<String>();
        return sessionService.getTags();
    }
}
