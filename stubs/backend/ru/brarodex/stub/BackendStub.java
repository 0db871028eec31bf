/*
 * BACKEND STAND-IN. The app's own server (https://playfield.example/api/m/v1) can't be had here;
 * this is a small working replacement for it, used by the README's start command (StartApp) and
 * by the tests. It is an HTTP server (com.sun.net.httpserver, JSON through Gson) bound to
 * 127.0.0.1 that serves the API under /api/m/v1 from data it keeps in memory, loaded at start from
 * seed.json beside this file (cities, districts, clubs, users, players, tournaments, challenges,
 * conversations, groups). It does the real work on that data: lists are filtered, counts are
 * computed, and what a user sends is stored (in memory, until the server stops).
 *
 * Start: new BackendStub().start(port), where port 0 takes any free port (main reads the setting
 * brarodex.stub.port, default 0). baseUrl() is the address to give the app through its setting,
 * the system property brarodex.api.base (read when ApiClient is created).
 *
 * Structure, for adding endpoints:
 * - Each area keeps its endpoints in its own file beside this one: a class with
 *   static void register(BackendStub stub) that calls stub.route(method, path, handler) once per
 *   endpoint. Add the class to MODULES below. CoreEndpoints has /bootstrap, /catalog, /cities
 *   and /me, and the JSON builders other areas reuse (city, player).
 * - A path may hold {name} parts (/clubs/{slug}); the handler reads them with req.path("slug"),
 *   query parameters with req.query("city"), a JSON body with req.body(), and the signed-in user
 *   (a row of "users") with req.user(), null for a guest, or req.requireUser(), which answers 401.
 * - A handler returns the reply (a JsonElement, Map, List or plain object, written by Gson; a
 *   byte[] is sent as it is, as a JPEG). For an
 *   error it throws Fail(status, message), sent as {"error": message} plus any flags set with
 *   Fail.flag (needProfile, needName, fatal, ...), which is how the app reads an error reply.
 * - Data: table(name) is the seed's array of that name (created empty when absent); byId, where
 *   and first look rows up, nextId numbers new rows. Requests are handled one at a time, so
 *   handlers need no locks. Dates in seed.json are written relative to the day the server starts
 *   ("today+3", "today-6T10:30"), so the data stays current; they load as ISO dates and times in
 *   Moscow time ("2026-12-19", "2026-12-10T10:30+03:00").
 * - Sign-in is a plain stand-in: issueToken(userId) makes the bearer token the app stores. The
 *   sign-in endpoints report each login code they issue on this server's output (System.out),
 *   and accept that code.
 */
package ru.brarodex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendStub {
    /** The API's path prefix, as in the app's base URL. */
    public static final String API = "/api/m/v1";

    /** The endpoint groups; each area adds its class here. */
    static final List<Consumer<BackendStub>> MODULES = List.of(
            CoreEndpoints::register, AuthEndpoints::register, ClubEndpoints::register,
            GameEndpoints::register, PlayerEndpoints::register, InboxEndpoints::register,
            TournamentEndpoints::register);

    public final Gson gson = new Gson();
    /** Everything the server knows, as loaded from seed.json and changed by requests since. */
    public final JsonObject db;
    final List<Route> routes = new ArrayList<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final AtomicInteger inFlight = new AtomicInteger();
    final SecureRandom random = new SecureRandom();
    HttpServer server;
    ExecutorService executor;

    public BackendStub() {
        try (InputStream in = BackendStub.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            resolveDates(db, LocalDate.now(MOSCOW));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Consumer<BackendStub> module : MODULES) module.accept(this);
    }

    /**
     * Adds an area's own seed file (beside seed.json) to the data: each of its top-level arrays is
     * appended to the table of that name.
     */
    public void mergeSeed(String resource) {
        try (InputStream in = BackendStub.class.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the class path");
            JsonObject more = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            resolveDates(more, LocalDate.now(MOSCOW));
            for (Map.Entry<String, JsonElement> e : more.entrySet()) table(e.getKey()).addAll(e.getValue().getAsJsonArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port). */
    public BackendStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        System.out.println("Backend stand-in serving " + baseUrl());
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's setting brarodex.api.base. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** True while a request is being handled. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    // ------------------------------------------------------------------ routing

    /** Answers a request; returns the reply object or throws Fail. */
    public interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** An error reply: HTTP status and {"error": message, ...flags}. */
    public static final class Fail extends Exception {
        public final int status;
        public final JsonObject body = new JsonObject();

        public Fail(int status, String message) {
            super(message);
            this.status = status;
            body.addProperty("error", message);
        }

        /** Sets a true flag in the error reply, e.g. needProfile. */
        public Fail flag(String name) {
            body.addProperty(name, true);
            return this;
        }
    }

    static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] segments) {
            if (!this.method.equals(method) || parts.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (part.startsWith("{") && part.endsWith("}")) {
                    params.put(part.substring(1, part.length() - 1), decode(segments[i]));
                } else if (!part.equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    /** Registers an endpoint; path is below /api/m/v1, e.g. "/clubs/{slug}". */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    /** One request as a handler sees it. */
    public static final class Req {
        public final BackendStub stub;
        public final String method;
        public final String rawPath;
        final Map<String, String> params;
        final Map<String, String> query = new LinkedHashMap<>();
        final String rawBody;
        /** The body as sent, for bodies that are not text (a photo). */
        public final byte[] bytes;
        final String token;

        Req(BackendStub stub, HttpExchange exchange, String rawPath, Map<String, String> params) throws IOException {
            this.stub = stub;
            this.method = exchange.getRequestMethod();
            this.rawPath = rawPath;
            this.params = params;
            String q = exchange.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            this.bytes = exchange.getRequestBody().readAllBytes();
            this.rawBody = new String(bytes, StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            this.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
        }

        public String path(String name) {
            return params.get(name);
        }

        /** A query parameter, or null when absent. */
        public String query(String name) {
            return query.get(name);
        }

        /** The JSON body as an object; empty when there is none. */
        public JsonObject body() throws Fail {
            if (rawBody.isBlank()) return new JsonObject();
            try {
                return JsonParser.parseString(rawBody).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "Тело запроса не JSON-объект.");
            }
        }

        /** The signed-in user's row, or null for a guest or an unknown token. */
        public JsonObject user() {
            Integer id = token == null ? null : stub.tokens.get(token);
            return id == null ? null : stub.byId("users", id);
        }

        public JsonObject requireUser() throws Fail {
            JsonObject user = user();
            if (user == null) throw new Fail(401, "Войдите, чтобы продолжить.");
            return user;
        }
    }

    void dispatch(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getRawPath();
            int status;
            JsonElement reply;
            byte[] raw = null;
            try {
                if (!path.startsWith(API)) throw new Fail(404, "Нет такого адреса: " + path);
                String rest = path.substring(API.length());
                String[] segments = rest.split("/");
                Route found = null;
                Map<String, String> params = null;
                for (Route route : routes) {
                    params = route.match(exchange.getRequestMethod(), segments);
                    if (params != null) {
                        found = route;
                        break;
                    }
                }
                if (found == null) throw new Fail(404, "Нет такого адреса: " + exchange.getRequestMethod() + " " + rest);
                Object result = found.handler.handle(new Req(this, exchange, rest, params));
                if (result instanceof byte[]) raw = (byte[]) result;
                reply = raw != null ? null : result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
                status = 200;
            } catch (Fail fail) {
                status = fail.status;
                reply = fail.body;
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = new Fail(500, "Ошибка сервера.").body;
            }
            System.out.println("stub: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            byte[] bytes = raw != null ? raw : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", raw != null ? "image/jpeg" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
            inFlight.decrementAndGet();
        }
    }

    static final ZoneId MOSCOW = ZoneId.of("Europe/Moscow");
    static final Pattern RELATIVE_DATE = Pattern.compile("today([+-]\\d+)(?:T(\\d\\d:\\d\\d))?");

    /** Replaces "today+N" and "today+NThh:mm" strings in the seed by dates and times. */
    static void resolveDates(JsonElement element, LocalDate today) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement item = array.get(i);
                if (item.isJsonPrimitive()) array.set(i, resolveDate(item, today));
                else resolveDates(item, today);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) entry.setValue(resolveDate(entry.getValue(), today));
                else resolveDates(entry.getValue(), today);
            }
        }
    }

    static JsonElement resolveDate(JsonElement value, LocalDate today) {
        if (!value.getAsJsonPrimitive().isString()) return value;
        Matcher m = RELATIVE_DATE.matcher(value.getAsString());
        if (!m.matches()) return value;
        LocalDate day = today.plusDays(Integer.parseInt(m.group(1)));
        if (m.group(2) == null) return new JsonPrimitive(day.toString());
        return new JsonPrimitive(day.atTime(LocalTime.parse(m.group(2))).atZone(MOSCOW).toOffsetDateTime().toString());
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ data

    /** The rows of a table; an absent table is created empty. */
    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    public JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public JsonObject byId(String table, int id) {
        return first(table, row -> num(row, "id") == id);
    }

    public int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, num(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    /** A string field, or null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A number field, or 0 when absent or JSON null. */
    public static int num(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    public static boolean flag(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** True when the array field holds the number. */
    public static boolean contains(JsonObject row, String field, int value) {
        JsonElement e = row.get(field);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement item : e.getAsJsonArray()) if (item.getAsInt() == value) return true;
        return false;
    }

    // ------------------------------------------------------------------ sign-in stand-in

    /** A new bearer token for the user, as the sign-in endpoints hand it to the app. */
    public String issueToken(int userId) {
        byte[] raw = new byte[16];
        random.nextBytes(raw);
        StringBuilder token = new StringBuilder();
        for (byte b : raw) token.append(String.format("%02x", b));
        tokens.put(token.toString(), userId);
        return token.toString();
    }

    /** Runs the stand-in on its own: port from the argument or brarodex.stub.port (0 = any). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("brarodex.stub.port", 0);
        new BackendStub().start(port);
        Thread.currentThread().join();
    }
}
