// Stand-in backend (not the app's real server): the in-memory store, loaded from seed.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.Api.*;

public final class Store {
    private final Map<String, List<JsonObject>> data = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>();   // token -> {stuId, expiresAtMillis}
    private final Map<String, String[]> sms = new HashMap<>();      // phone -> {code, expiresAtMillis}
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();     // phone -> time its code was checked
    final Map<String, byte[]> uploads = new HashMap<>();
    final JsonObject pages;
    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;
    final long tokenTtlMillis = Long.getLong("mellevia.tokenTtlHours", 168L) * 3600_000L;
    static final String[] WEEK = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    Store() {
        JsonObject root = relativeDates(readSeed()).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement x : e.getValue().getAsJsonArray()) l.add(x.getAsJsonObject());
            data.put(e.getKey(), l);
        }
        pages = root.has("pages") ? root.getAsJsonObject("pages") : new JsonObject();
    }

    private static JsonElement readSeed() {
        Path file = Paths.get(System.getProperty("mellevia.seed", "stubs/server/seed.json"));
        try {
            if (Files.exists(file)) return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            InputStream in = Store.class.getResourceAsStream("/server/seed.json");
            if (in == null) throw new IllegalStateException("seed data not found: " + file.toAbsolutePath());
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) { return JsonParser.parseReader(r); }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read seed data " + file, e);
        }
    }

    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)d(?: (\\d\\d:\\d\\d))?"), NOW = Pattern.compile("@now([+-]\\d+)m");

    /** Seed texts "@-3d" / "@2d 18:30" / "@now-5m" are times relative to now, so the data stays current. */
    private static JsonElement relativeDates(JsonElement e) {
        if (e.isJsonObject()) { for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(relativeDates(x.getValue())); return e; }
        if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int i = 0; i < a.size(); i++) a.set(i, relativeDates(a.get(i))); return e; }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString()), n = NOW.matcher(e.getAsString());
            if (n.matches()) return new JsonPrimitive(fmt(now() + Long.parseLong(n.group(1)) * 60_000L));
            if (m.matches()) {
                LocalDate d = LocalDate.now().plusDays(Long.parseLong(m.group(1)));
                return new JsonPrimitive(m.group(2) == null ? d.toString() : d + " " + m.group(2) + ":00");
            }
        }
        return e;
    }

    // ---- collections ----
    public synchronized List<JsonObject> list(String name) { return data.computeIfAbsent(name, k -> new ArrayList<>()); }
    JsonObject find(String coll, String key, String id) {
        if (id == null || id.isEmpty()) return null;
        for (JsonObject o : list(coll)) if (id.equals(s(o, key))) return o;
        return null;
    }
    String name(String coll, String key, String id, String nameKey) { return s(find(coll, key, id), nameKey); }
    synchronized String nextId() { return String.valueOf(++seq); }
    String randomDigits(int n) { StringBuilder b = new StringBuilder(); for (int i = 0; i < n; i++) b.append(random.nextInt(10)); return b.toString(); }

    // ---- time ----
    static long now() { return System.currentTimeMillis(); }
    static String fmt(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }
    static String nowStr() { return fmt(now()); }
    static long parseTime(String t) {
        try { return new SimpleDateFormat(t.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(t).getTime(); } catch (Exception e) { return 0; }
    }

    // ---- students, tokens, SMS codes ----
    JsonObject student(String stuId) { return find("students", "stuId", stuId); }
    JsonObject studentByMobile(String mobile) { return find("students", "mobile", mobile); }

    synchronized JsonObject studentByToken(String token) {
        if (token == null || token.isEmpty() || "null".equals(token)) throw new Fail(TOKEN_INVALID, "请先登录");
        String[] t = tokens.get(token);
        JsonObject stu = t == null ? null : student(t[0]);
        if (stu == null) throw new Fail(TOKEN_INVALID, "登录状态已失效，请重新登录");
        if (Long.parseLong(t[1]) < now()) throw new Fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
        return stu;
    }
    synchronized String issueToken(String stuId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{stuId, String.valueOf(now() + tokenTtlMillis)});
        return token;
    }
    synchronized void revokeToken(String token) { tokens.remove(token); }
    synchronized void revokeTokens(String stuId) { tokens.values().removeIf(t -> t[0].equals(stuId)); }
    synchronized void expireToken(String token) { String[] t = tokens.get(token); if (t != null) t[1] = String.valueOf(now() - 1); }

    synchronized String sendSms(String phone) {
        String code = randomDigits(6);
        sms.put(phone, new String[]{code, String.valueOf(now() + 5 * 60_000L)});
        lastSms.put(phone, code);
        System.out.println("[stub-server] SMS to " + phone + ": 您的验证码是 " + code + "，5分钟内有效");
        return code;
    }
    synchronized String lastSmsCode(String phone) { return lastSms.get(phone); }
    /** Checks and uses up the phone's current code; on success the phone counts as verified for 10 minutes. */
    synchronized void checkSms(String phone, String code) {
        String[] c = sms.get(phone);
        if (c == null || code.isEmpty() || !c[0].equals(code) || Long.parseLong(c[1]) < now()) throw new Fail(WRONG_CODE, "验证码错误或已过期");
        sms.remove(phone);
        verified.put(phone, now());
    }
    synchronized boolean verifiedRecently(String phone) { Long t = verified.get(phone); return t != null && now() - t < 10 * 60_000L; }

    // ---- catalogue ----
    JsonObject cls(String classId) { return find("classes", "class_id", classId); }

    /** The lessons of a class: weekly from its open date, class_total_num of them. */
    List<JsonObject> lessons(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        LocalDate open = LocalDate.parse(s(c, "class_open_date"));
        String[] time = s(c, "class_time").split("-");
        boolean stopped = "3".equals(s(c, "class_status")) || "4".equals(s(c, "class_status"));
        for (int n = 1; n <= i(c, "class_total_num"); n++) {
            LocalDate d = open.plusWeeks(n - 1);
            boolean past = LocalDateTime.of(d, LocalTime.parse(time[1])).isBefore(LocalDateTime.now());
            out.add(o("curr_id", s(c, "class_id") + "-" + n, "curr_class_id", s(c, "class_id"), "curr_num", String.valueOf(n),
                    "curr_class_date", d.toString(), "curr_start_time", time[0], "curr_end_time", time[1],
                    "curr_status", past ? "1" : stopped ? s(c, "class_status") : "0", "past", past));
        }
        return out;
    }

    /** A class with every derived field the app's course beans read. */
    JsonObject classView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject campus = find("campuses", "app_campus_id", s(c, "class_campus_id"));
        JsonObject season = find("seasons", "st_id", s(c, "class_season_id"));
        JsonObject teacher = find("teachers", "teacher_id", s(c, "class_teacher_id"));
        List<JsonObject> ls = lessons(c);
        int past = 0;
        for (JsonObject l : ls) if (l.get("past").getAsBoolean()) past++;
        int quota = i(c, "class_quota"), confirm = i(c, "class_confirm_num");
        String status = s(c, "class_status");
        if (!"3".equals(status) && !"4".equals(status)) status = past >= ls.size() ? "4" : LocalDate.now().isBefore(LocalDate.parse(s(c, "class_open_date"))) ? "0" : "1";
        String tag = confirm >= quota ? "满班" : confirm * 10 >= quota * 7 ? "热报" : "1".equals(s(c, "class_add")) ? "增开" : "";
        int week = LocalDate.parse(s(c, "class_open_date")).getDayOfWeek().getValue();
        v.addProperty("class_status", status);
        v.addProperty("class_past_num", String.valueOf(past));
        v.addProperty("class_end_date", ls.isEmpty() ? s(c, "class_open_date") : s(ls.get(ls.size() - 1), "curr_class_date"));
        v.addProperty("class_week_val", String.valueOf(week));
        v.addProperty("class_start_time", WEEK[week] + " " + s(c, "class_time"));
        v.addProperty("course_status", tag);
        v.addProperty("class_rest_num", String.valueOf(Math.max(0, quota - confirm)));
        v.addProperty("class_campus_name", s(campus, "app_campus_name"));
        v.addProperty("class_area_id", s(campus, "app_area_id"));
        v.addProperty("class_area_name", name("areas", "area_id", s(campus, "app_area_id"), "area_name"));
        v.addProperty("app_campus_coordinate_x", s(campus, "app_campus_coordinate_x"));
        v.addProperty("app_campus_coordinate_y", s(campus, "app_campus_coordinate_y"));
        v.addProperty("class_grade_name", name("grades", "gradeId", s(c, "class_grade_id"), "gradeName"));
        v.addProperty("class_subject_name", name("subjects", "subject_id", s(c, "class_subject_id"), "subject_name"));
        v.addProperty("class_season_name", s(season, "st_name"));
        v.add("style", season == null ? null : season.get("style"));
        v.addProperty("class_teacher_name", s(teacher, "teacher_name"));
        v.addProperty("class_teacher_img", s(teacher, "teacher_img"));
        v.addProperty("next_class_no", s(cls(s(c, "next_class_id")), "class_no"));
        return v;
    }

    /** Price of a class when bought today: the lessons not yet held, pro rata. */
    double classPrice(JsonObject c) {
        JsonObject v = classView(c);
        int total = i(c, "class_total_num"), past = i(v, "class_past_num");
        return total == 0 ? 0 : Math.round(d(c, "class_cost") * (total - past) / total);
    }

    // ---- orders shared by cart, order and course screens ----
    /** Order lines the student holds a place with: lines of paid orders that were not refunded. */
    List<JsonObject> enrolledLines(String stuId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ord : list("orders"))
            if (stuId.equals(s(ord, "appStuId")) && "1".equals(s(ord, "status")))
                for (JsonElement e : ord.getAsJsonArray("details"))
                    if ("1".equals(s(e.getAsJsonObject(), "appDetailPayStatus"))) out.add(e.getAsJsonObject());
        return out;
    }
    boolean enrolled(String stuId, String classId) {
        for (JsonObject l : enrolledLines(stuId)) if (classId.equals(s(l, "appDetailClassId"))) return true;
        return false;
    }

    /** Unpaid orders past their time go back: items to the cart, coupons and fund to the student. */
    synchronized void expireOrders() {
        for (JsonObject ord : list("orders"))
            if ("0".equals(s(ord, "status")) && Long.parseLong(s(ord, "expiresAt")) < now()) {
                releaseOrder(ord, "3");
                addMessage(s(ord, "appStuId"), "1", "2", "您的订单" + s(ord, "appOrderId") + "已超时失效，课程已退回至购课袋");
            }
    }
    void releaseOrder(JsonObject ord, String status) {
        String stuId = s(ord, "appStuId");
        for (JsonElement e : ord.getAsJsonArray("details")) {
            JsonObject l = e.getAsJsonObject();
            if (find("cart", "cartItemId", s(l, "cartItemId")) == null)
                list("cart").add(o("cartItemId", s(l, "cartItemId"), "stuId", stuId, "classId", s(l, "appDetailClassId"), "time", nowStr()));
        }
        for (JsonObject cp : list("coupons"))
            if (s(ord, "appOrderId").equals(s(cp, "appDiscountOrderId"))) { cp.addProperty("appDiscountOrderId", ""); cp.addProperty("appDiscountOrderItemId", ""); }
        JsonObject stu = student(stuId);
        stu.addProperty("balance", money(d(stu, "balance") + d(ord, "appAccCardTotalCost")));
        ord.addProperty("status", status);
    }

    void addMessage(String stuId, String type, String subType, Object cont) {
        list("messages").add(o("app_stu_msg_id", nextId(), "stuId", stuId, "app_stu_msg_type", type, "app_stu_msg_sub_type", subType,
                "app_stu_msg_cont", cont, "app_stu_msg_push_time", nowStr(), "app_stu_msg_read", "0"));
    }
}
