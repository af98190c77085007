/*
 * Robolectric tests that drive the messages tab, the service tab, the class schedule, the course
 * list and the lesson evaluation screen against the server the base class starts, with a seeded
 * user signed in before each test. Each test opens screens through open or follow so the base
 * class tears them down, then polls with Robo.waitFor until network replies have reached the UI
 * before asserting on rows and views. Helpers lay RecyclerViews out at a fixed size so view
 * holders exist, read an adapter's private row list by reflection, and copy the server's store
 * under its lock so counts can be compared before and after a screen writes to it.
 */
package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.mellevia.MelleViaApp.activity.ClassScheduleCardActivity;
import com.mellevia.MelleViaApp.activity.CurriculumEvaluationActivity;
import com.mellevia.MelleViaApp.activity.MessageDetailsActivity;
import com.mellevia.MelleViaApp.activity.MyCourseActivity;
import com.mellevia.MelleViaApp.activity.MyCourseDetailActivity;
import com.mellevia.MelleViaApp.bean.CommonEmptyData;
import com.mellevia.MelleViaApp.feture.service.ui.ServiceClassData;
import com.mellevia.MelleViaApp.feture.service.ui.calendar.CalendarRecyclerAdapter;
import com.mellevia.MelleViaApp.fragment.ServiceFragmentBak;
import com.mellevia.MelleViaApp.fragment.SystemNotificationMessageFragment;
import com.mellevia.MelleViaApp.views.MultipleStatusView;
import com.mellevia.MelleViaApp.views.RatingBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends ServerTest {

    /**
     * Package prefix for activities the tests check by name instead of by class reference;
     * opened() returns a fully qualified class name, so ACT plus the simple name must match it
     * exactly.
     */
    private static final String ACT = "com.mellevia.MelleViaApp.activity.";
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to step a week ahead and to round a time
     * difference to whole days.
     */
    private static final long DAY = 86400000L;

    /**
     * Runs before every test and writes the seeded user's JSON under the preference key the app
     * reads as the signed-in user, so a test that needs the logged-out state must call logOut()
     * after this and before opening any screen.
     */
    @Before
    public void loggedIn() throws Exception {
        JsonObject user = Robo.seedUser(server);
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean", user.toString());
    }

    // ---- helpers ----

    private static void logOut() {
        // Removing the stored user makes screens opened afterwards treat the session as logged
        // out; screens already open are not affected.
        SPUtils.deletePrefereceKey(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean");
    }

    /**
     * Consumes the next started intent from the activity's shadow, so two calls in a row read two
     * different intents; it throws a NullPointerException if nothing was started.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Runs every task already queued on the main looper, such as the fragment transaction a tab
     * click posts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric does not lay views out by itself, and a RecyclerView only creates holders during
     * layout; the width is fixed at 1080 px and the height may grow to 20000 px, a tall bound so
     * rows further down a list also get bound holders.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /**
     * The list is laid out again before each lookup because the adapter may have changed since the
     * last layout; an unbound position yields a null holder, so asking for a missing row fails
     * with a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        return laidOut(rv).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /**
     * Formats in the JVM's default time zone, the same zone new Date() and Calendar.getInstance()
     * use elsewhere in these tests.
     */
    private static String dateStr(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    /** A copy of a collection of the server's store. */
    private static List<JsonObject> stored(String collection) {
        List<JsonObject> out = new ArrayList<>();
        // Deep copies are taken while holding the store's monitor, so the returned objects stay
        // fixed even if a server thread later edits or appends to the collection; comparing sizes
        // before and after a submit relies on this snapshot.
        synchronized (server.store()) {
            for (JsonObject o : server.store().list(collection)) out.add(o.deepCopy());
        }
        return out;
    }

    /**
     * Counts the stored messages for student 1001 whose type field is "1" and whose read flag is
     * "0"; the messages tab's badge is expected to show this number.
     */
    private static int unreadSystemMessages() {
        int n = 0;
        for (JsonObject m : stored("messages"))
            if ("1001".equals(m.get("stuId").getAsString()) && "1".equals(m.get("app_stu_msg_type").getAsString())
                    && "0".equals(m.get("app_stu_msg_read").getAsString())) n++;
        return n;
    }

    /**
     * Walks the fragment tree depth first, checking each fragment and then its children, so
     * fragments nested inside a tab's container are found too; results follow the order the
     * managers list them, which callers rely on when they take index 0 or 1.
     */
    private static <T extends Fragment> List<T> fragments(List<Fragment> all, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Fragment f : all) {
            if (type.isInstance(f)) out.add(type.cast(f));
            out.addAll(fragments(f.getChildFragmentManager().getFragments(), type));
        }
        return out;
    }

    /**
     * A bottom-tab click commits a fragment transaction that runs only once the main looper is
     * idled; get(0) throws if no fragment of the requested type was attached.
     */
    private static <T extends Fragment> T tab(MainActivity main, int tabId, Class<T> type) {
        main.findViewById(tabId).performClick();
        idle();
        return fragments(main.getSupportFragmentManager().getFragments(), type).get(0);
    }

    /** The rows the service tab's adapter shows. */
    @SuppressWarnings("unchecked")
    private static List<Object> serviceRows(ServiceFragmentBak f) {
        RecyclerView rv = f.getView().findViewById(R.id.recyclerView);
        try {
            // The adapter keeps its rows in a private field named mDataList; the list is copied so
            // later adapter updates cannot change what the caller iterates, and a missing field
            // surfaces as an AssertionError wrapping the reflection exception.
            java.lang.reflect.Field rows = rv.getAdapter().getClass().getDeclaredField("mDataList");
            rows.setAccessible(true);
            return new ArrayList<>((List<Object>) rows.get(rv.getAdapter()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the tip of the first empty-state row, or null when there is none, which is how the
     * tests tell an empty or logged-out page from a list of classes.
     */
    private static String emptyTip(List<Object> rows) {
        for (Object o : rows) if (o instanceof CommonEmptyData) return ((CommonEmptyData) o).getTipText();
        return null;
    }

    /**
     * Counts class rows only; the menu, tip, week strip and title rows that come first are other
     * types, which is why the single class is read at adapter position 4.
     */
    private static int classRows(List<Object> rows) {
        int n = 0;
        for (Object o : rows) if (o instanceof ServiceClassData) n++;
        return n;
    }

    // ---- jobs ----

    @Test
    public void messagesTabListsSystemAndCourseMessagesAndReadingANoticeDropsTheBadge() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        SystemNotificationMessageFragment system = tab(main, R.id.ll_message, SystemNotificationMessageFragment.class);
        RecyclerView list = system.getView().findViewById(R.id.rv_systemMessage);
        // The expected badge value is taken from the store rather than fixed, so the test follows
        // whatever the seed holds.
        int unread = unreadSystemMessages();
        // Waits until at least three system messages have been bound before the badge and first
        // row are checked.
        Robo.waitFor(() -> count(list) >= 3);
        TextView badge = main.findViewById(R.id.tv_MessageNumber);
        assertEquals(String.valueOf(unread), badge.getText().toString());
        View first = row(list, 0);
        assertEquals("系统公告", text(first, R.id.tv_message));
        assertEquals(View.VISIBLE, first.findViewById(R.id.smallRound).getVisibility());
        String content = text(first, R.id.tv_realMessage);

        first.performClick();
        // The row click starts the details screen; follow checks its class and opens it with that
        // same intent, so it shows the clicked message's title and content.
        MessageDetailsActivity details = follow(main, MessageDetailsActivity.class);
        assertEquals("系统公告", text(details, R.id.tv_messageTitle));
        assertEquals(content, text(details, R.id.tv_messageContent));
        // Opening a notice marks it read on the server, after which the badge shows one less; the
        // store count and the row's hidden unread dot confirm the same change from both sides.
        Robo.waitFor(() -> String.valueOf(unread - 1).equals(badge.getText().toString()));
        assertEquals(unread - 1, unreadSystemMessages());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.smallRound).getVisibility());

        // the course reminders, in the second list of the tab
        system.getParentFragment().getView().findViewById(R.id.tv_courseMessage).performClick();
        idle();
        // The course reminders live in a second instance of the same fragment class, so index 1 in
        // tree order picks it, and it must be visible after the switch.
        SystemNotificationMessageFragment course = fragments(main.getSupportFragmentManager().getFragments(), SystemNotificationMessageFragment.class).get(1);
        assertTrue(course.isVisible());
        RecyclerView courseList = course.getView().findViewById(R.id.rv_systemMessage);
        Robo.waitFor(() -> count(courseList) == 2);
        View reminder = row(courseList, 0);
        assertEquals("上课提醒", text(reminder, R.id.tv_message));
        reminder.performClick();
        // A reminder opens the same details activity, which this time shows a class card with the
        // class name and room instead of plain content.
        MessageDetailsActivity classCard = follow(main, MessageDetailsActivity.class);
        assertEquals("课程提醒", text(classCard, R.id.tv_title));
        assertEquals(View.VISIBLE, classCard.findViewById(R.id.lcv_course).getVisibility());
        assertEquals("初一数学秋季精品班", text(classCard, R.id.tv_gradeName));
        assertEquals("301教室", text(classCard, R.id.tv_floor));
    }

    @Test
    public void messagesTabLoggedOutOffersLogin() {
        // Logging out before the activity is created makes the messages fragment show its empty
        // state with a login link.
        logOut();
        MainActivity main = open(MainActivity.class, new Intent());
        SystemNotificationMessageFragment system = tab(main, R.id.ll_message, SystemNotificationMessageFragment.class);
        MultipleStatusView status = system.getView().findViewById(R.id.statusView);
        assertEquals(MultipleStatusView.STATUS_EMPTY, status.getViewStatus());
        // findText returns the label; the click listener sits on its parent view, so the click is
        // sent there.
        TextView login = findText(status, "立即登录");
        ((View) login.getParent()).performClick();
        assertEquals(ACT + "LoginActivity", opened(main));
    }

    @Test
    public void serviceTabListsTheDaysClassesMarksClassDaysAndOpensItsCards() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        ServiceFragmentBak service = tab(main, R.id.ll_service, ServiceFragmentBak.class);
        // Exactly one class row means today's reply has been applied to the adapter.
        Robo.waitFor(() -> classRows(serviceRows(service)) == 1);
        RecyclerView rv = service.getView().findViewById(R.id.recyclerView);
        View classRow = row(rv, 4);
        assertEquals("初一数学秋季精品班", text(classRow, R.id.classNameTextView));
        assertEquals("秋", text(classRow, R.id.typeTextView));
        // The title row starts with a fixed phrase followed by today's month and day in MM月dd日
        // form, so the same prefix is built from the current date.
        assertTrue(text(row(rv, 3), R.id.titleTextView).startsWith("以下是您" + new SimpleDateFormat("MM月dd日").format(new Date())));

        // the week strip: today carries a dot, the next day of the week does not
        RecyclerView week = row(rv, 2).findViewById(R.id.mRecyclerView);
        // The week strip is a RecyclerView nested in row 2; the test treats adapter position 100
        // as the page for the current week and waits until that page is bound.
        CalendarRecyclerAdapter weeks = (CalendarRecyclerAdapter) week.getAdapter();
        Robo.waitFor(() -> {
            laidOut(rv);
            return week.findViewHolderForAdapterPosition(100) != null;
        });
        // The difference from the page's start time is rounded to the nearest whole day by adding
        // half a day before dividing, so a start that differs from a whole-day offset by under 12
        // hours still gives an exact index; for example, a start exactly two days before now gives
        // (2×DAY + DAY/2) / DAY = 2, the third cell.
        long monday = weeks.getCurrIndexTime(100);
        int today = (int) ((System.currentTimeMillis() - monday + DAY / 2) / DAY);
        // The next cell in the same week, with index 6 wrapping to 0; the test expects this day to
        // carry no class.
        int other = (today + 1) % 7;
        ViewGroup days = (ViewGroup) week.findViewHolderForAdapterPosition(100).itemView;
        // Dots appear only after the schedule reply has been applied, so today's dot is awaited
        // while the other day's is checked once.
        Robo.waitFor(() -> days.getChildAt(today).findViewById(dot(today)).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, days.getChildAt(other).findViewById(dot(other)).getVisibility());

        // another day has no classes, today's come back
        days.getChildAt(other).performClick();
        // Choosing a day without classes replaces the class rows with an empty-state row carrying
        // the no-course tip.
        Robo.waitFor(() -> "该日期无课程".equals(emptyTip(serviceRows(service))));
        days.getChildAt(today).performClick();
        Robo.waitFor(() -> classRows(serviceRows(service)) == 1);
        // "今" brings back today's date over today's classes
        days.getChildAt(other).performClick();
        Robo.waitFor(() -> "该日期无课程".equals(emptyTip(serviceRows(service))));
        // The tip view in row 1 jumps back to today, restoring today's class and the dated title.
        row(rv, 1).findViewById(R.id.tipTextView).performClick();
        Robo.waitFor(() -> classRows(serviceRows(service)) == 1);
        assertTrue(text(row(rv, 3), R.id.titleTextView).startsWith("以下是您" + new SimpleDateFormat("MM月dd日").format(new Date())));

        // Each entry in the menu in row 0 starts its own screen; the schedule intent carries a
        // KEY_DATE within one minute of now to allow for test runtime.
        row(rv, 0).findViewById(R.id.scheduleLinearLayout).performClick();
        Intent schedule = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassScheduleCardActivity.class.getName(), schedule.getComponent().getClassName());
        assertTrue(Math.abs(schedule.getLongExtra(ClassScheduleCardActivity.KEY_DATE, 0) - System.currentTimeMillis()) < 60_000);
        row(rv, 0).findViewById(R.id.reportLinearLayout).performClick();
        assertEquals(ACT + "AdmissionReportActivity", opened(main));
        row(rv, 0).findViewById(R.id.schoolSearchLinearLayout).performClick();
        assertEquals(ACT + "CampusQueryActivity", opened(main));
        row(rv, 0).findViewById(R.id.questionLinearLayout).performClick();
        assertEquals(ACT + "CommonProblemActivity", opened(main));
    }

    /**
     * Maps a weekday index from 0 to 6 to the id of that cell's dot view; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int dot(int index) {
        return new int[]{R.id.dot_01, R.id.dot_02, R.id.dot_03, R.id.dot_04, R.id.dot_05, R.id.dot_06, R.id.dot_07}[index];
    }

    @Test
    public void serviceTabLoggedOutInvitesLoginAndGatesTheSchedule() {
        logOut();
        MainActivity main = open(MainActivity.class, new Intent());
        ServiceFragmentBak service = tab(main, R.id.ll_service, ServiceFragmentBak.class);
        // Logged out, the service tab shows an empty-state tip inviting login with no network
        // wait; the tip button in row 3 and the schedule entry both lead to the login screen,
        // while campus search opens its own screen.
        assertEquals("您还没有登录 请登录", emptyTip(serviceRows(service)));
        RecyclerView rv = service.getView().findViewById(R.id.recyclerView);
        row(rv, 3).findViewById(R.id.tipBtn).performClick();
        assertEquals(ACT + "LoginActivity", opened(main));
        row(rv, 0).findViewById(R.id.scheduleLinearLayout).performClick();
        assertEquals(ACT + "LoginActivity", opened(main));
        row(rv, 0).findViewById(R.id.schoolSearchLinearLayout).performClick();
        assertEquals(ACT + "CampusQueryActivity", opened(main));
    }

    @Test
    public void scheduleMarksClassDaysListsADayAndMovesBetweenMonths() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        ServiceFragmentBak service = tab(main, R.id.ll_service, ServiceFragmentBak.class);
        row(service.getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.scheduleLinearLayout).performClick();
        ClassScheduleCardActivity a = follow(main, ClassScheduleCardActivity.class);
        RecyclerView list = a.findViewById(R.id.rv_course);
        // The schedule opens on today and lists today's single class; row 0 must hold a class-name
        // view rather than the empty tip before the wait ends.
        Robo.waitFor(() -> count(list) == 1 && row(list, 0).findViewById(R.id.classNameTextView) != null);
        assertEquals("初一数学秋季精品班", text(row(list, 0), R.id.classNameTextView));
        assertEquals("课程表", text(a, R.id.tv_title));

        CalendarView calendar = a.findViewById(R.id.calendarView);
        java.util.Calendar now = java.util.Calendar.getInstance();
        int day = now.get(java.util.Calendar.DAY_OF_MONTH);
        int max = now.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // A neighbouring day inside the current month: yesterday, or the 2nd when today is the
        // 1st.
        int other = day > 1 ? day - 1 : day + 1;
        // today shows selected at once; a class day a week away (same month) is marked once the
        // schedule is in, the day next to today is not
        Robo.waitFor(() -> cell(calendar, day).getBackground() != null && (day + 7 > max || cell(calendar, day + 7).getBackground() != null));
        // The adjacent day is expected to have no class, so its cell has no background.
        assertNull(cell(calendar, other).getBackground());

        cell(calendar, other).performClick();
        // Picking that day lists one empty-state row, and the header shows MONTH + 1, because
        // Calendar months start at 0, followed by the day number.
        Robo.waitFor(() -> count(list) == 1 && row(list, 0).findViewById(R.id.tipTextView) != null);
        assertEquals("该日期无课程", text(row(list, 0), R.id.tipTextView));
        assertEquals(now.get(java.util.Calendar.MONTH) + 1 + "月" + other + "日", text(a, R.id.tv_month_day));

        a.findViewById(R.id.iv_nextMonth).performClick();
        // The expected next month is computed from the 1st so that, from January 31, adding a
        // month gives February instead of a day overflowing into March.
        java.util.Calendar next = (java.util.Calendar) now.clone();
        next.set(java.util.Calendar.DAY_OF_MONTH, 1);
        next.add(java.util.Calendar.MONTH, 1);
        assertEquals(next.get(java.util.Calendar.YEAR) + "年" + (next.get(java.util.Calendar.MONTH) + 1) + "月", text(a, R.id.tv_dataTime));
        // Two steps back land on the month before the current one, matched by subtracting two
        // months from the expected value.
        a.findViewById(R.id.iv_lastMonth).performClick();
        a.findViewById(R.id.iv_lastMonth).performClick();
        next.add(java.util.Calendar.MONTH, -2);
        assertEquals(next.get(java.util.Calendar.YEAR) + "年" + (next.get(java.util.Calendar.MONTH) + 1) + "月", text(a, R.id.tv_dataTime));

        // let the month moves' own day requests land first, so today's reply is the last one
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Robo.idleFor(0);
        }
        // Today restores the current day in the header at once; the class list is awaited because
        // it follows a reply.
        a.findViewById(R.id.tv_today).performClick();
        assertEquals(now.get(java.util.Calendar.MONTH) + 1 + "月" + day + "日", text(a, R.id.tv_month_day));
        Robo.waitFor(() -> count(list) == 1 && row(list, 0).findViewById(R.id.classNameTextView) != null);
    }

    @Test
    public void scheduleOpensOnTheGivenDate() throws Exception {
        // Exactly seven days of milliseconds ahead; the expected texts come from a Calendar in the
        // default zone so they match what the activity formats.
        long nextWeek = System.currentTimeMillis() + 7 * DAY;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassScheduleCardActivity.class)
                .putExtra(ClassScheduleCardActivity.KEY_DATE, nextWeek);
        // The activity reads KEY_DATE when created, so the day header and the month title show
        // that date before any reply arrives.
        ClassScheduleCardActivity a = open(ClassScheduleCardActivity.class, intent);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(nextWeek);
        assertEquals(c.get(java.util.Calendar.MONTH) + 1 + "月" + c.get(java.util.Calendar.DAY_OF_MONTH) + "日", text(a, R.id.tv_month_day));
        assertEquals(c.get(java.util.Calendar.YEAR) + "年" + (c.get(java.util.Calendar.MONTH) + 1) + "月", text(a, R.id.tv_dataTime));
        RecyclerView list = a.findViewById(R.id.rv_course);
        Robo.waitFor(() -> count(list) == 1 && row(list, 0).findViewById(R.id.classNameTextView) != null);
        assertEquals("08:00-10:00", text(row(list, 0), R.id.timeTextView));
    }

    @Test
    public void theCalendarDotsAskForTheWholeScheduleAndADayForItsOwnPage() throws Exception {
        // Builds the request bodies the service API sends and writes them into okio buffers to
        // compare exact JSON: a null date becomes an empty class_open_date, page and row counts
        // are sent as strings, the calendar dots ask for 300 rows and a single day's page asks for
        // 20.
        okio.Buffer all = new okio.Buffer(), day = new okio.Buffer();
        com.mellevia.MelleViaApp.feture.service.ServiceApi.Companion.createServiceListParams("1001", "1", null, 300).writeTo(all);
        com.mellevia.MelleViaApp.feture.service.ServiceApi.Companion.createServiceListParams("1001", "1", "2024-03-05", 20).writeTo(day);
        assertEquals("{\"stu_id\":\"1001\",\"curPage\":\"1\",\"class_open_date\":\"\",\"row\":\"300\"}", all.readUtf8());
        assertEquals("{\"stu_id\":\"1001\",\"curPage\":\"1\",\"class_open_date\":\"2024-03-05\",\"row\":\"20\"}", day.readUtf8());
    }

    /**
     * Finds the calendar cell whose visible text is the day number and fails at once when none is
     * shown.
     */
    private static TextView cell(CalendarView calendar, int day) {
        TextView found = findText(calendar, String.valueOf(day));
        assertNotNull(found);
        return found;
    }

    /**
     * Depth-first search for a visible TextView with exactly this text; a hidden view and
     * everything under it are skipped, the first match in child order wins, and null means no
     * visible view carries the text.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void myCoursesListTheStudentsClassesFilterByStatusAndOpenFeedback() throws Exception {
        MyCourseActivity a = open(MyCourseActivity.class, new Intent());
        RecyclerView list = a.findViewById(R.id.rv_course);
        // The course list is expected to load two classes for the signed-in user.
        Robo.waitFor(() -> count(list) == 2);
        View first = row(list, 0);
        assertEquals("初一数学秋季精品班", text(first, R.id.tv_className));
        assertEquals("已开课", text(first, R.id.tv_tag2));
        assertEquals("共12次课", text(first, R.id.tv_classesTotal));
        assertEquals("初一英语暑假衔接班", text(row(list, 1), R.id.tv_className));

        // The feedback link starts a web view screen, so the test waits for a started intent; its
        // URL joins the server's base URL with the ids 2001 and 1001.
        first.findViewById(R.id.tv_learningFeedback).performClick();
        Robo.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(ACT + "WebViewActivity", web.getComponent().getClassName());
        assertEquals("学情反馈", web.getStringExtra("title"));
        assertEquals(server.baseUrl() + "/feedback/2001/1001.html", web.getStringExtra("url"));

        // Filtering by the finished status leaves only the second class, and the filter label
        // shows the chosen status.
        pickStatus(a, "已结课");
        Robo.waitFor(() -> count(list) == 1 && "初一英语暑假衔接班".equals(text(row(list, 0), R.id.tv_className)));
        assertEquals("已结课", text(a, R.id.tv_selecedName));
        assertEquals("已结课", text(row(list, 0), R.id.tv_tag2));

        // Filtering by the not-started status returns nothing, so the status view switches to
        // empty and its search link opens the search screen.
        pickStatus(a, "未开课");
        MultipleStatusView status = a.findViewById(R.id.statusView);
        Robo.waitFor(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
        ((View) findText(status, "去搜课").getParent()).performClick();
        assertEquals(ACT + "SearchResultActivity", opened(a));
    }

    /**
     * The filter click is repeated inside the wait until a popup exists; then the popup's list is
     * laid out, the row with the matching text is clicked and the popup must have closed, while an
     * unknown name fails with an AssertionError.
     */
    private static void pickStatus(MyCourseActivity a, String name) throws Exception {
        Robo.waitFor(() -> {
            a.findViewById(R.id.ll_filter).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = laidOut(pop.getContentView().findViewById(R.id.rv_subject));
        for (int i = 0; i < count(rows); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(text(row, R.id.tv_text))) {
                row.performClick();
                assertFalse(pop.isShowing());
                return;
            }
        }
        throw new AssertionError("no status " + name);
    }

    @Test
    public void aClassShowsItsLessonsAndALessonIsEvaluatedOnceFullyRated() throws Exception {
        MyCourseActivity courses = open(MyCourseActivity.class, new Intent());
        RecyclerView classes = courses.findViewById(R.id.rv_course);
        Robo.waitFor(() -> count(classes) == 2);
        row(classes, 0).performClick();
        MyCourseDetailActivity detail = follow(courses, MyCourseDetailActivity.class);
        RecyclerView lessons = detail.findViewById(R.id.rv_course);
        // The first class lists twelve lessons: the first already evaluated, the second awaiting
        // an evaluation, and the last with its evaluate link hidden.
        Robo.waitFor(() -> count(lessons) == 12);
        assertEquals("初一数学秋季精品班", text(detail, R.id.tv_gradeName));
        assertEquals("已评价", text(row(lessons, 0), R.id.tv_evaluate));
        View second = row(lessons, 1);
        assertEquals("第2课", text(second, R.id.tv_courseName));
        assertEquals("待评价", text(second, R.id.tv_evaluate));
        assertEquals(View.GONE, row(lessons, 11).findViewById(R.id.tv_evaluate).getVisibility());

        second.findViewById(R.id.tv_evaluate).performClick();
        CurriculumEvaluationActivity eval = follow(detail, CurriculumEvaluationActivity.class);
        Robo.waitFor(() -> "初一数学秋季精品班".equals(text(eval, R.id.tv_class_name)));
        RecyclerView tags = laidOut(eval.findViewById(R.id.rv_evaluation));
        View submit = eval.findViewById(R.id.tv_right);
        assertEquals(View.VISIBLE, submit.getVisibility());

        // Each submit is refused with the toast for the first missing field in this order, and
        // after each refusal one field is filled, so five submits walk through the teacher rating,
        // a tag and the three school ratings.
        String[] refusals = {"请对老师进行评价", "请选择教师评价标签", "学校服务星级为空", "学校环境星级为空", "教学质量星级为空"};
        Runnable[] fixes = {
                () -> ((RatingBarView) eval.findViewById(R.id.rb_teacherRating)).setRating(4f),
                () -> tags.getChildAt(0).findViewById(R.id.tv_selected).performClick(),
                () -> ((RatingBarView) eval.findViewById(R.id.rb_schoolServer)).setRating(5f),
                () -> ((RatingBarView) eval.findViewById(R.id.rb_schoolEnvironment)).setRating(3f),
                () -> ((RatingBarView) eval.findViewById(R.id.rb_quality_of_teaching)).setRating(4f)};
        for (int i = 0; i < refusals.length; i++) {
            submit.performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
        }
        // With the teacher rated 4, the status label next to the rating reads this text.
        assertEquals("很满意", text(eval, R.id.tv_teacherStutas));
        // The store size is read before the valid submit so exactly one new evaluation can be
        // checked, and the newest is taken as the last entry of the collection.
        int before = stored("evaluations").size();
        submit.performClick();
        Robo.waitFor(eval::isFinishing);
        List<JsonObject> evaluations = stored("evaluations");
        assertEquals(before + 1, evaluations.size());
        JsonObject saved = evaluations.get(evaluations.size() - 1);
        // The saved record carries the lesson id "2001-2", the teacher rating as "4.0" and the
        // first tag's text.
        assertEquals("2001-2", saved.get("app_curr_id").getAsString());
        assertEquals("4.0", saved.get("app_teacher_stars").getAsString());
        assertEquals("风格幽默", saved.get("app_teacher_evaluate").getAsString());
        // Back on the detail screen, the second lesson already shows as evaluated without the
        // screen being reopened.
        assertEquals("已评价", text(row(lessons, 1), R.id.tv_evaluate));
    }

    @Test
    public void aTagTappedTwiceIsNotSelected() throws Exception {
        // Opens the evaluation screen directly with a class id, lesson id and position instead of
        // passing through the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumEvaluationActivity.class)
                .putExtra("app_class_id", "2001").putExtra("app_curr_id", "2001-3").putExtra("position", "2");
        CurriculumEvaluationActivity eval = open(CurriculumEvaluationActivity.class, intent);
        RecyclerView tags = laidOut(eval.findViewById(R.id.rv_evaluation));
        ((RatingBarView) eval.findViewById(R.id.rb_teacherRating)).setRating(5f);
        View tag = tags.getChildAt(2).findViewById(R.id.tv_selected);
        // A second tap on the same tag deselects it, so with the teacher rated, the submit is
        // refused for the missing tag.
        tag.performClick();
        tag.performClick();
        eval.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择教师评价标签", ShadowToast.getTextOfLatestToast());
    }
}
