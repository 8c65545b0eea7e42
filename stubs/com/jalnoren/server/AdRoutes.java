// Stand-in for the maker's ad server endpoints: the interstitial network order per country (interstitial_config.json),
// the media ads per position (media_ad.json) and third-party banner ads by id (third_party_ad.json).
package com.jalnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AdRoutes {
    private AdRoutes() {
    }

    public static void register(StubServer s) {
        // {"<country>": [AdItemBean...], "*": [...]}: the list for the asking country, else the "*" one.
        s.form("/api.php/v2/get_biap", form -> {
            JsonObject config = s.readJson("interstitial_config.json").getAsJsonObject();
            JsonElement list = config.get(form.getOrDefault("country", ""));
            if (list == null) {
                list = config.get("*");
            }
            JsonArray data = new JsonArray();
            if (list != null) {
                JsonObject byKind = new JsonObject();
                byKind.add("21", list);
                data.add(byKind);
            }
            return reply(list == null ? "0" : "1", data);
        });
        // {"<position>": ADMediaBean}: every position, or only the one asked for.
        s.form("/api.php/v2/get_media_ad", form -> {
            JsonObject ads = s.readJson("media_ad.json").getAsJsonObject();
            String position = form.get("position");
            JsonObject data = new JsonObject();
            for (String key : ads.keySet()) {
                if (position == null || position.equals(key)) {
                    data.add(key, ads.get(key));
                }
            }
            return reply("1", data);
        });
        // {"<id>": {"img": [...], "pm": [...], "cm": [...], "lp": "..."}}: the ad itself is the reply.
        s.form("/api.php/v1/third_ad", form -> {
            JsonElement ad = s.readJson("third_party_ad.json").getAsJsonObject().get(form.getOrDefault("id", ""));
            if (ad == null) {
                throw new StubServer.HttpError(404, "no third-party ad " + form.get("id"));
            }
            return ad.toString();
        });
    }

    private static String reply(String status, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("data", data);
        return reply.toString();
    }
}
