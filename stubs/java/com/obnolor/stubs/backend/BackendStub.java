/*
 * Stand-in for the app's REST backend (https://api.backend.example/), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers the paths the app calls in the app's envelope
 * {"code": 200, "message": ..., "data": ...}, from an in-memory store seeded from
 * stubs/resources/backend/data.json and the seed files the *Routes classes add. Writes change the
 * store, so what a job saves is what the next read shows. A path with a signed-in role segment (b, c or bc, as in /api/member/bc/userInfo)
 * needs the token of a signed-in member in the "token" header, else it answers
 * HttpCode.TOKEN_OVERDUE (700); "ano" paths and /api/check/* are open.
 * Each part of the app adds its paths in a *Routes class beside this one.
 * Multipart uploads: each file part is kept in memory and served at GET /files/<name>; the
 * handler finds the file's URL under the part's name in the params (e.g. "file").
 */
package com.obnolor.stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendStub {

    public static final int SUCCESS = 200;
    public static final int FAIL = 405;
    public static final int TOKEN_OVERDUE = 700;

    /** Answers one path; returns the envelope's data, or throws Reply for another code. */
    public interface Handler {
        Object handle(Call call) throws Reply;
    }

    /** A reply with a code other than SUCCESS. */
    public static final class Reply extends Exception {
        final int code;

        public Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its query, form or JSON parameters in one object, and the signed-in member. */
    public static final class Call {
        public final String method;
        public final String path;
        public final JSONObject params;
        public final JSONObject member;

        Call(String method, String path, JSONObject params, JSONObject member) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.member = member;
        }

        public String param(String name) {
            return params.getString(name);
        }

        public int intParam(String name, int fallback) {
            Integer value = params.getInteger(name);
            return value == null ? fallback : value;
        }

        public JSONObject requireMember() throws Reply {
            if (member == null) throw new Reply(TOKEN_OVERDUE, "token过期");
            return member;
        }
    }

    private final JSONObject store;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Routes with a role segment that the app calls without a token, answered without one. */
    private final java.util.Set<String> tokenless = new java.util.HashSet<>();
    private HttpServer server;
    private volatile String baseUrl = "http://127.0.0.1/";
    /** Files sent in multipart uploads, by their path under /files/. */
    private final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    public BackendStub() {
        store = new JSONObject(true);
        seed("data.json");
        CoreRoutes.register(this);
        HomeRoutes.register(this);
        FoundRoutes.register(this);
        ChatRoomRoutes.register(this);
        MemberRoutes.register(this);
        VipRoutes.register(this);
        OrderRoutes.register(this);
        WalletRoutes.register(this);
        HelpRoutes.register(this);
        ShellRoutes.register(this);
        PartnerRoutes.register(this);
    }

    /**
     * Adds the tables of a seed file in stubs/resources/backend to the store: rows of a table that
     * exists already are appended to it. Each part of the app may seed its own file.
     */
    public void seed(String file) {
        try (InputStream in = BackendStub.class.getResourceAsStream("/backend/" + file)) {
            JSONObject seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
            for (String name : seed.keySet()) {
                Object value = seed.get(name);
                if (value instanceof JSONArray && store.get(name) instanceof JSONArray) {
                    table(name).addAll((JSONArray) value);
                } else {
                    store.put(name, value);
                }
            }
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("backend/" + file + " unreadable", e);
        }
    }

    /** Registers a handler for a method ("get", "post", "put", "delete") and a path. */
    public void route(String method, String path, Handler handler) {
        routes.put(method.toUpperCase() + " " + normalize(path), handler);
    }

    /** Registers a handler that answers without a token although its path has a role segment. */
    public void routeTokenless(String method, String path, Handler handler) {
        route(method, path, handler);
        tokenless.add(method.toUpperCase() + " " + normalize(path));
    }

    public JSONObject store() {
        return store;
    }

    public JSONArray table(String name) {
        JSONArray table = store.getJSONArray(name);
        if (table == null) {
            table = new JSONArray();
            store.put(name, table);
        }
        return table;
    }

    public static JSONObject find(JSONArray table, String key, Object value) {
        for (int i = 0; i < table.size(); i++) {
            JSONObject row = table.getJSONObject(i);
            if (value != null && String.valueOf(value).equals(row.getString(key))) return row;
        }
        return null;
    }

    /** The page that pageNum (from 1) and pageSize ask for, in the app's paged shape. */
    public static JSONObject page(List<?> rows, Call call) {
        int pageNum = Math.max(1, call.intParam("pageNum", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 10));
        int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
        int to = Math.min(rows.size(), from + pageSize);
        JSONObject page = new JSONObject(true);
        page.put("pageNum", pageNum);
        page.put("pageSize", pageSize);
        page.put("total", rows.size());
        page.put("pages", (rows.size() + pageSize - 1) / pageSize);
        page.put("list", new JSONArray(new java.util.ArrayList<Object>(rows.subList(from, to))));
        return page;
    }

    /** A page in the other paged shape the app's lists read: records, current, size, pageSize, pages, total. */
    public static JSONObject records(List<JSONObject> rows, Call call) {
        JSONObject page = page(rows, call);
        JSONObject data = new JSONObject(true);
        data.put("records", page.get("list"));
        data.put("current", page.get("pageNum"));
        data.put("size", page.get("pageSize"));
        data.put("pageSize", page.get("pageSize"));
        data.put("pages", page.get("pages"));
        data.put("total", page.get("total"));
        return data;
    }

    /** A table's rows, as a list. */
    public static List<JSONObject> rows(JSONArray table) {
        List<JSONObject> rows = new java.util.ArrayList<>();
        for (int i = 0; i < table.size(); i++) rows.add(table.getJSONObject(i));
        return rows;
    }

    /** Gives a member a new token, as sign-in does. */
    public String issueToken(JSONObject member) {
        String token = UUID.randomUUID().toString().replace("-", "");
        member.put("token", token);
        return token;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL ("http://127.0.0.1:port/"). */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.createContext("/files/", this::serveFile);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = normalize(exchange.getRequestURI().getPath());
        JSONObject params = new JSONObject(true);
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        byte[] raw = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(raw, contentType, params);
        } else if (body.startsWith("{")) {
            params.putAll(JSON.parseObject(body));
        } else if (!body.isEmpty()) {
            parseQuery(body, params);
        }
        JSONObject member = find(table("members"), "token", exchange.getRequestHeaders().getFirst("token"));
        JSONObject envelope = new JSONObject(true);
        Handler handler = routes.get(method + " " + path);
        try {
            if (handler == null) throw new Reply(404, "no such path: " + method + " " + path);
            if (member == null && guarded(path) && !tokenless.contains(method + " " + path)) throw new Reply(TOKEN_OVERDUE, "token过期");
            Object data = handler.handle(new Call(method, path, params, member));
            envelope.put("code", SUCCESS);
            envelope.put("message", "请求成功");
            envelope.put("data", data);
        } catch (Reply reply) {
            envelope.put("code", reply.code);
            envelope.put("message", reply.getMessage());
        } catch (RuntimeException e) {
            envelope.put("code", FAIL);
            envelope.put("message", String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Paths with a b, c or bc segment belong to signed-in members. */
    static boolean guarded(String path) {
        List<String> segments = Arrays.asList(path.split("/"));
        return segments.contains("b") || segments.contains("c") || segments.contains("bc");
    }

    private static String normalize(String path) {
        String trimmed = path.trim();
        while (trimmed.startsWith("/")) trimmed = trimmed.substring(1);
        return "/" + trimmed;
    }

    private static void parseQuery(String query, JSONObject into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * Puts a multipart form's text fields into params, and keeps each file part (answered by GET
     * /files/<name>), putting the file's URL under the part's name (e.g. params "file").
     */
    private void parseMultipart(byte[] raw, String contentType, JSONObject params) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) return;
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersFrom = start + boundary.length() + 2;
            int next = text.indexOf("\r\n" + boundary, headersFrom);
            int headersEnd = text.indexOf("\r\n\r\n", headersFrom);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = text.substring(headersFrom, headersEnd);
            String name = headerParam(headers, "name");
            String fileName = headerParam(headers, "filename");
            byte[] content = Arrays.copyOfRange(raw, headersEnd + 4, next);
            if (name != null && fileName != null) {
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
                String key = UUID.randomUUID().toString().replace("-", "") + extension;
                files.put(key, content);
                params.put(name, baseUrl + "files/" + key);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** An uploaded file's bytes, as it was sent. */
    public byte[] file(String url) {
        return url == null ? null : files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] bytes = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
