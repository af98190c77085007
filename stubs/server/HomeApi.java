// Stand-in backend (not the app's real server): the home page — banners, categories, hot/new classes,
// headlines, activities and parent classroom by category with paging, read counts, article pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Api.*;

final class HomeApi {
    static final int NEWS_PAGE = 10;
    private final Store st;
    HomeApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Index/Index", this::index);
        r.on("/index.php/News/getList", this::newsList);
        r.on("/index.php/News/setReadInc", this::readInc);
        r.prefix("/news/", this::newsPage);
    }

    private Object index(Req r) {
        JsonObject stu = r.optStudent();
        if (stu == null) stu = st.student(r.s("stu_id"));
        return o("banner", sorted("banners"), "indx_cat", sorted("indexCats"),
                "hot_class", o("list", hotOrNew(stu, true)), "new_class", o("list", hotOrNew(stu, false)),
                "headline", news("2", 1), "jract", news("3", 1), "parent_cls_room", news("1", 1));
    }

    private JsonArray sorted(String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : st.list(coll)) if (!"0".equals(s(x, "status"))) l.add(x);
        l.sort(Comparator.comparingInt(x -> i(x, "sort")));
        return arr(l);
    }

    /** Hot: the fullest classes on sale; new: the latest added. The student's school stage first when it has any. */
    private JsonArray hotOrNew(JsonObject stu, boolean hot) {
        String gt = stu == null ? "" : st.name("grades", "gradeId", s(stu, "stu_grade_id"), "gt_id");
        List<JsonObject> all = new ArrayList<>(), mine = new ArrayList<>();
        for (JsonObject c : st.list("classes")) {
            JsonObject v = st.classView(c);
            if (!s(v, "class_status").matches("[01]") || "0".equals(s(v, "class_rest_num"))) continue;
            all.add(v);
            if (gt.equals(s(c, "class_gt_id"))) mine.add(v);
        }
        List<JsonObject> l = mine.isEmpty() ? all : mine;
        if (hot) l.sort(Comparator.comparingDouble(v -> -d(v, "class_confirm_num") / Math.max(1, d(v, "class_quota"))));
        else l.sort((a, b) -> s(b, "created").compareTo(s(a, "created")));
        JsonArray out = new JsonArray();
        for (JsonObject v : page(l, 1, 4)) out.add(hotItem(v, hot ? "hot" : "new"));
        return out;
    }

    private JsonObject hotItem(JsonObject v, String type) {
        return o("type", type, "appClassHotId", s(v, "class_id"), "appClassHotClassId", s(v, "class_id"), "appClassHotCourseId", s(v, "class_id"),
                "appClassHotName", s(v, "class_name"), "appClassHotCourseName", s(v, "class_name"), "appClassHotCode", s(v, "class_no"),
                "appClassHotClassNo", s(v, "class_no"), "appClassHotCost", s(v, "class_cost"), "appClassHotCampusId", s(v, "class_campus_id"),
                "appClassHotCampusName", s(v, "class_campus_name"), "appClassHotSubjectId", s(v, "class_subject_id"),
                "appClassHotSubjectName", s(v, "class_subject_name"), "appClassHotGradeId", s(v, "class_grade_id"),
                "appClassHotGradeName", s(v, "class_grade_name"), "appClassHotSeasonId", s(v, "class_season_id"),
                "appClassHotSeasonName", s(v, "class_season_name"), "appClassHotOpenDate", s(v, "class_open_date"),
                "appClassHotEndDate", s(v, "class_end_date"), "appClassHotStartTime", s(v, "class_start_time"),
                "appClassHotTeacherId", s(v, "class_teacher_id"), "appClassHotTeacherName", s(v, "class_teacher_name"),
                "appClassHotTeacherImg", s(v, "class_teacher_img"), "appClassHotStatus", s(v, "class_status"),
                "appClassHotSignStatus", s(v, "course_status"), "appClassHasNext", s(v, "next_class_id").isEmpty() ? "0" : "1",
                "appClassHotType", type, "appClassHotDelete", "0", "appClassHotCreateTime", s(v, "created"),
                "appClassHotModifyTime", s(v, "created"), "appClassHotUser", "admin", "next_class", new JsonArray(),
                "app_campus_coordinate_x", s(v, "app_campus_coordinate_x"), "app_campus_coordinate_y", s(v, "app_campus_coordinate_y"),
                "style", v.get("style"));
    }

    /** One page of published articles of a category, newest first: {list, tottalPage}. */
    JsonObject news(String category, int page) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : st.list("news"))
            if (category.equals(s(n, "app_category_id")) && "1".equals(s(n, "app_news_status"))) l.add(n);
        l.sort((a, b) -> s(b, "app_news_update_time").compareTo(s(a, "app_news_update_time")));
        JsonArray out = new JsonArray();
        for (JsonObject n : page(l, page, NEWS_PAGE)) {
            JsonObject x = n.deepCopy();
            x.addProperty("app_news_share_url", "/news/" + s(n, "app_news_id") + ".html");
            if (s(x, "app_news_share_img").isEmpty()) x.addProperty("app_news_share_img", s(n, "app_news_cover_img"));
            out.add(x);
        }
        return o("list", out, "tottalPage", pages(l.size(), NEWS_PAGE));
    }

    private Object newsList(Req r) {
        String cat = r.need("app_category_id", "分类id为空");
        return news(cat, r.i("curPage", 1));
    }

    private Object readInc(Req r) {
        JsonObject n = st.find("news", "app_news_id", r.need("app_news_id", "文章id为空"));
        if (n == null) throw new Fail(NOT_FOUND, "文章不存在");
        n.addProperty("app_news_read", String.valueOf(i(n, "app_news_read") + 1));
        return Reply.raw(new JsonPrimitive(s(n, "app_news_read")));
    }

    private Object newsPage(Req r) {
        JsonObject n = st.find("news", "app_news_id", r.path.substring("/news/".length()).replace(".html", ""));
        if (n == null) throw new Fail(NOT_FOUND, "文章不存在");
        return Reply.html(s(n, "app_news_title"), "<p style=\"color:#999\">" + s(n, "app_news_update_time") + " · " + s(n, "app_news_read")
                + "人阅读</p><img style=\"width:100%\" src=\"" + s(n, "app_news_cover_img") + "\"/>" + s(n, "app_news_content"));
    }
}
