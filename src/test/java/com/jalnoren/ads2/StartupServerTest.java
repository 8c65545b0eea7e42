package com.jalnoren.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.download.RetrofitClient;
import com.jalnoren.helper.AesUtils;
import com.jalnoren.helper.RsaUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.listeners.ShareListener;
import com.jalnoren.modules.api.JalnorenAdService;
import com.jalnoren.modules.api.ShareService;
import com.jalnoren.server.ApiRoutes;
import com.jalnoren.server.StubServer;
import com.ralbetec.jalnoren.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

// The start-up server jobs from Main's start against the server stand-in: token handshake, remote
// config, share keys, and their error paths and gates.
@RunWith(RobolectricTestRunner.class)
public class StartupServerTest {
    /**
     * Pairs of server field name and preference key. states(..., 10) writes field i as the string
     * 10+i, and assertStates expects preference key i to hold it, so banner is "10" and
     * adWallState, the fourteenth, is "23".
     */
    private static final String[][] MEDIA = {{"banner", "banner"}, {"startUp", "startup_state"},
            {"shutDown", "shutdown_state"}, {"infix", "infix_state"}, {"welcomeRe", "welcome_re_state"},
            {"gameRe", "game_re_state"}, {"push", "push_state"}, {"box", "box_state"},
            {"introduction", "introduction_state"}, {"natural", "natural_state"}, {"mvRe", "mv_re_state"},
            {"donwloadType", "download_state"}, {"pay4Ad", "pay4ad_state"}, {"adWallState", "ad_wall_state"}};
    /**
     * Numbered from 30: banner is "30" and custom, the eighth, is "37".
     */
    private static final String[][] AD = {{"banner", "ad_banner"}, {"startUp", "ad_startup_state"},
            {"infix", "ad_infix_state"}, {"parentBanner", "ad_parent_banner_state"}, {"paster", "ad_paster_state"},
            {"rest", "ad_rest_state"}, {"unlock", "ad_unlock_state"}, {"custom", "ad_custom_state"}};
    /**
     * Numbered from 40, but only startUp (41) and netWork (42) are checked that way.
     * third_banner_state is expected as "4", the value under channels.official in open_type.json.
     */
    private static final String[][] THIRD = {{"banner", "third_banner_state"}, {"startUp", "third_startup_state"},
            {"netWork", "third_network_state"}};

    private File dir;
    private StubServer server;
    /**
     * Plugins displaced by install, keyed by plugin key, put back in tearDown; a missing original
     * is stored and restored as null.
     */
    private final Map<String, BasePlugin> replaced = new HashMap<>();
    private final ShareRecorder share = new ShareRecorder();
    private final AdRecorder mediaAds = new AdRecorder();
    private final AdRecorder googleAds = new AdRecorder();

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("api").toFile();
        // Server rules for issuing tokens; the refused-token test rewrites this file with another
        // package.
        write("token.json", "{'packages':['com.jalnoren'],'maxClockSkewSeconds':600}");
        write("resource_url.json", "{'domain':'http://res.test/','domainZip':'http://zip.test/'}");
        write("switch.json", "{'jalnoren_kids':{'gameSceneYouTube':'0','mvStatus':'5'}}");
        // One open_type reply built from the three tables, so each stored state can be traced back
        // to its own number. The channels block holds the override checked for third_banner_state.
        write("open_type.json", "{'jalnoren_kids':{" + states("media", MEDIA, 10) + "," + states("ad", AD, 30) + ","
                + states("third", THIRD, 40) + ",'channels':{'official':{'third':{'banner':'4'}}}}}");
        // Share keys under section 2. Each value lands in the preference key the share-keys test
        // checks, with gdtAppId stored twice.
        write("share_keys.json", "{'jalnoren_kids':{'2':{'wxAppId':'wx1','gdtAppId':'gdt1','gdtBannerSecret':'gb',"
                + "'gdtNativeSecret':'gn','gdtBootAppId':'boot','oppoAppId':'oppo'}}}");
        int port;
        // Port 0 gives a free port, and the socket is closed so the server can bind it; another
        // process could take the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new StubServer(port, dir).start();
        // The app finds the server through its SERVER_URL setting; this test's copy points at this port.
        App.get().metaData = new Bundle(App.get().metaData);
        App.get().metaData.putString("SERVER_URL", "http://127.0.0.1:" + port + "/");
        // Resets the singleton's initialized flag to false, so every test starts with it
        // uninitialized.
        Field initialized = TokenManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(TokenManager.getInstance(), false);
        // Replies still on their way to earlier tests' starts would land in this test's recorders.
        Field client = RetrofitClient.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        // The static client may not exist yet; the dispatcher is polled only if a client has been
        // built.
        Dispatcher calls = client.get(null) == null ? null : ((OkHttpClient) client.get(null)).dispatcher();
        // Up to 1200 checks 25 ms apart, about 30 s, until nothing is running or queued. If calls
        // never drain, the test goes on anyway.
        for (int i = 0; calls != null && i < 1200 && calls.runningCallsCount() + calls.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
        }
        install("UmengShare", share);
        install("JalnorenAd", mediaAds);
        install("GoogleAd", googleAds);
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts back every plugin that install replaced.
        PluginManager.getInstance().getPlugins().putAll(replaced);
    }

    @Test
    public void tokenHandshakeStoresTheIssuedTokenAndTheNextStartReusesIt() throws Exception {
        startMain();
        await(() -> !SpUtil.getString("enToken20169", "").isEmpty());
        JsonObject key = JsonParser.parseString(read("server_key.json")).getAsJsonObject();
        String issued = JsonParser.parseString(read("tokens.json")).getAsJsonObject().keySet().iterator().next();
        assertEquals(key.get("publicKey").getAsString(), SpUtil.getString("pubKey20169", ""));
        // Stored sealed with the server's public key: the server opens it to the token it issued.
        assertEquals(issued, RsaUtils.decryptByPrivateKey(SpUtil.getString("enToken20169", ""),
                RsaUtils.getPrivateKey(key.get("privateKey").getAsString())));
        // The session key reaches the server sealed too, so both sides share it.
        String aesKey = ApiRoutes.openAesKey(server, TokenManager.getInstance().getEncryptedPayload());
        // Round trip: text sealed with the key the server recovered must come back through the
        // manager's decrypt, so both sides hold the same session key.
        assertEquals("list", TokenManager.getInstance().decrypt(AesUtils.encrypt("list", aesKey)));
        // Waiting for the first start's config call before starting again keeps the two starts
        // apart in the counts below.
        await(() -> count("get_all_switch") == 1);

        startMain();
        await(() -> count("get_all_switch") == 2);
        // The second start added a config call but no key or token request, and the stored token
        // is still the issued one, so both were reused.
        assertEquals(1, count("get_pubkey"));
        assertEquals(1, count("get_token"));
        assertEquals(issued, RsaUtils.decryptByPrivateKey(SpUtil.getString("enToken20169", ""),
                RsaUtils.getPrivateKey(key.get("privateKey").getAsString())));
    }

    @Test
    public void remoteConfigStoresTheServerSwitchesAndStartsTheAds() throws Exception {
        startMain();
        // zip_url comes from resource_url.json's domainZip and mv_state from switch.json's
        // mvStatus. The started count shows the media ads were started.
        await(() -> mediaAds.started == 1 && "http://zip.test/".equals(SpUtil.getString("zip_url", ""))
                && "5".equals(SpUtil.getString("mv_state", "")));
        assertStates(MEDIA, 10);
        assertStates(AD, 30);
        assertEquals("4", SpUtil.getString("third_banner_state", ""));
        assertEquals("41", SpUtil.getString("third_startup_state", ""));
        assertEquals("42", SpUtil.getString("third_network_state", ""));
        // From switch.json's gameSceneYouTube.
        assertEquals("0", SpUtil.getString("youtube_state", ""));
        assertEquals("http://res.test/", SpUtil.getString("resource_url", ""));
        // googleAds stays untouched on a normal start; only the blocked-device test expects it to
        // start.
        assertEquals(0, googleAds.started);
    }

    @Test
    public void shareKeysLandInTheirKeysAndSharingIsReinited() throws Exception {
        startMain();
        await(() -> share.inits == 1);
        assertEquals("gdt1", SpUtil.getString("NATIVE_A1", ""));
        assertEquals("gb", SpUtil.getString("NATIVE_A2", ""));
        assertEquals("gn", SpUtil.getString("NATIVE_A3", ""));
        assertEquals("gdt1", SpUtil.getString("A1", ""));
        assertEquals("boot", SpUtil.getString("A3_1", ""));
        assertEquals("oppo", SpUtil.getString("A4", ""));
        // Nothing in the reply feeds A5, so it must stay empty.
        assertEquals("", SpUtil.getString("A5", ""));
        assertEquals("wx1", ShareKeyLoader.getInstance().wxAppId);
        assertEquals("gdt1", ShareKeyLoader.getNativeKey("A1"));
    }

    @Test
    public void refusedTokenStoresNothingAndLoadsNothing() throws Exception {
        // Swaps the allowed package list for one without this app.
        write("token.json", "{'packages':['some.other.app']}");
        startMain();
        await(() -> count("get_token") == 1 && share.inits == 1);
        settle();
        // The public key is stored but the token is not, and the manager still reports fetching.
        // With no token, no config is requested and no ads start, yet sharing is still inited.
        assertFalse(SpUtil.getString("pubKey20169", "").isEmpty());
        assertEquals("", SpUtil.getString("enToken20169", ""));
        assertTrue(TokenManager.getInstance().isFetching());
        assertEquals(0, count("get_all_switch"));
        assertEquals(0, mediaAds.started);
    }

    @Test
    public void malformedRepliesStillStartTheAdsAndReinitSharing() throws Exception {
        // Replies the code cannot use: media as a string, empty ad and third objects, and share
        // section 2 as a string. The ads still start and sharing still reinits, but no state or
        // key is stored.
        write("open_type.json", "{'jalnoren_kids':{'media':'off','ad':{},'third':{}}}");
        write("share_keys.json", "{'jalnoren_kids':{'2':'none'}}");
        startMain();
        await(() -> mediaAds.started == 1 && share.inits == 1);
        assertEquals("", SpUtil.getString("startup_state", ""));
        assertEquals("", SpUtil.getString("NATIVE_A1", ""));
    }

    @Test
    public void blockedDeviceLoadsOnItsFirstRunWithoutAToken() throws Exception {
        // Adds the app's own channel to AD_BLACKLIST before start.
        App.get().metaData.putString("AD_BLACKLIST", App.get().channelId);
        startMain();
        await(() -> googleAds.started == 1);
        // A fixed token is stored without asking the server. There is no token or share-key call,
        // and only googleAds starts.
        assertEquals("jalnoren", SpUtil.getString("enToken20169", ""));
        assertEquals(0, count("get_token"));
        assertEquals(0, count("get_share_key"));
        assertEquals(0, mediaAds.started);
    }

    @Test
    public void offlineStartWithCachedKeysRequestsNoConfig() throws Exception {
        // Cached key and token plus no active network: the start must make no key, switch,
        // resource or config call and start no ads, though sharing is still inited.
        SpUtil.putString("pubKey20169", "cached");
        SpUtil.putString("enToken20169", "cached");
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        startMain();
        await(() -> share.inits == 1);
        settle();
        assertEquals(0, count("get_pubkey") + count("get_switch") + count("resource_url") + count("get_all_switch"));
        assertEquals(0, mediaAds.started);
    }

    @Test
    public void euStartRequestsNoToken() throws Exception {
        TelephonyManager tm = (TelephonyManager) App.get().getSystemService(Context.TELEPHONY_SERVICE);
        // With SIM country iso "de", the start must not ask for the public key.
        shadowOf(tm).setSimCountryIso("de");
        startMain();
        await(() -> share.inits == 1);
        settle();
        assertEquals(0, count("get_pubkey"));
    }

    /**
     * Builds a single-quoted member such as 'third':{'banner':'40','startUp':'41','netWork':'42'};
     * write later turns the quotes into double quotes.
     */
    private static String states(String name, String[][] fields, int first) {
        StringBuilder json = new StringBuilder("'" + name + "':{");
        for (int i = 0; i < fields.length; i++) {
            json.append(i == 0 ? "" : ",").append("'").append(fields[i][0]).append("':'").append(first + i).append("'");
        }
        return json.append("}").toString();
    }

    private static void assertStates(String[][] fields, int first) {
        for (int i = 0; i < fields.length; i++) {
            // The preference key is the failure message, so a mismatch names the key.
            assertEquals(fields[i][1], String.valueOf(first + i), SpUtil.getString(fields[i][1], ""));
        }
    }

    private void install(String key, BasePlugin plugin) {
        // Map.put returns the displaced plugin, or null if the key had none.
        replaced.put(key, PluginManager.getInstance().getPlugins().put(key, plugin));
    }

    private void write(String name, String json) throws Exception {
        Files.write(new File(dir, name).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    private long count(String path) {
        // Any logged call that contains the path text counts, so the path need not be the whole
        // call.
        return server.calls().stream().filter(call -> call.contains(path)).count();
    }

    private static void startMain() {
        Robolectric.buildActivity(Main.class).setup();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of idle plus a 25 ms sleep, about 5 s. On timeout the message lists
        // every call the server saw.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("server calls: " + server.calls(), done.getAsBoolean());
    }

    /** Lets replies already on their way land before checking that nothing followed. */
    private static void settle() throws InterruptedException {
        // A fixed 12 rounds of 25 ms, about 0.3 s, with no condition that ends it early.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Counts init calls only. volatile lets the test thread see counts written from other threads.
     */
    static class ShareRecorder extends BasePlugin implements ShareService {
        volatile int inits;

        public void init() {
            inits++;
        }

        /**
         * Reports no platform as supported and ignores every share call.
         */
        public boolean isSupported(int platform) {
            return false;
        }

        public void shareText(int type, String title, String text, String url, String image) {
        }

        public void shareLink(String title, String text, String url, String image, int type, ShareListener l) {
        }

        public void shareImages(int[] types, String title, String text, String url, String image, ShareListener l) {
        }
    }

    /**
     * Counts startUp calls only; every query returns an empty string and every other call does
     * nothing.
     */
    static class AdRecorder extends BasePlugin implements JalnorenAdService {
        volatile int started;

        public void startUp() {
            started++;
        }

        public String getADData(int position) {
            return "";
        }

        public void addAdWebView(int position) {
        }

        public void writeShowTime(String key, String updateTime, String showNum) {
        }

        public String getShowTime(String key) {
            return "";
        }

        public void showDefaultShutDown() {
        }

        public void openAdWebView(int position, String url, String title, String extra) {
        }

        public String getDefaultData(int position) {
            return "";
        }

        public void requestAdList(int position) {
        }
    }
}
