/*
 * Routes app analytics calls to two back ends: static UmengProxy calls and reports on the
 * DeviceInfoProvider singleton, with some paths also logging through LogBridge. Most methods are
 * one-line pass-throughs to a single UmengProxy call, often under a different name, so read the
 * call rather than the method name. The *WithUpload methods record through Umeng and add a
 * DeviceInfoProvider report only when upload is true. logEvent and recordMapEvent skip Umeng and
 * choose a report by which optional arguments are empty. The class keeps no state of its own.
 */
package com.jalnoren.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.jalnoren.aiolos.DeviceInfoProvider;
import com.jalnoren.f.proxy.LogBridge;
import com.jalnoren.f.proxy.UmengProxy;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    /**
     * Package-private, so code outside this package has to go through getInstance.
     */
    EventReporter() {}

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM
     * makes that class initialisation thread-safe.
     */
    private static class SingletonHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    public static synchronized EventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Sends Umeng's onResume call; flushEvents sends the onPause call.
     */
    public void initSdk() {
        UmengProxy.onResume();
    }

    public void recordEvent(String eventID) {
        UmengProxy.onEvent(eventID);
    }

    /**
     * Umeng gets the event first; the DeviceInfoProvider report, when requested, receives the id
     * untrimmed, unlike recordValueWithUpload.
     */
    public void recordEventWithUpload(String eventID, boolean upload) {
        recordEvent(eventID);
        if (upload) {
            DeviceInfoProvider.getInstance().reportEvent(eventID);
        }
    }

    public void recordValue(String eventId, String label) {
        UmengProxy.onEventLabel(eventId, label);
    }

    /**
     * A null or empty eventID drops the call entirely. Example: (" open", "", true) reports "open"
     * trimmed, then records " open" to Umeng with no label; ("open", "x", false) only records
     * label "x".
     */
    public void recordValueWithUpload(String eventID, String eventValue, boolean upload) {
        if (TextUtils.isEmpty(eventID)) {
            return;
        }
        if (TextUtils.isEmpty(eventValue)) {
            if (upload) {
                DeviceInfoProvider.getInstance().reportEvent(eventID.trim());
            }
            recordEvent(eventID);
        } else {
            if (upload) {
                DeviceInfoProvider.getInstance().reportEventValue(eventID.trim(), eventValue);
            }
            recordValue(eventID, eventValue);
        }
    }

    public void recordKeyValue(String eventId, String key, String value) {
        UmengProxy.onEventAttrs(eventId, key, value);
    }

    /**
     * eventID has no empty check here, so a null id fails at trim only when upload is true. The
     * label picks the report, and Umeng receives eventValue as key and label as value either way.
     */
    public void recordKeyValueWithUpload(String eventID, String eventValue, String label, boolean upload) {
        if (TextUtils.isEmpty(label)) {
            if (upload) {
                DeviceInfoProvider.getInstance().reportEventValue(eventID.trim(), eventValue);
            }
        } else {
            if (upload) {
                DeviceInfoProvider.getInstance().reportEventWithLabel(eventID.trim(), eventValue, label);
            }
        }
        recordKeyValue(eventID, eventValue, label);
    }

    public void recordMap(String eventId, Map map) {
        UmengProxy.onEventMap(eventId, map);
    }

    public void setProperty(String accountId, String loginType) {
        UmengProxy.onAccountSignIn(accountId, loginType);
    }

    /**
     * Reports the event with as many of value and label as are set, and logs it.
     */
    public void logEvent(String eventId, String value, String labelValue) {
        // No Umeng call and no trimming happen here. Example: value "5" with an empty label sends
        // reportEventValue(id, "5") and logs (id, "5").
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(labelValue)) {
            DeviceInfoProvider.getInstance().reportEvent(eventId);
            LogBridge.logMessages(eventId);
        } else if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(labelValue)) {
            DeviceInfoProvider.getInstance().reportEventValue(eventId, value);
            LogBridge.logMessages(eventId, value);
        } else {
            // This branch runs whenever labelValue is set, even when value is empty. value is then
            // passed through unchanged, null included.
            DeviceInfoProvider.getInstance().reportEventWithLabel(eventId, value, labelValue);
            LogBridge.logMessages(eventId, value, labelValue);
        }
    }

    public void recordMapEvent(String eventID, String mapName, String labelName, String labelValue) {
        // An empty or null id, mapName or labelName drops the call; only labelValue is optional.
        if (TextUtils.isEmpty(eventID) || TextUtils.isEmpty(mapName) || TextUtils.isEmpty(labelName)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The map holds exactly one pair. Example: ("buy", "item", "sword", null) reports
        // {item=sword}; with labelValue "3" it reports {sword=3}, with "item" passed alongside.
        if (TextUtils.isEmpty(labelValue)) {
            map.put(mapName, labelName);
            DeviceInfoProvider.getInstance().reportEventMap(eventID, map);
            LogBridge.logMessages(eventID, mapName, labelName);
        } else {
            map.put(labelName, labelValue);
            DeviceInfoProvider.getInstance().reportEventMapWithLabel(eventID, mapName, map);
            LogBridge.logMessages(eventID, mapName, labelName, labelValue);
        }
    }

    public void recordIntValue(String eventId, String label, int value) {
        UmengProxy.onEventDuration(eventId, label, value);
    }

    /**
     * Forwards to Umeng's page-start call; recordAction sends the page-end call for a page name.
     */
    public void recordCount(String pageName) {
        UmengProxy.onPageStart(pageName);
    }

    public void recordAction(String pageName) {
        UmengProxy.onPageEnd(pageName);
    }

    public void initWithContext(Context context, String str) {
        UmengProxy.onEventContext(context, str);
    }

    public void recordWithContext(Context context, String eventId, String label) {
        UmengProxy.onEventContextLabel(context, eventId, label);
    }

    public void recordMapWithContext(Context context, String eventId,Map<String,String> map) {
        UmengProxy.onEventContextMap(context, eventId,map);
    }

    public void recordMapWithContextAndType(Context context,String eventId, Map<String, String> map, int count) {
        UmengProxy.onEventContextMapDuration(context, eventId, map, count);
    }

    public void recordCounter(String eventId) {
        UmengProxy.onEventValue(eventId);
    }

    public void recordNewUser(String newValue) {
        UmengProxy.setUserId(newValue);
    }

    public void recordTriple(String eventType, String paramName, String paramValue) {
        UmengProxy.onCustomEvent(eventType, paramName, paramValue);
    }

    public void recordWithContextAndTags(Context context, String platformName, String platformVersion, String sdkVersion) {
        UmengProxy.onAppStart(context, platformName, platformVersion, sdkVersion);
    }

    public void recordPair(String accountId, String loginType) {
        UmengProxy.onAccountLogin(accountId, loginType);
    }

    public void startSession(Context context) {
        UmengProxy.onSessionStart(context);
    }

    public void endSession(Context context) {
        UmengProxy.onSessionEnd(context);
    }

    public void flushEvents(Context context) {
        UmengProxy.onPause(context);
    }
}
