// Stand-in backend (not the app's real server): cart, checkout rules, orders (create, pay, cancel, continue,
// unpaid / paid / refunded lists), education fund, coupons (claim, mine by state, usable for an order line).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Api.*;

final class OrderApi {
    private static final String CART = "/app/java/v1.0/cart/front/", PAY = "/app/java/v1.0/wxpay/front/", DISC = "/app/java/v1.0/discount/";
    static final long PAY_MINUTES = 30;
    private final Store st;

    OrderApi(Store st) {
        this.st = st;
        for (JsonObject ord : new ArrayList<>(st.list("orders"))) seedOrder(ord);
    }

    void register(Routes r) {
        r.on(CART + "selectCartByStu", this::cart);
        r.on(CART + "getBalanceByStu", q -> money(d(q.student("stuId"), "balance")));
        r.on(CART + "updateCart", this::removeFromCart);
        r.on(CART + "clearDeletedByStu", this::clearInvalid);
        r.on(CART + "goPayment", this::goPayment);
        r.on(PAY + "createOrder", this::createOrder);
        r.on(PAY + "cancelOrder", this::cancel);
        r.on(PAY + "continueUnpaid", this::continueUnpaid);
        r.on(PAY + "confirmUnpaid", q -> orderView(myOrder(q, "stuId")));
        r.on(PAY + "queryUnPaid", q -> orders(q, "0"));
        r.on(PAY + "queryPaid", q -> lines(q, "1"));
        r.on(PAY + "queryRefund", q -> lines(q, "3"));
        r.on("/stub/wxpay/notify", q -> { pay(q.need("orderId", "订单id为空"), "0"); return Reply.ok(null, "支付成功"); });
        r.on(DISC + "appDiscount/front/mylist", this::myCoupons);
        r.on(DISC + "appDiscount/front/queryCouponsForOrderItem", this::couponsForLine);
        r.on(DISC + "appDiscountSeries/front/getOne", q -> claim(q.student("studentId"), q.need("appDiscountTemplateId", "优惠券id为空")));
        r.on(DISC + "appDiscount/front/studentCouponsSave", q -> claim(q.student("stuId"), q.need("appDiscountTemplateId", "优惠券id为空")));
        r.on("/index.php/DiscountGift/getDiscountGiftEnbaled", this::giftEnabled);
    }

    // ---- coupons ----
    static boolean inScope(JsonObject t, JsonObject classView) {
        for (String k : new String[]{"class_id", "class_subject_id", "class_season_id", "class_grade_id"}) {
            List<String> allowed = strs(t, "scope_" + k);
            if (!allowed.isEmpty() && !allowed.contains(s(classView, k))) return false;
        }
        return true;
    }
    static JsonObject grantCoupon(Store st, JsonObject t, String stuId) {
        JsonObject cp = o("appDiscountId", st.nextId(), "appDiscountTemplateId", s(t, "appDiscountTemplateId"), "appDiscountStudentId", stuId,
                "appDiscountCreateTime", Store.nowStr(), "appDiscountStartTime", s(t, "appDiscountTemplateStartTime"),
                "appDiscountEndTime", s(t, "appDiscountTemplateEndTime"), "appDiscountOrderId", "", "appDiscountOrderItemId", "", "appDiscountUseTime", "");
        st.list("coupons").add(cp);
        t.addProperty("appDiscountTemplateReceiveCount", String.valueOf(i(t, "appDiscountTemplateReceiveCount") + 1));
        return cp;
    }
    /** 0 unused, 1 used, 2 expired. */
    static int couponStatus(JsonObject cp) {
        if (!s(cp, "appDiscountUseTime").isEmpty()) return 1;
        return Store.parseTime(s(cp, "appDiscountEndTime")) < Store.now() ? 2 : 0;
    }
    /** A student's coupon with its template's fields, as MyCouponData / CouponOrderBean read it. */
    JsonObject couponView(JsonObject cp) {
        JsonObject t = st.find("couponTemplates", "appDiscountTemplateId", s(cp, "appDiscountTemplateId"));
        JsonObject v = cp.deepCopy();
        v.addProperty("appDiscountStatus", couponStatus(cp));
        v.addProperty("appDiscountDelete", 0);
        v.addProperty("appDiscountTemplateName", s(t, "appDiscountTemplateName"));
        v.addProperty("appDiscountTemplateType", i(t, "appDiscountTemplateType"));
        v.addProperty("appDiscountTemplateMoney", d(t, "appDiscountTemplateMoney"));
        v.addProperty("appDiscountTemplateRate", i(t, "appDiscountTemplateRate"));
        v.addProperty("appDiscountTemplateOverlay", i(t, "appDiscountTemplateOverlay"));
        v.addProperty("appDiscountTemplateChannel", s(t, "appDiscountTemplateChannel"));
        v.addProperty("appDiscountTemplateActId", s(t, "appDiscountTemplateActId"));
        v.addProperty("appDiscountTemplateDesc", s(t, "appDiscountTemplateDesc"));
        v.addProperty("appDiscountDesc", s(t, "appDiscountTemplateDesc"));
        return v;
    }
    /** Coupon amount off a price: cash takes its money, a discount coupon its rate in percent. */
    static double couponOff(JsonObject t, double price) {
        double off = "1".equals(s(t, "appDiscountTemplateType")) ? price * d(t, "appDiscountTemplateRate") / 100 : d(t, "appDiscountTemplateMoney");
        return Math.min(price, off);
    }

    private Object claim(JsonObject stu, String templateId) {
        JsonObject t = st.find("couponTemplates", "appDiscountTemplateId", templateId);
        if (t == null || !"1".equals(s(t, "appDiscountTemplateStatus"))) throw new Fail(NOT_FOUND, "优惠券不存在");
        if (Store.parseTime(s(t, "appDiscountTemplateEndTime")) < Store.now()) throw new Fail(FAIL, "优惠券已过期");
        if (i(t, "appDiscountTemplateReceiveCount") >= i(t, "appDiscountTemplatePublishCount")) throw new Fail(FAIL, "优惠券已领完");
        if (claimed(st, stu, t) >= Math.max(1, i(t, "appDiscountTemplatePerLimit"))) throw new Fail(FAIL, "您已领取过该优惠券");
        grantCoupon(st, t, s(stu, "stuId"));
        return Reply.ok(null, "领取成功");
    }
    static int claimed(Store st, JsonObject stu, JsonObject t) {
        int n = 0;
        if (stu != null) for (JsonObject cp : st.list("coupons"))
            if (s(stu, "stuId").equals(s(cp, "appDiscountStudentId")) && s(t, "appDiscountTemplateId").equals(s(cp, "appDiscountTemplateId"))) n++;
        return n;
    }
    /** Templates a class's page offers, with lingqu "0" while this student may still claim one. */
    static JsonArray offers(Store st, JsonObject classView, JsonObject stu) {
        JsonArray out = new JsonArray();
        for (JsonObject t : st.list("couponTemplates")) {
            if (!"1".equals(s(t, "appDiscountTemplateStatus")) || "4".equals(s(t, "appDiscountTemplateChannel")) || !inScope(t, classView)
                    || Store.parseTime(s(t, "appDiscountTemplateEndTime")) < Store.now()) continue;
            JsonObject v = t.deepCopy();
            boolean can = i(t, "appDiscountTemplateReceiveCount") < i(t, "appDiscountTemplatePublishCount")
                    && claimed(st, stu, t) < Math.max(1, i(t, "appDiscountTemplatePerLimit"));
            v.addProperty("lingqu", can ? "0" : "1");
            v.addProperty("appDiscountActName", s(st.find("acts", "appDiscountActId", s(t, "appDiscountTemplateActId")), "appDiscountActName"));
            out.add(v);
        }
        return out;
    }
    /** The student's unused, unlocked coupons fitting a class at a price. */
    List<JsonObject> usable(String stuId, JsonObject classView, double price) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cp : st.list("coupons")) {
            JsonObject t = st.find("couponTemplates", "appDiscountTemplateId", s(cp, "appDiscountTemplateId"));
            if (stuId.equals(s(cp, "appDiscountStudentId")) && couponStatus(cp) == 0 && s(cp, "appDiscountOrderId").isEmpty()
                    && Store.parseTime(s(cp, "appDiscountStartTime")) <= Store.now() && inScope(t, classView)
                    && price >= d(t, "appDiscountTemplateMinPoint")) out.add(cp);
        }
        return out;
    }

    private Object myCoupons(Req r) {
        JsonObject stu = r.student("studentId");
        int status = r.i("status", 0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject cp : st.list("coupons"))
            if (s(stu, "stuId").equals(s(cp, "appDiscountStudentId")) && couponStatus(cp) == status) l.add(couponView(cp));
        l.sort((a, b) -> s(b, "appDiscountCreateTime").compareTo(s(a, "appDiscountCreateTime")));
        return o("list", page(l, r.i("page", 1), r.i("size", 20)));
    }

    private Object couponsForLine(Req r) {
        JsonObject stu = r.student("studentId");
        JsonObject c = st.cls(r.need("classId", "班级id为空"));
        if (c == null) throw new Fail(NOT_FOUND, "课程不存在");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cp : usable(s(stu, "stuId"), st.classView(c), st.classPrice(c))) out.add(couponView(cp));
        return arr(out);
    }

    private Object giftEnabled(Req r) {
        JsonObject stu = r.student();
        boolean on = false;
        for (JsonObject t : st.list("couponTemplates"))
            on |= "4".equals(s(t, "appDiscountTemplateChannel")) && claimed(st, stu, t) < Math.max(1, i(t, "appDiscountTemplatePerLimit"))
                    && Store.parseTime(s(t, "appDiscountTemplateEndTime")) > Store.now();
        return o("enable", on);
    }

    // ---- discount activities ----
    static boolean actApplies(JsonObject act, JsonObject classView) {
        if (!"1".equals(s(act, "appDiscountActStatus"))) return false;
        long now = Store.now();
        if (Store.parseTime(s(act, "appDiscountActStartTime")) > now || Store.parseTime(s(act, "appDiscountActEndTime")) < now) return false;
        String[][] match = {{"appDiscountActSeasonId", "class_season_id"}, {"appDiscountActSubjectId", "class_subject_id"}, {"appDiscountActGradeId", "class_grade_id"}};
        for (String[] m : match) {
            String allowed = s(act, m[0]);
            if (!allowed.isEmpty() && !("," + allowed + ",").contains("," + s(classView, m[1]) + ",")) return false;
        }
        return true;
    }
    /** DiscountActBean's form: its integer fields as numbers. */
    static JsonObject actView(JsonObject act) {
        JsonObject v = act.deepCopy();
        for (String k : new String[]{"appDiscountActType", "appDiscountActRate", "appDiscountActAdd", "appDiscountActCount", "appDiscountActInsert",
                "appDiscountActDelete", "appDiscountActIsParent"}) v.addProperty(k, i(act, k));
        return v;
    }
    /** Cart item id -> the activity it takes part in: the first activity whose matching items reach its count. */
    Map<String, JsonObject> rules(List<JsonObject> items) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject act : st.list("acts")) {
            List<String> ids = new ArrayList<>();
            for (JsonObject it : items)
                if (!out.containsKey(s(it, "cartItemId")) && actApplies(act, st.classView(st.cls(s(it, "classId"))))) ids.add(s(it, "cartItemId"));
            if (!ids.isEmpty() && ids.size() >= Math.max(1, i(act, "appDiscountActCount"))) for (String id : ids) out.put(id, act);
        }
        return out;
    }

    // ---- cart ----
    private String invalidReason(String stuId, JsonObject c) {
        if (c == null) return "课程已下架";
        JsonObject v = st.classView(c);
        if (!s(v, "class_status").matches("[01]")) return "该班级已结课或停课";
        if (st.enrolled(stuId, s(c, "class_id"))) return "您已报名该班级";
        if ("0".equals(s(v, "class_rest_num"))) return "该班级已满员";
        return null;
    }
    private List<JsonObject> cartItems(String stuId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject it : st.list("cart")) if (stuId.equals(s(it, "stuId"))) l.add(it);
        return l;
    }
    private JsonObject materials(JsonObject m) {
        return pick(m, "commId", "commName", "commPrice", "commMemo", "commNumber", "commTypeName");
    }
    private JsonObject cartView(JsonObject it, String stuId) {
        JsonObject c = st.cls(s(it, "classId"));
        JsonObject v = st.classView(c);
        JsonArray comms = new JsonArray();
        for (String id : strs(c, "materials")) comms.add(materials(st.find("materials", "commId", id)));
        double price = st.classPrice(c);
        return o("cartItemId", s(it, "cartItemId"), "cartItemPrice", money(price), "usedBalance", 0.0, "classId", s(c, "class_id"),
                "classNo", s(c, "class_no"), "className", s(c, "class_name"), "classOpenDate", s(v, "class_open_date"),
                "classEndDate", s(v, "class_end_date"), "classStartTime", s(v, "class_start_time"), "classRestNum", s(v, "class_rest_num"),
                "classSeasonName", s(v, "class_season_name"), "classSubjectName", s(v, "class_subject_name"), "classGradeName", s(v, "class_grade_name"),
                "classTeacherId", s(c, "class_teacher_id"), "classTeacherName", s(v, "class_teacher_name"), "classCampusId", s(c, "class_campus_id"),
                "classCampusName", s(v, "class_campus_name"), "commodityVoList", comms, "discountNum", String.valueOf(usable(stuId, v, price).size()),
                "style", v.get("style"), "checked", true);
    }

    private Object cart(Req r) {
        JsonObject stu = r.student("stuId");
        String stuId = s(stu, "stuId");
        JsonArray ok = new JsonArray(), bad = new JsonArray();
        List<JsonObject> items = cartItems(stuId);
        items.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
        for (JsonObject it : items) {
            if (st.cls(s(it, "classId")) == null) continue;
            (invalidReason(stuId, st.cls(s(it, "classId"))) == null ? ok : bad).add(cartView(it, stuId));
        }
        return o("notDelete", ok, "isDelete", bad);
    }

    private Object removeFromCart(Req r) {
        JsonObject stu = r.student();
        Set<String> ids = new HashSet<>();
        for (String id : r.s("cartIds").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        int before = st.list("cart").size();
        st.list("cart").removeIf(it -> ids.contains(s(it, "cartItemId")) && s(stu, "stuId").equals(s(it, "stuId")));
        if (before == st.list("cart").size()) throw new Fail(FAIL, "请选择课程");
        return Reply.ok(null, "删除成功");
    }

    private Object clearInvalid(Req r) {
        String stuId = s(r.student("stuId"), "stuId");
        int before = st.list("cart").size();
        st.list("cart").removeIf(it -> stuId.equals(s(it, "stuId")) && invalidReason(stuId, st.cls(s(it, "classId"))) != null);
        return Reply.ok(null, "已清除" + (before - st.list("cart").size()) + "门失效课程");
    }

    /** The student's cart items with these ids, all still on sale. */
    private List<JsonObject> checkout(JsonObject stu, List<String> ids) {
        if (ids.isEmpty()) throw new Fail(BAD, "请至少选择一个去结算");
        List<JsonObject> items = new ArrayList<>();
        for (String id : ids) {
            JsonObject it = st.find("cart", "cartItemId", id);
            if (it == null || !s(stu, "stuId").equals(s(it, "stuId"))) throw new Fail(FAIL, "购课袋中没有该课程，请刷新后重试");
            String why = invalidReason(s(stu, "stuId"), st.cls(s(it, "classId")));
            if (why != null) throw new Fail(FAIL, s(st.cls(s(it, "classId")), "class_name") + why);
            if (items.contains(it)) throw new Fail(BAD, "课程重复");
            items.add(it);
        }
        return items;
    }

    private Object goPayment(Req r) {
        JsonObject stu = r.student("stuId");
        List<String> ids = new ArrayList<>();
        for (String id : r.s("cartIds").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        Map<String, JsonObject> rules = rules(checkout(stu, ids));
        JsonArray out = new JsonArray();
        for (JsonObject act : st.list("acts")) {
            JsonArray cartList = new JsonArray();
            for (Map.Entry<String, JsonObject> e : rules.entrySet()) if (e.getValue() == act) cartList.add(e.getKey());
            if (cartList.size() > 0) out.add(o("discountAct", actView(act), "cartList", cartList));
        }
        return o("actVoList", out);
    }

    // ---- orders ----
    private static List<String> idList(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonPrimitive()) { String t = e.getAsString().trim(); if (t.isEmpty()) return out; e = JsonParser.parseString(t); }
        if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull() && !x.getAsString().isEmpty()) out.add(x.getAsString());
        return out;
    }

    /** One order line priced like the app does: coupons, then the activity (if allowed), rounded, plus materials, minus fund. */
    private JsonObject line(String stuId, JsonObject c, double base, List<String> commIds, List<JsonObject> coupons, JsonObject act, double fund) {
        double price = base, couponOff = 0, actOff = 0, book = 0;
        for (JsonObject cp : coupons) {
            double off = couponOff(st.find("couponTemplates", "appDiscountTemplateId", s(cp, "appDiscountTemplateId")), price);
            price -= off; couponOff += off;
        }
        if (act != null) {
            double after = "2".equals(s(act, "appDiscountActType")) ? price * d(act, "appDiscountActRate") / 100 : price - d(act, "appDiscountActMoney");
            after = Math.max(0, after);
            actOff = price - after; price = after;
        }
        double rounded = Math.round(price);
        for (String id : commIds) book += d(st.find("materials", "commId", id), "commPrice");
        if (fund < 0 || fund > rounded + book + 0.001) throw new Fail(FAIL, "教育金抵用金额超出课程金额");
        List<String> cpIds = new ArrayList<>();
        for (JsonObject cp : coupons) cpIds.add(s(cp, "appDiscountId"));
        return o("appDetailId", st.nextId(), "appDetailClassId", s(c, "class_id"), "appStuId", stuId, "appDetailBookId", String.join(",", commIds),
                "commIds", commIds, "discountIds", cpIds, "appDiscountActId", act == null ? "" : s(act, "appDiscountActId"),
                "appDetailClassOldPrice", money(base), "appDetailBookOldPrice", money(book), "appDetailDiscountCouponPrice", money(couponOff),
                "appDetailDiscountActPrice", money(actOff), "appDetailDiscountPrice", money(base - rounded), "appDetailDiscountId", String.join(",", cpIds),
                "appDetailAccCardCost", money(fund), "appDetailPrice", money(rounded + book - fund), "appDetailPayStatus", "0",
                "appDetailEntyType", "1", "appDetailCreateTime", Store.nowStr(), "appDetailEndTime", "");
    }

    private JsonObject newOrder(String stuId, JsonArray details, boolean online) {
        double classOld = 0, book = 0, disc = 0, fund = 0, pay = 0;
        JsonArray acts = new JsonArray();
        Set<String> seen = new HashSet<>();
        for (JsonElement e : details) {
            JsonObject l = e.getAsJsonObject();
            classOld += d(l, "appDetailClassOldPrice"); book += d(l, "appDetailBookOldPrice"); disc += d(l, "appDetailDiscountPrice");
            fund += d(l, "appDetailAccCardCost"); pay += d(l, "appDetailPrice");
            String actId = s(l, "appDiscountActId");
            if (!actId.isEmpty() && seen.add(actId))
                acts.add(o("appDiscountActId", actId, "appDiscountActName", s(st.find("acts", "appDiscountActId", actId), "appDiscountActName")));
        }
        String id = "MV" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
        for (JsonElement e : details) { e.getAsJsonObject().addProperty("appOrderId", id); e.getAsJsonObject().addProperty("appDetailOutTradeNo", id); }
        JsonObject ord = o("appOrderId", id, "appStuId", stuId, "status", "0", "created", Store.nowStr(),
                "expiresAt", String.valueOf(Store.now() + PAY_MINUTES * 60_000L), "paidTime", "", "isOnLine", online ? "1" : "0", "appPayType", "0",
                "appTransactionId", "", "appClassOldTotalPrice", money(classOld), "appBookOldTotalPrice", money(book),
                "appDiscountTotalPrice", money(disc), "appAccCardTotalCost", money(fund), "appActualPrice", money(pay), "acts", acts, "details", details);
        st.list("orders").add(ord);
        return ord;
    }

    private Object createOrder(Req r) {
        JsonObject stu = r.student("studentId");
        String stuId = s(stu, "stuId");
        JsonElement vos = r.p.get("cartItemVoList");
        if (vos == null || !vos.isJsonArray() || vos.getAsJsonArray().size() == 0) throw new Fail(BAD, "请选择课程");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : vos.getAsJsonArray()) ids.add(s(e.getAsJsonObject(), "cartItemId"));
        List<JsonObject> items = checkout(stu, ids);
        Map<String, JsonObject> rules = rules(items);
        Set<String> usedCoupons = new HashSet<>();
        JsonArray details = new JsonArray();
        double fundTotal = 0;
        for (int k = 0; k < items.size(); k++) {
            JsonObject vo = vos.getAsJsonArray().get(k).getAsJsonObject(), it = items.get(k), c = st.cls(s(it, "classId"));
            JsonObject view = st.classView(c);
            List<String> commIds = idList(vo.get("commodityIds"));
            for (String id : commIds) if (!strs(c, "materials").contains(id)) throw new Fail(FAIL, "教辅材料不属于该课程");
            List<JsonObject> coupons = new ArrayList<>();
            List<JsonObject> usable = usable(stuId, view, st.classPrice(c));
            for (String id : idList(vo.get("discountIds"))) {
                JsonObject cp = st.find("coupons", "appDiscountId", id);
                if (cp == null || !usable.contains(cp)) throw new Fail(FAIL, "优惠券不可用");
                if (!usedCoupons.add(id)) throw new Fail(FAIL, "同一张优惠券只能使用一次");
                coupons.add(cp);
            }
            if (coupons.size() > 1) for (JsonObject cp : coupons)
                if (i(st.find("couponTemplates", "appDiscountTemplateId", s(cp, "appDiscountTemplateId")), "appDiscountTemplateOverlay") != 0)
                    throw new Fail(FAIL, "所选优惠券不可叠加使用");
            JsonObject act = rules.get(s(it, "cartItemId"));
            if (act != null && !coupons.isEmpty() && i(act, "appDiscountActAdd") != 1) act = null;
            double fund;
            try { fund = Double.parseDouble(s(vo, "appDetailAccCardCost").isEmpty() ? "0" : s(vo, "appDetailAccCardCost")); }
            catch (NumberFormatException e) { throw new Fail(BAD, "教育金金额错误"); }
            JsonObject l = line(stuId, c, st.classPrice(c), commIds, coupons, act, fund);
            l.addProperty("cartItemId", s(it, "cartItemId"));
            details.add(l);
            fundTotal += fund;
        }
        if (fundTotal > d(stu, "balance") + 0.001) throw new Fail(FAIL, "教育金余额不足");
        JsonObject ord = newOrder(stuId, details, true);
        st.list("cart").removeAll(items);
        for (JsonElement e : details)
            for (String id : strs(e.getAsJsonObject(), "discountIds")) {
                JsonObject cp = st.find("coupons", "appDiscountId", id);
                cp.addProperty("appDiscountOrderId", s(ord, "appOrderId"));
                cp.addProperty("appDiscountOrderItemId", s(e.getAsJsonObject(), "appDetailId"));
            }
        stu.addProperty("balance", money(d(stu, "balance") - fundTotal));
        if (d(ord, "appActualPrice") <= 0) {
            pay(s(ord, "appOrderId"), "3");
            return Reply.ok(null, "支付成功");
        }
        st.addMessage(stuId, "1", "2", "您有一笔订单（" + s(ord, "appOrderId") + "）待支付，请在" + PAY_MINUTES + "分钟内完成支付");
        return Reply.ok(payInfo(ord), "下单成功");
    }

    /** WeChat's APP pay parameters for an unpaid order. */
    private JsonObject payInfo(JsonObject ord) {
        // The prepay id is made up locally from the clock and random digits. With WeChat Pay, the
        // server instead gets the prepay id back from WeChat's unified order request, so the
        // signed parameters built here cannot be paid through WeChat.
        String prepay = "wx" + Long.toHexString(Store.now()) + st.randomDigits(8), nonce = AccountApi.md5(prepay).substring(0, 16);
        String ts = String.valueOf(Store.now() / 1000), appId = "wx" + "0000000000stand";
        String sign = AccountApi.md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + prepay
                + "&timestamp=" + ts + "&key=standin").toUpperCase();
        ord.addProperty("prepayId", prepay);
        return o("appId", appId, "partnerId", "1900000109", "prepayId", prepay, "nonceStr", nonce, "package", "Sign=WXPay", "timeStamp", ts, "sign", sign);
    }

    /** Marks an unpaid order paid (payType 0 WeChat, 3 main account): places taken, coupons used, a message sent. */
    void pay(String orderId, String payType) {
        JsonObject ord = st.find("orders", "appOrderId", orderId);
        if (ord == null) throw new Fail(NOT_FOUND, "订单不存在");
        if (!"0".equals(s(ord, "status"))) throw new Fail(FAIL, "订单状态已变更，无法支付");
        String now = Store.nowStr();
        ord.addProperty("status", "1");
        ord.addProperty("paidTime", now);
        ord.addProperty("appPayType", payType);
        ord.addProperty("appTransactionId", "4200" + st.randomDigits(24));
        for (JsonElement e : ord.getAsJsonArray("details")) {
            JsonObject l = e.getAsJsonObject();
            l.addProperty("appDetailPayStatus", "1");
            l.addProperty("appDetailEndTime", now);
            l.addProperty("appDetailPayType", payType);
            l.addProperty("appDetailTransactionId", s(ord, "appTransactionId"));
            JsonObject c = st.cls(s(l, "appDetailClassId"));
            c.addProperty("class_confirm_num", String.valueOf(i(c, "class_confirm_num") + 1));
            for (String id : strs(l, "discountIds")) st.find("coupons", "appDiscountId", id).addProperty("appDiscountUseTime", now);
        }
        st.addMessage(s(ord, "appStuId"), "1", "1", "您的订单（" + orderId + "）已支付成功，实付¥" + s(ord, "appActualPrice") + "，祝学习愉快！");
    }

    /** Seed orders list classes and options only; their lines are priced here, and paid ones count as paid then. */
    private void seedOrder(JsonObject spec) {
        if (spec.has("details")) return;
        JsonArray details = new JsonArray();
        for (JsonElement e : spec.getAsJsonArray("items")) {
            JsonObject it = e.getAsJsonObject();
            List<JsonObject> coupons = new ArrayList<>();
            for (String id : strs(it, "discountIds")) coupons.add(st.find("coupons", "appDiscountId", id));
            JsonObject c = st.cls(s(it, "classId"));
            JsonObject l = line(s(spec, "appStuId"), c, it.has("price") ? d(it, "price") : d(c, "class_cost"), strs(it, "commIds"), coupons,
                    st.find("acts", "appDiscountActId", s(it, "actId")), d(it, "fund"));
            l.addProperty("cartItemId", st.nextId());
            l.addProperty("appDetailCreateTime", s(spec, "created"));
            details.add(l);
        }
        JsonObject ord = newOrder(s(spec, "appStuId"), details, !"0".equals(s(spec, "isOnLine")));
        st.list("orders").remove(ord);
        for (Map.Entry<String, JsonElement> e : ord.entrySet()) if (!spec.has(e.getKey()) || "details".equals(e.getKey())) spec.add(e.getKey(), e.getValue());
        spec.remove("items");
        spec.addProperty("expiresAt", String.valueOf(Store.parseTime(s(spec, "created")) + PAY_MINUTES * 60_000L));
        String status = s(spec, "status");
        for (JsonElement e : details) {
            JsonObject l = e.getAsJsonObject();
            l.addProperty("appOrderId", s(spec, "appOrderId"));
            l.addProperty("appDetailOutTradeNo", s(spec, "appOrderId"));
            if ("1".equals(status) || "4".equals(status)) {
                l.addProperty("appDetailPayStatus", "4".equals(status) ? "3" : "1");
                l.addProperty("appDetailEndTime", s(spec, "paidTime"));
                l.addProperty("appDetailPayType", s(spec, "appPayType"));
                l.addProperty("appDetailTransactionId", "4200" + st.randomDigits(24));
                if ("4".equals(status)) { l.addProperty("appDetailRefundStartTime", s(spec, "refundTime")); l.addProperty("appDetailRefundEndTime", s(spec, "refundTime")); }
            }
        }
        if ("4".equals(status)) spec.addProperty("status", "1");
        for (JsonElement e : details)
            for (String id : strs(e.getAsJsonObject(), "discountIds")) {
                JsonObject cp = st.find("coupons", "appDiscountId", id);
                cp.addProperty("appDiscountOrderId", s(spec, "appOrderId"));
                cp.addProperty("appDiscountOrderItemId", s(e.getAsJsonObject(), "appDetailId"));
                if ("1".equals(s(spec, "status"))) cp.addProperty("appDiscountUseTime", s(spec, "paidTime"));
            }
    }

    private JsonObject myOrder(Req r, String idKey) {
        JsonObject stu = r.student(idKey);
        JsonObject ord = st.find("orders", "appOrderId", r.need("orderId", "订单id为空"));
        if (ord == null || !s(stu, "stuId").equals(s(ord, "appStuId"))) throw new Fail(NOT_FOUND, "订单不存在");
        return ord;
    }

    private Object cancel(Req r) {
        JsonObject ord = myOrder(r, "stuId");
        if (!"0".equals(s(ord, "status"))) throw new Fail(FAIL, "3".equals(s(ord, "status")) ? "订单已失效" : "该订单不能取消");
        st.releaseOrder(ord, "2");
        return Reply.ok(null, "订单已取消，课程已退回至购课袋");
    }

    private Object continueUnpaid(Req r) {
        JsonObject ord = myOrder(r, "stuId");
        String status = s(ord, "status");
        if ("1".equals(status)) throw new Fail(FAIL, "订单已支付");
        if (!"0".equals(status)) throw new Fail(FAIL, "订单已失效，请重新下单");
        return Reply.ok(payInfo(ord), "成功");
    }

    /** An order line with its class's fields, as PendingPayMentBean.OrderDetailList and ForThePaymentBean read it. */
    private JsonObject lineView(JsonObject ord, JsonObject l) {
        JsonObject v = l.deepCopy();
        v.remove("commIds"); v.remove("discountIds");
        JsonObject c = st.cls(s(l, "appDetailClassId"));
        JsonObject cv = c == null ? new JsonObject() : st.classView(c);
        String[] time = s(c, "class_time").split("-");
        v.addProperty("appStuNumber", s(st.student(s(ord, "appStuId")), "stu_number"));
        v.addProperty("appPayTimeStart", s(ord, "created"));
        v.addProperty("appPayRestTime", restSeconds(ord));
        v.addProperty("isOnLine", s(ord, "isOnLine"));
        v.addProperty("className", s(cv, "class_name"));
        v.addProperty("appDetailClassNo", s(cv, "class_no"));
        v.addProperty("classOpenDate", s(cv, "class_open_date"));
        v.addProperty("classEndDate", s(cv, "class_end_date"));
        v.addProperty("classStartTime", s(cv, "class_start_time"));
        v.addProperty("classEndTime", time.length > 1 ? time[1] : "");
        v.addProperty("classSeasonName", s(cv, "class_season_name"));
        v.addProperty("classGradeName", s(cv, "class_grade_name"));
        v.addProperty("classSubjectName", s(cv, "class_subject_name"));
        v.addProperty("classTeacherId", s(cv, "class_teacher_id"));
        v.addProperty("classTeacherName", s(cv, "class_teacher_name"));
        v.addProperty("classCampusId", s(cv, "class_campus_id"));
        v.addProperty("classCampusName", s(cv, "class_campus_name"));
        v.addProperty("classAreaId", s(cv, "class_area_id"));
        v.addProperty("classAreaName", s(cv, "class_area_name"));
        v.add("seasonStyle", cv.get("style"));
        return v;
    }
    private static String restSeconds(JsonObject ord) {
        return "0".equals(s(ord, "status")) ? String.valueOf(Math.max(0, (Long.parseLong(s(ord, "expiresAt")) - Store.now()) / 1000)) : "0";
    }

    private JsonObject orderView(JsonObject ord) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : ord.getAsJsonArray("details")) lines.add(lineView(ord, e.getAsJsonObject()));
        return o("appOrderId", s(ord, "appOrderId"), "appStuId", s(ord, "appStuId"), "appBusinessType", "1", "appTotalFee", s(ord, "appActualPrice"),
                "appOrderPrice", money(d(ord, "appClassOldTotalPrice") + d(ord, "appBookOldTotalPrice")), "appPayType", s(ord, "appPayType"),
                "appPayTimeStart", s(ord, "created"), "appPayTimeEnd", s(ord, "paidTime"), "appPayStatus", s(ord, "status"),
                "appTransactionId", s(ord, "appTransactionId"), "appOutTradeNo", s(ord, "appOrderId"), "appTradeType", "APP",
                "appAccCardTotalCost", s(ord, "appAccCardTotalCost"), "appDiscountTotalPrice", s(ord, "appDiscountTotalPrice"),
                "appPayRestTime", restSeconds(ord), "appStuNumber", s(st.student(s(ord, "appStuId")), "stu_number"),
                "appClassOldTotalPrice", s(ord, "appClassOldTotalPrice"), "appDetailBookOldPrice", s(ord, "appBookOldTotalPrice"),
                "appBookOldTotalPrice", s(ord, "appBookOldTotalPrice"), "appActualPrice", s(ord, "appActualPrice"), "isOnLine", s(ord, "isOnLine"),
                "orderDetailList", lines, "appDiscountActDesc", ord.get("acts"));
    }

    private Object orders(Req r, String status) {
        String stuId = s(r.student("studentId"), "stuId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ord : st.list("orders")) if (stuId.equals(s(ord, "appStuId")) && status.equals(s(ord, "status"))) out.add(orderView(ord));
        out.sort((a, b) -> s(b, "appPayTimeStart").compareTo(s(a, "appPayTimeStart")));
        return arr(out);
    }

    /** Lines of paid orders with this line state: "1" paid, "3" refunded. Newest first. */
    private Object lines(Req r, String lineStatus) {
        String stuId = s(r.student("studentId"), "stuId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ord : st.list("orders"))
            if (stuId.equals(s(ord, "appStuId")) && "1".equals(s(ord, "status")))
                for (JsonElement e : ord.getAsJsonArray("details"))
                    if (lineStatus.equals(s(e.getAsJsonObject(), "appDetailPayStatus"))) out.add(lineView(ord, e.getAsJsonObject()));
        out.sort((a, b) -> s(b, "appDetailEndTime").compareTo(s(a, "appDetailEndTime")));
        return arr(out);
    }
}
