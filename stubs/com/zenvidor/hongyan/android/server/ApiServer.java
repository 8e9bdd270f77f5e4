// Stand-in for the app's own API, web and pay servers (ServerUrls' bases), which can't be had here.
package com.zenvidor.hongyan.android.server;

import com.sun.net.httpserver.HttpServer;
import com.zenvidor.hongyan.android.utils.crypto.sign.SignUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * A plain HTTP server on loopback, one per process. start() starts it and sets the setting
 * "hongyan.server" (a system property) to its address, where ServerUrls builds its bases when the
 * class loads. Each path answers what it was given ({"status":1,"data":...} like the real API, or a
 * failure status and message), encrypted with the request's token as BaseRequest expects; a path
 * given nothing answers a failure. It makes no answer of its own. Each call is recorded with its
 * form parameters (query and body).
 */
public class ApiServer implements AutoCloseable {

    public static final String SETTING = "hongyan.server";

    public static class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static ApiServer running;

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    /** The server of this process: started on the first call, which points the setting at it. */
    public static synchronized ApiServer start() {
        if (running == null) {
            try {
                running = new ApiServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(SETTING, running.baseUrl());
        }
        return running;
    }

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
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
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "api-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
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

    /** Forgets the answers and calls so far; the server keeps running for the process. */
    @Override
    public void close() {
        answers.clear();
        calls.clear();
    }
}
