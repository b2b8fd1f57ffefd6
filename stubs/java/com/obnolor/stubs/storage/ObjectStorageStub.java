/*
 * Stand-in for Aliyun OSS's server (the object storage AliOssService uploads to), which can't be
 * had here. A small HTTP server on 127.0.0.1, addressed path-style (http://127.0.0.1:port/bucket/key):
 * PUT stores the body under the path, GET and HEAD serve it back with its content type. Nothing is
 * checked (no signature); the app's endpoint is the system property obnolor.oss.endpoint.
 */
package com.obnolor.stubs.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectStorageStub {

    /** The system property AliOssConfig reads the endpoint from. */
    public static final String ENDPOINT_PROPERTY = "obnolor.oss.endpoint";

    /** A stored object: its bytes and content type. */
    public static final class StoredObject {
        public final byte[] data;
        public final String contentType;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    private final Map<String, StoredObject> objects = new ConcurrentHashMap<>();
    private HttpServer server;
    private String endpoint;

    /** Starts on a free port of 127.0.0.1 and returns the endpoint ("http://127.0.0.1:port"). */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        return endpoint;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The object at a path ("/bucket/key") or a URL this stand-in serves, or null. */
    public StoredObject get(String pathOrUrl) {
        String path = pathOrUrl.contains("://") ? URI.create(pathOrUrl).getPath() : pathOrUrl;
        return objects.get(path);
    }

    public int size() {
        return objects.size();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        if ("PUT".equals(method)) {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            objects.put(path, new StoredObject(body, type == null ? "application/octet-stream" : type));
            exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
            exchange.sendResponseHeaders(200, -1);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            StoredObject object = objects.get(path);
            if (object == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Type", object.contentType);
                if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Length", String.valueOf(object.data.length));
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(200, object.data.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(object.data);
                    }
                }
            }
        } else if ("DELETE".equals(method)) {
            objects.remove(path);
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(405, -1);
        }
        exchange.close();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
