/*
 * Runs a real HTTP server on a loopback port for a single test. Each request's form body is
 * decoded into a map and kept in arrival order, and the reply comes from a per-path queue set by
 * reply(). route() and page() build the JSON envelopes the app reads, and url() turns a path into
 * an address on this server. requests() filters the recorded maps by path, and stop() must run
 * after each test to free the port.
 */
package com.jalnelin.theme.tv.venus.pages;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A test's own little server: answers each path with the replies queued for it (the last one
 * repeats) and keeps the form params of every request.
 */
final class Fixture {

    final HttpServer mServer;
    /**
     * Guarded by synchronizing on the map itself, because the server's thread reads it while the
     * test thread calls reply().
     */
    final Map<String, LinkedList<String>> mReplies = new HashMap<>();
    /**
     * A synchronized list, because the server thread appends while the test reads. Iterating it
     * still needs the explicit lock that requests() takes.
     */
    final List<Map<String, String>> mRequests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    Fixture() throws Exception {
        // Port 0 lets the system pick a free port, so url() has to read the real port back from
        // the server address.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            Map<String, String> params = new HashMap<>();
            params.put("path", ex.getRequestURI().getPath());
            for (String kv : body.toString("UTF-8").split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2) params.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
            }
            mRequests.add(params);
            String reply;
            synchronized (mReplies) {
                LinkedList<String> q = mReplies.get(ex.getRequestURI().getPath());
                // A path with no queue gets "{}". While two or more replies are queued the first
                // is consumed, and the last one then repeats: replies A, B, C answer A, B, C, C,
                // C.
                reply = q == null ? "{}" : q.size() > 1 ? q.removeFirst() : q.getFirst();
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        mServer.start();
    }

    String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    Fixture reply(String path, String... replies) {
        synchronized (mReplies) {
            mReplies.put(path, new LinkedList<>(java.util.Arrays.asList(replies)));
        }
        return this;
    }

    /** A route reply to the screen NAME whose page is this server's PATH. */
    String route(String name, String path) {
        return "{\"response\":{\"data\":{\"intent\":\"" + name + "\",\"api_url\":{\"type\":\"DataURL\",\"url\":\""
                + url(path) + "\"}}}}";
    }

    /** A page reply holding one widget. */
    static String page(String widget) {
        return "{\"response\":{\"data\":{\"widgets\":[" + widget + "]}}}";
    }

    List<Map<String, String>> requests(String path) {
        List<Map<String, String>> out = new ArrayList<>();
        synchronized (mRequests) {
            for (Map<String, String> r : mRequests) if (path.equals(r.get("path"))) out.add(r);
        }
        return out;
    }

    void stop() {
        mServer.stop(0);
    }
}
