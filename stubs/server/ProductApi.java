// Stand-in backend (not the app's real server): course filters, course search, class detail with timetable,
// activities, coupons on offer and recommendations, and adding a class to the cart.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static server.Api.*;

final class ProductApi {
    private final Store st;
    ProductApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Course/getAllItems", this::filters);
        r.on("/index.php/Course/gtNameToSubject", q -> subjects(q.s("gt_id"), "1"));
        r.on("/index.php/Course/getList", this::search);
        r.on("/index.php/Course/CourseDetail", this::detail);
        r.on("/app/java/v1.0/cart/front/addClassToCart", this::addToCart);
        r.on("/app/java/v1.0/discount/appDiscountSeries/front/search/searchForAvailble", this::offers);
    }

    /** "全部" first, then the subjects of a school stage (all stages when gtId is empty) of one kind ("3" = 卡卡). */
    private JsonArray subjects(String gtId, String kind) {
        JsonArray out = new JsonArray();
        out.add(o("checked", false, "subject_id", "", "subject_name", "全部学科"));
        for (JsonObject sub : st.list("subjects"))
            if (kind.equals(s(sub, "type")) && (gtId.isEmpty() || strs(sub, "gt_ids").contains(gtId)))
                out.add(o("checked", false, "subject_id", s(sub, "subject_id"), "subject_name", s(sub, "subject_name")));
        return out;
    }

    /** Areas with their campuses, each list led by an "all" entry. */
    JsonArray areasWithCampuses() {
        JsonArray out = new JsonArray();
        out.add(o("checked", false, "area_id", "", "area_name", "全部区域", "child", Arrays.asList(o("checked", false, "dept_id", "", "dept_name", "全部校区"))));
        for (JsonObject a : st.list("areas")) {
            JsonArray child = new JsonArray();
            child.add(o("checked", false, "dept_id", "", "dept_name", "全部校区"));
            for (JsonObject c : st.list("campuses"))
                if (s(a, "area_id").equals(s(c, "app_area_id"))) child.add(o("checked", false, "dept_id", s(c, "app_campus_id"), "dept_name", s(c, "app_campus_name")));
            out.add(o("checked", false, "area_id", s(a, "area_id"), "area_name", s(a, "area_name"), "child", child));
        }
        return out;
    }

    /** Filter lists; the student's stage and grade come marked status "1". type "3" gives the 卡卡 subjects. */
    private Object filters(Req r) {
        JsonObject stu = r.optStudent();
        if (stu == null) stu = st.student(r.s("stu_id"));
        String myGrade = s(stu, "stu_grade_id"), myGt = st.name("grades", "gradeId", myGrade, "gt_id");
        JsonArray gts = new JsonArray();
        int pos = 0;
        for (JsonObject g : st.list("gradeGroups")) {
            JsonArray child = new JsonArray();
            for (JsonObject gr : st.list("grades"))
                if (s(g, "gt_id").equals(s(gr, "gt_id")))
                    child.add(o("checked", false, "status", myGrade.equals(s(gr, "gradeId")) ? "1" : "0", "grade_name", s(gr, "gradeName"), "grade_id", s(gr, "gradeId")));
            gts.add(o("position", pos++, "checked", false, "status", myGt.equals(s(g, "gt_id")) ? "1" : "0", "gt_id", s(g, "gt_id"), "gt_name", s(g, "gt_name"), "child", child));
        }
        String type = "3".equals(r.s("type")) ? "3" : "1";
        JsonArray seasons = new JsonArray(), types = new JsonArray(), times = new JsonArray();
        seasons.add(o("checked", false, "st_id", "", "st_name", "全部"));
        for (JsonObject x : st.list("seasons")) seasons.add(o("checked", false, "st_id", s(x, "st_id"), "st_name", s(x, "st_name")));
        types.add(o("checked", false, "ct_id", "", "ct_name", "全部"));
        for (JsonObject x : st.list("classTypes")) types.add(o("checked", false, "ct_id", s(x, "ct_id"), "ct_name", s(x, "ct_name")));
        times.add(o("checked", false, "class_week_val", "0", "class_week_text", "不限"));
        for (int d = 1; d <= 7; d++) times.add(o("checked", false, "class_week_val", String.valueOf(d), "class_week_text", Store.WEEK[d]));
        return o("gtname", gts, "subject", subjects("", type), "season", seasons, "area", areasWithCampuses(), "classType", types,
                "classTime", times, "type", type);
    }

    /** Classes on sale matching every given filter and the keyword (class, teacher, campus or subject name). */
    private Object search(Req r) {
        String keyword = r.s("Keyword").isEmpty() ? r.s("keyword") : r.s("Keyword");
        List<String> weeks = new ArrayList<>();
        for (String w : r.s("class_week_val").split(",")) if (!w.trim().isEmpty() && !"0".equals(w.trim())) weeks.add(w.trim());
        String[][] eq = {{"gt_id", "class_gt_id"}, {"grade_id", "class_grade_id"}, {"subject_id", "class_subject_id"}, {"st_id", "class_season_id"},
                {"area_id", "class_area_id"}, {"dept_id", "class_campus_id"}, {"ct_id", "class_ct_id"}};
        List<JsonObject> hits = new ArrayList<>();
        next:
        for (JsonObject c : st.list("classes")) {
            JsonObject v = st.classView(c);
            if (!s(v, "class_status").matches("[01]")) continue;
            for (String[] f : eq) if (!r.s(f[0]).isEmpty() && !r.s(f[0]).equals(s(v, f[1]))) continue next;
            if (!weeks.isEmpty() && !weeks.contains(s(v, "class_week_val"))) continue;
            if ("1".equals(r.s("class_is_net")) && "1".equals(s(v, "class_is_net"))) continue;
            if ("1".equals(r.s("class_is_full")) && "0".equals(s(v, "class_rest_num"))) continue;
            if (!keyword.isEmpty()) {
                String text = (s(v, "class_name") + "|" + s(v, "class_teacher_name") + "|" + s(v, "class_campus_name") + "|" + s(v, "class_subject_name")
                        + "|" + s(v, "class_no")).toLowerCase(Locale.ROOT);
                if (!text.contains(keyword.toLowerCase(Locale.ROOT))) continue;
            }
            hits.add(v);
        }
        hits.sort((a, b) -> (s(a, "class_open_date") + s(a, "class_no")).compareTo(s(b, "class_open_date") + s(b, "class_no")));
        return arr(page(hits, r.i("curPage", 1), r.i("rowNum", 20)));
    }

    private Object detail(Req r) {
        JsonObject c = st.cls(r.need("class_id", "班级id为空"));
        if (c == null) throw new Fail(NOT_FOUND, "课程不存在或已下架");
        JsonObject v = st.classView(c), stu = r.optStudent();
        JsonArray acts = new JsonArray(), good = new JsonArray(), table = new JsonArray();
        for (JsonObject a : st.list("acts")) if (OrderApi.actApplies(a, v)) acts.add(OrderApi.actView(a));
        for (JsonObject o : st.list("classes")) {
            if (good.size() >= 3 || o == c || !s(o, "class_subject_id").equals(s(c, "class_subject_id")) || !s(o, "class_gt_id").equals(s(c, "class_gt_id"))) continue;
            JsonObject ov = st.classView(o);
            if (s(ov, "class_status").matches("[01]")) good.add(ov);
        }
        for (JsonObject l : st.lessons(c)) { l.remove("past"); table.add(l); }
        JsonObject next = st.cls(s(c, "next_class_id"));
        JsonObject nextView = next == null ? null : o("class_id", s(next, "class_id"), "class_name", s(next, "class_name"),
                "class_season_name", s(st.classView(next), "class_season_name"), "style", st.classView(next).get("style"));
        return o("courseDetail", v, "discountAct", acts, "goodCourse", good, "next_class", nextView,
                "coupon", OrderApi.offers(st, v, stu), "courseTable", table);
    }

    private Object addToCart(Req r) {
        JsonObject stu = r.student("stuId");
        String stuId = s(stu, "stuId");
        JsonObject c = st.cls(r.need("classId", "班级id为空"));
        if (c == null) throw new Fail(NOT_FOUND, "课程不存在或已下架");
        JsonObject v = st.classView(c);
        if (!s(v, "class_status").matches("[01]")) throw new Fail(FAIL, "该班级已结课或停课，不能报名");
        if (st.enrolled(stuId, s(c, "class_id"))) throw new Fail(FAIL, "您已报名该班级");
        if ("0".equals(s(v, "class_rest_num"))) throw new Fail(FAIL, "该班级已满员");
        for (JsonObject it : st.list("cart"))
            if (stuId.equals(s(it, "stuId")) && s(c, "class_id").equals(s(it, "classId"))) throw new Fail(FAIL, "该课程已在购课袋中");
        for (JsonObject ord : st.list("orders"))
            if (stuId.equals(s(ord, "appStuId")) && "0".equals(s(ord, "status")) && ord.toString().contains("\"appDetailClassId\":\"" + s(c, "class_id") + "\""))
                throw new Fail(FAIL, "该课程已在待支付订单中");
        st.list("cart").add(o("cartItemId", st.nextId(), "stuId", stuId, "classId", s(c, "class_id"), "time", Store.nowStr()));
        return Reply.ok(null, "已加入购课袋");
    }

    private Object offers(Req r) {
        JsonObject c = st.cls(r.need("classId", "班级id为空"));
        if (c == null) throw new Fail(NOT_FOUND, "课程不存在或已下架");
        JsonObject stu = r.optStudent();
        if (stu != null && !r.s("appDiscountStudentId").isEmpty() && !r.s("appDiscountStudentId").equals(s(stu, "stuId"))) throw new Fail(FAIL, "用户信息不匹配");
        return OrderApi.offers(st, st.classView(c), stu);
    }
}
