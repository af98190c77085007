// Stand-in backend (the app's real server can't be had): the JDK HTTP server serving every endpoint the app calls,
// from an in-memory Store loaded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static server.Api.*;

public final class StubServer {
    private final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final OrderApi orders;
    private HttpServer http;
    private ExecutorService pool;
    private int port = -1;

    public StubServer() {
        Routes r = new Routes() {
            public void on(String path, Handler h) { routes.put(path, h); }
            public void prefix(String path, Handler h) { prefixes.put(path, h); }
        };
        r.prefix("/img/", this::image);
        r.prefix("/upload/", q -> {
            String name = q.path.substring("/upload/".length());
            byte[] b = store.uploads.get(name);
            if (b == null) throw new Fail(NOT_FOUND, "图片不存在");
            return Reply.bytes(name.endsWith(".png") ? "image/png" : "image/jpeg", b);
        });
        r.prefix("/pages/", q -> {
            JsonObject pg = store.pages.getAsJsonObject(q.path.substring("/pages/".length()).replace(".html", ""));
            if (pg == null) throw new Fail(NOT_FOUND, "页面不存在");
            return Reply.html(s(pg, "title"), s(pg, "body"));
        });
        new StartApi(store).register(r);
        new AccountApi(store).register(r);
        new HomeApi(store).register(r);
        new ProductApi(store).register(r);
        new CampusApi(store).register(r);
        new MineApi(store).register(r);
        orders = new OrderApi(store);
        orders.register(r);
        new ServiceApi(store).register(r);
        new ExamApi(store).register(r);
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, run -> { Thread t = new Thread(run, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
        this.port = http.getAddress().getPort();
        return this;
    }
    /** The port it listens on (after stop(), the port it had, so start(port()) brings it back there). */
    public int port() { return port; }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }
    public void stop() { if (http != null) { http.stop(0); pool.shutdownNow(); http = null; } }
    public Store store() { return store; }
    /** The SMS code last sent to this phone (also written to the log). */
    public String lastSmsCode(String phone) { return store.lastSmsCode(phone); }
    /** Makes a token stale, as if its time ran out; the next call with it gets TOKEN_INVALID_TIME. */
    public void expireToken(String token) { store.expireToken(token); }
    /** Completes payment of an unpaid order, as WeChat's payment notice would. */
    public void payOrder(String orderId) { synchronized (store) { orders.pay(orderId, "0"); } }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server running at " + s.baseUrl());
    }

    // ---- request handling ----
    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        int status = 200;
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").trim();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        try {
            Handler h = routes.get(path);
            if (h == null) for (Map.Entry<String, Handler> e : prefixes.entrySet()) if (path.startsWith(e.getKey())) h = e.getValue();
            if (h == null) { status = 404; throw new Fail(NOT_FOUND, "接口不存在: " + path); }
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
                if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            Req req = new Req(ex.getRequestMethod(), path, params(ex), headers, store);
            Object out;
            synchronized (store) {
                store.expireOrders();
                out = h.handle(req);
            }
            reply = out instanceof Reply ? (Reply) out : Reply.ok(out, "成功");
        } catch (Fail f) {
            reply = new Reply();
            reply.code = f.code; reply.message = f.getMessage(); reply.data = f.data;
            if (f.code == NOT_FOUND && reply.data == null && path.matches("/(img|upload|pages|news|report|feedback)/.*")) status = 404;
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply();
            reply.code = 500; reply.message = "服务器错误: " + e;
        }
        byte[] body; String type;
        if (reply.bytes != null) { body = reply.bytes; type = reply.type; }
        else {
            JsonElement json = reply.raw != null ? reply.raw : o("code", reply.code, "flag", reply.code == OK ? "true" : "false",
                    "message", reply.message, "data", reply.data);
            body = gson.toJson(absolute(json.deepCopy())).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        System.out.println("[stub-server] " + ex.getRequestMethod() + " " + path + " -> " + (reply.bytes != null ? status : reply.code));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** Query parameters, then the JSON (or form) body, merged into one object. */
    private static JsonObject params(HttpExchange ex) throws IOException {
        JsonObject p = new JsonObject();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) { byte[] b = new byte[8192]; int n; while ((n = in.read(b)) > 0) buf.write(b, 0, n); }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
            } catch (RuntimeException e) { throw new Fail(BAD, "请求格式错误"); }
        } else if (!body.isEmpty()) form(body, p);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(q, p);
        return p;
    }
    private static void form(String text, JsonObject p) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!p.has(k)) p.addProperty(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Paths of this server's own images and pages become full URLs. */
    private JsonElement absolute(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(absolute(x.getValue()));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i))); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("/(img|upload|pages|news|report|feedback)/.*"))
            return new JsonPrimitive(baseUrl() + e.getAsString());
        return e;
    }

    // ---- generated images: /img/<name>[_WxH].png, a solid colour (from a 6-digit hex in the name, else its hash) ----
    private static final Pattern SIZE = Pattern.compile("_(\\d{1,4})x(\\d{1,4})"), HEX = Pattern.compile("(?:^|_)([0-9a-fA-F]{6})(?:_|\\.|$)");

    private Reply image(Req q) throws IOException {
        String name = q.path.substring("/img/".length());
        Matcher m = SIZE.matcher(name), c = HEX.matcher(name);
        int w = 200, h = 200;
        if (m.find()) { w = Math.min(1200, Math.max(1, Integer.parseInt(m.group(1)))); h = Math.min(1200, Math.max(1, Integer.parseInt(m.group(2)))); }
        int hash = name.hashCode();
        int rgb = c.find() ? Integer.parseInt(c.group(1), 16) : ((120 + (hash & 0x7f)) << 16) | ((120 + ((hash >> 8) & 0x7f)) << 8) | (120 + ((hash >> 16) & 0x7f));
        return Reply.bytes("image/png", png(w, h, rgb));
    }

    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) { row[1 + x * 3] = (byte) (rgb >> 16); row[2 + x * 3] = (byte) (rgb >> 8); row[3 + x * 3] = (byte) rgb; }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) raw.write(row);
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        while (!def.finished()) z.write(b, 0, def.deflate(b));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w); hd.writeInt(h); hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", z.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }
    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t); d.write(data);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
