// Stand-in backend (not the app's real server): shared request, reply and JSON helpers.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Api {
    private Api() {}

    static final int OK = 200, BAD = 400, NOT_FOUND = 404, FAIL = 10001, WRONG_PASSWORD = 10002, WRONG_CODE = 10003,
            NOT_REGISTERED = 10004, PHONE_USED = 10005, INCOMPLETE = 10006, WECHAT_UNBOUND = 10009,
            TOKEN_EXPIRED = 10010, TOKEN_INVALID = 10014;

    interface Handler { Object handle(Req r) throws Exception; }

    interface Routes { void on(String path, Handler h); void prefix(String path, Handler h); }

    /** A failed call: becomes the envelope with this code and message (and optional data). */
    static final class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String msg) { this(code, msg, null); }
        Fail(int code, String msg, Object data) { super(msg); this.code = code; this.data = data; }
    }

    /** A reply: the envelope, or raw JSON / bytes when raw or bytes is set. */
    static final class Reply {
        int code = OK; String message = "成功"; Object data; JsonElement raw; byte[] bytes; String type;
        static Reply ok(Object data, String msg) { Reply r = new Reply(); r.data = data; r.message = msg; return r; }
        static Reply raw(JsonElement json) { Reply r = new Reply(); r.raw = json; return r; }
        static Reply bytes(String type, byte[] b) { Reply r = new Reply(); r.type = type; r.bytes = b; return r; }
        static Reply html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:12px\"><h3>" + esc(title)
                    + "</h3>" + body + "</body></html>";
            return bytes("text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    static final class Req {
        final String method, path; final JsonObject p; final Map<String, String> headers; final Store st;
        Req(String method, String path, JsonObject p, Map<String, String> headers, Store st) {
            this.method = method; this.path = path; this.p = p; this.headers = headers; this.st = st;
        }
        /** Parameter as trimmed text; missing, JSON null and the text "null" all give "". */
        String s(String k) {
            JsonElement e = p.get(k);
            if (e == null || e.isJsonNull()) return "";
            String v = e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
            return "null".equals(v) ? "" : v;
        }
        String need(String k, String msg) { String v = s(k); if (v.isEmpty()) throw new Fail(BAD, msg); return v; }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        double d(String k, double def) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; } }
        String header(String k) { String v = headers.get(k.toLowerCase(Locale.ROOT)); return v == null ? "" : v.trim(); }
        /** The logged-in student named by the token header; any given id parameters must name the same student. */
        JsonObject student(String... idKeys) {
            JsonObject stu = st.studentByToken(header("token"));
            for (String k : idKeys) {
                String id = s(k);
                if (!id.isEmpty() && !id.equals(Api.s(stu, "stuId"))) throw new Fail(FAIL, "用户信息不匹配");
            }
            return stu;
        }
        /** The student of a valid token, or null when there is none. */
        JsonObject optStudent() { try { return st.studentByToken(header("token")); } catch (Fail f) { return null; } }
    }

    // ---- JSON helpers ----
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object x : (Collection<?>) v) a.add(tree(x)); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
    static int i(JsonObject o, String k) { try { return (int) Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; } }
    static double d(JsonObject o, String k) { try { return Double.parseDouble(s(o, k)); } catch (NumberFormatException e) { return 0; } }
    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, src.has(k) ? src.get(k) : JsonNull.INSTANCE);
        return o;
    }
    static JsonArray arr(Collection<?> items) { return (JsonArray) tree(items); }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
    static String esc(String t) { return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    /** Page (1-based) of a list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 1) page = 1;
        if (size < 1) size = 20;
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }
    static int pages(int total, int size) { return size < 1 ? 1 : (total + size - 1) / size; }
}
