// Stand-in backend (not the app's real server): messages with read state, the lesson calendar and day list,
// my classes by status, class detail with lessons, lesson evaluations, learning-feedback pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static server.Api.*;

final class ServiceApi {
    private final Store st;
    ServiceApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Message/getAll", this::messages);
        r.on("/index.php/Message/read", this::read);
        r.on("/index.php/Course/getServiceList", this::lessonList);
        r.on("/index.php/Mycourse/getClassStatus", q -> arr(java.util.Arrays.asList(o("class_status", "", "class_name", "全部"),
                o("class_status", "0", "class_name", "未开课"), o("class_status", "1", "class_name", "已开课"),
                o("class_status", "4", "class_name", "已结课"), o("class_status", "3", "class_name", "已停课"))));
        r.on("/index.php/Mycourse/getMyCourse", this::myClasses);
        r.on("/index.php/Mycourse/getCourseDetail", this::myClass);
        r.on("/index.php/Mycourse/getCourseEvaluate", this::evaluation);
        r.on("/index.php/Mycourse/addCourseEvaluate", this::evaluate);
        r.on("/index.php/Mycourse/getCourseFeedback", this::feedbackLink);
        r.prefix("/feedback/", this::feedbackPage);
    }

    // ---- messages ----
    /** type "1" system notices (text), "2" class reminders (content plus the class). */
    private Object messages(Req r) {
        JsonObject stu = r.student("app_stu_id");
        String type = r.s("app_stu_msg_type").isEmpty() ? "1" : r.s("app_stu_msg_type");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : st.list("messages")) {
            if (!s(stu, "stuId").equals(s(m, "stuId")) || !type.equals(s(m, "app_stu_msg_type"))) continue;
            JsonObject v = m.deepCopy();
            if (m.get("app_stu_msg_cont").isJsonObject()) {
                JsonObject cont = m.getAsJsonObject("app_stu_msg_cont");
                JsonObject c = st.cls(s(cont, "class_id"));
                v.add("app_stu_msg_cont", o("content", s(cont, "content"), "classdata", c == null ? null : st.classView(c)));
            }
            out.add(v);
        }
        out.sort((a, b) -> s(b, "app_stu_msg_push_time").compareTo(s(a, "app_stu_msg_push_time")));
        return arr(out);
    }

    /** Marks one message read, or all of them when no id is given; data holds the unread count left. */
    private Object read(Req r) {
        JsonObject stu = r.student();
        String id = r.s("app_stu_msg_id");
        boolean found = id.isEmpty();
        int unread = 0;
        for (JsonObject m : st.list("messages")) {
            if (!s(stu, "stuId").equals(s(m, "stuId"))) continue;
            if (id.isEmpty() || id.equals(s(m, "app_stu_msg_id"))) { m.addProperty("app_stu_msg_read", "1"); found = true; }
            if ("0".equals(s(m, "app_stu_msg_read"))) unread++;
        }
        if (!found) throw new Fail(NOT_FOUND, "消息不存在");
        return o("unread", unread);
    }

    // ---- my classes ----
    private List<JsonObject> myClassList(String stuId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject l : st.enrolledLines(stuId)) ids.add(s(l, "appDetailClassId"));
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) if (st.cls(id) != null) out.add(st.cls(id));
        return out;
    }
    private JsonObject mine(Req r, String stuKey) {
        JsonObject stu = r.student(stuKey);
        JsonObject c = st.cls(r.need("class_id", "班级id为空"));
        if (c == null || !st.enrolled(s(stu, "stuId"), s(c, "class_id"))) throw new Fail(NOT_FOUND, "抱歉, 没找到课程详情");
        return c;
    }
    private JsonObject evaluationOf(String stuId, String currId) {
        for (JsonObject e : st.list("evaluations")) if (stuId.equals(s(e, "app_stu_id")) && currId.equals(s(e, "app_curr_id"))) return e;
        return null;
    }

    /** Every lesson of the student's classes (one day's when class_open_date is given), by date and time. */
    private Object lessonList(Req r) {
        JsonObject stu = r.student("stu_id");
        String day = r.s("class_open_date");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : myClassList(s(stu, "stuId"))) {
            JsonObject v = st.classView(c);
            for (JsonObject l : st.lessons(c)) {
                if (!day.isEmpty() && !day.equals(s(l, "curr_class_date"))) continue;
                JsonObject x = v.deepCopy();
                x.addProperty("course_date", s(l, "curr_class_date"));
                x.addProperty("curr_class_date", s(l, "curr_class_date"));
                x.addProperty("curr_end_date", s(v, "class_end_date"));
                x.addProperty("curr_no", s(l, "curr_num"));
                x.addProperty("curr_id", s(l, "curr_id"));
                x.addProperty("class_start_time", s(l, "curr_start_time") + "-" + s(l, "curr_end_time"));
                x.addProperty("class_plan_type", "1");
                out.add(x);
            }
        }
        out.sort((a, b) -> (s(a, "course_date") + s(a, "class_start_time")).compareTo(s(b, "course_date") + s(b, "class_start_time")));
        return arr(page(out, r.i("curPage", 1), r.i("row", 20)));
    }

    private Object myClasses(Req r) {
        JsonObject stu = r.student("app_stu_id");
        String status = r.s("class_status");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : myClassList(s(stu, "stuId"))) {
            JsonObject v = st.classView(c);
            if (!status.isEmpty() && !status.equals(s(v, "class_status"))) continue;
            JsonObject next = st.cls(s(c, "next_class_id"));
            v.addProperty("next_class", next == null ? "" : s(next, "class_name"));
            v.addProperty("next_class_id", next == null ? "" : s(next, "class_id"));
            v.addProperty("class_feed_back", i(v, "class_past_num") > 0 ? "1" : "");
            v.addProperty("class_cost_num", s(v, "class_past_num"));
            out.add(v);
        }
        out.sort((a, b) -> s(b, "class_open_date").compareTo(s(a, "class_open_date")));
        return arr(page(out, r.i("curPage", 1), r.i("rowNum", 10)));
    }

    /** The class with its lessons; app_course_status per lesson: 0 to evaluate, 1 evaluated, 2 not yet held. */
    private Object myClass(Req r) {
        JsonObject c = mine(r, "stu_id");
        String stuId = s(r.student(), "stuId");
        JsonObject v = st.classView(c);
        v.addProperty("open_course", "1");
        v.addProperty("curr_num", s(v, "class_total_num"));
        JsonArray table = new JsonArray();
        for (JsonObject l : st.lessons(c)) {
            boolean past = l.get("past").getAsBoolean();
            l.remove("past");
            l.addProperty("app_course_status", !past ? "2" : evaluationOf(stuId, s(l, "curr_id")) != null ? "1" : "0");
            table.add(l);
        }
        return o("courseDetail", v, "courseTable", table);
    }

    private JsonObject lesson(JsonObject c, String currId) {
        for (JsonObject l : st.lessons(c)) if (currId.equals(s(l, "curr_id"))) return l;
        throw new Fail(NOT_FOUND, "课次不存在");
    }

    private Object evaluation(Req r) {
        JsonObject stu = r.student();
        JsonObject c = st.cls(r.need("app_class_id", "班级id为空"));
        if (c == null) throw new Fail(NOT_FOUND, "课程不存在");
        String currId = r.need("app_curr_id", "课次id为空");
        lesson(c, currId);
        JsonObject v = st.classView(c);
        JsonObject e = evaluationOf(s(stu, "stuId"), currId);
        JsonObject out = e == null ? o("app_course_status", "0") : e.deepCopy();
        out.addProperty("app_class_id", s(c, "class_id"));
        out.addProperty("app_teacher_id", s(c, "class_teacher_id"));
        out.addProperty("app_class_no", s(c, "class_no"));
        out.addProperty("class_name", s(v, "class_name"));
        out.addProperty("class_season_name", s(v, "class_season_name"));
        out.addProperty("class_teacher_name", s(v, "class_teacher_name"));
        out.addProperty("class_teacher_img", s(v, "class_teacher_img"));
        return out;
    }

    private static String stars(Req r, String k, String what) {
        double v = r.d(k, 0);
        if (v < 1 || v > 5) throw new Fail(BAD, what + "星级为空");
        return String.valueOf(v);
    }

    private Object evaluate(Req r) {
        JsonObject stu = r.student("app_stu_id");
        String stuId = s(stu, "stuId");
        JsonObject c = st.cls(r.need("app_class_id", "班级id为空"));
        if (c == null || !st.enrolled(stuId, s(c, "class_id"))) throw new Fail(NOT_FOUND, "您未报名该班级");
        JsonObject l = lesson(c, r.need("app_curr_id", "课次id为空"));
        if (!l.get("past").getAsBoolean()) throw new Fail(FAIL, "该课次尚未上课，不能评价");
        if (evaluationOf(stuId, s(l, "curr_id")) != null) throw new Fail(FAIL, "该课次已评价");
        String teacher = stars(r, "app_teacher_stars", "老师"), service = stars(r, "app_campus_service", "学校服务"),
                ambient = stars(r, "app_campus_ambient", "学校环境"), quality = stars(r, "app_teaching_quality", "教学质量");
        String tags = r.s("app_teacher_evaluate").replaceAll("^,+|,+$", "");
        if (tags.isEmpty()) throw new Fail(BAD, "请选择教师评价标签");
        String now = Store.nowStr();
        st.list("evaluations").add(o("app_course_evaluate_id", st.nextId(), "app_stu_id", stuId, "app_class_id", s(c, "class_id"),
                "app_curr_id", s(l, "curr_id"), "app_teacher_id", s(c, "class_teacher_id"), "app_class_no", s(c, "class_no"),
                "app_teacher_stars", teacher, "app_teacher_evaluate", tags, "app_campus_service", service, "app_campus_ambient", ambient,
                "app_teaching_quality", quality, "app_course_create_time", now, "app_course_update_time", now, "app_course_status", "1"));
        return Reply.ok(null, "评价成功");
    }

    private Object feedbackLink(Req r) {
        JsonObject c = mine(r, "stu_id");
        if (i(st.classView(c), "class_past_num") == 0) throw new Fail(FAIL, "暂无学情反馈，请在上课后查看");
        return o("ac_fb_url", "/feedback/" + s(c, "class_id") + "/" + s(r.student(), "stuId") + ".html");
    }

    /** Learning feedback of a student in a class: attendance, the lessons and the student's evaluations. */
    private Object feedbackPage(Req r) {
        String[] parts = r.path.substring("/feedback/".length()).replace(".html", "").split("/");
        JsonObject c = parts.length == 2 ? st.cls(parts[0]) : null, stu = parts.length == 2 ? st.student(parts[1]) : null;
        if (c == null || stu == null || !st.enrolled(parts[1], parts[0])) throw new Fail(NOT_FOUND, "没有学情反馈");
        JsonObject v = st.classView(c);
        StringBuilder b = new StringBuilder("<p>学员：" + esc(s(stu, "stu_name")) + "　班级：" + esc(s(v, "class_name")) + "（" + s(v, "class_no") + "）</p>"
                + "<p>授课老师：" + esc(s(v, "class_teacher_name")) + "　已上课 " + s(v, "class_past_num") + " / " + s(v, "class_total_num") + " 次</p>"
                + "<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>课次</th><th>日期</th><th>状态</th><th>我的评价</th></tr>");
        for (JsonObject l : st.lessons(c)) {
            JsonObject e = evaluationOf(parts[1], s(l, "curr_id"));
            b.append("<tr><td>第").append(s(l, "curr_num")).append("课</td><td>").append(s(l, "curr_class_date")).append("</td><td>")
                    .append(l.get("past").getAsBoolean() ? "已上课" : "未上课").append("</td><td>")
                    .append(e == null ? "-" : s(e, "app_teacher_stars") + "星 " + esc(s(e, "app_teacher_evaluate"))).append("</td></tr>");
        }
        return Reply.html("学情反馈", b.append("</table>").toString());
    }
}
