/*
 * Part of the backend stand-in (see BackendServer): the more-operations screens' requests. Unbinding
 * takes the device off the user (it leaves the device list); the share text carries a link valid
 * for the hours asked, kept in "moreOperations.shares"; UpdateDeviceInfo changes the device's name,
 * icon and SIM and keeps its vehicle, driver, installation and maintenance reminder fields in
 * "moreOperations.deviceInfo"; GetDeviceInfo gives these back, with the edit rights kept there;
 * the vehicle and driver pickers list the user's "moreOperations.vehicles" and "drivers".
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

class MoreOperationMethods {

    static final int NOT_YOUR_DEVICE = 20101;
    static final int BAD_VALIDITY = 20102;
    /** The UpdateDeviceInfo fields kept on the device itself; the others go to deviceInfo. */
    static final List<String> DEVICE_FIELDS = Arrays.asList("deviceName", "icon", "sim");
    static final List<String> INFO_FIELDS = Arrays.asList("vehicleNumber", "driverName", "driverPhone", "vin",
            "vehicleBrand", "vehicleModel", "installTime", "installAddress", "installCompany", "installPosition",
            "installPersonnel", "installImage", "driverNo", "driverId", "vehicleId", "type", "threshold", "current");

    static void register(BackendServer server) {
        server.method("UnbindDevice", call -> {
            JsonObject device = owned(server, call);
            if (device == null) {
                return BackendServer.fail(NOT_YOUR_DEVICE, "not your device");
            }
            server.state.getAsJsonArray("devices").remove(device);
            return BackendServer.ok(null);
        });
        server.method("GetDeviceinfoDes", call -> share(server, call));
        server.method("UpdateDeviceInfo", call -> update(server, call));
        server.method("GetDeviceInfo", call -> {
            JsonObject device = owned(server, call);
            if (device == null) {
                return BackendServer.fail(NOT_YOUR_DEVICE, "not your device");
            }
            JsonObject info = section(server).getAsJsonObject("deviceInfo").getAsJsonObject(device.get("imei").getAsString());
            JsonObject bean = info == null ? new JsonObject() : info.deepCopy();
            DEVICE_FIELDS.forEach(field -> bean.add(field, device.get(field)));
            return BackendServer.ok(bean);
        });
        server.method("GetVehicleList", call -> BackendServer.ok(own(server, call, "vehicles")));
        server.method("GetDriverList", call -> BackendServer.ok(own(server, call, "drivers")));
    }

    static JsonObject section(BackendServer server) {
        return server.state.getAsJsonObject("moreOperations");
    }

    /** The device of the "imei" parameter when it is the session user's, else null. */
    private static JsonObject owned(BackendServer server, BackendServer.Call call) {
        return CommandMethods.device(server, call, call.param("imei"));
    }

    private static BackendServer.Reply share(BackendServer server, BackendServer.Call call) {
        JsonObject device = owned(server, call);
        if (device == null) {
            return BackendServer.fail(NOT_YOUR_DEVICE, "not your device");
        }
        int hours;
        try {
            hours = Integer.parseInt(call.param("validHour"));
        } catch (NumberFormatException e) {
            hours = 0;
        }
        if (hours <= 0) {
            return BackendServer.fail(BAD_VALIDITY, "bad validity");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject share = new JsonObject();
        share.addProperty("token", token);
        share.add("imei", device.get("imei"));
        share.addProperty("expires", System.currentTimeMillis() + hours * 3_600_000L);
        section(server).getAsJsonArray("shares").add(share);
        return BackendServer.ok(new JsonPrimitive(String.format("Live position, link valid for %d h: %sshare/%s",
                hours, server.url(), token)));
    }

    private static BackendServer.Reply update(BackendServer server, BackendServer.Call call) {
        JsonObject device = owned(server, call);
        if (device == null) {
            return BackendServer.fail(NOT_YOUR_DEVICE, "not your device");
        }
        JsonObject infos = section(server).getAsJsonObject("deviceInfo");
        String imei = device.get("imei").getAsString();
        if (!infos.has(imei)) {
            infos.add(imei, new JsonObject());
        }
        // The app sends a value it does not have as "null": that field stays as it is.
        call.params.forEach((name, value) -> {
            if (!"null".equals(value)) {
                if (DEVICE_FIELDS.contains(name)) {
                    device.addProperty(name, value);
                } else if (INFO_FIELDS.contains(name)) {
                    infos.getAsJsonObject(imei).addProperty(name, value);
                }
            }
        });
        return BackendServer.ok(null);
    }

    /** The session user's entries of a list of this section, without their userId. */
    private static JsonArray own(BackendServer server, BackendServer.Call call, String list) {
        JsonArray own = new JsonArray();
        for (JsonElement e : section(server).getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(call.user.get("id").getAsString())) {
                JsonObject shown = e.getAsJsonObject().deepCopy();
                shown.remove("userId");
                own.add(shown);
            }
        }
        return own;
    }
}
