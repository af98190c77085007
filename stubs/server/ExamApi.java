// Stand-in backend (not the app's real server): admission diagnosis — subjects for the student's grade, papers
// with taken state, questions, scored answer sheets and a report page per taken paper.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.Api.*;

final class ExamApi {
    private static final int PAGE = 10;
    private final Store st;
    ExamApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on("/index.php/Diagnosis/getPaperOption", this::options);
        r.on("/index.php/Diagnosis/getPaperList", this::papers);
        r.on("/index.php/Diagnosis/getQuesList", this::questions);
        r.on("/index.php/Diagnosis/addQuestion", this::submit);
        r.prefix("/report/", this::report);
    }

    private List<JsonObject> questionsOf(String paperId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : st.list("questions")) if (paperId.equals(s(q, "paper_id"))) out.add(q);
        return out;
    }
    private JsonObject latestResult(String stuId, String paperId) {
        JsonObject best = null;
        for (JsonObject x : st.list("examResults"))
            if (stuId.equals(s(x, "stu_id")) && paperId.equals(s(x, "paper_id")) && (best == null || s(x, "time").compareTo(s(best, "time")) >= 0)) best = x;
        return best;
    }

    /** The student's grade and the subjects having papers for it. */
    private Object options(Req r) {
        JsonObject stu = r.student("stu_id");
        String grade = s(stu, "stu_grade_id");
        if (grade.isEmpty()) throw new Fail(FAIL, "请先完善年级信息");
        JsonArray subjects = new JsonArray();
        for (JsonObject sub : st.list("subjects"))
            for (JsonObject p : st.list("papers"))
                if (grade.equals(s(p, "paper_grade_id")) && s(sub, "subject_id").equals(s(p, "paper_subject_id"))) {
                    subjects.add(o("subject_id", s(sub, "subject_id"), "subject_name", s(sub, "subject_name")));
                    break;
                }
        return o("grade", o("grade_id", grade, "grade_name", s(stu, "stu_grade_name")), "subject", subjects);
    }

    private Object papers(Req r) {
        JsonObject stu = r.student("stu_id");
        String subject = r.s("paper_subject_id"), grade = r.s("paper_grade_id");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : st.list("papers"))
            if ((subject.isEmpty() || subject.equals(s(p, "paper_subject_id"))) && (grade.isEmpty() || grade.equals(s(p, "paper_grade_id")))) {
                JsonObject v = pick(p, "paper_id", "paper_caption", "paper_subject_id", "paper_grade_id", "paper_timeout");
                JsonObject res = latestResult(s(stu, "stuId"), s(p, "paper_id"));
                v.addProperty("result_id", res == null ? null : s(res, "result_id"));
                v.addProperty("report_url", res == null ? null : "/report/" + s(res, "result_id") + ".html");
                l.add(v);
            }
        int page = r.i("currentpage", r.i("curPage", 1));
        return o("list", page(l, page, PAGE), "totalPage", pages(l.size(), PAGE));
    }

    private Object questions(Req r) {
        r.student();
        String paperId = r.need("paper_id", "试卷id为空");
        if (st.find("papers", "paper_id", paperId) == null) throw new Fail(NOT_FOUND, "试卷不存在");
        JsonArray out = new JsonArray();
        for (JsonObject q : questionsOf(paperId)) {
            JsonObject v = pick(q, "ques_id", "ques_caption", "ques_level", "ques_right_item", "ques_item");
            v.add("answerStr", null);
            out.add(v);
        }
        return out;
    }

    /** Scores an answer sheet: result_content holds {ques_id: option number from 1, or "0" unanswered}. */
    private Object submit(Req r) {
        JsonObject stu = r.student("stu_id");
        JsonObject paper = st.find("papers", "paper_id", r.need("paper_id", "试卷id为空"));
        if (paper == null) throw new Fail(NOT_FOUND, "试卷不存在");
        JsonObject given = new JsonObject();
        JsonElement rc = r.p.get("result_content");
        if (rc == null || !rc.isJsonArray()) throw new Fail(BAD, "答题内容为空");
        for (JsonElement e : rc.getAsJsonArray())
            if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) given.add(x.getKey(), x.getValue());
        JsonObject answers = new JsonObject();
        int right = 0;
        List<JsonObject> qs = questionsOf(s(paper, "paper_id"));
        for (JsonObject q : qs) {
            int n = i(given, s(q, "ques_id"));
            String letter = n >= 1 && n <= strs(q, "ques_item").size() ? String.valueOf((char) ('A' + n - 1)) : "";
            answers.addProperty(s(q, "ques_id"), letter);
            if (letter.equals(s(q, "ques_right_item"))) right++;
        }
        int used = Math.max(0, r.i("start_time", 0) - r.i("end_time", 0));
        st.list("examResults").add(o("result_id", st.nextId(), "stu_id", s(stu, "stuId"), "paper_id", s(paper, "paper_id"), "answers", answers,
                "right", right, "total", qs.size(), "score", qs.isEmpty() ? 0 : Math.round(right * 100.0 / qs.size()), "used", used, "time", Store.nowStr()));
        return Reply.ok("true", "提交成功，共答对" + right + "题");
    }

    private Object report(Req r) {
        JsonObject res = st.find("examResults", "result_id", r.path.substring("/report/".length()).replace(".html", ""));
        if (res == null) throw new Fail(NOT_FOUND, "报告不存在");
        JsonObject paper = st.find("papers", "paper_id", s(res, "paper_id")), stu = st.student(s(res, "stu_id"));
        int score = i(res, "score");
        String level = score >= 90 ? "优秀" : score >= 75 ? "良好" : score >= 60 ? "合格" : "待提高";
        StringBuilder b = new StringBuilder("<p>学员：" + esc(s(stu, "stu_name")) + "　年级：" + esc(st.name("grades", "gradeId", s(paper, "paper_grade_id"), "gradeName"))
                + "　学科：" + esc(st.name("subjects", "subject_id", s(paper, "paper_subject_id"), "subject_name")) + "</p>"
                + "<p>试卷：" + esc(s(paper, "paper_caption")) + "</p><p>提交时间：" + s(res, "time") + "　用时：" + i(res, "used") / 60 + "分" + i(res, "used") % 60 + "秒</p>"
                + "<h2 style=\"color:#11a665\">" + score + "分（" + level + "）</h2><p>答对 " + s(res, "right") + " / " + s(res, "total") + " 题</p>"
                + "<table border=\"1\" cellspacing=\"0\" cellpadding=\"4\"><tr><th>题号</th><th>你的答案</th><th>正确答案</th><th>结果</th></tr>");
        int n = 1;
        for (JsonObject q : questionsOf(s(paper, "paper_id"))) {
            String mine = s(res.getAsJsonObject("answers"), s(q, "ques_id"));
            b.append("<tr><td>").append(n++).append("</td><td>").append(mine.isEmpty() ? "未作答" : mine).append("</td><td>").append(s(q, "ques_right_item"))
                    .append("</td><td>").append(mine.equals(s(q, "ques_right_item")) ? "✔" : "✘").append("</td></tr>");
        }
        return Reply.html("诊断报告", b.append("</table>").toString());
    }
}
