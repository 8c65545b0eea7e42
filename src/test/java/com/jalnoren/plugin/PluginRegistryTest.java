/*
 * Sets up Main before each test so PluginManager has built its plugins, then drives the proxies
 * the Lua side calls and checks their effects through Robolectric shadows. It covers locator
 * lookups, sound playback by id, audio path classes, log output, the rest timer, the web view
 * dialog's reports and DownloadBridge downloads. Plugins and shadow logs keep state from test to
 * test, so several tests reset it first or read only entries past a recorded size. The download
 * tests share hits and gates with serve(), whose handler holds each reply after 10000 bytes until
 * the latch for that name opens.
 */
package com.jalnoren.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnoren.ads2.PluginManager;
import com.jalnoren.aiolos.DeviceInfoProvider;
import com.jalnoren.ads2.RestManager;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.f.proxy.DownloadBridge;
import com.jalnoren.f.proxy.LogBridge;
import com.jalnoren.f.proxy.SoundProxy;
import com.jalnoren.f.proxy.TimerProxy;
import com.jalnoren.f.proxy.WebViewProxy;
import com.jalnoren.helper.AudioSourceUtils;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.SoundManager;
import com.jalnoren.plugin.sound.PluginSound;
import com.jalnoren.plugin.webview.WebViewEventReporter;
import com.ralbetec.jalnoren.Main;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The proxies the Lua side calls reach the plugins PluginManager built for Main.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN") // rest, and so the timer, is off for English
public class PluginRegistryTest {

    @Before
    public void startMain() {
        // Main is fully set up first because every proxy below reaches its plugin through
        // PluginLocator.
        Robolectric.buildActivity(Main.class).setup();
    }

    @Test
    public void locatorServesPluginManagersInstancesAndNullForUnknownKeys() {
        Object sound = PluginLocator.INSTANCE.getPlugin("Sound");
        assertTrue(sound instanceof PluginSound);
        // INSTANCE and instance give the same object, and it is the one held in PluginManager's
        // map.
        assertSame(sound, PluginLocator.instance.getPlugin("Sound"));
        assertSame(PluginManager.getInstance().getPlugins().get("Sound"), sound);
        assertNull(PluginLocator.INSTANCE.getPlugin("NoSuchKey"));
        // with its key unknown a proxy falls back to its default
        BasePlugin timer = PluginManager.getInstance().getPlugins().remove("Timer");
        try {
            assertEquals("0", TimerProxy.getTimerText());
            assertEquals(0, TimerProxy.getTimerValue());
        } finally {
            PluginManager.getInstance().getPlugins().put("Timer", timer);
        }
    }

    @Test
    public void soundPlaysPausesResumesStopsByIdAndReportsDuration() {
        // The provider gives every source a 60000 ms duration, which getSoundDuration must report.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String path = "/data/data/com.jalnoren/files/bgm.mp3";
        int id = SoundProxy.playSound(path, true);
        assertTrue(SoundProxy.isSoundPlaying(id));
        SoundProxy.pauseSound(id);
        assertFalse(SoundProxy.isSoundPlaying(id));
        SoundProxy.resumeSound(id);
        assertTrue(SoundProxy.isSoundPlaying(id));
        SoundProxy.stopSound(id);
        assertFalse(SoundProxy.isSoundPlaying(id));
        assertEquals(60000f, SoundProxy.getSoundDuration(path), 0f);
    }

    @Test
    public void assetSoundPlaysFromTheAppsAssetsAndReportsDuration() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        int id = SoundProxy.playSound("assets/sound/click.wav", false);
        assertTrue(SoundProxy.isSoundPlaying(id));
        SoundProxy.stopSound(id);
        assertEquals(500f, SoundProxy.getSoundDuration("assets/sound/click.wav"), 0f);
    }

    @Test
    public void soundIdsAreNotReusedAndFailedPlaysAreDropped() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        String bad = "/data/data/com.jalnoren/files/broken.mp3";
        // An IOException registered for broken.mp3 makes setting that data source fail.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("unreadable"));
        int first = SoundProxy.playSound("/data/data/com.jalnoren/files/a.mp3", false);
        int second = SoundProxy.playSound("/data/data/com.jalnoren/files/b.mp3", false);
        SoundProxy.stopSound(first);
        int third = SoundProxy.playSound("/data/data/com.jalnoren/files/c.mp3", false);
        // The third id differs from second's, which is still playing, even though stopping first
        // has freed an entry.
        assertNotEquals(second, third);
        assertTrue(SoundProxy.isSoundPlaying(second));
        int failed = SoundProxy.playSound(bad, false);
        assertFalse(SoundManager.players.containsKey(failed));
        SoundProxy.pauseAllSounds(); // would throw on the unprepared player if it were kept
        SoundProxy.resumeAllSounds();
        assertTrue(SoundProxy.isSoundPlaying(second) && SoundProxy.isSoundPlaying(third));
        SoundProxy.stopAllSounds();
    }

    @Test
    public void soundFinishedPlaysAreDroppedSoResumeDoesNotRestartThem() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        int id = SoundProxy.playSound("/data/data/com.jalnoren/files/click.mp3", false);
        // Idling the looper for 2 seconds, past the 1000 ms length, lets playback complete. The
        // finished player must then be gone so onResume cannot restart it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PluginManager.getInstance().getPlugins().get("Sound").onResume();
        assertFalse(SoundProxy.isSoundPlaying(id));
    }

    @Test
    public void audioPathsAreClassedByTheirStart() {
        // Paths beginning like /data/data/ are data files and paths under external storage are
        // files. Anything else counts as an asset, even one that contains "database".
        assertEquals(AudioSourceUtils.dataType, AudioSourceUtils.getSourceType("/data/data/p/a.mp3"));
        assertEquals(AudioSourceUtils.assetType, AudioSourceUtils.getSourceType("sfx/database/a.mp3"));
        String sd = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        assertEquals(AudioSourceUtils.fileType, AudioSourceUtils.getSourceType(sd + "/a.mp3"));
    }

    @Test
    public void logLinesReachLogcat() {
        // logMessage and logMessages write under the jalnoren_log tag, the latter joining its
        // parts with spaces. logWithLevel uses the given tag and priority.
        LogBridge.logMessage("BIAP: hello");
        LogBridge.logMessages("evt", "k", "v");
        LogBridge.logWithLevel("Tag1", "careful", Log.WARN);
        assertTrue(ShadowLog.getLogsForTag("jalnoren_log").stream().anyMatch(l -> l.msg.equals("BIAP: hello")));
        assertTrue(ShadowLog.getLogsForTag("jalnoren_log").stream().anyMatch(l -> l.msg.equals("evt k v")));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("Tag1").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("careful", item.msg);
    }

    @Test
    public void timerRunsBetweenRestManagersStartAndStop() {
        // Reset comes first because the timer plugin outlives tests. The 30 s after the stop must
        // not count, leaving 65 s, shown as 01:05.
        TimerProxy.reset();
        RestManager.getInstance().startRestTimer();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        RestManager.getInstance().stopRestTimer();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertEquals(65, TimerProxy.getTimerValue());
        assertEquals("01:05", TimerProxy.getTimerText());
    }

    @Test
    public void timerPausesResumesAndResets() {
        TimerProxy.start();
        // The timer counts 10 s and ignores the 50 s while paused. It adds 5 s after resume for
        // 15, and after the reset counts again from zero, so 2 s shows as 00:02.
        TimerProxy.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        TimerProxy.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(50));
        assertEquals(10, TimerProxy.getTimerValue());
        TimerProxy.resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertEquals(15, TimerProxy.getTimerValue());
        TimerProxy.reset();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals("00:02", TimerProxy.getTimerText());
        TimerProxy.stop();
    }

    @Test
    public void webViewOpensPageAndReportsItsTitle() {
        String url = "http://127.0.0.1:18780/page.html";
        // The variant decides which keys the reporter uploads; setting A fixes the key the
        // assertion expects.
        WebViewEventReporter.getInstance().setVariant(WebViewEventReporter.VARIANT_A);
        WebViewProxy.openWebNavigatorByUrl(url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's WebView is found by walking its decor view tree.
        WebView webView = findWebView(dialog.getWindow().getDecorView());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "首页");
        // the home-page view key of variant A (WebViewEventReporter.reportHomeView)
        assertTrue(DeviceInfoProvider.getInstance().getEvents()
                .contains("page|8F537A11-4FF1-9A01-7627-0718C768A60B"));
    }

    @Test
    public void webViewPageOpenedOverAnotherEndsTheOldPagesTimeAndTimesItsOwn() {
        WebViewEventReporter.getInstance().setVariant(WebViewEventReporter.VARIANT_A);
        // The upload list is shared, so only events after this size are read below.
        int from = DeviceInfoProvider.getInstance().getEvents().size();
        WebViewProxy.openWebNavigatorByUrl("http://127.0.0.1:18780/one.html");
        WebViewProxy.openWebNavigatorByUrl("http://127.0.0.1:18780/two.html");
        // Opening two.html over one.html ends one's timing before two's starts, and dismissing the
        // dialog ends two's, so the events read start end start end.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder timed = new StringBuilder();
        for (String e : DeviceInfoProvider.getInstance().getEvents().subList(from, DeviceInfoProvider.getInstance().getEvents().size())) {
            // Only events with this timing key count. An event ending in |-1 is labelled
            // never-started, so it would show in the string.
            if (e.contains("|EB0DC970-D6BC-2A2C-02C6-17B407F071D1")) {
                timed.append(e.endsWith("|-1") ? "never-started " : "").append(e, 0, e.indexOf('|')).append(' ');
            }
        }
        assertEquals("start end start end ", timed.toString());
    }

    @Test
    public void downloadStartedThroughBridgeCompletesAndCheckSkipsDoneFiles() throws Exception {
        HttpServer server = serve();
        try {
            File dir = Files.createTempDirectory("dl").toFile();
            DownloadBridge.startDownload(url(server, "pack.zip"), "pack", dir.getPath());
            // Waits for pack.zip to hold BODY bytes; with no gate for pack.zip the reply is sent
            // without a pause.
            File done = await(new File(dir, "pack.zip"), BODY);
            assertEquals(BODY, done.length());
            // The server judges the check: with the finished file already in place, this start
            // must send no second request, so hits stays at 1.
            DownloadBridge.startDownloadWithCheck(url(server, "pack.zip"), "pack", dir.getPath(), true);
            Thread.sleep(200);
            assertEquals(1, hits.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cancelledAndStoppedDownloadsDoNotComplete() throws Exception {
        HttpServer server = serve();
        try {
            File dir = Files.createTempDirectory("dl").toFile();
            // The gates hold a and b after their first 10000 bytes, so each stays in flight under
            // its bare name until released.
            gates.put("a.zip", new CountDownLatch(1));
            gates.put("b.zip", new CountDownLatch(1));
            DownloadBridge.startDownload(url(server, "a.zip"), "a", dir.getPath());
            DownloadBridge.startDownload(url(server, "b.zip"), "b", dir.getPath());
            await(new File(dir, "a"), 10000);
            await(new File(dir, "b"), 10000);
            // a is cancelled by its URL while held. After both gates open, b completes and a.zip
            // never appears.
            DownloadBridge.cancelDownload(url(server, "a.zip"));
            gates.get("a.zip").countDown();
            gates.get("b.zip").countDown();
            assertEquals(BODY, await(new File(dir, "b.zip"), BODY).length());
            assertFalse(new File(dir, "a.zip").exists());

            gates.put("c.zip", new CountDownLatch(1));
            DownloadBridge.startDownload(url(server, "c.zip"), "c", dir.getPath());
            await(new File(dir, "c"), 10000);
            // All downloads are stopped while c is held; 300 ms after its release there is still
            // no c.zip.
            DownloadBridge.stopAllDownloads();
            gates.get("c.zip").countDown();
            Thread.sleep(300);
            assertFalse(new File(dir, "c.zip").exists());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The size of every reply: the first 10000 bytes go out at once and the other 40000 after the
     * gate.
     */
    private static final int BODY = 50000;
    /**
     * JUnit makes a new instance for each test, so the request count starts at zero in every test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Latches keyed by file name; a name without one is served without a pause.
     */
    private final Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();

    /** Serves BODY bytes at /files/name: the first 10000 at once, the rest once name's gate opens. */
    private HttpServer serve() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/files/", ex -> {
            hits.incrementAndGet();
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            ex.sendResponseHeaders(200, BODY);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[10000]);
                out.flush();
                // Waits at most 5 seconds, so a gate that is never opened only delays the reply. A
                // missing gate is a latch of 0 and returns at once.
                gates.getOrDefault(name, new CountDownLatch(0)).await(5, TimeUnit.SECONDS);
                out.write(new byte[BODY - 10000]);
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
        });
        server.start();
        return server;
    }

    /** Waits up to 5 s for file to reach size bytes. */
    private static File await(File file, long size) throws InterruptedException {
        // 200 rounds of 25 ms give the 5 s limit. The file is returned whether or not it reached
        // the size, so callers assert on its length.
        for (int i = 0; i < 200 && file.length() < size; i++) {
            Thread.sleep(25);
        }
        return file;
    }

    private static String url(HttpServer server, String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name;
    }

    private static WebView findWebView(View view) {
        // Depth-first search of the view tree, returning the first WebView found or null.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
