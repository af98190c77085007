/*
 * Robolectric tests that drive the admission-diagnosis list, the answer screen, the answer sheet
 * and the report screens against a stub HTTP server, checking both what the screens show and what
 * the server stored. One server and one seeded user, kept as JSON text, are shared by every test
 * in the class, and before each test that JSON is written into two preference keys so the screens
 * see a logged-in user. Helpers follow started intents into new activities, find a tab's paper
 * list and a row by its caption, and drive the answer screen by parsing its page counter and timer
 * text. lastResult reads submissions back from the server store so scores and answers can be
 * asserted.
 */
package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellevia.MelleViaApp.activity.AdmissionDiagnosisActivity;
import com.mellevia.MelleViaApp.activity.AdmissionReportActivity;
import com.mellevia.MelleViaApp.activity.AnswerActivity;
import com.mellevia.MelleViaApp.activity.AnswerSubmitActivity;
import com.mellevia.MelleViaApp.activity.ReportWebViewActivity;
import com.mellevia.MelleViaApp.adapter.AnswerAdapter;
import com.mellevia.MelleViaApp.adapter.ViewPagerAdapter;
import com.mellevia.MelleViaApp.views.MultipleStatusView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.StubServer;
import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    private static StubServer server;
    /**
     * JSON text of the user seeded on the server, computed once and written into preferences again
     * before each test.
     */
    private static String userBean;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Robo.startServer();
        // Seeding goes through the running server, so it must come after startServer.
        userBean = Robo.seedUser(server).toString();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() {
        Context app = RuntimeEnvironment.getApplication();
        // The same user JSON goes under both keys; loggedOutDiagnosisStaysEmpty deletes
        // UserMessageBean after this has run, since @Before runs before each test body.
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserBean", userBean);
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserMessageBean", userBean);
    }

    // ---- helpers ----

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity hands back the pending intent, so each started intent can be
        // followed once; the class check comes before building so a wrong target fails here.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Building with the started intent carries its extras into the new activity, and setup
        // runs it through to resumed.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static ViewPager pager(Activity a) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The adapter is attached only after loading; loggedOutDiagnosisStaysEmpty shows it stays
        // null without a logged-in user.
        Robo.waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /** The paper list of tab i once it has rows (or its status view once it shows a message). */
    private static RecyclerView papers(ViewPager pager, int tab) throws Exception {
        // Selecting the tab first makes the pager create that page's fragment, whose view the wait
        // below needs.
        pager.setCurrentItem(tab);
        Fragment f = ((ViewPagerAdapter) pager.getAdapter()).getItem(tab);
        // Waits for both the fragment view and at least one bound row, so the caller can search
        // rows straight away.
        Robo.waitFor(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.rv_admission)).getChildCount() > 0);
        return f.getView().findViewById(R.id.rv_admission);
    }

    /**
     * Scans only the children currently attached to the list, matching the title text exactly;
     * returns null when no attached row matches.
     */
    private static View row(RecyclerView list, String caption) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (caption.equals(text(v, R.id.tv_paperTitle))) return v;
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static ActivityController<AnswerActivity> openPaper(ViewPager pager, int tab, String caption) throws Exception {
        row(papers(pager, tab), caption).performClick();
        // The pager's context is the hosting activity, which is where the row click started the
        // exam screen.
        Intent next = shadowOf((Activity) pager.getContext()).getNextStartedActivity();
        ActivityController<AnswerActivity> exam = Robolectric.buildActivity(AnswerActivity.class, next).setup();
        // The question list gets rows only once the paper has loaded, so callers can choose
        // options right away.
        Robo.waitFor(() -> ((RecyclerView) exam.get().findViewById(R.id.rv_answer)).getChildCount() > 0);
        return exam;
    }

    /** Taps option n (0 = A) of the question on screen. */
    private static void choose(AnswerActivity answer, int n) {
        RecyclerView questions = answer.findViewById(R.id.rv_answer);
        // A short idle lets pending layout bind the current question's option list before it is
        // looked up.
        Robo.idleFor(10);
        // The question position comes from the on-screen counter, so this always targets the page
        // the user sees.
        RecyclerView options = questions.getLayoutManager().findViewByPosition(currentPage(answer)).findViewById(R.id.rv_option);
        options.getChildAt(n).performClick();
    }

    private static int currentPage(AnswerActivity answer) {
        // The counter reads like "2/3": splitting on "/" and taking the first part minus one gives
        // position 1.
        String[] n = ((TextView) answer.findViewById(R.id.tv_number)).getText().toString().split("/");
        return Integer.parseInt(n[0]) - 1;
    }

    private static int seconds(AnswerActivity answer) {
        // Timer text like "19:58" gives 19 * 60 + 58 = 1198 seconds; text without a colon would
        // fail to parse.
        String[] t = ((TextView) answer.findViewById(R.id.tv_time)).getText().toString().split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    private static JsonObject lastResult(String paperId) {
        JsonObject last = null;
        // Keeps the last match in list order, so a paper submitted twice reports its latest
        // result; null when the paper has none.
        for (JsonObject r : server.store().list("examResults")) if (paperId.equals(r.get("paper_id").getAsString())) last = r;
        return last;
    }

    // ---- jobs ----

    @Test
    public void diagnosisShowsGradeSubjectsAndPapers() throws Exception {
        AdmissionDiagnosisActivity a = Robolectric.buildActivity(AdmissionDiagnosisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdmissionDiagnosisActivity.class).putExtra("title", "入学诊断")).setup().get();
        ViewPager pager = pager(a);
        // The header's right text shows the grade, and the pager has one tab per subject, three
        // here.
        assertEquals("初一", ((TextView) a.findViewById(R.id.tv_right)).getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("语文", pager.getAdapter().getPageTitle(1));

        View taken = row(papers(pager, 0), "初一数学入学诊断（二）");
        // A paper already taken shows the taken state and a view-result button; an untaken one
        // shows a start button and its time limit.
        assertEquals("已参加", text(taken, R.id.tv_isTake));
        assertEquals("查看结果", text(taken, R.id.tv_button));
        View open = row(papers(pager, 1), "初一语文入学诊断");
        assertEquals("未参加", text(open, R.id.tv_isTake));
        assertEquals("开始诊断", text(open, R.id.tv_button));
        assertEquals("20分钟", text(open, R.id.tv_timeOut));
    }

    @Test
    public void takingAPaperPagesRecordsAnswersAndCountsDown() throws Exception {
        // Opened without extras, unlike the first test.
        AdmissionDiagnosisActivity a = Robolectric.buildActivity(AdmissionDiagnosisActivity.class).setup().get();
        AnswerActivity answer = openPaper(pager(a), 1, "初一语文入学诊断").get();
        assertEquals("1/3", ((TextView) answer.findViewById(R.id.tv_number)).getText().toString());

        // Going back from the first page only shows a toast; the counter stays at 1/3.
        answer.findViewById(R.id.iv_last).performClick();
        assertEquals("已经是第一页了", ShadowToast.getTextOfLatestToast());
        choose(answer, 2);
        AnswerAdapter adapter = (AnswerAdapter) ((RecyclerView) answer.findViewById(R.id.rv_answer)).getAdapter();
        // Option index 2 is recorded as the letter C for the first question.
        assertEquals("C", adapter.getAnswerList().get(0).getAnswerStr());
        answer.findViewById(R.id.iv_next).performClick();
        assertEquals("2/3", ((TextView) answer.findViewById(R.id.tv_number)).getText().toString());

        int left = seconds(answer);
        Robo.idleFor(3000);
        // After idling 3000 ms the timer must be exactly three seconds lower, e.g. 19:58 (1198)
        // becomes 19:55 (1195).
        assertEquals(left - 3, seconds(answer));
    }

    @Test
    public void sheetJumpsBackAndSubmitsTheScoredAnswers() throws Exception {
        // The controller is kept so the list can be paused and resumed after the exam to check it
        // refreshes.
        ActivityController<AdmissionDiagnosisActivity> list = Robolectric.buildActivity(AdmissionDiagnosisActivity.class).setup();
        ViewPager pager = pager(list.get());
        ActivityController<AnswerActivity> exam = openPaper(pager, 0, "初一数学入学诊断（一）");
        AnswerActivity answer = exam.get();
        choose(answer, 1);                       // question 1: B (right)
        answer.findViewById(R.id.ll_number).performClick();
        AnswerSubmitActivity sheet = follow(answer, AnswerSubmitActivity.class);
        RecyclerView cells = sheet.findViewById(R.id.recyclerView);
        Robo.idleFor(10);
        // On the sheet, answered questions show a selected cell and unanswered ones do not.
        assertTrue(cells.getChildAt(0).findViewById(R.id.answerTextView).isSelected());
        assertFalse(cells.getChildAt(1).findViewById(R.id.answerTextView).isSelected());

        cells.getChildAt(2).performClick();
        Intent back = shadowOf(sheet).getNextStartedActivity();
        // Tapping the third cell sends an intent back carrying the tapped position 2.
        assertEquals(2, back.getIntExtra(AnswerSubmitActivity.KEY_CLICK_POSITION, -1));
        Context app = RuntimeEnvironment.getApplication();      // the sheet's intent reaches the running exam
        // AnswerActivity is declared singleTask, so that intent goes to the running exam's
        // onNewIntent rather than a new instance; exam.newIntent delivers it the same way here.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, AnswerActivity.class), 0).launchMode);
        exam.newIntent(back);
        assertEquals("3/3", ((TextView) answer.findViewById(R.id.tv_number)).getText().toString());
        choose(answer, 0);                       // question 3: A (wrong, C is right)

        answer.findViewById(R.id.ll_number).performClick();
        sheet = follow(answer, AnswerSubmitActivity.class);
        sheet.findViewById(R.id.submitRelativeLayout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Submitting with one of three questions unanswered asks for confirmation and names the
        // unanswered count.
        assertEquals("您还有1个问题没回答,是否提交", ((TextView) ask.findViewById(R.id.tv_dialogMessage)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        AnswerSubmitActivity submitted = sheet;
        Robo.waitFor(submitted::isFinishing);
        // Confirming submits and closes both the sheet and the exam screen.
        assertTrue(answer.isFinishing());

        JsonObject result = lastResult("901");
        assertEquals("B", result.getAsJsonObject("answers").get("9011").getAsString());
        // An unanswered question is stored as an empty string; only question one matches the key,
        // so right is 1.
        assertEquals("", result.getAsJsonObject("answers").get("9012").getAsString());
        assertEquals("A", result.getAsJsonObject("answers").get("9013").getAsString());
        assertEquals(1, result.get("right").getAsInt());

        // Pausing and resuming the list makes it reload, after which the submitted paper's row
        // must switch to the taken state.
        list.pause().resume();
        RecyclerView papers = papers(pager, 0);
        Robo.waitFor(() -> "已参加".equals(text(row(papers, "初一数学入学诊断（一）"), R.id.tv_isTake)));
    }

    @Test
    public void reportListsTakenPapersAndOpensTheReportPage() throws Exception {
        AdmissionReportActivity a = Robolectric.buildActivity(AdmissionReportActivity.class).setup().get();
        RecyclerView papers = papers(pager(a), 0);
        // The report list holds only taken papers, so every row must show the taken state.
        for (int i = 0; i < papers.getChildCount(); i++) assertEquals("已参加", text(papers.getChildAt(i), R.id.tv_isTake));
        row(papers, "初一数学入学诊断（二）").performClick();
        ReportWebViewActivity report = follow(a, ReportWebViewActivity.class);
        WebView web = report.findViewById(R.id.webView);
        // The report page loads from the stub server by the paper's report id.
        assertEquals(server.baseUrl() + "/report/6001.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("诊断报告", ((TextView) report.findViewById(R.id.tv_title)).getText().toString());

        report.findViewById(R.id.iv_right).performClick();
        // The right header icon opens a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        web.setMinimumWidth(320);                // no page renderer here: the size a rendered page would have
        web.setMinimumHeight(900);
        report.findViewById(R.id.iv_right_left).performClick();
        // The second header icon saves a screenshot of the page, ending in a success toast.
        Robo.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        File[] shots = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty picture file must exist in the public Pictures folder.
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    // ---- rules the jobs rest on ----

    @Test
    public void timeUpAsksToSubmitAndSubmits() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("paperId", "903").putExtra("paper_caption", "初一英语入学诊断").putExtra("duration", 2L);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        Robo.waitFor(() -> ((RecyclerView) answer.findViewById(R.id.rv_answer)).getChildCount() > 0);
        Robo.idleFor(2500);
        assertEquals("时间到", ((TextView) answer.findViewById(R.id.tv_time)).getText().toString());
        // Running out of time sets the timer text, shows a toast and opens a submit dialog.
        assertEquals("答题时间到了 请交卷", ShadowToast.getTextOfLatestToast());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("时间到是否提交答案", ((TextView) ask.findViewById(R.id.tv_dialogMessage)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        Robo.waitFor(answer::isFinishing);
        // Nothing was answered before time ran out, so the stored score is 0.
        assertEquals(0, lastResult("903").get("right").getAsInt());
    }

    @Test
    public void optionChoiceIsSingleAndAFullSheetSubmitsWithoutAsking() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class)
                .putExtra("paperId", "905").putExtra("paper_caption", "五年级数学入学诊断").putExtra("duration", 1200L);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        Robo.waitFor(() -> ((RecyclerView) answer.findViewById(R.id.rv_answer)).getChildCount() > 0);
        // For each question q, option 3 is picked first and then option q, so answers go A, B, C;
        // the score of 3 below holds only if that matches paper 905's key.
        for (int q = 0; q < 3; q++) {
            choose(answer, 3);
            choose(answer, q);                   // the last choice replaces the first
            RecyclerView options = ((RecyclerView) answer.findViewById(R.id.rv_answer)).getLayoutManager()
                    .findViewByPosition(q).findViewById(R.id.rv_option);
            Robo.idleFor(10);
            // Counts selected options on the question's list; a single-choice list must end with
            // exactly one.
            int selected = 0;
            for (int i = 0; i < options.getChildCount(); i++)
                if (options.getChildAt(i).findViewById(R.id.optionTextView).isSelected()) selected++;
            assertEquals(1, selected);
            answer.findViewById(R.id.iv_next).performClick();
        }
        // The latest dialog is recorded beforehand so the check after submit can show no new
        // dialog appeared.
        Dialog before = ShadowDialog.getLatestDialog();
        answer.findViewById(R.id.ll_number).performClick();
        AnswerSubmitActivity sheet = follow(answer, AnswerSubmitActivity.class);
        sheet.findViewById(R.id.submitRelativeLayout).performClick();
        // With every question answered the sheet submits straight away without asking.
        assertEquals(before, ShadowDialog.getLatestDialog());
        Robo.waitFor(sheet::isFinishing);
        assertEquals(3, lastResult("905").get("right").getAsInt());
    }

    @Test
    public void reportTabWithoutTakenPapersOffersToTakeOne() throws Exception {
        ActivityController<AdmissionReportActivity> report = Robolectric.buildActivity(AdmissionReportActivity.class).setup();
        AdmissionReportActivity a = report.get();
        ViewPager pager = pager(a);
        pager.setCurrentItem(1);
        Fragment chinese = ((ViewPagerAdapter) pager.getAdapter()).getItem(1);
        // Tab 1 has no taken paper, so its status view shows an empty message together with a
        // take-one button.
        Robo.waitFor(() -> chinese.getView() != null && hasText(chinese.getView(), "您还没有诊断报告"));
        assertTrue(hasText(chinese.getView(), "去参加"));
        ViewGroup status = chinese.getView().findViewById(R.id.statusView);
        // The button is the status view's last child.
        status.getChildAt(status.getChildCount() - 1).performClick();

        AdmissionDiagnosisActivity diagnosis = follow(a, AdmissionDiagnosisActivity.class);
        ViewPager tabs = pager(diagnosis);
        // The diagnosis screen opens on the same subject tab the empty report tab was on.
        assertEquals(1, tabs.getCurrentItem());
        assertNotNull(row(papers(tabs, 1), "初一语文入学诊断"));

        // A copy of paper 902's stored result is relabelled as 904, standing for the untaken paper
        // now being taken.
        JsonObject taken = lastResult("902").deepCopy();      // the paper taken meanwhile
        taken.addProperty("paper_id", "904");
        // Store changes are synchronized on the store object, the same lock the helpers in
        // HomeTest use when reading it.
        synchronized (server.store()) { server.store().list("examResults").add(taken); }
        try {
            report.pause().resume();
            assertNotNull(row(papers(pager, 1), "初一语文入学诊断"));
            // After reloading, the status view must have switched from its empty message to the
            // content list.
            assertEquals(MultipleStatusView.STATUS_CONTENT, ((MultipleStatusView) status).getViewStatus());
        } finally {
            // The added result is removed in finally so later tests in this class see the seeded
            // results.
            synchronized (server.store()) { server.store().list("examResults").remove(taken); }
        }
    }

    @Test
    public void loggedOutDiagnosisStaysEmpty() {
        // Only UserMessageBean is removed; UserBean set by logIn stays.
        SPUtils.deletePrefereceKey(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserMessageBean");
        AdmissionDiagnosisActivity a = Robolectric.buildActivity(AdmissionDiagnosisActivity.class).setup().get();
        Robo.idleFor(500);
        // Without that key the pager never gets an adapter, even after idling.
        assertNull(((ViewPager) a.findViewById(R.id.viewPager)).getAdapter());
    }

    private static boolean hasText(View v, String s) {
        // Only views with VISIBLE state count; an invisible or gone ViewGroup stops the search
        // into its children.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (hasText(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }
}
