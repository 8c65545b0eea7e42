// Stand-in for the maker's media-ad SDK behind JalnorenAdProxy ("JalnorenAd"): fetches the media ads per position
// from the ad server (api.php/v2/get_media_ad), hands them out as JSON, keeps show counts and opens ad links.
package com.jalnoren.plugin.jalnorenad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.ads2.DefaultAdManager;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.modules.api.JalnorenAdService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Media ads are fetched on a background thread into a position-keyed map of JSON strings, which
 * getADData and addAdWebView read back; until a fetch finishes, both see nothing.
 */
public class PluginJalnorenAd extends BasePlugin implements JalnorenAdService {

    private final Map<Integer, String> ads = new ConcurrentHashMap<>();
    private final Map<String, Integer> showTimes = new ConcurrentHashMap<>();
    private int shutDownShown;

    /** AdRouter.showAd: fetches the ads of every position, off the calling thread. */
    @Override
    public void startUp() {
        fetch(null);
    }

    @Override
    public void requestAdList(int position) {
        fetch(String.valueOf(position));
    }

    private void fetch(final String position) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String form = "platform=2&app_key=" + URLEncoder.encode(App.get().appKey, "UTF-8")
                            + (position == null ? "" : "&position=" + position);
                    JsonObject reply = JsonParser.parseString(post(
                            PathUtils.getAdApiUrl() + "api.php/v2/get_media_ad", form)).getAsJsonObject();
                    // Any status other than "1" leaves the cached ads untouched, as does a failed
                    // request, which is only logged.
                    if (!"1".equals(reply.get("status").getAsString())) {
                        return;
                    }
                    for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("data").entrySet()) {
                        ads.put(Integer.parseInt(e.getKey()), e.getValue().toString());
                    }
                } catch (Exception e) {
                    AppLog.error("JalnorenAd media ads: " + e);
                }
            }
        }, "jalnorenad").start();
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    @Override
    public String getADData(int position) {
        String ad = ads.get(position);
        return ad == null ? "" : ad;
    }

    /** Opens the landing link of the position's ad. */
    @Override
    public void addAdWebView(int position) {
        String ad = ads.get(position);
        if (ad != null) {
            JsonObject json = JsonParser.parseString(ad).getAsJsonObject();
            if (json.has("appLink")) {
                openAdWebView(position, json.get("appLink").getAsString(), "", "");
            }
        }
    }

    @Override
    public void writeShowTime(String key, String updateTime, String showNum) {
        // updateTime and showNum are ignored; each call adds one to the key's count, so
        // getShowTime then gives "1", "2" and so on.
        showTimes.merge(key, 1, Integer::sum);
    }

    @Override
    public String getShowTime(String key) {
        Integer times = showTimes.get(key);
        return times == null ? "0" : String.valueOf(times);
    }

    @Override
    public void showDefaultShutDown() {
        List<?> ads = DefaultAdManager.getInstance().getShutDownAds();
        if (ads != null && !ads.isEmpty()) {
            shutDownShown++;
            AppLog.testLog("JalnorenAd default shut-down ad shown " + shutDownShown);
        }
    }

    @Override
    public void openAdWebView(int position, String url, String title, String extra) {
        Activity activity = App.get().getTopActivity();
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        String link = url.contains("://") ? url : PathUtils.getBasePath() + url;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    @Override
    public String getDefaultData(int position) {
        DefaultAdManager defaults = DefaultAdManager.getInstance();
        // Only positions 1, 2, 4 and 19 have default data; any other position gives an empty
        // string.
        switch (position) {
            case 1:
                return new Gson().toJson(defaults.getStartUpAds());
            case 2:
                return new Gson().toJson(defaults.getShutDownAds());
            case 4:
                return new Gson().toJson(defaults.getWelcomeAds());
            case 19:
                return new Gson().toJson(defaults.getWallAds());
            default:
                return "";
        }
    }
}
