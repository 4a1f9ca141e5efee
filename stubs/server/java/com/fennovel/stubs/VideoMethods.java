/*
 * Part of the backend stand-in (see BackendServer): live and recorded video of camera devices,
 * push-to-talk, device status and location. Its streams are served by the same server under
 * /stream/ (an endless trickle of bytes, which the player stand-in reads; a device's "streamDrops"
 * makes that many streams end at once) and its talk channel under /talk/. A device marked "asleep"
 * answers 30039 to a live request and wakes after "wakeAfterPolls" status polls (-1: never). The
 * recordings of a day are listed after two polls of the list request.
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class VideoMethods {

    /** Polls of a list request that answer "not ready" (10008) before the list. */
    static final int LIST_POLLS = 2;

    static void register(BackendServer server) {
        Map<String, JsonObject> instructions = new HashMap<>();
        server.method("GetLiveStreamUrl", call -> {
            JsonObject video = video(server, call);
            if (video == null) {
                return BackendServer.fail(30001, "no camera");
            }
            if (video.get("asleep").getAsBoolean()) {
                return BackendServer.fail(30039, "device asleep");
            }
            JsonObject data = new JsonObject();
            data.addProperty("videoType", "flv");
            data.addProperty("liveStreamUrl", server.url() + "stream/live/" + call.param("imei") + "/" + call.param("channel"));
            return new BackendServer.Reply(10000, "", data);
        });
        server.method("getDeviceStatus", call -> {
            JsonObject video = video(server, call);
            if (video == null) {
                return BackendServer.fail(30001, "no camera");
            }
            int polls = video.get("wakeAfterPolls").getAsInt();
            if (video.get("asleep").getAsBoolean() && polls > 0) {
                video.addProperty("wakeAfterPolls", --polls);
                if (polls == 0) {
                    video.addProperty("asleep", false);
                }
            }
            return new BackendServer.Reply(10000, "", new JsonPrimitive(video.get("asleep").getAsBoolean() ? 0 : 1));
        });
        server.method("GetLocation", call -> {
            JsonObject device = device(server, call.param("imei"));
            if (device == null || !device.get("userId").getAsString().equals(call.param("userId"))) {
                return BackendServer.fail(20002, "unknown device");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"imei", "lat", "lng", "direction", "icon", "status", "gpsSpeed", "speedType", "mcType", "idling"}) {
                data.add(key, device.get(key));
            }
            data.add("gpsTime", device.get("gpsTime"));
            return BackendServer.ok(data);
        });
        server.method("GetHistoryVideoListToSendIns", call -> {
            if (video(server, call) == null) {
                return BackendServer.fail(30001, "no camera");
            }
            JsonObject instruction = new JsonObject();
            instruction.addProperty("imei", call.param("imei"));
            instruction.addProperty("channel", call.param("channel"));
            instruction.addProperty("date", call.param("date"));
            instruction.addProperty("polls", LIST_POLLS);
            instructions.put(call.param("instructionId"), instruction);
            return new BackendServer.Reply(10000, "", null);
        });
        server.method("GetHistoryVideoListRoundRobin", call -> {
            JsonObject instruction = instructions.get(call.param("instructionId"));
            if (instruction == null) {
                return BackendServer.fail(30002, "unknown instruction");
            }
            int polls = instruction.get("polls").getAsInt();
            if (polls > 0) {
                instruction.addProperty("polls", polls - 1);
                return BackendServer.fail(10008, "not ready");
            }
            return new BackendServer.Reply(10000, "", recordings(server, instruction));
        });
        server.method("GetHistoryVideoPullStreamUrl", call -> {
            if (video(server, call) == null) {
                return BackendServer.fail(30001, "no camera");
            }
            JsonObject data = new JsonObject();
            data.addProperty("historyVideoStreamUrl", server.url() + "stream/history/" + call.param("imei") + "/"
                    + call.param("channel") + "?begin=" + call.param("beginTime").replace(' ', 'T'));
            return new BackendServer.Reply(10000, "", data);
        });
        server.method("getTelephoneUrl", call -> {
            if (video(server, call) == null) {
                return BackendServer.fail(30001, "no camera");
            }
            boolean start = "startTalkURL".equals(call.param("type"));
            return new BackendServer.Reply(10000, "", new JsonPrimitive(start ? server.url() + "talk/" + call.param("imei") : ""));
        });
        server.method("getSignalingServiceInfo", call -> BackendServer.ok(
                new JsonPrimitive(server.url() + "stream/signal/" + call.user.get("id").getAsString())));
        server.http.createContext("/stream/", exchange -> stream(server, exchange));
        server.http.createContext("/talk/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    static JsonObject device(BackendServer server, String imei) {
        for (JsonElement e : server.state.getAsJsonArray("devices")) {
            if (e.getAsJsonObject().get("imei").getAsString().equals(imei)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The camera data of the request's device, when it is the session user's camera device. */
    static JsonObject video(BackendServer server, BackendServer.Call call) {
        JsonObject device = device(server, call.param("imei"));
        if (device == null || !device.get("userId").getAsString().equals(call.user.get("id").getAsString())) {
            return null;
        }
        JsonObject videos = server.state.getAsJsonObject("video");
        return videos.has(call.param("imei")) ? videos.getAsJsonObject(call.param("imei")) : null;
    }

    private static JsonArray recordings(BackendServer server, JsonObject instruction) {
        JsonArray list = new JsonArray();
        JsonObject video = server.state.getAsJsonObject("video").getAsJsonObject(instruction.get("imei").getAsString());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement e : video.getAsJsonArray("recordings")) {
            JsonObject recording = e.getAsJsonObject();
            String date = day.format(new Date(System.currentTimeMillis() - recording.get("daysAgo").getAsLong() * 86_400_000L));
            if (date.equals(instruction.get("date").getAsString())
                    && recording.get("channel").getAsString().equals(instruction.get("channel").getAsString())) {
                JsonObject bean = new JsonObject();
                bean.addProperty("beginTime", date + " " + recording.get("begin").getAsString());
                bean.addProperty("endTime", date + " " + recording.get("end").getAsString());
                bean.add("channel", recording.get("channel"));
                bean.addProperty("codeType", "0");
                bean.addProperty("storageType", "0");
                bean.addProperty("resourceType", "0");
                bean.addProperty("alarmFlag", "0");
                list.add(bean);
            }
        }
        return list;
    }

    /** Sends a kilobyte every 50 ms until the player leaves; a stream to drop ends at once. */
    private static void stream(BackendServer server, HttpExchange exchange) throws IOException {
        String imei = exchange.getRequestURI().getPath().split("/")[3];
        boolean drop;
        synchronized (server) {
            JsonObject video = server.state.getAsJsonObject("video").getAsJsonObject(imei);
            int drops = video == null ? 1 : video.get("streamDrops").getAsInt();
            drop = drops > 0;
            if (video != null && drop) {
                video.addProperty("streamDrops", drops - 1);
            }
        }
        server.calls.add("stream " + exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
        exchange.sendResponseHeaders(200, drop ? -1 : 0);
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] frame = new byte[1024];
            while (!drop) {
                out.write(frame);
                out.flush();
                Thread.sleep(50);
            }
        } catch (IOException | InterruptedException ignored) {
            // The player left.
        }
    }
}
