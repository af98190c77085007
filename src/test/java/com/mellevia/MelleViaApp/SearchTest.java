/*
 * Robolectric tests that drive the app's search flow against a StubServer: the search box and its
 * history, the result list with its dropdowns, drawer and paging, the course detail, its coupon
 * list, and sign-up into the cart. Each test opens screens, taps views, and then checks the UI and
 * the server's store. Helpers lay out RecyclerViews so their rows can be read and tapped. Server
 * replies are awaited with Robo.waitFor, which runs the main looper until a condition holds.
 * Shared state lives in the app's preferences under "MelleViaApp", which are reset before each
 * test, and in the server store, which tests read and edit while holding its lock.
 */
package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mellevia.MelleViaApp.activity.CourseActivityDetailActivity;
import com.mellevia.MelleViaApp.activity.CourseDetailActivity;
import com.mellevia.MelleViaApp.activity.SearchActivity;
import com.mellevia.MelleViaApp.activity.SearchResultActivity;
import com.mellevia.MelleViaApp.feture.coupon.ui.CouponListActivity;
import com.mellevia.MelleViaApp.feture.product.ui.CourseDetailAdapter;
import com.mellevia.MelleViaApp.views.MultipleStatusView;
import com.mellevia.MelleViaApp.views.tag.FlowTagLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses server, open, follow, opened and wechat, which come from ServerTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ServerTest {

    /**
     * Package prefix for comparing the class names of started activities that this test does not
     * import.
     */
    private static final String ACT = "com.mellevia.MelleViaApp.activity.";

    /**
     * Runs before every test, so each one starts logged out with an empty search history; logIn
     * writes UserBean back when a test needs a user.
     */
    @Before
    public void loggedOut() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.deletePrefereceKey(app, "MelleViaApp", "UserBean");
        SPUtils.deletePrefereceKey(app, "MelleViaApp", "UserMessageBean");
        SPUtils.setStringPreferences(app, "MelleViaApp", "SearchHistory", "");
    }

    // ---- helpers ----

    private static String next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last call; null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * A RecyclerView binds no rows until it has been measured and laid out, so this lays it out
     * before looking up the holder.
     */
    private static View row(RecyclerView rv, int position) {
        // 1080 px wide, exactly, and up to 20000 px tall, so every row of these short lists gets a
        // holder; a position left out of the layout would have no holder and fail on itemView.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /**
     * Reads the course name of every adapter row in order; the tests compare this list to the
     * expected result order.
     */
    private static List<String> names(Activity a) {
        RecyclerView rv = a.findViewById(R.id.rv_course);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(rv); i++) out.add(text(row(rv, i), R.id.tv_courseName));
        return out;
    }

    private static int status(Activity a) {
        return ((MultipleStatusView) a.findViewById(R.id.statusView)).getViewStatus();
    }

    /** Waits until the result list has loaded; the rows shown, none while the empty view is up. */
    private static List<String> results(Activity a) throws Exception {
        // Any final status other than content gives an empty list, so both the empty view and an
        // error count as no results.
        Robo.waitFor(() -> status(a) != MultipleStatusView.STATUS_LOADING);
        return status(a) == MultipleStatusView.STATUS_CONTENT ? names(a) : new ArrayList<>();
    }

    /** A tap on the popup's row: the popup is the latest one the app showed. */
    private static void tapPopup(int listId, int position) {
        // The popup is looked up after the click that shows it; two taps on a two-level popup both
        // land in the same window.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(pop.getContentView().findViewById(listId), position).performClick();
    }

    /** Tag tap in a FlowTagLayout (the tag text inside each tag view carries the click). */
    private static void tapTag(Activity a, int layoutId, int position) {
        FlowTagLayout tags = a.findViewById(layoutId);
        // The click listener sits on the tag_name child, so a click on the tag view itself would
        // not select it.
        tags.getChildAt(position).findViewById(R.id.tag_name).performClick();
    }

    /**
     * Searches depth-first for a visible TextView with exactly this text; a hidden ViewGroup is
     * not entered, so text inside it does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * A synthetic finger drag from y 400 up to y 0 over 30 ms, with a short first move before the
     * long one; the tests use it to make the refresh layout load the next page.
     */
    private static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        float x = 100, y = 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /**
     * "searchWord" is the same extra that the search screen puts on the intent it sends to the
     * results.
     */
    private static Intent searchFor(String word) {
        return new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("searchWord", word);
    }

    /**
     * Logs the seed student in at the server and stores the reply's data as UserBean, so the app
     * sees a logged-in user without the login screen; later checks look for student id 1001 in the
     * store.
     */
    private static void logIn() throws Exception {
        JsonObject user = Robo.seedUser(server);
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean", user.toString());
    }

    private static int couponsOf(String stuId) {
        int n = 0;
        // Holds the store's lock while iterating, the same lock the tests take when they edit the
        // store.
        synchronized (server.store()) {
            for (JsonObject cp : server.store().list("coupons"))
                if (stuId.equals(cp.get("appDiscountStudentId").getAsString())) n++;
        }
        return n;
    }

    /**
     * The history is one comma-joined string, newest word first; the empty string means no
     * history.
     */
    private static String history() {
        return SPUtils.getStringPreference(RuntimeEnvironment.getApplication(), "MelleViaApp", "SearchHistory", "");
    }

    /**
     * Returns the first adapter position with this view type, or -1 when there is none, so detail
     * rows are found by type and not by a fixed index.
     */
    private static int position(RecyclerView rv, int viewType) {
        for (int i = 0; i < count(rv); i++) if (rv.getAdapter().getItemViewType(i) == viewType) return i;
        return -1;
    }

    /**
     * Always sets the has-coupon and sign-up-visible extras, then waits until the detail list has
     * rows.
     */
    private CourseDetailActivity openDetail(String classId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
                .putExtra("KEY_APP_CLASS_HOT_CLASS_ID", classId).putExtra("KEY_APP_CLASS_HAS_COUPON", true).putExtra("KEY_BTN_SIGN_VISIABLE", true);
        CourseDetailActivity detail = open(CourseDetailActivity.class, intent);
        Robo.waitFor(() -> count(detail.findViewById(R.id.recyclerView)) > 0);
        return detail;
    }

    // ---- jobs ----

    @Test
    public void searchBoxSuggestsSavesTheWordAndOpensTheResults() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Tapping the home search box opens SearchActivity, which follow picks up.
        main.findViewById(R.id.et_search).performClick();
        SearchActivity search = follow(main, SearchActivity.class);
        EditText box = search.findViewById(R.id.et_search);
        RecyclerView suggestions = search.findViewById(R.id.rv_search);
        // The text is set again on every poll, so the typing is repeated until suggestions arrive.
        Robo.waitFor(() -> {
            box.setText("数");
            return count(suggestions) > 0;
        });
        View first = row(suggestions, 0);
        assertEquals("数学", text(first, R.id.tv_keyword));
        Spanned shown = (Spanned) ((TextView) first.findViewById(R.id.tv_keyword)).getText();
        ForegroundColorSpan[] marks = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        // Exactly one colored span covers indices 0 to 1 of "数学", the single character typed.
        assertEquals(1, marks.length);
        assertEquals(0, shown.getSpanStart(marks[0]));
        assertEquals(1, shown.getSpanEnd(marks[0]));
        assertEquals(Color.parseColor("#11a665"), marks[0].getForegroundColor());

        // An empty word only shows a toast and starts no activity.
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索内容为空", ShadowToast.getTextOfLatestToast());
        assertNull(next(search));

        box.setText("数学");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The word is saved to the history before the results screen opens.
        assertEquals("数学", history());
        SearchResultActivity results = follow(search, SearchResultActivity.class);
        assertEquals("数学", ((TextView) results.findViewById(R.id.etTopSearch)).getText().toString());
        assertEquals(Arrays.asList("初一数学秋季精品班", "五年级数学秋季班", "初一数学寒假班"), results(results));
    }

    @Test
    public void historyKeepsSixteenNewestFirstWithoutDuplicatesAndClearsAfterAsking() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<String> words = new ArrayList<>();
        // Fills the history with 16 words, w1 to w16.
        for (int i = 1; i <= 16; i++) words.add("w" + i);
        SPUtils.setStringPreferences(app, "MelleViaApp", "SearchHistory", String.join(",", words));
        SearchActivity search = open(SearchActivity.class, new Intent());
        EditText box = search.findViewById(R.id.et_search);

        box.setText("w5");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching a word already in the history moves it to the front without duplicating it, so
        // there are still 16 entries.
        assertEquals("w5,w1,w2,w3,w4,w6,w7,w8,w9,w10,w11,w12,w13,w14,w15,w16", history());
        box.setText("新词");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new word goes to the front and the oldest, w16, drops off, which keeps the history at
        // 16.
        assertEquals("新词,w5,w1,w2,w3,w4,w6,w7,w8,w9,w10,w11,w12,w13,w14,w15", history());
        // Drops the intents started so far, so the checks below see only new starts.
        shadowOf(search).clearNextStartedActivities();

        // a history tag searches again
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        opened.add(c);
        SearchActivity again = c.get();
        assertEquals(16, ((FlowTagLayout) again.findViewById(R.id.ftl_history)).getChildCount());
        tapTag(again, R.id.ftl_history, 1);
        Intent word = shadowOf(again).getNextStartedActivity();
        assertEquals(ACT + "SearchResultActivity", word.getComponent().getClassName());
        assertEquals("w5", word.getStringExtra("searchWord"));

        // clearing asks first: cancel keeps the history, confirm empties it
        again.findViewById(R.id.ll_clear).performClick();
        // Clearing first shows a confirm dialog; cancel closes it and leaves the history as it
        // was.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(history().isEmpty());
        again.findViewById(R.id.ll_clear).performClick();
        // Confirming empties the stored history, hides the clear row and removes every tag.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("", history());
        assertEquals(View.GONE, again.findViewById(R.id.ll_clear).getVisibility());
        assertEquals(0, ((FlowTagLayout) again.findViewById(R.id.ftl_history)).getChildCount());
    }

    @Test
    public void dropdownsNarrowTheResultsAndTheGradeReloadsTheSubjects() throws Exception {
        // The controller is kept so a new intent can be delivered to the same activity later.
        ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, searchFor("初一")).setup();
        opened.add(c);
        SearchResultActivity a = c.get();
        assertEquals(Arrays.asList("初一数学秋季精品班", "初一英语秋季小班", "初一数学寒假班"), results(a));

        a.findViewById(R.id.ll_subject).performClick();
        // Row 0 is the all-subjects entry, so row 1 picks 数学 and leaves the two 初一 math classes.
        tapPopup(R.id.rv_subject, 1);   // 全部学科, 数学, ...
        assertEquals("数学", ((TextView) a.findViewById(R.id.tv_subject)).getText().toString());
        assertEquals(Arrays.asList("初一数学秋季精品班", "初一数学寒假班"), results(a));

        a.findViewById(R.id.ll_season).performClick();
        // Row 4 is 寒假班, which leaves only the winter class.
        tapPopup(R.id.rv_subject, 4);   // 全部, 春季班, 暑假班, 秋季班, 寒假班
        assertEquals(Arrays.asList("初一数学寒假班"), results(a));

        a.findViewById(R.id.ll_campus).performClick();
        // The campus popup has two lists: an area first, then a school in that area, with row 2
        // picking 望京校区.
        tapPopup(R.id.rv_area, 1);       // 朝阳区
        tapPopup(R.id.rv_schoolName, 2); // 全部校区, 来广营校区, 望京校区
        assertEquals("朝阳区", ((TextView) a.findViewById(R.id.tv_campus)).getText().toString());
        // No class matches this campus, so the empty view shows with its message.
        assertEquals(Arrays.asList(), results(a));
        assertEquals(MultipleStatusView.STATUS_EMPTY, status(a));
        assertTrue(shows(a.findViewById(R.id.statusView), "抱歉，没有您搜索的课程"));

        // a grade reloads its stage's subjects and resets the other dropdowns
        a.findViewById(R.id.ll_grade).performClick();
        // The grade popup is two-level: the stage 小学 first, then grade row 4, 五年级.
        tapPopup(R.id.rv_grade1, 0);    // 小学
        tapPopup(R.id.rv_grade2, 4);    // 五年级
        assertEquals("五年级", ((TextView) a.findViewById(R.id.tv_grade)).getText().toString());
        assertEquals(Arrays.asList(), results(a));
        // Choosing a grade resets the subject label to 学科 and reloads the subject list for that
        // stage.
        assertEquals("学科", ((TextView) a.findViewById(R.id.tv_subject)).getText().toString());
        a.findViewById(R.id.ll_subject).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Four subject rows for 小学, as the comment says, without 物理 or 化学.
        assertEquals(4, count(pop.getContentView().findViewById(R.id.rv_subject)));  // no 物理 or 化学 in 小学
        pop.dismiss();

        // a new word from the top search box keeps the grade
        c.newIntent(searchFor("数学"));
        assertEquals(Arrays.asList("五年级数学秋季班"), results(a));
    }

    @Test
    public void drawerFiltersByTypeTimeAndSwitchesAndResets() throws Exception {
        SearchResultActivity a = open(SearchResultActivity.class, searchFor("初一"));
        results(a);
        // Opens the filter drawer; both switches start checked.
        a.findViewById(R.id.ll_filtrate).performClick();
        Switch hideNet = a.findViewById(R.id.sw_hideSchool), hideFull = a.findViewById(R.id.sw_class);
        assertTrue(hideNet.isChecked());
        assertTrue(hideFull.isChecked());

        // Unchecking hideNet adds 初一数学直播班 while full classes stay hidden.
        hideNet.setChecked(false);      // net classes join; full ones stay hidden
        a.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList("初一数学秋季精品班", "初一数学直播班", "初一英语秋季小班", "初一数学寒假班"), results(a));
        // Now full classes are shown and net classes are hidden again, which brings in 初一语文秋季精品班
        // and removes the live class.
        hideFull.setChecked(false);
        hideNet.setChecked(true);       // full classes join; net ones are hidden again
        a.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList("初一数学秋季精品班", "初一语文秋季精品班", "初一英语秋季小班", "初一数学寒假班"), results(a));

        // Tag 2 in the type row is 小班.
        tapTag(a, R.id.flowLayout, 2);      // 小班
        // getValue runs from Monday as 1 to Sunday as 7, and it is used as the tag position in the
        // time row, so tag 0 is not a weekday. For example, if five days from today is a
        // Wednesday, tag 3 is tapped.
        tapTag(a, R.id.flowLayoutTime, java.time.LocalDate.now().plusDays(5).getDayOfWeek().getValue());  // its weekday (opens in 5 days)
        a.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList("初一英语秋季小班"), results(a));

        // Reset checks both switches again; applying it gives back the original three results.
        a.findViewById(R.id.tv_reset).performClick();
        assertTrue(hideNet.isChecked());
        assertTrue(hideFull.isChecked());
        a.findViewById(R.id.tv_complete).performClick();
        assertEquals(Arrays.asList("初一数学秋季精品班", "初一英语秋季小班", "初一数学寒假班"), results(a));
    }

    @Test
    public void loadMorePagesAndAnEmptyPageSaysSo() throws Exception {
        // Adds 25 copies of class 2001 to the store, for i = 10 to 34, with ids 2910 to 2934 and
        // names 分页班10 to 分页班34; the lock keeps this edit apart from the server's request handling.
        synchronized (server.store()) {
            JsonObject base = null;
            for (JsonObject c : server.store().list("classes")) if ("2001".equals(c.get("class_id").getAsString())) base = c;
            for (int i = 10; i < 35; i++) {
                JsonObject copy = base.deepCopy();
                copy.addProperty("class_id", "29" + i);
                copy.addProperty("class_no", "P" + i);
                copy.addProperty("class_name", "分页班" + i);
                copy.addProperty("next_class_id", "");
                server.store().list("classes").add(copy);
            }
        }
        try {
            SearchResultActivity a = open(SearchResultActivity.class, searchFor("分页班"));
            // The first page holds 20 of the 25 copies.
            assertEquals(20, results(a).size());
            pullUp(a.findViewById(R.id.smartRefreshLayout));
            // One pull up loads the remaining 5, so the list reaches 25 rows.
            Robo.waitFor(() -> count(a.findViewById(R.id.rv_course)) == 25);
            // The last row is 分页班34, so both pages keep the order in which the copies were added.
            assertEquals("分页班34", names(a).get(24));
            pullUp(a.findViewById(R.id.smartRefreshLayout));
            // A further pull gets an empty page, which shows the no-more-data toast and adds no
            // rows.
            Robo.waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(25, count(a.findViewById(R.id.rv_course)));
        } finally {
            synchronized (server.store()) {
                server.store().list("classes").removeIf(c -> c.get("class_id").getAsString().startsWith("29"));
            }
        }
    }

    @Test
    public void homeCategoryOpensTheResultsOfItsSubject() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // The menu fills only after the server replies; its first entry opens the results for its
        // subject, the same three classes a 数学 search gives.
        Robo.waitFor(() -> count(menu) > 0);
        row(menu, 0).performClick();
        SearchResultActivity a = follow(main, SearchResultActivity.class);
        assertEquals(Arrays.asList("初一数学秋季精品班", "五年级数学秋季班", "初一数学寒假班"), results(a));
    }

    @Test
    public void resultOpensClassDetailWithItsRowsAndLinks() throws Exception {
        SearchResultActivity a = open(SearchResultActivity.class, searchFor("初一数学秋季精品班"));
        // The full class name matches exactly one class.
        assertEquals(1, results(a).size());
        row(a.findViewById(R.id.rv_course), 0).performClick();
        CourseDetailActivity detail = follow(a, CourseDetailActivity.class);
        RecyclerView rv = detail.findViewById(R.id.recyclerView);
        Robo.waitFor(() -> count(rv) > 0);
        assertEquals("初一数学秋季精品班", text(row(rv, 0), R.id.tv_courseName));
        // The next-course row names the class that follows this one.
        assertEquals("初一数学寒假班", text(row(rv, position(rv, CourseDetailAdapter.TYPE_NEXT_COURSE)), R.id.courseNameTextView));
        assertEquals("您有优惠券可领取，快去查看吧", text(row(rv, position(rv, CourseDetailAdapter.TYPE_COURSE_COUPON_DATA)), R.id.describeTextView));
        // The class-table row holds 12 cells.
        assertEquals(12, ((ViewGroup) row(rv, position(rv, CourseDetailAdapter.TYPE_COURSE_TABLE_CELL)).findViewById(R.id.tableLayout)).getChildCount());
        assertTrue(position(rv, CourseDetailAdapter.TYPE_COURSE_IMG_DES) > 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottomFrameLayout).getVisibility());

        // The activity row opens the activity detail with its name and description.
        row(rv, position(rv, CourseDetailAdapter.TYPE_COURSE_ACT_DATA)).performClick();
        CourseActivityDetailActivity act = follow(detail, CourseActivityDetailActivity.class);
        assertEquals("秋季联报优惠", ((TextView) act.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("秋季班同时报名两科及以上，每科立减200元", ((TextView) act.findViewById(R.id.descTextView)).getText().toString());

        // The recommended-class row opens another detail, for class 2005.
        row(rv, position(rv, CourseDetailAdapter.TYPE_GOOD_COURSE_DATA)).performClick();
        Intent good = shadowOf(detail).getNextStartedActivity();
        assertEquals(ACT + "CourseDetailActivity", good.getComponent().getClassName());
        assertEquals("2005", good.getStringExtra("KEY_APP_CLASS_HOT_CLASS_ID"));

        // The continue-buy button opens the next class, 2010, with the has-coupon extra false.
        row(rv, position(rv, CourseDetailAdapter.TYPE_NEXT_COURSE)).findViewById(R.id.continueBuyBtn).performClick();
        Intent nextClass = shadowOf(detail).getNextStartedActivity();
        assertEquals("2010", nextClass.getStringExtra("KEY_APP_CLASS_HOT_CLASS_ID"));
        assertFalse(nextClass.getBooleanExtra("KEY_APP_CLASS_HAS_COUPON", true));
        // Opened with that extra, the detail has no coupon row but still has its activity row.
        CourseDetailActivity plain = open(CourseDetailActivity.class, nextClass);
        Robo.waitFor(() -> count(plain.findViewById(R.id.recyclerView)) > 0);
        assertEquals(-1, position(plain.findViewById(R.id.recyclerView), CourseDetailAdapter.TYPE_COURSE_COUPON_DATA));
        assertTrue(position(plain.findViewById(R.id.recyclerView), CourseDetailAdapter.TYPE_COURSE_ACT_DATA) > 0);

        // Installs the package returned by wechat before the share dialog is used.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat());
        int[] items = {R.id.tv_cancelShare, R.id.ll_sendWxFriend, R.id.ll_wxCircleFriends, R.id.ll_QQFriend};
        // The expected scene extra for each item; -1 stands for no started intent, or one without
        // a scene extra, as with cancel and QQ. A WeChat friend is 0 and the moments item is 1.
        int[] scenes = {-1, 0, 1, -1};
        for (int i = 0; i < items.length; i++) {
            detail.findViewById(R.id.iv_right).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share.isShowing());
            // Every item closes the share dialog, so it is opened again on each pass.
            share.findViewById(items[i]).performClick();
            assertFalse(share.isShowing());
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(scenes[i], sent == null ? -1 : sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
    }

    @Test
    public void unknownClassShowsRetry() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("KEY_APP_CLASS_HOT_CLASS_ID", "999");
        CourseDetailActivity detail = open(CourseDetailActivity.class, intent);
        // With class id 999 the detail ends in the empty status, and the sign-up bar stays hidden.
        Robo.waitFor(() -> status(detail) == MultipleStatusView.STATUS_EMPTY);
        assertEquals(View.GONE, detail.findViewById(R.id.bottomFrameLayout).getVisibility());
    }

    @Test
    public void couponRowListsTheClassCouponsAndClaimsOne() throws Exception {
        // Logs in first, because claiming a coupon while logged out only opens the login screen.
        logIn();
        CourseDetailActivity detail = openDetail("2004");
        RecyclerView rv = detail.findViewById(R.id.recyclerView);
        row(rv, position(rv, CourseDetailAdapter.TYPE_COURSE_COUPON_DATA)).performClick();
        CouponListActivity coupons = follow(detail, CouponListActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        Robo.waitFor(() -> count(list) > 0);
        assertEquals("优惠券", ((TextView) coupons.findViewById(R.id.tv_title)).getText().toString());
        View first = row(list, 0);
        assertEquals("秋季课程立减100元", text(first, R.id.couponNameTextView));
        assertEquals("立即领取", text(first, R.id.getCouponBtn));
        // Counts student 1001's coupons in the store before claiming, so the claim must add
        // exactly one.
        int before = couponsOf("1001");
        first.findViewById(R.id.getCouponBtn).performClick();
        // The button turns to 已领取 and is disabled only after the server reply comes back.
        Robo.waitFor(() -> "已领取".equals(text(row(list, 0), R.id.getCouponBtn)));
        assertFalse(row(list, 0).findViewById(R.id.getCouponBtn).isEnabled());
        assertEquals(before + 1, couponsOf("1001"));

        // The tap is repeated on each poll until a start is seen; peek leaves the intent in place
        // for the get that follows.
        Robo.waitFor(() -> {
            coupons.findViewById(R.id.tv_right).performClick();
            return shadowOf(coupons).peekNextStartedActivity() != null;
        });
        Intent rules = shadowOf(coupons).getNextStartedActivity();
        assertEquals(ACT + "WebViewActivity", rules.getComponent().getClassName());
        assertTrue(rules.getStringExtra("url").endsWith("/pages/coupon_rule.html"));
    }

    @Test
    public void claimingLoggedOutAsksToLogIn() throws Exception {
        // Opens the coupon list straight from an intent, with no user stored because of the reset
        // before each test.
        CouponListActivity coupons = open(CouponListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CouponListActivity.class)
                .putExtra("KEY_CLASS_ID", "2008").putExtra("KEY_TITLE", "优惠券"));
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        Robo.waitFor(() -> count(list) > 0);
        row(list, 0).findViewById(R.id.getCouponBtn).performClick();
        assertEquals(ACT + "LoginActivity", next(coupons));
    }

    @Test
    public void signUpAddsTheClassToTheCartOnce() throws Exception {
        // Logged out, sign-up goes to the login screen instead of adding to the cart.
        CourseDetailActivity loggedOut = openDetail("2006");
        loggedOut.findViewById(R.id.btnSignUp).performClick();
        assertEquals(ACT + "LoginActivity", next(loggedOut));

        logIn();
        CourseDetailActivity detail = openDetail("2006");
        detail.findViewById(R.id.btnSignUp).performClick();
        // Adding to the cart waits for the server; the shopping bag opens only after it replies.
        Robo.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("已加入购课袋", ShadowToast.getTextOfLatestToast());
        assertEquals(ACT + "ShoppingBagActivity", next(detail));
        boolean inCart = false;
        // Looks in the store's cart for a row with student 1001 and class 2006.
        synchronized (server.store()) {
            for (JsonObject it : server.store().list("cart"))
                inCart |= "1001".equals(it.get("stuId").getAsString()) && "2006".equals(it.get("classId").getAsString());
        }
        assertTrue(inCart);

        // A second sign-up gets the already-in-cart toast and starts nothing, since next has
        // already taken the earlier shopping-bag intent.
        detail.findViewById(R.id.btnSignUp).performClick();
        Robo.waitFor(() -> "该课程已在购课袋中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(detail));
    }
}
