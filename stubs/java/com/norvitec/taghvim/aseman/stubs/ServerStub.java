package com.norvitec.taghvim.aseman.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN for the maker's servers, which cannot be had. It is not part of the app: tests and the
 * start example run it on 127.0.0.1 and point the app at it with the system property
 * "aseman.server" (ApiClient.route puts it in place of the host each URL names).
 * <p>
 * GET of a file serves it from the data folder (stubs/server): the prefix /api/sm/android/v1/ is
 * dropped, so .../applications/&lt;package&gt;/update.json is applications/&lt;package&gt;/update.json
 * there, .../resources/images/products/x.png is resources/images/products/x.png, and an azan
 * sound URL .../azan/1.mp3 is azan/1.mp3.
 * <p>
 * POST and PUT under /api/dm/android/v1.2/ take the app's bodies: base64 of an AES/CBC cipher
 * text, with the IV in the "randomtoken" header (16 letters). A body that is empty, not base64,
 * not whole cipher blocks, or without that header or Package-Name gets 400. The server keeps the
 * bodies as they came (it holds no key) and lists them by GET of the same path. POST installation
 * returns a new id, PUT installation/&lt;id&gt; returns that id if it was given out (404 if not);
 * feedback, feedback/selection, newsletter and purchase are stored and answered 201.
 * <p>
 * The older version's products server asks for its JSON files by POST: POST of /data/Jsons/x.json
 * serves data/Jsons/x.json like a GET.
 */
public final class ServerStub {

    private static final String DATA = "/api/sm/android/v1/";
    private static final String API = "/api/dm/android/v1.2/";
    private static final String OLD = "/data/Jsons/";

    private final HttpServer server;
    private final File root;
    private final Map<String, List<JSONObject>> received = new LinkedHashMap<String, List<JSONObject>>();
    private int installations = 0;

    public ServerStub(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base to give as "aseman.server". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** What was stored for a path under /api/dm/android/v1.2/ (e.g. "purchase"), oldest first. */
    public synchronized List<JSONObject> received(String name) {
        List<JSONObject> list = received.get(name);
        return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith(API)) {
                String name = path.substring(API.length());
                if (method.equals("GET")) {
                    JSONArray list = new JSONArray();
                    for (JSONObject record : received(name))
                        list.put(record);
                    send(exchange, 200, new JSONObject().put("list", list).toString().getBytes(StandardCharsets.UTF_8));
                } else if (!validBody(exchange, body)) {
                    send(exchange, 400, "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    store(method, name, exchange, body);
                }
            } else if (method.equals("GET") || (method.equals("POST") && path.startsWith(OLD))) {
                String file = path.startsWith(DATA) ? path.substring(DATA.length()) : path.substring(1);
                File target = new File(root, file);
                if (!file.contains("..") && target.isFile())
                    send(exchange, 200, Files.readAllBytes(target.toPath()));
                else
                    send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 405, "{}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "{}".getBytes(StandardCharsets.UTF_8));
        }
    }

    // Stores the request and sends the answer: 201 with a new id for POST installation, 200 with
    // the id for PUT installation/<id> that exists, 404 for one that does not, 201 for the rest.
    private synchronized void store(String method, String name, HttpExchange exchange, byte[] body) throws Exception {
        JSONObject answer = new JSONObject();
        int status = 201;
        String key = name;
        if (method.equals("POST") && name.equals("installation")) {
            installations++;
            answer.put("id", "installation-" + installations);
        } else if (method.equals("PUT") && name.startsWith("installation/")) {
            String id = name.substring("installation/".length());
            boolean known = false;
            for (JSONObject record : received("installation"))
                known |= id.equals(record.optString("id"));
            if (!known) {
                send(exchange, 404, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            answer.put("id", id);
            status = 200;
            key = "installation";
        } else if (!method.equals("POST")) {
            send(exchange, 405, "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject record = new JSONObject();
        record.put("method", method);
        record.put("path", name);
        record.put("packageName", exchange.getRequestHeaders().getFirst("Package-Name"));
        record.put("randomtoken", exchange.getRequestHeaders().getFirst("randomtoken"));
        record.put("body", new String(body, StandardCharsets.US_ASCII));
        if (answer.has("id"))
            record.put("id", answer.getString("id"));
        if (!received.containsKey(key))
            received.put(key, new ArrayList<JSONObject>());
        received.get(key).add(record);
        send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean validBody(HttpExchange exchange, byte[] body) {
        String token = exchange.getRequestHeaders().getFirst("randomtoken");
        if (token == null || !token.matches("[a-z]{16}") || exchange.getRequestHeaders().getFirst("Package-Name") == null)
            return false;
        try {
            byte[] cipher = Base64.getMimeDecoder().decode(new String(body, StandardCharsets.US_ASCII).trim());
            return cipher.length > 0 && cipher.length % 16 == 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
