// Stand-in for the maker's login and pay server used by the com.elravik SDK layer: login checks the users of
// sdk-users.json ({"name": "password"}); pay/order issues an order id kept in sdk-orders.json; pay/result
// answers every known order as unpaid (no payment can be made here).
package com.jalnoren.server;

import com.google.gson.JsonObject;

import java.util.UUID;

public final class SdkRoutes {
    private SdkRoutes() {
    }

    public static void register(StubServer s) {
        s.form("/user/login", form -> {
            JsonObject users = s.readJson("sdk-users.json").getAsJsonObject();
            String name = form.getOrDefault("username", "");
            JsonObject reply = new JsonObject();
            boolean ok = users.has(name) && users.get(name).getAsString().equals(form.get("password"));
            reply.addProperty("status", ok ? "ok" : "fail");
            if (ok) {
                reply.addProperty("ext", name);
            }
            return reply.toString();
        });
        s.form("/pay/order", form -> {
            String id = UUID.randomUUID().toString().replace("-", "");
            synchronized (s) {
                JsonObject orders = s.file("sdk-orders.json").isFile()
                        ? s.readJson("sdk-orders.json").getAsJsonObject() : new JsonObject();
                orders.addProperty(id, String.valueOf(form.get("Product_Id")));
                s.writeJson("sdk-orders.json", orders);
            }
            JsonObject data = new JsonObject();
            data.addProperty("order_id", id);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "ok");
            reply.add("data", data);
            return reply.toString();
        });
        s.form("/pay/result", form -> {
            JsonObject orders = s.file("sdk-orders.json").isFile()
                    ? s.readJson("sdk-orders.json").getAsJsonObject() : new JsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("errMsg", orders.has(String.valueOf(form.get("order_id"))) ? "unpaid" : "no such order");
            return reply.toString();
        });
    }
}
