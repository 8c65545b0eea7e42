// Stand-in for the maker's self-ad list endpoint. selfads.json in the data dir maps each position key (the
// "token" form field: "1" start-up, "4" cross-promo, "19" logo wall) to its list entries, e.g.
//   {"1": [{"file": "files/selfad/adlist1.zip", "updatetime": "1700000000"}]}
// A position with no entries answers status "0", a request without request_token status "1007". The reply is
// AES-sealed with the client's key (opened from get_key). The zips and images themselves are plain files under
// dataDir/files/, served by StubServer's /files/ route.
package com.jalnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnoren.helper.AesUtils;

public final class SelfAdRoutes {
    private SelfAdRoutes() {
    }

    public static void register(StubServer s) {
        s.form("/api.php/v1/get_selfad_list", form -> {
            String aesKey = ApiRoutes.openAesKey(s, form.get("get_key"));
            if (aesKey.isEmpty()) {
                throw new StubServer.HttpError(403, "get_key not sealed with this server's key");
            }
            JsonObject reply = new JsonObject();
            String requestToken = form.get("request_token");
            JsonElement entries = s.file("selfads.json").isFile()
                    ? s.readJson("selfads.json").getAsJsonObject().get(form.getOrDefault("token", "")) : null;
            if (requestToken == null || requestToken.isEmpty()) {
                reply.addProperty("status", "1007");
            } else if (entries == null || !entries.isJsonArray() || entries.getAsJsonArray().size() == 0) {
                reply.addProperty("status", "0");
            } else {
                reply.addProperty("status", "1");
                reply.add("data", (JsonArray) entries);
            }
            return AesUtils.encrypt(reply.toString(), aesKey);
        });
    }
}
