package com.zenvidor.hongyan.android.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * A small API server on loopback for tests: ServerUrls is pointed at it, each path answers the JSON
 * the test gives it ({"status":1,"data":...} like the real API), encrypted with the request's token
 * as BaseRequest expects. Requests are recorded with their form parameters.
 */
public class ApiServer implements AutoCloseable {

    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    public ApiServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            Map<String, String> params = new LinkedHashMap<>();
            parse(query, params);
            parse(body.toString(StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath().replaceFirst("^/(beauty/)?", "");
            calls.add(new Call(path, params));
            String answer = answers.getOrDefault(path, "{\"status\":0,\"msg\":\"not found\"}");
            if (params.containsKey("tk")) {
                answer = SignUtil.encrypt(answer, params.get("tk") + "<RESPONSE_KEY_SUFFIX>");
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        set("apiBaseUrl", base);
        set("beautyApiBaseUrl", base + "beauty/");
        set("webBaseUrl", base);
        set("payBaseUrl", base);
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void set(String field, String value) throws Exception {
        Field f = ServerUrls.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Answers path (e.g. "login") with {"status":1,"data":data}. */
    public ApiServer ok(String path, String data) {
        answers.put(path, "{\"status\":1,\"data\":" + data + "}");
        return this;
    }

    /** Answers path with a failure status and message. */
    public ApiServer fail(String path, int status, String msg) {
        answers.put(path, "{\"status\":" + status + ",\"msg\":\"" + msg + "\"}");
        return this;
    }

    public Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) {
                return calls.get(i);
            }
        }
        return null;
    }

    /** Runs the main looper (where Volley delivers) until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
