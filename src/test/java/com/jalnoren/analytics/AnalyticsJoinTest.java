/*
 * Checks that each reporting entry point reaches the Um plugin's call log, and for the upload
 * variants the DeviceInfoProvider event list, in exact order and string shape. Both lists are
 * shared and only grow across tests. So setUp first waits for in-flight HTTP calls, then mark()
 * records both sizes, and umCalls() and uploads() return only the entries added after that mark.
 * Tests whose setup adds calls of its own, such as creating Main, call mark() again just before
 * the step they check.
 */
package com.jalnoren.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnoren.ads2.StatsManager;
import com.jalnoren.aiolos.DeviceInfoProvider;
import com.jalnoren.app.App;
import com.jalnoren.download.RetrofitClient;
import com.jalnoren.f.proxy.GoogleAnalyticsBridge;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.plugin.googleanalytics.PluginGoogleAnalytics;
import com.jalnoren.plugin.um.PluginUm;
import com.ralbetec.jalnoren.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * EventReporter reaches the "Um" plugin through UmengProxy (and the aiolos upload SDK for
 * the upload variants), StatsManager and BackgroundTask report through it, GoogleAnalyticsBridge
 * reaches its plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJoinTest {

    /**
     * The plugin instance PluginLocator hands out under "Um"; its call log persists from test to
     * test, hence the offsets below.
     */
    private PluginUm um;
    /**
     * Sizes of the Um call log and the upload list at the last mark(); entries below these indices
     * belong to earlier steps or tests.
     */
    private int umFrom;
    private int dipFrom;

    @Before
    public void setUp() throws Exception {
        um = PluginLocator.INSTANCE.getPlugin("Um");
        // Replies still on their way to earlier starts report through Um too: let them land first.
        Field client = RetrofitClient.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        Dispatcher calls = client.get(null) == null ? null : ((OkHttpClient) client.get(null)).dispatcher();
        // Polls every 25 ms for at most 1200 rounds, about 30 seconds, until the OkHttp dispatcher
        // has no running or queued calls. If time runs out the test goes on anyway.
        for (int i = 0; calls != null && i < 1200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
        }
        // Marking after the drain puts replies to earlier starts before umFrom and dipFrom, so
        // they fall outside the checked window.
        mark();
    }

    private void mark() {
        umFrom = um.getCalls().size();
        dipFrom = DeviceInfoProvider.getInstance().getEvents().size();
    }

    private List<String> umCalls() {
        List<String> calls = um.getCalls();
        // Returns the entries from the marked size to the current end; with 12 calls logged at
        // mark and 17 now, the last 5.
        return calls.subList(umFrom, calls.size());
    }

    private List<String> uploads() {
        List<String> events = DeviceInfoProvider.getInstance().getEvents();
        return events.subList(dipFrom, events.size());
    }

    @Test
    public void eventReporterEntriesReachTheirUmCalls() {
        EventReporter reporter = EventReporter.getInstance();
        reporter.initSdk();
        reporter.recordEvent("kjtj_0005");
        reporter.recordValue("7BEB0A71F3DD1342988249210621C023", "3");
        reporter.recordKeyValue("E891E6659308543DA24BE4E7EA975219", "Admob", "CN");
        reporter.recordMap("M1", java.util.Collections.singletonMap("k", "v"));
        // Each Um call is logged as its method name followed by its arguments joined with '|', and
        // a map appears as its toString, here {k=v}.
        assertEquals(Arrays.asList("init", "trackEvent|kjtj_0005",
                "trackEventLabel|7BEB0A71F3DD1342988249210621C023|3",
                "setTag|E891E6659308543DA24BE4E7EA975219|Admob|CN",
                "setProperties|M1|{k=v}"), umCalls());
        // Plain records never go to the upload SDK.
        assertTrue(uploads().isEmpty());
    }

    @Test
    public void sessionAndUserCallsReachMatchingUmCalls() {
        EventReporter reporter = EventReporter.getInstance();
        reporter.startSession(App.get());
        assertTrue(um.isSessionActive());
        reporter.endSession(App.get());
        assertFalse(um.isSessionActive());
        // flushEvents also reaches Um as onPause, which is why the expected list holds onPause
        // twice.
        reporter.flushEvents(App.get());
        reporter.setProperty("acc-1", "wechat");
        assertEquals("acc-1", um.getUserId());
        // setProperty and recordNewUser both end in setUserId, so the user id follows whichever
        // ran last. recordPair becomes trackLogin and recordCount becomes trackPage.
        reporter.recordNewUser("user-2");
        assertEquals("user-2", um.getUserId());
        reporter.recordPair("acc-3", "qq");
        reporter.recordCount("home");
        assertEquals(Arrays.asList("onResume", "onPause", "onPause", "setUserId|acc-1",
                "setUserId|user-2", "trackLogin|acc-3", "trackPage|home"), umCalls());
    }

    @Test
    public void recordValueWithUploadChoosesEventOrLabelAndUploadsOnlyWhenAsked() {
        EventReporter reporter = EventReporter.getInstance();
        // An empty value picks trackEvent and an "event" upload, while a non-empty value picks
        // trackEventLabel and a "value" upload. The boolean only decides whether the upload
        // happens.
        reporter.recordValueWithUpload(" E1 ", "", true);
        reporter.recordValueWithUpload("E2", "v2", true);
        reporter.recordValueWithUpload("E3", "v3", false);
        reporter.recordValueWithUpload("", "v4", true);
        reporter.recordValueWithUpload(null, "v5", true);
        // Umeng keeps the id as given; only the upload trims it. Empty ids reach neither.
        assertEquals(Arrays.asList("trackEvent| E1 ", "trackEventLabel|E2|v2", "trackEventLabel|E3|v3"), umCalls());
        assertEquals(Arrays.asList("event|E1", "value|E2|v2"), uploads());
    }

    @Test
    public void recordKeyValueWithUploadUploadsValueOrLabelAndAlwaysTagsUm() {
        EventReporter reporter = EventReporter.getInstance();
        // With an empty third argument the upload is a "value" of the id and the second argument;
        // with a non-empty one it is a "label" of all three. Um gets setTag with all three either
        // way.
        reporter.recordKeyValueWithUpload("D74734E4275C126B3F1B7FD14BF7E07A", "banner1", "", true);
        reporter.recordKeyValueWithUpload("9B07EEC1A9D78734F633DEE5675C8081", "banner1", "click", true);
        reporter.recordKeyValueWithUpload("AF37C250D090E528FA2EAA6E83265FDD", "banner1", "err", false);
        assertEquals(Arrays.asList("setTag|D74734E4275C126B3F1B7FD14BF7E07A|banner1|",
                "setTag|9B07EEC1A9D78734F633DEE5675C8081|banner1|click",
                "setTag|AF37C250D090E528FA2EAA6E83265FDD|banner1|err"), umCalls());
        assertEquals(Arrays.asList("value|D74734E4275C126B3F1B7FD14BF7E07A|banner1",
                "label|9B07EEC1A9D78734F633DEE5675C8081|banner1|click"), uploads());
    }

    @Test
    public void logEventGoesOnlyToTheUploadSdkInTheShapeItsValuesAllow() {
        EventReporter reporter = EventReporter.getInstance();
        // Three non-empty parts upload a "label", an empty third part a "value", and an empty
        // second part as well an "event". An empty id uploads nothing, and none of these reach Um.
        reporter.logEvent("1E7AC8DD-0062-7957-463B-E7EAC520977A", "b1_3", "com.a.b");
        reporter.logEvent("L2", "v", "");
        reporter.logEvent("L3", "", "");
        reporter.logEvent("", "v", "l");
        assertTrue(umCalls().isEmpty());
        assertEquals(Arrays.asList("label|1E7AC8DD-0062-7957-463B-E7EAC520977A|b1_3|com.a.b",
                "value|L2|v", "event|L3"), uploads());
    }

    @Test
    public void statsManagerReportsThirdPartyStartupAndKeepsTheFirstAd() {
        // Removing the stored startup key makes the first logStartup in this test the one that is
        // kept.
        SpUtil.remove("SDK_STARTUP_STR");
        StatsManager.getInstance().logStartup("gdt_native");
        StatsManager.getInstance().logStartup("baidu");
        // The second startup does not overwrite the stored value, yet both startups are still sent
        // to Um and uploaded.
        assertEquals("gdt_native", SpUtil.getString("SDK_STARTUP_STR", ""));
        assertEquals(Arrays.asList("trackEventLabel|BAF5DC3512EEC5E31230E09EAD0D6EDC|gdt_native",
                "trackEventLabel|BAF5DC3512EEC5E31230E09EAD0D6EDC|baidu"), umCalls());
        assertEquals(Arrays.asList("value|BAF5DC3512EEC5E31230E09EAD0D6EDC|gdt_native",
                "value|BAF5DC3512EEC5E31230E09EAD0D6EDC|baidu"), uploads());
    }

    @Test
    public void statsManagerPageDurationIsSentOnceWithItsFormattedTime() throws Exception {
        StatsManager stats = StatsManager.getInstance();
        // Start just after a whole second, so "now" is exactly one whole second later below.
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(5);
        }
        stats.onPageStart("parent_center");
        // Together with onPageStart, three reports yield only two Um calls: the page label, and
        // one setTag carrying the single elapsed second as 00:00:01. The last report adds nothing.
        stats.reportPageDuration();
        Thread.sleep(1000);
        stats.reportPageDuration();
        stats.reportPageDuration();
        assertEquals(Arrays.asList("trackEventLabel|33DE1D87070B9E0140AF214CC504B8B8|parent_center",
                "setTag|8C10839FFCB5D8C86FD861E09730D30B|parent_center|00:00:01"), umCalls());
    }

    @Test
    public void mainGoingToForegroundAndBackgroundStartsAndEndsTheSession() {
        // Creating Main already sends init to Um; mark() afterwards drops those calls so that only
        // the start's calls are checked.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).create();
        assertTrue(umCalls().contains("init"));
        mark();
        controller.start();
        assertTrue(um.isSessionActive());
        assertTrue(umCalls().contains("onResume"));
        mark();
        // The session is checked only after the whole resume, pause and stop sequence, by which
        // point it must be inactive with an onPause logged.
        controller.resume().pause().stop();
        assertFalse(um.isSessionActive());
        assertTrue(umCalls().contains("onPause"));
    }

    @Test
    public void googleAnalyticsBridgeReachesItsPlugin() {
        PluginGoogleAnalytics ga = PluginLocator.INSTANCE.getPlugin("GoogleAnalytics");
        // The hit log is shared across tests, so only hits after this size are compared. Each
        // event hit ends with the last tracked screen, here welcome.
        int from = ga.getHits().size();
        GoogleAnalyticsBridge.trackScreen("welcome");
        GoogleAnalyticsBridge.trackEvent("video", "play");
        GoogleAnalyticsBridge.trackEventWithValue("video", "stop", "42");
        List<String> hits = ga.getHits();
        assertEquals(Arrays.asList("screen|welcome", "event|video|play|welcome", "event|video|stop|42|welcome"),
                hits.subList(from, hits.size()));
    }
}
