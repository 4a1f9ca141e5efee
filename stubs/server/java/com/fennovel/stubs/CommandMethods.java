/*
 * Part of the backend stand-in (see BackendServer): device commands and the instruction log.
 *
 * State: "fastInstructions" holds per device (by imei) its command rights ("commandRight"), the
 * panel's fields (which buttons are shown, which ask for the password, "fortifyStatus" armed "1",
 * "powerValue" the last voltage read, "" before one is, absent when the device cannot tell it),
 * "oilStatus" ("1" cut) and the "voltage" it reads. "instructionLog" holds the commands sent. A
 * command to an online device is carried out at once (isExecute "1"); one to an offline device
 * (status "0") waits (isExecute "0", offLineFlag "1") until the device is online again, when it is
 * carried out; a waiting one can be cancelled ("4"). Also serves the vehicle icons under /icons/.
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class CommandMethods {

    static final int NO_RIGHTS = 8218;
    static final int NOT_WAITING = 100001;
    static final Set<String> PANEL_FIELDS = Set.of("powerValue", "fortifyStatus", "setFortifyShow", "cancelFortifyShow",
            "oilEleShow", "findCarShow", "setFortifyPassword", "cancelFortifyPassword", "intrOilElePassword",
            "recOilElePassword", "findCarPassword", "mcUseScrope");
    /** The panel field that shows the button of each command. */
    static final Map<String, String> SHOWN_BY = Map.of("setDefence", "setFortifyShow", "cancelDefence", "cancelFortifyShow",
            "interruptOilAndElect", "oilEleShow", "recoveryOilAndElect", "oilEleShow", "findCar", "findCarShow",
            "powerValue", "powerValue");

    static void register(BackendServer server) {
        server.method("QueryFastInstruction", call -> queryFastInstruction(server, call));
        server.method("FastSendIns", call -> fastSendIns(server, call));
        server.method("QueryInstructionLog", call -> queryInstructionLog(server, call));
        server.method("CancelInstruction", call -> cancelInstruction(server, call));
        Path icons = Paths.get(System.getProperty("backend.seed", "stubs/server/backend-seed.json")).resolveSibling("icons");
        server.http.createContext("/icons/", exchange -> icon(exchange, icons));
    }

    /** The session user's device with this imei, or null. */
    static JsonObject device(BackendServer server, BackendServer.Call call, String imei) {
        for (JsonElement e : server.state.getAsJsonArray("devices")) {
            JsonObject device = e.getAsJsonObject();
            if (device.get("imei").getAsString().equals(imei)
                    && device.get("userId").getAsString().equals(call.user.get("id").getAsString())) {
                return device;
            }
        }
        return null;
    }

    static JsonObject controls(BackendServer server, String imei) {
        return server.state.getAsJsonObject("fastInstructions").getAsJsonObject(imei);
    }

    static JsonArray log(BackendServer server) {
        return server.state.getAsJsonArray("instructionLog");
    }

    static String text(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    static BackendServer.Reply queryFastInstruction(BackendServer server, BackendServer.Call call) {
        deliverWaiting(server);
        JsonObject device = device(server, call, call.param("imei"));
        if (device == null) {
            return BackendServer.fail(NO_RIGHTS, "not your device");
        }
        JsonObject controls = controls(server, call.param("imei"));
        JsonObject data = new JsonObject();
        if (controls != null) {
            for (String field : controls.keySet()) {
                if (PANEL_FIELDS.contains(field)) {
                    data.add(field, controls.get(field));
                }
            }
        }
        return BackendServer.ok(data);
    }

    static BackendServer.Reply fastSendIns(BackendServer server, BackendServer.Call call) {
        deliverWaiting(server);
        String imei = call.param("imei");
        String code = call.param("instructionCode");
        String name = call.param("instructionName");
        JsonObject device = device(server, call, imei);
        JsonObject controls = controls(server, imei);
        String shownBy = SHOWN_BY.get(code);
        if (device == null || controls == null || !controls.get("commandRight").getAsBoolean()
                || shownBy == null || !controls.has(shownBy) || "0".equals(text(controls, shownBy))) {
            return BackendServer.fail(NO_RIGHTS, "no command rights");
        }
        boolean offline = "0".equals(text(device, "status"));
        int id = 1;
        for (JsonElement e : log(server)) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(id));
        entry.addProperty("imei", imei);
        entry.addProperty("deviceName", text(device, "deviceName"));
        entry.addProperty("instructionCode", code);
        entry.addProperty("instructionName", name);
        entry.addProperty("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        entry.addProperty("isExecute", offline ? "0" : "1");
        entry.addProperty("offLineFlag", offline ? "1" : "0");
        log(server).add(entry);
        if (!offline) {
            execute(controls, code);
        }
        return new BackendServer.Reply(255, "", new JsonPrimitive(offline
                ? text(device, "deviceName") + " is offline: " + name + " will be sent when it connects"
                : name + " sent to " + text(device, "deviceName")));
    }

    /** What a command does to the device. */
    static void execute(JsonObject controls, String code) {
        switch (code) {
            case "setDefence":
                controls.addProperty("fortifyStatus", "1");
                break;
            case "cancelDefence":
                controls.addProperty("fortifyStatus", "0");
                break;
            case "interruptOilAndElect":
                controls.addProperty("oilStatus", "1");
                break;
            case "recoveryOilAndElect":
                controls.addProperty("oilStatus", "0");
                break;
            case "powerValue":
                controls.addProperty("powerValue", text(controls, "voltage") + "V");
                break;
            default:
                break;
        }
    }

    /** Waiting commands of devices that are online again are carried out. */
    static void deliverWaiting(BackendServer server) {
        for (JsonElement e : log(server)) {
            JsonObject entry = e.getAsJsonObject();
            if ("0".equals(text(entry, "isExecute"))) {
                for (JsonElement d : server.state.getAsJsonArray("devices")) {
                    JsonObject device = d.getAsJsonObject();
                    if (text(device, "imei").equals(text(entry, "imei")) && !"0".equals(text(device, "status"))) {
                        execute(controls(server, text(entry, "imei")), text(entry, "instructionCode"));
                        entry.addProperty("isExecute", "1");
                    }
                }
            }
        }
    }

    static boolean matches(JsonObject entry, BackendServer.Call call, String field) {
        String wanted = call.params.getOrDefault(field, "");
        return wanted.isEmpty() || wanted.equals(text(entry, field));
    }

    static BackendServer.Reply queryInstructionLog(BackendServer server, BackendServer.Call call) {
        deliverWaiting(server);
        String start = call.params.getOrDefault("startTime", "");
        String end = call.params.getOrDefault("endTime", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : log(server)) {
            JsonObject entry = e.getAsJsonObject();
            String time = text(entry, "sendTime");
            if (device(server, call, text(entry, "imei")) != null && matches(entry, call, "imei")
                    && matches(entry, call, "offLineFlag") && matches(entry, call, "isExecute")
                    && (start.isEmpty() || time.compareTo(start) > 0) && (end.isEmpty() || time.compareTo(end) <= 0)) {
                found.add(entry);
            }
        }
        found.sort((a, b) -> a.get("sendTime").getAsString().equals(b.get("sendTime").getAsString())
                ? b.get("id").getAsInt() - a.get("id").getAsInt()
                : b.get("sendTime").getAsString().compareTo(a.get("sendTime").getAsString()));
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        return BackendServer.ok(data);
    }

    static BackendServer.Reply cancelInstruction(BackendServer server, BackendServer.Call call) {
        deliverWaiting(server);
        for (JsonElement e : log(server)) {
            JsonObject entry = e.getAsJsonObject();
            if (text(entry, "id").equals(call.param("id")) && device(server, call, text(entry, "imei")) != null) {
                if (!"0".equals(text(entry, "isExecute"))) {
                    break;
                }
                entry.addProperty("isExecute", "4");
                return BackendServer.ok(null);
            }
        }
        return BackendServer.fail(NOT_WAITING, "the instruction is not waiting");
    }

    static void icon(HttpExchange exchange, Path icons) throws IOException {
        Path file = icons.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
