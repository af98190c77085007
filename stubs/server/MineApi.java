// Stand-in backend (not the app's real server): "mine" — profile changes, avatar upload, grades, public schools
// by area, FAQ, feedback.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static server.Api.*;

final class MineApi {
    private final Store st;
    MineApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Student/setStudentInfo", this::setInfo);
        r.on("/index.php/File/uploadImg", this::upload);
        r.on("/app/java/v1.0/grade/front/getAllGrade", q -> grades());
        r.on("/index.php/PublicSchool/getList", q -> schools());
        r.on("/index.php/CommProblem/getList", q -> faq());
        r.on("/index.php/Feedback/add", this::feedback);
    }

    static void setSchool(Store st, JsonObject stu, JsonObject school) {
        stu.addProperty("stu_current_study_school", s(school, "dept_name"));
        stu.addProperty("stu_current_study_school_id", s(school, "dept_id"));
        stu.addProperty("stu_current_ss_county_name", st.name("areas", "area_id", s(school, "area_id"), "area_name"));
        stu.addProperty("stu_current_ss_city_id", "110100");
        stu.addProperty("stu_current_ss_city_name", "北京市");
    }

    /** Changes whichever profile fields are given. */
    private Object setInfo(Req r) {
        JsonObject stu = r.student("stu_id");
        int changed = 0;
        if (!r.s("stu_name").isEmpty()) {
            if (r.s("stu_name").length() > 20) throw new Fail(BAD, "名字不能超过20个字");
            stu.addProperty("stu_name", r.s("stu_name")); changed++;
        }
        if (!r.s("stu_birth_day").isEmpty()) {
            try {
                if (LocalDate.parse(r.s("stu_birth_day"), DateTimeFormatter.ofPattern("y-M-d")).isAfter(LocalDate.now())) throw new Fail(BAD, "出生日期不能晚于今天");
            } catch (java.time.format.DateTimeParseException e) { throw new Fail(BAD, "出生日期格式错误"); }
            stu.addProperty("stu_birth_day", r.s("stu_birth_day")); changed++;
        }
        if (!r.s("stu_sex").isEmpty()) {
            if (!r.s("stu_sex").matches("[01]")) throw new Fail(BAD, "性别错误");
            stu.addProperty("stu_sex", r.s("stu_sex")); changed++;
        }
        if (!r.s("stu_grade_id").isEmpty()) {
            JsonObject g = st.find("grades", "gradeId", r.s("stu_grade_id"));
            if (g == null) throw new Fail(BAD, "年级不存在");
            stu.addProperty("stu_grade_id", s(g, "gradeId"));
            stu.addProperty("stu_grade_name", s(g, "gradeName")); changed++;
        }
        if (!r.s("stu_current_study_school_id").isEmpty()) {
            JsonObject school = st.find("schools", "dept_id", r.s("stu_current_study_school_id"));
            if (school == null) throw new Fail(BAD, "学校不存在");
            setSchool(st, stu, school); changed++;
        }
        if (!r.s("stu_app_portrait_url").isEmpty()) {
            String url = r.s("stu_app_portrait_url"), name = url.substring(url.lastIndexOf('/') + 1);
            if (!url.contains("/upload/") || !st.uploads.containsKey(name)) throw new Fail(BAD, "头像地址无效，请重新上传");
            stu.addProperty("stu_app_portrait_url", "/upload/" + name); changed++;
        }
        if (changed == 0) throw new Fail(BAD, "没有要修改的信息");
        return Reply.ok(new JsonArray(), "修改成功");
    }

    private Object upload(Req r) {
        JsonObject stu = r.student();
        String data = r.need("stu_app_portrait", "图片为空");
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)); } catch (IllegalArgumentException e) { throw new Fail(BAD, "图片格式错误"); }
        boolean jpeg = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8, png = img.length > 8 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
        if (!jpeg && !png) throw new Fail(BAD, "图片格式错误");
        if (img.length > 5 * 1024 * 1024) throw new Fail(BAD, "图片不能超过5M");
        String name = s(stu, "stuId") + "_" + st.nextId() + (png ? ".png" : ".jpg");
        st.uploads.put(name, img);
        return Reply.ok(o("stu_app_portrait_url", "/upload/" + name), "上传成功");
    }

    private Object grades() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.list("grades")) out.add(pick(g, "gradeId", "gradeName", "gradeTypeName"));
        return arr(out);
    }

    private Object schools() {
        JsonArray out = new JsonArray();
        for (JsonObject a : st.list("areas")) {
            JsonArray child = new JsonArray();
            for (JsonObject sc : st.list("schools"))
                if (s(a, "area_id").equals(s(sc, "area_id"))) child.add(o("checked", false, "dept_id", s(sc, "dept_id"), "dept_name", s(sc, "dept_name")));
            if (child.size() > 0) out.add(o("checked", false, "area_id", s(a, "area_id"), "area_name", s(a, "area_name"), "child", child));
        }
        return out;
    }

    private Object faq() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : st.list("faq")) out.add(pick(f, "app_comm_problem_id", "app_comm_problem_title", "app_comm_problem_solve"));
        return arr(out);
    }

    /** Replies RespFeedBack's own form {code, flag: boolean, message}. */
    private Object feedback(Req r) {
        try {
            JsonObject stu = r.optStudent();
            if (stu == null && !r.header("token").isEmpty() && !"null".equals(r.header("token"))) r.student();
            if (stu != null && !r.s("app_fb_stu_id").isEmpty() && !r.s("app_fb_stu_id").equals(s(stu, "stuId"))) throw new Fail(FAIL, "用户信息不匹配");
            if (!r.s("app_fb_type").matches("[1-4]")) throw new Fail(BAD, "请选择类型");
            String content = r.s("app_fb_content");
            if (content.codePointCount(0, content.length()) < 8) throw new Fail(BAD, "请至少输入8个字");
            if (content.length() > 500) throw new Fail(BAD, "反馈内容不能超过500字");
            String mobile = r.s("app_fb_mobile");
            st.list("feedback").add(o("app_fb_id", st.nextId(), "app_fb_stu_id", stu == null ? "" : s(stu, "stuId"), "app_fb_type", r.s("app_fb_type"),
                    "app_fb_content", content, "app_fb_mobile", mobile, "app_fb_create_time", Store.nowStr()));
            return Reply.raw(o("code", OK, "flag", true, "message", "提交成功"));
        } catch (Fail f) {
            return Reply.raw(o("code", f.code, "flag", false, "message", f.getMessage()));
        }
    }
}
