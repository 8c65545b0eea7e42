/*
 * Drives the app's real startup, a Main activity built through Robolectric, against a StubServer
 * that serves files from a temporary folder, then checks the self-ad data GoogleAdBridge offers
 * for each position. A test publishes ad lists with publish. That zips an adlist<position>.json
 * and records the zip and its update time in selfads.json, while ad gives each ad a time window
 * and an image file on the server. start then runs Main, and waitFor pumps the main looper until
 * the bridge returns data. setUp must run before any start, because it writes open_type.json,
 * starts the server and seeds the blacklist entry, key and token.
 */
package com.jalnoren.plugin.googlead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.app.App;
import com.jalnoren.ads2.DefaultAdManager;
import com.jalnoren.ads2.TokenManager;
import com.jalnoren.app.AppConfig;
import com.jalnoren.bean.DefaultSelfAdBean;
import com.jalnoren.f.proxy.GoogleAdBridge;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.plugin.um.PluginUm;
import com.jalnoren.server.ApiRoutes;
import com.jalnoren.server.StubServer;
import com.ralbetec.jalnoren.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The self-ads of the GoogleAd plugin, from Main's start against the server stand-in. The
 * device is on AD_BLACKLIST, so AdRouter starts GoogleAd; the token is the cached one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfAdTest {

    /**
     * Gives each test a fresh root for the server's files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StubServer server;
    /**
     * Root folder the stub server serves; every relative path passed to write and zip resolves
     * under it.
     */
    private File data;
    /**
     * Entries of selfads.json keyed by position as a string; kept across publish calls so each
     * rewrite of selfads.json still holds every position published earlier in the test.
     */
    private final JsonObject lists = new JsonObject();
    /**
     * Seconds since the epoch when the test object is made; ad windows are built around it, e.g.
     * now - 3600 to now + 3600.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        // Server files go under a "server" subfolder, and open_type.json sets the default media
        // flags startUp, welcomeRe and adWallState to "1".
        data = tmp.newFolder("server");
        write("open_type.json", "{\"default\":{\"media\":{\"startUp\":\"1\",\"welcomeRe\":\"1\","
                + "\"adWallState\":\"1\"},\"ad\":{},\"third\":{}}}");
        server = new StubServer(StubServer.DEFAULT_PORT, data);
        // DEFAULT_PORT may still be held by the previous test's server, so start is retried every
        // 100 ms; once i passes 300, after roughly 30 s, the last IOException is rethrown.
        for (int i = 0; ; i++) {
            try {
                server.start();
                break;
            } catch (IOException busy) {
                if (i > 300) {
                    throw busy;
                }
                Thread.sleep(100);
            }
        }
        // Lists the app's own channel id under AD_BLACKLIST metadata, so this device counts as
        // blacklisted at start.
        App.get().metaData.putString("AD_BLACKLIST", App.get().channelId);
        // Seeds the stub server's public key and a cached token; blockedDevicesFirstRun removes
        // the token and listRefused replaces the key to reach the other paths.
        SpUtil.putString("pubKey20169", ApiRoutes.serverKey(server).get("publicKey").getAsString());
        SpUtil.putString("enToken20169", "jalnoren");
    }

    @After
    public void tearDown() {
        // Frees the fixed port so the next test's setUp can bind it.
        server.stop();
    }

    @Test
    public void startupAdSkipsInstalledAndExpiredApps() throws Exception {
        JsonObject installed = ad("s2", "1", "com.other.installed");
        JsonObject expired = ad("s3", "1", "com.other.expired");
        // Overrides the window ad set: it ran from two hours ago to one hour ago, so it has ended.
        expired.addProperty("startTime", "" + (now - 7200));
        expired.addProperty("endTime", "" + (now - 3600));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.other.installed";
        // Registers the package with Robolectric's package manager shadow so it reads as
        // installed.
        shadowOf(App.get().getPackageManager()).installPackage(info);
        // s1 is published last, so it being shown means both earlier ads were passed over: s2
        // because its appKey is installed, s3 because its window is over.
        publish(1, "1", "adlist1", installed, expired, ad("s1", "1", "com.other.s1"));
        start();

        // Position 1 yields a single JSON object for the startup ad; waitFor keeps idling until
        // the string is non-empty.
        JsonObject shown = JsonParser.parseString(waitFor(() -> GoogleAdBridge.getAdData(1))).getAsJsonObject();
        assertEquals("s1", shown.get("ident").getAsString());
        // The offered image path must point to a file that was actually downloaded.
        assertTrue(new File(shown.get("appImagePath").getAsString()).isFile());
    }

    @Test
    public void startupAdWhoseImageFailsGivesWayToTheNext() throws Exception {
        JsonObject broken = ad("s1", "1", "com.other.s1");
        // Removes the image ad just wrote, so fetching s1's image fails; assertTrue guards that
        // the file was there.
        assertTrue(new File(data, "files/selfad/img/s1.png").delete());
        publish(1, "1", "adlist1", broken, ad("s2", "1", "com.other.s2"));
        start();

        JsonObject shown = JsonParser.parseString(waitFor(() -> GoogleAdBridge.getAdData(1))).getAsJsonObject();
        assertEquals("s2", shown.get("ident").getAsString());
    }

    @Test
    public void blockedDevicesFirstRunFetchesItsAdsWithTheSealedKey() throws Exception {
        SpUtil.remove("enToken20169");
        // Clears TokenManager's private initialized flag on its singleton by reflection, together
        // with the removed token, so start does not find it already initialized from an earlier
        // test.
        java.lang.reflect.Field initialized = TokenManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(TokenManager.getInstance(), false);
        publish(1, "1", "adlist1", ad("s1", "1", "com.other.s1"));
        start();

        JsonObject shown = JsonParser.parseString(waitFor(() -> GoogleAdBridge.getAdData(1))).getAsJsonObject();
        assertEquals("s1", shown.get("ident").getAsString());
    }

    @Test
    public void listRefusedByTheServerIsReportedWithItsStatus() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // A freshly generated 1024-bit RSA key that the stub server cannot match replaces the
        // cached one, so the list request is refused.
        SpUtil.putString("pubKey20169", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        publish(1, "1", "adlist1", ad("s1", "1", "com.other.s1"));
        start();

        PluginUm um = PluginLocator.INSTANCE.getPlugin("Um");
        // waitFor needs a non-empty string, so the check becomes "ok" or ""; it times out if
        // error_403 is never passed to Um.
        waitFor(() -> um.getCalls().toString().contains("error_403") ? "ok" : "");
    }

    @Test
    public void crossPromoAdReachingItsQuotaIsBlacklisted() throws Exception {
        publish(4, "1", "adlist4", ad("c1", "1", "com.other.c1"), ad("c2", "1", "com.other.c2"));
        start();
        // Position 4 yields a JSON array; waiting for "c1,c2" also checks that publish order is
        // kept.
        waitFor(() -> idents(GoogleAdBridge.getAdData(4)).equals("c1,c2") ? "ok" : "");
        for (JsonElement e : JsonParser.parseString(GoogleAdBridge.getAdData(4)).getAsJsonArray()) {
            assertTrue(new File(e.getAsJsonObject().get("localImagePath").getAsString()).isFile());
        }

        // Each ad allows showNum 2: after one recorded show c1 is still offered, and after the
        // second it drops out of getAdData(4).
        GoogleAdBridge.recordShowTime("selfad_4_c1", "1", "2");
        assertEquals("c1,c2", idents(GoogleAdBridge.getAdData(4)));
        GoogleAdBridge.recordShowTime("selfad_4_c1", "1", "2");
        assertEquals("c2", idents(GoogleAdBridge.getAdData(4)));
    }

    @Test
    public void logoWallAdsComeFromTheLogoZip() throws Exception {
        JsonObject l1 = ad("l1", "1", "com.other.l1");
        JsonObject l2 = ad("l2", "1", "com.other.l2");
        for (JsonObject l : new JsonObject[]{l1, l2}) {
            // Each logo ad names its own entry inside the shared logos.zip, e.g. l1 -> l1.png.
            l.addProperty("logoName", l.get("ident").getAsString() + ".png");
            l.addProperty("logoZip", "files/selfad/logos.zip");
        }
        // Entries hold logo1 and logo2, text distinct from the img-<ident> that ad wrote, so the
        // read files show which source they came from.
        zip("files/selfad/logos.zip", "l1.png", "logo1", "l2.png", "logo2");
        publish(19, "1", "adlist19", l1, l2);
        // A logo folder left from an earlier run whose cached list is gone: the list is saved again
        // and the zip fetched anew.
        assertTrue(new File(AppConfig.Paths.basePath + "/wallad/").mkdirs());
        start();

        // logo1,logo2 proves both files came out of the zip, not from the image field.
        assertEquals("logo1,logo2", waitFor(() -> logos("l1,l2")));

        // A republished logo is fetched alone, under its logo name, into the logo folder.
        l2.addProperty("updateTime", "2");
        publish(19, "2", "adlist19v2", l1, l2);
        start();
        // The wait keys on "img": the refetched l2 holds the img-l2 text of its image, while l1
        // keeps its unzipped logo1.
        assertEquals("logo1,img-l2", waitFor(() -> logos("l1,l2").contains("img") ? logos("l1,l2") : ""));
    }

    /** The contents of the offered logo files, when the offered idents are the expected ones. */
    private static String logos(String expected) {
        String json = GoogleAdBridge.getAdData(19);
        StringBuilder sb = new StringBuilder();
        // Until the expected idents are offered, the result stays empty so waitFor keeps waiting.
        if (idents(json).equals(expected)) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                try {
                    sb.append(sb.length() == 0 ? "" : ",").append(new String(Files.readAllBytes(
                            new File(e.getAsJsonObject().get("localImagePath").getAsString()).toPath()),
                            StandardCharsets.UTF_8));
                } catch (IOException missing) {
                    // A listed file not yet on disk also yields empty, so waitFor retries instead
                    // of failing.
                    return "";
                }
            }
        }
        return sb.toString();
    }

    @Test
    public void defaultAdsComeFromTheBundledJsonWhenTheServerHasNone() throws Exception {
        // Nothing is published, so the server has no selfads.json to serve.
        start();
        // Waits for three get_selfad_list requests and ad_wall_state stored as "1", then idles 20
        // more rounds so late work is done before checking that nothing was offered.
        waitFor(() -> server.calls().stream().filter(c -> c.contains("get_selfad_list")).count() == 3
                && "1".equals(SpUtil.getString("ad_wall_state", "")) ? "ok" : "");
        idle(20);
        // No server list for position 4, so getAdData is empty while getDefaultAdData supplies the
        // bundled ads.
        assertEquals("", GoogleAdBridge.getAdData(4));
        assertEquals("def101", idents(GoogleAdBridge.getDefaultAdData(1)));
        assertEquals("def1901,def1902", idents(GoogleAdBridge.getDefaultAdData(19)));
        String welcome = GoogleAdBridge.getDefaultAdData(4);
        assertEquals("def401,def402", idents(welcome));
        assertTrue(welcome.contains("res/img/xx/g/recommend/welcome_1.png"));

        // A default ad's shows (update time "-1") put it on the default list instead.
        GoogleAdBridge.recordShowTime("selfad_4_def401", "-1", "1");
        assertEquals("def402", idents(GoogleAdBridge.getDefaultAdData(4)));
    }

    @Test
    public void aWelcomeDefaultAdWithoutAnImageIsLeftOut() throws Exception {
        DefaultAdManager defaults = DefaultAdManager.getInstance();
        defaults.init();
        java.lang.reflect.Field config = DefaultAdManager.class.getDeclaredField("adConfig");
        config.setAccessible(true);
        // Swaps the private adConfig by reflection for a welcomeRe list in which def400 has no
        // image.
        config.set(defaults, new Gson().fromJson("{\"welcomeRe\":[{\"ident\":\"def400\"},"
                + "{\"ident\":\"def401\",\"image\":\"welcome_1.png\"}]}", DefaultSelfAdBean.class));
        // Cleared so hasRecommendAds builds the list from the swapped config; only def401
        // survives.
        defaults.recommendAds = null;
        try {
            assertTrue(defaults.hasRecommendAds());
            assertEquals(1, defaults.recommendAds.size());
        } finally {
            // Clears recommendAds and reruns init even when an assertion fails, since the
            // singleton outlives this test.
            defaults.recommendAds = null;
            defaults.init();
        }
    }

    @Test
    public void changedUpdateTimeDownloadsTheNewListAndImage() throws Exception {
        publish(4, "1", "adlist4", ad("c1", "1", "com.other.c1"));
        start();
        String first = waitFor(() -> GoogleAdBridge.getAdData(4));
        // Keeps version 1's stored image path, to check later that it was removed.
        File oldImage = new File(JsonParser.parseString(first).getAsJsonArray().get(0).getAsJsonObject()
                .get("localImagePath").getAsString());

        // Same ident with update time "2" and a new image path whose file holds "new".
        JsonObject c1 = ad("c1", "2", "com.other.c1");
        c1.addProperty("image", "files/selfad/img/c1v2.png");
        write("files/selfad/img/c1v2.png", "new");
        publish(4, "2", "adlist4v2", c1);
        start();

        // getAdData(4) may still return the first list, so the wait keys on the new image name.
        String second = waitFor(() -> GoogleAdBridge.getAdData(4).contains("c1v2.png") ? GoogleAdBridge.getAdData(4) : "");
        JsonObject ad = JsonParser.parseString(second).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("2", ad.get("updateTime").getAsString());
        assertEquals("new", new String(Files.readAllBytes(new File(ad.get("localImagePath").getAsString()).toPath()),
                StandardCharsets.UTF_8));
        // Replacing the list also deletes the superseded image file.
        assertFalse(oldImage.exists());
    }

    /** An ad in its time window (an hour either side of now) whose image the server has. */
    private JsonObject ad(String ident, String updateTime, String appKey) throws IOException {
        JsonObject ad = new JsonObject();
        ad.addProperty("ident", ident);
        ad.addProperty("updateTime", updateTime);
        ad.addProperty("appKey", appKey);
        ad.addProperty("image", "files/selfad/img/" + ident + ".png");
        ad.addProperty("startTime", "" + (now - 3600));
        ad.addProperty("endTime", "" + (now + 3600));
        // The show quota that crossPromoAdReachingItsQuotaIsBlacklisted uses up with two recorded
        // shows.
        ad.addProperty("showNum", "2");
        // Server-side image with text img-<ident>, e.g. files/selfad/img/s1.png holding img-s1.
        write("files/selfad/img/" + ident + ".png", "img-" + ident);
        return ad;
    }

    /** The position's list zip (holding adlist<position>.json) and its entry in selfads.json. */
    private void publish(int position, String updatetime, String zipName, JsonObject... ads) throws IOException {
        JsonArray common = new JsonArray();
        for (JsonObject ad : ads) {
            common.add(ad);
        }
        JsonObject json = new JsonObject();
        json.add("common", common);
        // The list {"common":[...]} goes in under adlist<position>.json, e.g. position 4 with
        // zipName adlist4 gives adlist4.json inside files/selfad/adlist4.zip.
        zip("files/selfad/" + zipName + ".zip", "adlist" + position + ".json", json.toString());
        JsonObject entry = new JsonObject();
        entry.addProperty("file", "files/selfad/" + zipName + ".zip");
        entry.addProperty("updatetime", updatetime);
        JsonArray list = new JsonArray();
        list.add(entry);
        // Replaces only this position's entry, then rewrites the whole of selfads.json, so earlier
        // positions stay listed.
        lists.add("" + position, list);
        write("selfads.json", lists.toString());
    }

    private void zip(String name, String... entries) throws IOException {
        File f = new File(data, name);
        f.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            // entries holds name and content pairs, e.g. ("l1.png","logo1","l2.png","logo2") gives
            // two zip entries.
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry(entries[i]));
                out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
    }

    private void write(String name, String text) throws IOException {
        File f = new File(data, name);
        // Missing parent folders are created first, so nested paths such as files/selfad/img need
        // no setup.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String idents(String json) {
        StringBuilder sb = new StringBuilder();
        // The bridge gives an empty string when nothing is offered; that yields "" instead of a
        // parse error, and otherwise idents are joined, e.g. [{ident:c1},{ident:c2}] -> "c1,c2".
        if (!json.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                sb.append(sb.length() == 0 ? "" : ",").append(e.getAsJsonObject().get("ident").getAsString());
            }
        }
        return sb.toString();
    }

    private static void start() {
        // Each call creates, starts and resumes a new Main, so a second call in one test runs
        // startup again against whatever the server now publishes.
        Robolectric.buildActivity(Main.class).setup();
    }

    /**
     * Runs a fixed number of looper passes with 20 ms pauses, about 0.4 s for 20 rounds, for
     * checks that expect nothing to appear.
     */
    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the value is non-empty (at most 20 s). */
    private static String waitFor(Supplier<String> value) throws InterruptedException {
        // 1000 passes of at least 20 ms each give the 20 s limit; null counts as not ready, the
        // same as empty.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String v = value.get();
            if (v != null && !v.isEmpty()) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
