// Stand-in for the maker's API server endpoints used at start-up: the pubkey/token handshake (RSA + AES with the
// project's own RsaUtils/AesUtils), switches, resource URLs, open types and share keys.
// Data files in the data dir (see stubs/server-data/ for a sample):
//   server_key.json     {"publicKey": b64, "privateKey": b64}  the server's RSA pair; made on first use if absent
//   token.json          {"packages": ["com.jalnoren"], "maxClockSkewSeconds": 600}  who may get a token
//   tokens.json         {"<token>": {"package": .., "issued": ms}}  tokens issued so far (written by the server)
//   switch.json         {"<app_key>|default": {"gameSceneYouTube": "1", "mvStatus": "1"}}
//   resource_url.json   {"domain": .., "domainZip": ..}
//   open_type.json      {"<app_key>|default": {"media": {..}, "ad": {..}, "third": {..},
//                        "channels": {"<channel>": {"media": {..}, ..}}}}  (a channel's values override)
//   share_keys.json     {"<app_key>": {"<platform>": {"wxAppId": .., ..}}}
// Other routes that need the client's session (e.g. a self-ad list sealed with the client's AES key) use
// openAesKey(server, get_key).
package com.jalnoren.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalnoren.helper.AesUtils;
import com.jalnoren.helper.RsaUtils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

public final class ApiRoutes {

    private ApiRoutes() {
    }

    public static void register(StubServer s) {
        s.form("/api.php/v1/get_pubkey", form -> pubKey(s));
        s.route("/api.php/v1/get_token", exchange -> {
            Map<String, String> form = StubServer.params(exchange);
            String agent = exchange.getRequestHeaders().getFirst("User-Agent");
            String body;
            try {
                body = token(s, form, agent);
            } catch (Exception e) {
                body = status("0", String.valueOf(e)).toString();
            }
            StubServer.send(exchange, 200, "application/json; charset=utf-8", body);
        });
        s.form("/api.php/v4/get_switch", form -> {
            JsonElement app = forApp(s, "switch.json", form.get("app_key"));
            if (app == null) {
                return status("0", "unknown app_key").toString();
            }
            JsonArray list = new JsonArray();
            list.add(app);
            return ok(list);
        });
        s.form("/api.php/v3/resource_url", form -> ok(s.readJson("resource_url.json")));
        s.form("/api.php/v2/get_all_switch", form -> {
            JsonElement app = forApp(s, "open_type.json", form.get("app_key"));
            if (app == null) {
                return status("0", "unknown app_key").toString();
            }
            JsonObject data = app.getAsJsonObject().deepCopy();
            JsonElement channels = data.remove("channels");
            String channel = form.get("channel");
            if (channels != null && channel != null && channels.getAsJsonObject().has(channel)) {
                for (Map.Entry<String, JsonElement> part : channels.getAsJsonObject().getAsJsonObject(channel).entrySet()) {
                    JsonObject target = data.has(part.getKey()) ? data.getAsJsonObject(part.getKey()) : new JsonObject();
                    for (Map.Entry<String, JsonElement> e : part.getValue().getAsJsonObject().entrySet()) {
                        target.add(e.getKey(), e.getValue());
                    }
                    data.add(part.getKey(), target);
                }
            }
            return ok(data);
        });
        s.form("/api.php/v1/get_share_key", form -> {
            JsonObject all = s.readJson("share_keys.json").getAsJsonObject();
            JsonObject app = all.has(String.valueOf(form.get("app_key"))) ? all.getAsJsonObject(form.get("app_key")) : null;
            if (app == null || !app.has(String.valueOf(form.get("platform")))) {
                return status("0", "no keys for this app and platform").toString();
            }
            JsonArray list = new JsonArray();
            list.add(app.get(form.get("platform")));
            return ok(list);
        });
    }

    /** The server's RSA pair, read from server_key.json (made and written on first use). */
    public static synchronized JsonObject serverKey(StubServer s) throws Exception {
        if (s.file("server_key.json").isFile()) {
            return s.readJson("server_key.json").getAsJsonObject();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024, new SecureRandom());
        KeyPair pair = generator.generateKeyPair();
        JsonObject key = new JsonObject();
        key.addProperty("publicKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        key.addProperty("privateKey", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        s.writeJson("server_key.json", key);
        return key;
    }

    /** The client's AES key from the get_key it sends (its AES key sealed with the server's public key). */
    public static String openAesKey(StubServer s, String sealed) throws Exception {
        if (sealed == null || sealed.isEmpty()) {
            return "";
        }
        return RsaUtils.decryptByPrivateKey(sealed, RsaUtils.getPrivateKey(serverKey(s).get("privateKey").getAsString()));
    }

    private static String pubKey(StubServer s) throws Exception {
        JsonObject data = new JsonObject();
        data.addProperty("pubkey", "-----BEGIN PUBLIC KEY-----\n" + serverKey(s).get("publicKey").getAsString()
                + "\n-----END PUBLIC KEY-----");
        return ok(data);
    }

    /**
     * dsn = AES(timestamp) with the client's AES key, aeskey = that key sealed with the server's public key,
     * pubkey = the client's public key. A new token is kept in tokens.json and answered sealed with pubkey.
     */
    private static String token(StubServer s, Map<String, String> form, String agent) throws Exception {
        JsonObject policy = s.readJson("token.json").getAsJsonObject();
        String pkg = agent == null ? "" : agent.split("_")[0];
        if (!contains(policy.getAsJsonArray("packages"), pkg)) {
            return status("0", "unknown package " + pkg).toString();
        }
        String aesKey = openAesKey(s, form.get("aeskey"));
        if (aesKey.isEmpty()) {
            return status("0", "aeskey not sealed with this server's key").toString();
        }
        long time;
        try {
            time = Long.parseLong(AesUtils.decrypt(form.get("dsn"), aesKey).trim());
        } catch (Exception e) {
            return status("0", "dsn unreadable").toString();
        }
        long millis = time < 100_000_000_000L ? time * 1000 : time;
        long skew = policy.has("maxClockSkewSeconds") ? policy.get("maxClockSkewSeconds").getAsLong() : 600;
        if (Math.abs(System.currentTimeMillis() - millis) > skew * 1000) {
            return status("0", "dsn time out of range").toString();
        }
        byte[] raw = new byte[16];
        new SecureRandom().nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) {
            token.append(String.format("%02x", b));
        }
        String sealed = RsaUtils.encryptByPublicKey(token.toString(), String.valueOf(form.get("pubkey")));
        if (sealed.isEmpty()) {
            return status("0", "pubkey unusable").toString();
        }
        synchronized (ApiRoutes.class) {
            JsonObject tokens = s.file("tokens.json").isFile()
                    ? s.readJson("tokens.json").getAsJsonObject() : new JsonObject();
            JsonObject entry = new JsonObject();
            entry.addProperty("package", pkg);
            entry.addProperty("issued", System.currentTimeMillis());
            tokens.add(token.toString(), entry);
            s.writeJson("tokens.json", tokens);
        }
        JsonObject data = new JsonObject();
        data.addProperty("token", sealed);
        return ok(data);
    }

    private static JsonElement forApp(StubServer s, String file, String appKey) throws Exception {
        JsonObject all = s.readJson(file).getAsJsonObject();
        if (appKey != null && all.has(appKey)) {
            return all.get(appKey);
        }
        return all.get("default");
    }

    private static boolean contains(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }

    private static JsonObject status(String status, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static String ok(JsonElement data) {
        JsonObject reply = status("1", "ok");
        reply.add("data", data);
        return reply.toString();
    }
}
