/*
 * Funnels analytics calls to the plugin registered as "Um". The plugin is fetched straight from
 * PluginLocator, because this class does not extend ServiceProxyBase. Every method repeats the
 * same steps: fetch, return silently on null, then make one call on the AnalyticsApi. Several
 * public names reach the same target: onEvent and onLogout reach trackEvent, onEventLabel and
 * onEventWithLabel reach trackEventLabel, onPause and onSessionEnd reach onPause, setUserId and
 * onAccountSignIn reach setUserId, and onPageStart and onError reach trackPage. Nothing is cached,
 * so each call does its own lookup.
 */
package com.jalnoren.f.proxy;

import android.content.Context;

import com.jalnoren.helper.PluginLocator;
import com.jalnoren.modules.api.AnalyticsApi;

import java.util.Map;

/**
 * @desc 统计父管理类，统一调用其他统计类方法
 */
public class UmengProxy {
    private final static String serviceName = "Um";

    /**
     * Calls init with no arguments; the method that passes a Context to the service's onResume is
     * onSessionStart.
     */
    public static void onResume() {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.init();
    }

    public static void onEvent(String eventId) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackEvent(eventId);
    }

    public static void onEventLabel(String eventId, String label) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackEventLabel(eventId, label);
    }

    /**
     * The event id, key and value go to setTag in that order.
     */
    public static void onEventAttrs(String eventId, String key, String value) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setTag(eventId, key, value);
    }

    /**
     * The map reference is passed through as given, not copied here.
     */
    public static void onEventMap(String eventId, Map<String, String> map) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setProperties(eventId, map);
    }

    public static void onEventWithLabel(String eventId, String label) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackEventLabel(eventId, label);
    }

    /**
     * The int duration reaches setCounter as its third argument, after the label.
     */
    public static void onEventDuration(String eventId, String label, int duration) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setCounter(eventId, label, duration);
    }

    /**
     * Page end is recorded with trackScreen, while onPageStart uses trackPage.
     */
    public static void onPageEnd(String pageName) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackScreen(pageName);
    }

    public static void onPageStart(String pageName) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackPage(pageName);
    }

    /**
     * The string s goes with the context as the second argument of the service's onStart.
     */
    public static void onEventContext(Context context, String s) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onStart(context, s);
    }

    /**
     * onTrack receives the context, event id and label in that order.
     */
    public static void onEventContextLabel(Context context, String eventId, String label) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onTrack(context, eventId, label);
    }

    public static void onEventContextMap(Context context, String eventId, Map<String, String> map) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onEventMap(context, eventId, map);
    }

    /**
     * The map and the int go to onEventMapCount; the int is named duration here.
     */
    public static void onEventContextMapDuration(Context context, String eventId, Map<String, String> map, int duration) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onEventMapCount(context, eventId, map, duration);
    }

    /**
     * The string reaches the service's setChannel.
     */
    public static void onEventValue(String s) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setChannel(s);
    }

    public static void setUserId(String userId) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setUserId(userId);
    }

    /**
     * s, s1 and s2 go to trackPayment in the same order.
     */
    public static void onCustomEvent(String s, String s1, String s2) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackPayment(s, s1, s2);
    }

    /**
     * The context and all three strings are passed to the service's onEvent.
     */
    public static void onAppStart(Context context, String s, String s1, String s2) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onEvent(context, s, s1, s2);
    }

    /**
     * The account id is recorded through trackLogin; onAccountSignIn instead sets it as the user
     * id.
     */
    public static void onAccountLogin(String accountId, String loginType) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackLogin(accountId);
    }

    /**
     * Account sign-in: the account id becomes the user id the events are counted under.
     */
    public static void onAccountSignIn(String accountId, String loginType) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setUserId(accountId);
    }

    public static void onPause(Context context) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onPause(context);
    }

    /**
     * Passes the context to the service's onResume; on the service side its counterpart is
     * onPause, which both onSessionEnd and onPause reach.
     */
    public static void onSessionStart(Context context) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onResume(context);
    }

    public static void onSessionEnd(Context context) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.onPause(context);
    }

    /**
     * s reaches trackTiming.
     */
    public static void onFeedback(String s) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackTiming(s);
    }

    /**
     * The error text is recorded as a page through trackPage, the same call that onPageStart
     * makes.
     */
    public static void onError(String s) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackPage(s);
    }

    public static void onLogout(String s) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackEvent(s);
    }

    /**
     * setLevelInfo takes the string, int and float in the same order.
     */
    public static void onEventRating(String s, int i, float v) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setLevelInfo(s, i, v);
    }

    /**
     * trackScore takes the string, int and float in the same order.
     */
    public static void onScoreEvent(String s, int i, float v) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackScore(s, i, v);
    }

    /**
     * The argument order is float then int, and setVolume takes them in that order too.
     */
    public static void onLevelScore(float v, int i) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setVolume(v, i);
    }

    /**
     * setLevelDetail receives all four values in order.
     */
    public static void onEventFull(String s, int i, float v, int i1) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setLevelDetail(s, i, v, i1);
    }

    /**
     * s reaches trackError.
     */
    public static void onChannelEvent(String s) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.trackError(s);
    }

    /**
     * The int goes to setMode, with no channel string involved.
     */
    public static void setChannel(int i) {
        AnalyticsApi umengService = PluginLocator.INSTANCE.getPlugin(serviceName);
        if (umengService == null) {
            return;
        }
        umengService.setMode(i);

    }

}
