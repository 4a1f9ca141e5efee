/*
 * Part of the backend stand-in (see BackendServer): the device lists (a user's organisations and
 * their devices by status), the users under a user, and moving devices to one of them.
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class DeviceListMethods {

    static void register(BackendServer server) {
        server.method("GetOrganizeForDevList", call -> organizations(server, call));
        server.method("GetDeviceByOrgIdForDevList", call -> BackendServer.ok(devices(server,
                d -> d.get("orgId").getAsString().equals(call.param("orgId")), status(call.param("status")))));
        server.method("GetUserList", call -> {
            JsonArray users = new JsonArray();
            for (JsonElement e : server.state.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.has("parentId") && user.get("parentId").getAsString().equals(call.user.get("id").getAsString())) {
                    JsonObject shown = new JsonObject();
                    for (String key : new String[]{"id", "account", "name"}) {
                        shown.add(key, user.get(key));
                    }
                    users.add(shown);
                }
            }
            return BackendServer.ok(users);
        });
        server.method("EquipmentTransfer", call -> transfer(server, call));
    }

    /** A status filter: "all", or statuses joined by ",". */
    static Predicate<JsonObject> status(String filter) {
        if ("all".equals(filter)) {
            return d -> true;
        }
        List<String> statuses = Arrays.asList(filter.split(","));
        return d -> statuses.contains(d.get("status").getAsString());
    }

    static JsonArray devices(BackendServer server, Predicate<JsonObject> where, Predicate<JsonObject> status) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.state.getAsJsonArray("devices")) {
            if (where.test(e.getAsJsonObject()) && status.test(e.getAsJsonObject())) {
                list.add(e);
            }
        }
        return list;
    }

    private static BackendServer.Reply organizations(BackendServer server, BackendServer.Call call) {
        String userId = call.param("userId");
        Predicate<JsonObject> status = status(call.param("status"));
        JsonArray orgs = new JsonArray();
        server.state.getAsJsonArray("organizations").forEach(e -> {
            JsonObject org = e.getAsJsonObject();
            int count = devices(server, d -> d.get("orgId").getAsString().equals(org.get("id").getAsString()), status).size();
            if (org.get("userId").getAsString().equals(userId) && count > 0) {
                JsonObject shown = new JsonObject();
                shown.add("id", org.get("id"));
                shown.add("organizeName", org.get("organizeName"));
                shown.addProperty("total", String.valueOf(count));
                orgs.add(shown);
            }
        });
        List<JsonElement> sorted = orgs.asList();
        sorted.sort(Comparator.comparing(o -> o.getAsJsonObject().get("organizeName").getAsString(), String.CASE_INSENSITIVE_ORDER));
        if (!sorted.isEmpty()) {
            JsonObject first = sorted.get(0).getAsJsonObject();
            first.add("deviceInfoList", devices(server, d -> d.get("orgId").getAsString().equals(first.get("id").getAsString()), status));
        }
        JsonObject data = new JsonObject();
        data.add("orgList", orgs);
        Predicate<JsonObject> own = d -> d.get("userId").getAsString().equals(userId);
        data.addProperty("onlineNum", devices(server, own, status("1,2,4")).size());
        data.addProperty("offlineNum", devices(server, own, status("0")).size());
        data.addProperty("inActiveNum", devices(server, own, status("3")).size());
        data.addProperty("total", devices(server, own, status("all")).size());
        return BackendServer.ok(data);
    }

    private static BackendServer.Reply transfer(BackendServer server, BackendServer.Call call) {
        JsonObject target = server.user("id", call.param("userId"));
        JsonObject targetOrg = null;
        for (JsonElement e : server.state.getAsJsonArray("organizations")) {
            if (target != null && e.getAsJsonObject().get("userId").getAsString().equals(call.param("userId"))) {
                targetOrg = e.getAsJsonObject();
                break;
            }
        }
        if (targetOrg == null) {
            return BackendServer.fail(20001, "no such user");
        }
        String owner = call.user.get("id").getAsString();
        List<String> imeis = Arrays.asList(call.param("imeis").split(","));
        JsonArray moving = devices(server, d -> imeis.contains(d.get("imei").getAsString()), status("all"));
        if (moving.size() != imeis.size()) {
            return BackendServer.fail(20002, "unknown device");
        }
        for (JsonElement e : moving) {
            if (!e.getAsJsonObject().get("userId").getAsString().equals(owner)) {
                return BackendServer.fail(20003, "not your device");
            }
        }
        for (JsonElement e : moving) {
            e.getAsJsonObject().addProperty("userId", call.param("userId"));
            e.getAsJsonObject().add("orgId", targetOrg.get("id"));
        }
        return BackendServer.ok(null);
    }
}
