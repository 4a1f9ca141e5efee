/*
 * Stand-in for the SIM recharge gateway (a billing service that cannot be had here): a small HTTP
 * server on 127.0.0.1. POST /gateway/accessInterface takes {"data":{...},"sign":md5(data's JSON)}
 * and, when the sign matches, opens an order for the SIM (data.tradeData.deviceId) and answers the
 * same form with its top-up page address (tradeData.h5url) and the order; a wrong sign gets 403.
 * GET /topup?requestOrderId=... shows the order's top-up page. It takes no payment.
 * Point Constant.RECHARGE_GATEWAY at url().
 */
package com.fennovel.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class RechargeGateway {

    /** The orders opened, in order. */
    public final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    public RechargeGateway(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/gateway/accessInterface", this::access);
        http.createContext("/topup", this::topUp);
        http.start();
    }

    public static RechargeGateway start() throws IOException {
        return new RechargeGateway(0);
    }

    private String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The address the app's gateway setting takes. */
    public String url() {
        return base() + "gateway/accessInterface";
    }

    public void stop() {
        http.stop(0);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private void access(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply;
        try {
            JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement data = request.get("data");
            if (data == null || !request.has("sign") || !md5(new Gson().toJson(data)).equals(request.get("sign").getAsString())) {
                status = 403;
                reply = error("wrong sign");
            } else {
                reply = order(data.getAsJsonObject());
            }
        } catch (Exception e) {
            status = 400;
            reply = error(String.valueOf(e.getMessage()));
        }
        send(exchange, status, "application/json", reply.toString());
    }

    private synchronized JsonObject order(JsonObject request) throws Exception {
        String connSeqNo = request.get("connSeqNo").getAsString();
        JsonObject trade = new JsonObject();
        trade.add("deviceId", request.getAsJsonObject("tradeData").get("deviceId"));
        trade.addProperty("h5url", base() + "topup");
        trade.addProperty("deviceType", "ICCID");
        trade.addProperty("requestOrderId", String.format("R%06d", orders.size() + 1));
        JsonObject data = new JsonObject();
        data.addProperty("connSeqNo", connSeqNo);
        data.addProperty("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.addProperty("partnerCode", connSeqNo.substring(0, Math.min(7, connSeqNo.length())));
        data.add("tradeData", trade);
        orders.add(trade);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("sign", md5(new Gson().toJson(data)));
        return reply;
    }

    private void topUp(HttpExchange exchange) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        synchronized (orders) {
            for (JsonObject order : orders) {
                if (query.contains("requestOrderId=" + order.get("requestOrderId").getAsString())) {
                    send(exchange, 200, "text/html", "<html><body>Top-up of SIM " + order.get("deviceId").getAsString()
                            + ", order " + order.get("requestOrderId").getAsString() + "</body></html>");
                    return;
                }
            }
        }
        send(exchange, 404, "text/html", "<html><body>No such order</body></html>");
    }

    private static JsonObject error(String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("msg", msg);
        return error;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
