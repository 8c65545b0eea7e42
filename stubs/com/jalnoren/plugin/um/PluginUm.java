// Stand-in for the Umeng analytics SDK behind "Um": keeps every call it is given (events, pages, user and session state) instead of uploading it.
package com.jalnoren.plugin.um;

import android.content.Context;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.AnalyticsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call becomes one pipe-joined line, added under the object's lock; onResume and onPause flip
 * the session flag and setUserId keeps the id, all read back through the synchronized getters.
 */
public class PluginUm extends BasePlugin implements AnalyticsApi {

    /** One line per call: "method|arg|arg...", oldest first. */
    private final List<String> calls = new ArrayList<>();
    private boolean sessionActive;
    private String userId;

    private synchronized void keep(String method, Object... args) {
        StringBuilder sb = new StringBuilder(method);
        for (Object arg : args) {
            // Map arguments are copied into a new HashMap before being joined, so a caller
            // changing its map afterwards cannot alter the kept line.
            sb.append('|').append(arg instanceof Map ? new HashMap<>((Map<?, ?>) arg) : arg);
        }
        calls.add(sb.toString());
    }

    public synchronized List<String> getCalls() {
        // Returns a copy, so a caller can read it while other threads keep adding calls.
        return new ArrayList<>(calls);
    }

    public synchronized boolean isSessionActive() {
        return sessionActive;
    }

    public synchronized String getUserId() {
        return userId;
    }

    @Override
    public void init() {
        keep("init");
    }

    @Override
    public void initSdk(Context context) {
        keep("initSdk");
    }

    @Override
    public void onStart(Context context, String appKey) {
        keep("onStart", appKey);
    }

    @Override
    public void setAppKey(String appKey) {
        keep("setAppKey", appKey);
    }

    @Override
    public synchronized void onPause(Context context) {
        sessionActive = false;
        keep("onPause");
    }

    @Override
    public synchronized void onResume(Context context) {
        sessionActive = true;
        keep("onResume");
    }

    @Override
    public void trackPage(String category) {
        keep("trackPage", category);
    }

    @Override
    public void trackEvent(String eventId) {
        keep("trackEvent", eventId);
    }

    @Override
    public void trackEventLabel(String eventId, String label) {
        keep("trackEventLabel", eventId, label);
    }

    @Override
    public void trackTiming(String category) {
        keep("trackTiming", category);
    }

    @Override
    public void trackError(String errorMsg) {
        keep("trackError", errorMsg);
    }

    @Override
    public void onEvent(Context context, String eventId, String type, String extra) {
        keep("onEvent", eventId, type, extra);
    }

    @Override
    public void onEventMap(Context context, String eventId, Map<String, String> data) {
        keep("onEventMap", eventId, data);
    }

    @Override
    public void onTrack(Context context, String eventId, String value) {
        keep("onTrack", eventId, value);
    }

    @Override
    public void setLevelInfo(String type, int info, float property) {
        keep("setLevelInfo", type, info, property);
    }

    @Override
    public void setLevelDetail(String type, int info, float property, int value) {
        keep("setLevelDetail", type, info, property, value);
    }

    @Override
    public synchronized void setUserId(String userId) {
        this.userId = userId;
        keep("setUserId", userId);
    }

    @Override
    public void trackLogin(String userId) {
        keep("trackLogin", userId);
    }

    @Override
    public void setCounter(String type, String key, int value) {
        keep("setCounter", type, key, value);
    }

    @Override
    public void setProperty(String key, String value) {
        keep("setProperty", key, value);
    }

    @Override
    public void setProperties(String key, Map<String, String> data) {
        keep("setProperties", key, data);
    }

    @Override
    public void setTag(String key, String tag, String value) {
        keep("setTag", key, tag, value);
    }

    @Override
    public void setMode(int mode) {
        keep("setMode", mode);
    }

    @Override
    public void trackScore(String type, int score, float rank) {
        keep("trackScore", type, score, rank);
    }

    @Override
    public void trackLevel(String error, String description) {
        keep("trackLevel", error, description);
    }

    @Override
    public void trackPayment(String pay, String itemId, String orderId) {
        keep("trackPayment", pay, itemId, orderId);
    }

    @Override
    public void trackPurchase(String itemId, String quantity) {
        keep("trackPurchase", itemId, quantity);
    }

    @Override
    public void onEventMapCount(Context context, String eventId, Map<String, String> data, int count) {
        keep("onEventMapCount", eventId, data, count);
    }

    @Override
    public void setChannel(String channel) {
        keep("setChannel", channel);
    }

    @Override
    public void trackScreen(String eventId) {
        keep("trackScreen", eventId);
    }

    @Override
    public void setVolume(float volume, int errCode) {
        keep("setVolume", volume, errCode);
    }
}
