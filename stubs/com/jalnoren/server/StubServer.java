// Stand-in for the maker's API server: a small loopback HTTP server (com.sun.net.httpserver) that answers from
// the JSON data files in its data dir and serves dataDir/files/** at /files/** (with HTTP Range support).
//
// Usage:
//   StubServer s = new StubServer(18780, new File("stubs/server-data")).start();  ...  s.stop();
//   Alone: java -cp <classes> com.jalnoren.server.StubServer [port=18780] [dataDir=stubs/server-data]
// Adding endpoints (other helpers): write your own class in this package, e.g.
//   public final class SelfAdRoutes { public static void register(StubServer s) {
//       s.form("/ad/list", form -> s.readJsonText("selfads.json")); } }
// and add ONE line to the `// routes` block in the constructor:  SelfAdRoutes.register(this);
// Helpers for handlers: form(path, FormHandler) (query + urlencoded body params -> JSON reply; throw
// StubServer.HttpError for an error status), route(path, HttpHandler) for raw handlers, readJson/readJsonText/
// writeJson for data files, file(name) for any file in the data dir, calls() for the log of requests made.
package com.jalnoren.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Handles one request from its form/query parameters and answers with a body (JSON text as a rule). */
    public interface FormHandler {
        String handle(Map<String, String> form) throws Exception;
    }

    /** Thrown by a FormHandler to answer with an error status. */
    public static class HttpError extends Exception {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final int DEFAULT_PORT = 18780;

    private final int port;
    private final File dataDir;
    private final Map<String, HttpHandler> routes = new LinkedHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    public StubServer(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
        route("/files/", this::serveFile);
        // routes (one line per helper: XxxRoutes.register(this);)
        ApiRoutes.register(this);
        SdkRoutes.register(this);
        AdRoutes.register(this);
        SelfAdRoutes.register(this);
        // end routes
    }

    public void route(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    public void form(String path, FormHandler handler) {
        route(path, exchange -> {
            try {
                String body = handler.handle(params(exchange));
                send(exchange, 200, "application/json; charset=utf-8", body == null ? "" : body);
            } catch (HttpError e) {
                send(exchange, e.status, "text/plain; charset=utf-8", String.valueOf(e.getMessage()));
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        });
    }

    public synchronized StubServer start() throws IOException {
        if (http != null) {
            return this;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
            HttpHandler h = e.getValue();
            http.createContext(e.getKey(), exchange -> {
                calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                try {
                    h.handle(exchange);
                } finally {
                    exchange.close();
                }
            });
        }
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public int getPort() {
        return port;
    }

    /** The requests made so far, as "METHOD /path?query". */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public File file(String name) {
        return new File(dataDir, name);
    }

    /** The text of a JSON data file; 404 when it is missing. */
    public String readJsonText(String name) throws IOException, HttpError {
        File f = file(name);
        if (!f.isFile()) {
            throw new HttpError(404, "no data file " + name);
        }
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    public JsonElement readJson(String name) throws IOException, HttpError {
        return JsonParser.parseString(readJsonText(name));
    }

    public synchronized void writeJson(String name, JsonElement json) throws IOException {
        File f = file(name);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Query parameters plus, for a urlencoded body, the form fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String raw, Map<String, String> map) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** GET/HEAD /files/<path>: dataDir/files/<path>, honouring "Range: bytes=a-b" (206 + Content-Range). */
    private void serveFile(HttpExchange exchange) throws IOException {
        String rel = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
                .substring("/files/".length());
        File root = new File(dataDir, "files").getCanonicalFile();
        File f = new File(root, rel).getCanonicalFile();
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String spec = range.substring(6).trim();
            int dash = spec.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, length - Long.parseLong(spec.substring(1)));
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    if (dash < spec.length() - 1) {
                        end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                    }
                }
            } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                start = -1;
            }
            if (start < 0 || start >= length || end < start) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        exchange.getResponseHeaders().set("Content-Type", Files.probeContentType(f.toPath()) == null
                ? "application/octet-stream" : Files.probeContentType(f.toPath()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : (count == 0 ? -1 : count));
        if (head || count == 0) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            long left = count;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server-data");
        new StubServer(port, dir).start();
        System.out.println("StubServer on http://127.0.0.1:" + port + "/ serving " + dir.getAbsolutePath());
        Thread.currentThread().join();
    }
}
