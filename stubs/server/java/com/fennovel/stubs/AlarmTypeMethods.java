/*
 * Part of the backend stand-in (see BackendServer): the alarm types a user is notified of, and the
 * devices' alarms. The seed's "alarmTypes" lists each type with the users who turned it off
 * ("offFor"); every other user is notified of it. "alarms" holds the alarms the devices raised.
 *
 * GetAlarmType userId -> [{"id","value","alarmConfig":"1"|"0"}]
 * SetAlarmType alarmTypeId, alarmConfig (comma-separated, in the same order), userId -> null
 * GetAlarmList imei -> the device's alarms, newest alertTime first, each with its type's name and
 *   the device's name, type and status; another user's device gets NOT_YOUR_DEVICE
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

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
        server.method("GetAlarmList", call -> {
            JsonObject device = CommandMethods.device(server, call, call.param("imei"));
            if (device == null) {
                return BackendServer.fail(MoreOperationMethods.NOT_YOUR_DEVICE, "not your device");
            }
            List<JsonObject> alarms = new ArrayList<>();
            for (JsonElement e : server.state.getAsJsonArray("alarms")) {
                if (e.getAsJsonObject().get("imei").equals(device.get("imei"))) {
                    JsonObject alarm = e.getAsJsonObject().deepCopy();
                    alarm.addProperty("typeName", typeName(server, alarm.get("alarmType").getAsString()));
                    alarm.add("statusName", alarm.get("typeName"));
                    alarm.add("devName", device.get("deviceName"));
                    alarm.add("mcType", device.get("mcType"));
                    alarm.add("status", device.get("status"));
                    alarms.add(alarm);
                }
            }
            // "yyyy-MM-dd HH:mm:ss" times sort as text.
            alarms.sort(Comparator.comparing((JsonObject a) -> a.get("alertTime").getAsString()).reversed());
            JsonArray data = new JsonArray();
            alarms.forEach(data::add);
            return BackendServer.ok(data);
        });
    }

    private static String typeName(BackendServer server, String id) {
        for (JsonElement e : server.state.getAsJsonArray("alarmTypes")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject().get("value").getAsString();
            }
        }
        return "";
    }
}
