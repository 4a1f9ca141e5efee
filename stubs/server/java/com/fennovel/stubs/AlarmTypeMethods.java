/*
 * Part of the backend stand-in (see BackendServer): the alarm types a user is notified of. The
 * seed's "alarmTypes" lists each type with the users who turned it off ("offFor"); every other
 * user is notified of it.
 *
 * GetAlarmType userId -> [{"id","value","alarmConfig":"1"|"0"}]
 * SetAlarmType alarmTypeId, alarmConfig (comma-separated, in the same order), userId -> null
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class AlarmTypeMethods {

    static void register(BackendServer server) {
        server.method("GetAlarmType", call -> {
            JsonPrimitive user = new JsonPrimitive(call.param("userId"));
            JsonArray list = new JsonArray();
            for (JsonElement e : server.state.getAsJsonArray("alarmTypes")) {
                JsonObject type = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("id", type.get("id"));
                item.add("value", type.get("value"));
                item.addProperty("alarmConfig", type.getAsJsonArray("offFor").contains(user) ? "0" : "1");
                list.add(item);
            }
            return BackendServer.ok(list);
        });
        server.method("SetAlarmType", call -> {
            JsonPrimitive user = new JsonPrimitive(call.param("userId"));
            String[] ids = call.param("alarmTypeId").split(",");
            String[] configs = call.param("alarmConfig").split(",");
            for (JsonElement e : server.state.getAsJsonArray("alarmTypes")) {
                JsonObject type = e.getAsJsonObject();
                for (int i = 0; i < ids.length && i < configs.length; i++) {
                    if (type.get("id").getAsString().equals(ids[i])) {
                        JsonArray offFor = type.getAsJsonArray("offFor");
                        offFor.remove(user);
                        if ("0".equals(configs[i])) {
                            offFor.add(user);
                        }
                    }
                }
            }
            return BackendServer.ok(null);
        });
    }
}
