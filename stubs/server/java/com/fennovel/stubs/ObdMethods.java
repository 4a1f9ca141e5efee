/*
 * Part of the backend stand-in (see BackendServer): OBD readings.
 *
 * getObdRealTimeData(imei, userId): the readings kept for the device under "obdReadings" (imei ->
 * list), latest eventTime first, with this service's success code 10000; a device with none gets
 * NO_READING.
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ObdMethods {

    static final int OK = 10000;
    static final int NO_READING = 10001;

    static void register(BackendServer server) {
        server.method("getObdRealTimeData", call -> readings(server, call));
    }

    private static BackendServer.Reply readings(BackendServer server, BackendServer.Call call) {
        JsonElement kept = server.state.getAsJsonObject("obdReadings").get(call.param("imei"));
        if (kept == null || kept.getAsJsonArray().size() == 0) {
            return BackendServer.fail(NO_READING, "no OBD reading for this device");
        }
        List<JsonElement> readings = new ArrayList<>();
        kept.getAsJsonArray().forEach(readings::add);
        // "yyyy-MM-dd HH:mm:ss" times sort as text.
        readings.sort(Comparator.comparing((JsonElement r) -> r.getAsJsonObject().get("eventTime").getAsString()).reversed());
        JsonArray data = new JsonArray();
        readings.forEach(data::add);
        return new BackendServer.Reply(OK, "", data);
    }
}
