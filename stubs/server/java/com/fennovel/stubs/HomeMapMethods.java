/*
 * Part of the backend stand-in (see BackendServer): the home map's device list (the user's devices
 * inside the bounds sent, every device with zero bounds, and the count of all in dataTotalRows) and
 * a device's detail, from the device and its "carDetails" in the seed, with its speed and distance in the
 * user's unit.
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

class HomeMapMethods {

    /** Detail fields every reply has, unless the seed gives the device its own. */
    private static final String[][] DEFAULTS = {{"accFlag", "1"}, {"acc", "0"}, {"posType", "GPS"}, {"gPSSignal", "0"},
            {"gpsNum", "0"}, {"idelTiem", ""}, {"consoleFlag", "1"}, {"recordFlag", "0"}, {"showSetting", "1"},
            {"isBatchSendIns", "1"}, {"obdFlag", "0"}, {"hasCamera", "0"}, {"jmIccid", ""}, {"isSetTime", "0"}};

    static void register(BackendServer server) {
        server.method("GetCarList", call -> {
            double neLat = Double.parseDouble(call.param("neLat"));
            double neLng = Double.parseDouble(call.param("neLng"));
            double swLat = Double.parseDouble(call.param("swLat"));
            double swLng = Double.parseDouble(call.param("swLng"));
            boolean all = neLat == 0 && neLng == 0 && swLat == 0 && swLng == 0;
            JsonArray own = DeviceListMethods.devices(server, d -> d.get("userId").getAsString().equals(call.param("userId")), d -> true);
            JsonArray inside = new JsonArray();
            for (JsonElement e : own) {
                String lat = e.getAsJsonObject().get("lat").getAsString();
                String lng = e.getAsJsonObject().get("lng").getAsString();
                if (all || (!lat.isEmpty() && Double.parseDouble(lat) <= neLat && Double.parseDouble(lat) >= swLat
                        && Double.parseDouble(lng) <= neLng && Double.parseDouble(lng) >= swLng)) {
                    inside.add(e);
                }
            }
            BackendServer.Reply reply = BackendServer.ok(inside);
            reply.extra.addProperty("dataTotalRows", String.valueOf(own.size()));
            return reply;
        });
        server.method("GetCarDetail", call -> {
            JsonObject device = CommandMethods.device(server, call, call.param("imei"));
            if (device == null) {
                return BackendServer.fail(20002, "unknown device");
            }
            JsonObject detail = device.deepCopy();
            for (String[] d : DEFAULTS) {
                if (!detail.has(d[0])) {
                    detail.addProperty(d[0], d[1]);
                }
            }
            JsonObject extra = server.state.getAsJsonObject("carDetails").getAsJsonObject(call.param("imei"));
            if (extra != null) {
                extra.entrySet().forEach(e -> detail.add(e.getKey(), e.getValue()));
            }
            // The speed (km/h) and distance (km) in the user's unit: mph and miles for "MILE".
            boolean mile = call.user.has("showUnit") && "MILE".equalsIgnoreCase(call.user.get("showUnit").getAsString());
            double factor = mile ? 0.621371 : 1;
            String speed = detail.has("gpsSpeed") ? detail.get("gpsSpeed").getAsString() : "";
            if (!speed.isEmpty()) {
                detail.addProperty("gpsSpeedTransferOfUnit", String.valueOf(Math.round(Double.parseDouble(speed) * factor)));
            }
            String distance = detail.has("distance") ? detail.get("distance").getAsString() : "";
            if (!distance.isEmpty()) {
                detail.addProperty("distanceTransferOfUnit", String.format(Locale.US, "%.1f", Double.parseDouble(distance) * factor));
            }
            return BackendServer.ok(detail);
        });
    }
}
