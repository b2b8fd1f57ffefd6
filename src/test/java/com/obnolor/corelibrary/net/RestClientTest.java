/*
 * Exercises RestClient end to end against real HTTP. Routes registered on host.backend echo back
 * what each request carried, and a JDK HttpServer serves fixed non-2xx answers. Every request
 * built by request() feeds the successes, errors and failures fields, which the assertions read.
 * finish() must follow each batch of calls: it waits for RestClient's background work to go idle
 * and then idles the main looper, where the callbacks are posted; without it they would not have
 * run yet. The tests cover parameter encoding for each verb, URL joining, the token header, error
 * envelopes, connection failure and the loader dialog.
 */
package com.obnolor.corelibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obnolor.app.AppHost;
import com.obnolor.corelibrary.app.AppConf;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * RestClient against the backend stand-in on 127.0.0.1: what each verb sends, which callback
 * gets the answer, and the token header.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The callbacks append to these fields. JUnit creates a new instance for each test, so they
     * start empty every time.
     */
    private final List<String> successes = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private int failures;

    /** Registers a route that answers with the method and parameters it received. */
    private void echo(String method, String path) {
        // The handler's return value becomes the data of a code-200 envelope, as onlyData checks.
        host.backend.route(method, path, call -> {
            // new JSONObject(true) keeps insertion order in fastjson.
            JSONObject data = new JSONObject(true);
            data.put("method", call.method);
            data.put("params", call.params);
            // memberId is the member the backend resolved from the token header, or null when
            // there is none.
            data.put("memberId", call.member == null ? null : call.member.getString("memberId"));
            return data;
        });
    }

    private RestClientBuilder request(String url) {
        // Registers all three callbacks. With a failure callback set, a connection failure goes
        // there and not to error, as the closed-port test shows.
        return RestClient.builder().url(url)
                .success(successes::add)
                .error(errors::add)
                .failure(() -> failures++);
    }

    /** Waits for the background request, then runs the callbacks it posted to the main looper. */
    private static void finish() throws InterruptedException {
        // awaitIdle returns false if requests are still running after 5000 ms, which fails the
        // test with this message.
        assertTrue("request still running", RestClient.awaitIdle(5000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of the one envelope the success callback got. */
    private JSONObject onlyData() {
        assertEquals(1, successes.size());
        assertTrue(errors.isEmpty());
        // The success callback receives the whole envelope as a string, not just its data.
        JSONObject envelope = JSON.parseObject(successes.get(0));
        assertEquals(200, (int) envelope.getInteger("code"));
        assertEquals("请求成功", envelope.getString("message"));
        return envelope.getJSONObject("data");
    }

    @Test
    public void getSendsParamsInTheQueryAndGivesTheEnvelope() throws Exception {
        echo("get", "/api/test/echo");

        // The integer 2 comes back as the string "2" because GET parameters travel in the query
        // string.
        request("/api/test/echo").params("pageNum", 2).params("keyword", "王者荣耀").build().get();
        finish();

        JSONObject data = onlyData();
        assertEquals("GET", data.getString("method"));
        assertEquals("2", data.getJSONObject("params").getString("pageNum"));
        assertEquals("王者荣耀", data.getJSONObject("params").getString("keyword"));
    }

    @Test
    public void pathsWithAndWithoutLeadingSlashAndAbsoluteUrlsReachTheSameRoute() throws Exception {
        echo("get", "/api/test/echo");

        // These are three spellings of one endpoint: a relative path with a leading slash, one
        // without it, and an absolute URL built on the configured API host. The third relies on
        // getApiHost() ending in "/".
        request("/api/test/echo").build().get();
        request("api/test/echo").build().get();
        request(AppConf.getApiHost() + "api/test/echo").build().get();
        finish();

        // All three must succeed; a wrongly joined URL would not reach the echo route.
        assertEquals(3, successes.size());
        for (String body : successes) {
            assertEquals(200, (int) JSON.parseObject(body).getInteger("code"));
        }
    }

    @Test
    public void postWithParamsSendsAForm() throws Exception {
        echo("post", "/api/test/echo");

        request("/api/test/echo").params("nickname", "喵喵").params("age", 18).build().post();
        finish();

        JSONObject data = onlyData();
        assertEquals("POST", data.getString("method"));
        assertEquals("喵喵", data.getJSONObject("params").getString("nickname"));
        // A form carries text: the number arrives as "18".
        assertEquals("18", data.getJSONObject("params").get("age"));
    }

    @Test
    public void postWithRawSendsTheJsonBody() throws Exception {
        echo("post", "/api/test/echo");

        // raw() sends the string as a JSON body instead of form parameters.
        request("/api/test/echo").raw("{\"skillId\":5,\"remark\":\"快点\"}").build().post();
        finish();

        JSONObject params = onlyData().getJSONObject("params");
        // JSON keeps the number a number.
        assertEquals(5, params.get("skillId"));
        assertEquals("快点", params.getString("remark"));
    }

    @Test
    public void putSendsItsParams() throws Exception {
        echo("put", "/api/test/echo");

        request("/api/test/echo").params("sign", "新签名").build().put();
        finish();

        JSONObject data = onlyData();
        assertEquals("PUT", data.getString("method"));
        assertEquals("新签名", data.getJSONObject("params").getString("sign"));
    }

    @Test
    public void deleteSendsParamsInTheQuery() throws Exception {
        echo("delete", "/api/test/echo");

        // DELETE carries its parameters in the query like GET, so the 9 also arrives as text.
        request("/api/test/echo").params("id", 9).build().delete();
        finish();

        JSONObject data = onlyData();
        assertEquals("DELETE", data.getString("method"));
        assertEquals("9", data.getJSONObject("params").getString("id"));
    }

    @Test
    public void theTokenHeaderSignsTheRequestIn() throws Exception {
        // The backend guards this path, so the echo only answers for a request that carries a
        // member's token.
        echo("get", "/api/x/bc/y");
        JSONObject member = new JSONObject();
        member.put("memberId", "42");
        // A fresh member 42 is added and given a token, so the echoed memberId proves which member
        // the header resolved to.
        host.backend.table("members").add(member);
        String token = host.backend.issueToken(member);

        request("/api/x/bc/y").token(token).build().get();
        finish();
        assertEquals("42", onlyData().getString("memberId"));

        successes.clear();
        // An empty token means no member. successes was cleared above, so index 0 is this answer.
        request("/api/x/bc/y").token("").build().get();
        finish();
        // Without a token the guarded path answers TOKEN_OVERDUE in a 2xx envelope: success gets it.
        assertEquals(700, (int) JSON.parseObject(successes.get(0)).getInteger("code"));
    }

    @Test
    public void aNon2xxAnswerGoesToErrorWithCodeAndMessage() throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> answer(exchange, 500, "{\"code\":500,\"message\":\"服务器维护中\"}"));
        server.createContext("/text", exchange -> answer(exchange, 502, "Bad Gateway"));
        server.createContext("/empty", exchange -> answer(exchange, 404, ""));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Absolute URLs go straight to this server, bypassing the configured API host. Calling
            // finish() after each request keeps the three errors in call order.
            request(base + "/json").build().get();
            finish();
            request(base + "/text").build().post();
            finish();
            request(base + "/empty").build().get();
            finish();
        } finally {
            // stop(0) closes the server at once and, being in finally, runs even when finish()
            // fails.
            server.stop(0);
        }

        assertTrue(successes.isEmpty());
        assertEquals(3, errors.size());
        // A JSON body is passed as it is.
        assertEquals("服务器维护中", JSON.parseObject(errors.get(0)).getString("message"));
        assertEquals(500, (int) JSON.parseObject(errors.get(0)).getInteger("code"));
        // Other text becomes the message, with the HTTP status as the code.
        assertEquals(502, (int) JSON.parseObject(errors.get(1)).getInteger("code"));
        assertEquals("Bad Gateway", JSON.parseObject(errors.get(1)).getString("message"));
        // No body at all: the status line's reason.
        assertEquals(404, (int) JSON.parseObject(errors.get(2)).getInteger("code"));
        assertEquals("Not Found", JSON.parseObject(errors.get(2)).getString("message"));
    }

    @Test
    public void aClosedPortGoesToFailureOrElseToErrorWithCodeMinusOne() throws Exception {
        // Points the API host at a port that was bound and then released, so nothing listens there
        // and the connection is refused.
        AppConf.getConfigurator().withApiHost("http://127.0.0.1:" + closedPort() + "/");

        request("/api/test/echo").build().get();
        finish();
        assertEquals(1, failures);
        assertTrue(successes.isEmpty());
        assertTrue(errors.isEmpty());

        // Without a failure callback, the same connection failure reaches error as an envelope
        // with code -1.
        RestClient.builder().url("/api/test/echo").error(errors::add).build().get();
        finish();
        assertEquals(1, errors.size());
        JSONObject error = JSON.parseObject(errors.get(0));
        assertEquals(-1, (int) error.getInteger("code"));
        assertEquals("网络连接失败,请检查网络", error.getString("message"));
    }

    @Test
    public void theLoaderShowsWhileTheRequestRunsAndIsDismissedByTheAnswer() throws Exception {
        echo("get", "/api/test/echo");
        // loader() takes an activity; setup() brings this one to the resumed state so a dialog can
        // show in it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());

        // The loader is already showing when get() returns, before any answer arrives.
        request("/api/test/echo").loader(activity).build().get();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());

        finish();
        // The dismissal runs on the main looper after the answer, so it is only seen after
        // finish().
        assertFalse(loader.isShowing());
        assertEquals(1, successes.size());
    }

    /**
     * A length of -1 tells HttpServer that no body follows, which is how the empty 404 is
     * produced; 0 would mean chunked encoding instead.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Binds port 0 to get a free port, then closes the socket on return, which leaves that port
     * unbound.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
