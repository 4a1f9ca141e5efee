/*
 * Stand-in for the reverse-geocode services that Map.getAddress asks (an address lookup service
 * and Google's geocoding API, both outside services). It adds their paths to the backend
 * stand-in's HTTP server and answers every point with the nearest place of the seed's "places"
 * (WGS-84 coordinates), in each service's own reply form:
 *
 *   GET /getAddress?lat=..&lng=..&mapType=..&language=..      -> {"code":"0","msg":"<name>"}
 *   GET /maps/api/geocode/json?latlng=lat,lng&language=..&key=.. -> {"status":"OK","results":[{"formatted_address":"<name>"}]}
 *
 * Point the app's settings Constant.ADDRESS_LOOKUP_HOST and GOOGLE_GEOCODE_HOST at host().
 * Run alone (with a backend): mvn -q test-compile exec:java -Dexec.mainClass=com.fennovel.stubs.GeocodeServer
 *   -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
package com.fennovel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GeocodeServer {
    private final BackendServer backend;

    public GeocodeServer(BackendServer backend) {
        this.backend = backend;
        backend.http.createContext("/getAddress", exchange -> {
            Map<String, String> query = query(exchange);
            JsonObject body = new JsonObject();
            body.addProperty("code", "0");
            body.addProperty("msg", nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng"))));
            send(exchange, body);
        });
        backend.http.createContext("/maps/api/geocode/json", exchange -> {
            String[] point = query(exchange).get("latlng").split(",");
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", nearest(Double.parseDouble(point[0]), Double.parseDouble(point[1])));
            JsonArray results = new JsonArray();
            results.add(result);
            JsonObject body = new JsonObject();
            // This stub ignores the key and language and always answers OK with one result,
            // whereas Google's geocoding API answers REQUEST_DENIED without a valid key and
            // ZERO_RESULTS, with no results, where it finds no address.
            body.addProperty("status", "OK");
            body.add("results", results);
            send(exchange, body);
        });
    }

    /** Base address (without a closing "/") to give the app's geocode settings. */
    public String host() {
        return backend.url().substring(0, backend.url().length() - 1);
    }

    public static void main(String[] args) throws IOException {
        GeocodeServer server = new GeocodeServer(new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
        System.out.println("Backend and geocode stand-in at " + server.host());
    }

    private String nearest(double lat, double lng) {
        String name = "";
        double best = Double.MAX_VALUE;
        for (JsonElement e : backend.state.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            double dLat = Math.toRadians(place.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < best) {
                best = distance;
                name = place.get("name").getAsString();
            }
        }
        return name;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
