/*
 * Stand-in for the tracking service's backend (a server that cannot be had here): a small HTTP
 * server on 127.0.0.1 that keeps its state in memory, loaded from backend-seed.json beside it, and
 * computes every reply from that state and the request.
 *
 * Wire form (as ConnectServiceImpl writes it): POST /api/{route}, form-encoded fields "method" (the
 * request name), its named parameters and "token" once logged in. The reply is JSON
 * {"code":0,"msg":"","data":...}. Accounts and passwords arrive DES-encrypted (ECB, PKCS5, Base64)
 * with the app's key. A token whose session is gone, or a missing token where a session is needed,
 * gives code 405; the methods that need no session are served whatever token comes.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=com.fennovel.stubs.BackendServer
 *   -Dexec.classpathScope=test [-Dexec.arguments=PORT]
 */
package com.fennovel.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class BackendServer {

    /** The key the app encrypts accounts and passwords with. */
    static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    static final int MAX_LOGIN_ERRORS = 5;
    static final long LOCK_MILLIS = 10 * 60 * 1000L;

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    /** One request: its fields and the user of its session, if any. */
    static class Call {
        final Map<String, String> params;
        JsonObject user;

        Call(Map<String, String> params) {
            this.params = params;
        }

        String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new IllegalArgumentException("missing parameter " + name);
            }
            return value;
        }

        String decrypted(String name) throws Exception {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(param(name))), StandardCharsets.UTF_8);
        }
    }

    static class Reply {
        final int code;
        final String msg;
        final JsonElement data;
        /** Fields of the reply beside code, msg and data. */
        final JsonObject extra = new JsonObject();

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    static Reply ok(JsonElement data) {
        return new Reply(0, "", data);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, null);
    }

    public final JsonObject state;
    /** Names of the requests served, in order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    final HttpServer http;
    private final Map<String, Handler> methods = new HashMap<>();
    private final Map<String, Handler> publicMethods = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, int[]> loginErrors = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();

    public BackendServer(int port) throws IOException {
        String seedFile = System.getProperty("backend.seed", "stubs/server/backend-seed.json");
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        publicMethod("regdc_getLoginInfo", this::getLoginInfo);
        publicMethod("reg_login", this::login);
        publicMethod("regdc_setLoginInfo", this::setLoginInfo);
        publicMethod("Notifiy", this::notice);
        method("UpdatePassword", this::updatePassword);
        // The ping rows an app sends (AddSuggestion content: a JSON array) are kept under "suggestions".
        method("AddSuggestion", call -> {
            state.getAsJsonArray("suggestions").addAll(JsonParser.parseString(call.param("content")).getAsJsonArray());
            return ok(null);
        });

        DeviceListMethods.register(this);

        ObdMethods.register(this);

        CommandMethods.register(this);

        AlarmTypeMethods.register(this);

        VideoMethods.register(this);

        HomeMapMethods.register(this);

        MoreOperationMethods.register(this);

        http.start();
    }

    /** Adds a request that needs a live session. */
    void method(String name, Handler handler) {
        methods.put(name, handler);
    }

    /** Adds a request that is served without a session. */
    void publicMethod(String name, Handler handler) {
        publicMethods.put(name, handler);
    }

    public static BackendServer start() throws IOException {
        return new BackendServer(0);
    }

    /** Base address to give the app's host setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Ends every session, as a server restart or a timeout would. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in at " + server.url());
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply = dispatch(params);
        } catch (Exception e) {
            reply = fail(500, String.valueOf(e.getMessage()));
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", reply.code);
        body.addProperty("msg", reply.msg);
        if (reply.data != null) {
            body.add("data", reply.data);
        }
        reply.extra.entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply dispatch(Map<String, String> params) throws Exception {
        String name = params.get("method");
        calls.add(name);
        Call call = new Call(params);
        if (publicMethods.containsKey(name)) {
            return publicMethods.get(name).handle(call);
        }
        String token = params.get("token");
        if (token != null) {
            call.user = user("id", sessions.get(token));
            if (call.user == null) {
                return fail(405, "session expired");
            }
        }
        if (!methods.containsKey(name)) {
            return fail(404, "unknown method " + name);
        }
        if (call.user == null) {
            return fail(405, "no session");
        }
        return methods.get(name).handle(call);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public JsonObject user(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private int errors(String account) {
        Long until = lockedUntil.get(account);
        if (until != null && until <= System.currentTimeMillis()) {
            lockedUntil.remove(account);
            loginErrors.remove(account);
        }
        return loginErrors.getOrDefault(account, new int[1])[0];
    }

    private long lockLeft(String account) {
        errors(account);
        Long until = lockedUntil.get(account);
        return until == null ? 0 : until - System.currentTimeMillis();
    }

    private Reply getLoginInfo(Call call) throws Exception {
        String account = call.decrypted("account");
        long left = lockLeft(account);
        JsonObject data = new JsonObject();
        data.addProperty("errorCount", errors(account));
        data.addProperty("leftMinutes", (int) Math.ceil(left / 60000.0));
        data.addProperty("canLogin", left == 0);
        return ok(data);
    }

    private Reply login(Call call) throws Exception {
        String account = call.decrypted("account");
        if (lockLeft(account) > 0) {
            return fail(21003, "account locked");
        }
        JsonObject user = user("account", account);
        if (user == null || !user.get("password").getAsString().equals(call.decrypted("password"))) {
            return fail(21002, "wrong account or password");
        }
        return ok(openSession(account));
    }

    /** Opens a session for an account, as a login does: the user, without password, with its loginToken. */
    public synchronized JsonObject openSession(String account) {
        JsonObject user = user("account", account);
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("id").getAsString());
        JsonObject data = user.deepCopy();
        data.remove("password");
        data.addProperty("loginToken", token);
        return data;
    }

    private Reply setLoginInfo(Call call) throws Exception {
        String account = call.decrypted("account");
        if (Boolean.parseBoolean(call.param("success"))) {
            loginErrors.remove(account);
            lockedUntil.remove(account);
        } else {
            errors(account);
            int[] count = loginErrors.computeIfAbsent(account, a -> new int[1]);
            if (++count[0] >= MAX_LOGIN_ERRORS) {
                lockedUntil.put(account, System.currentTimeMillis() + LOCK_MILLIS);
            }
        }
        return ok(null);
    }

    /** The notice in the language asked for, else the English one; the app checks its dates. */
    private Reply notice(Call call) {
        JsonObject fallback = null;
        for (JsonElement e : state.getAsJsonArray("notices")) {
            JsonObject notice = e.getAsJsonObject();
            if (notice.get("language").getAsString().equals(call.param("language"))) {
                return ok(notice);
            }
            if (notice.get("language").getAsString().equals("en")) {
                fallback = notice;
            }
        }
        return ok(fallback == null ? new JsonPrimitive("") : fallback);
    }

    private Reply updatePassword(Call call) throws Exception {
        if (!call.user.get("password").getAsString().equals(call.decrypted("oldPassword"))) {
            return fail(21002, "wrong password");
        }
        call.user.addProperty("password", call.decrypted("newPassword"));
        return ok(null);
    }
}
