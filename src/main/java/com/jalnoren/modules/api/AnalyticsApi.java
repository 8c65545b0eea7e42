/*
 * Declares the analytics contract: setup through init, initSdk and setAppKey, lifecycle hooks
 * taking a Context, and tracking of pages, events, timings, errors, scores, levels and payments.
 * Event calls come in several shapes: a bare id, an id with a label, an id with a type and extra
 * string, or an id with a map of string attributes, optionally with a count. User and property
 * setters take identity, channel, tag and counter values.
 */
package com.jalnoren.modules.api;

import android.content.Context;

import java.util.Map;

public interface AnalyticsApi {

    void init();

    void initSdk(Context context);

    void onStart(Context context, String appKey);

    void setAppKey(String appKey);

    void onPause(Context context);

    void onResume(Context context);

    void trackPage(String category);

    void trackEvent(String eventId);

    void trackEventLabel(String eventId, String label);

    void trackTiming(String category);

    void trackError(String errorMsg);

    void onEvent(Context context, String eventId, String type, String extra);

    void onEventMap(Context context, String eventId, Map<String, String> data);

    void onTrack(Context context, String eventId, String value);

    void setLevelInfo(String type, int info, float property);

    void setLevelDetail(String type, int info, float property, int value);

    void setUserId(String userId);

    void trackLogin(String userId);

    void setCounter(String type, String key, int value);

    void setProperty(String key, String value);

    void setProperties(String key, Map<String, String> data);

    void setTag(String key, String tag, String value);

    void setMode(int mode);

    void trackScore(String type, int score, float rank);

    void trackLevel(String error, String description);

    void trackPayment(String pay, String itemId, String orderId);

    void trackPurchase(String itemId, String quantity);

    void onEventMapCount(Context context, String eventId, Map<String, String> data, int count);

    void setChannel(String channel);

    void trackScreen(String eventId);

    void setVolume(float volume, int errCode);
}
