package com.jalnoren.ads2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.plugin.standin.InterstitialStandIn;
import com.jalnoren.server.StubServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Shared set-up of the ad tests: the server stand-in, a fresh ad state per test, waiting, the network. */
public abstract class AdsTestSupport {

    /**
     * Shared by every test of a subclass: it is started once before the class and stopped after
     * it, so data one test writes stays on disk for the next test unless that test deletes it.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = startServerOnFreePort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The server stand-in on the manifest's SERVER_URL port, over an empty temp data dir; waits while the port is taken. */
    private static StubServer startServerOnFreePort() throws Exception {
        // The temp dir is created before the loop, so every retry serves the same, still empty,
        // data dir.
        File dir = Files.createTempDirectory("ads-data").toFile();
        // Only BindException is retried. Attempts 0 to 600 with 500 ms sleeps wait about 300 s
        // (600 × 0.5 s) for a taken port before the last failure is rethrown; any other exception
        // leaves at once.
        for (int i = 0; ; i++) {
            try {
                return new StubServer(StubServer.DEFAULT_PORT, dir).start();
            } catch (BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /**
     * Nested names get their folders created. Single quotes become double quotes so tests can
     * write JSON inside Java strings, which means a value can never hold a literal single quote.
     */
    public static void writeData(String name, String json) throws Exception {
        File file = server.file(name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** The singletons outlive a Robolectric test; put them back as a new process has them. */
    @Before
    public void resetAdState() throws Exception {
        set(PluginManager.getInstance(), "plugins", null);
        set(PluginManager.getInstance(), "currentState", -1);
        // The loader is reached by name and reflection; setAccessible lets the getInstance call
        // through even if that method is not public.
        Class<?> loaderClass = Class.forName("com.jalnoren.plugin.interstitial.InterstitialAdLoader");
        Method getInstance = loaderClass.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        Object loader = getInstance.invoke(null);
        set(loader, "currentIndex", 0);
        set(loader, "loaded", false);
        set(loader, "adItems", null);
        // Every view and id field goes back to null, while bannerAds gets a new empty map rather
        // than null.
        BannerAdManager banners = BannerAdManager.getInstance();
        for (String field : new String[]{"currentBannerAd", "bannerView", "bannerContainer", "closeButton", "bannerId"}) {
            set(banners, field, null);
        }
        set(banners, "bannerAds", new HashMap<>());
        set(BannerManager.getInstance(), "adMedia", null);
        InterstitialStandIn.initOrder().clear();
    }

    /**
     * The field is looked up on the runtime class only, not its superclasses, so an inherited
     * field throws NoSuchFieldException. Primitive fields accept the boxed -1, 0 and false passed
     * above.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Runs the main looper while background work (server calls, SDK loads) goes on, until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of idle-then-check with 20 ms sleeps, about 6 s plus the work itself.
        // The check comes after each idle so callbacks posted by background threads run first,
        // which makes waitUntil(() -> true) a single idle.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** A connected network of the type (ConnectivityManager.TYPE_*), or none at all for -1. */
    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network. Any other value becomes a connected,
        // available network of that type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
