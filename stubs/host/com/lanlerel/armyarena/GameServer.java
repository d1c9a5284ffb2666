// Stand-in for the game's server (payment verification and reports), for tests and local runs; JDK only.
package com.lanlerel.armyarena;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Localhost HTTP server. POST /pay/result answers {"ret":1} when paymentId and purchaseToken are
 * non-empty, else {"ret":0}; /report answers {"ret":1}. Query-string and form-body params are merged.
 */
public class GameServer {
    private final HttpServer server;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The bound port (useful when constructed with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("GameServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);

        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(body));

        String response;
        int status = 200;
        if (path.equals("/pay/result")) {
            boolean ok = !params.getOrDefault("paymentId", "").isEmpty()
                    && !params.getOrDefault("purchaseToken", "").isEmpty();
            response = ok ? "{\"ret\":1}" : "{\"ret\":0}";
        } else if (path.equals("/report")) {
            response = "{\"ret\":1}";
        } else {
            status = 404;
            response = "{\"ret\":0}";
        }

        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
