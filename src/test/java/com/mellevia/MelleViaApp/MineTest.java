/*
 * Drives the profile tab of MainActivity and the screens it opens, under Robolectric against the
 * server inherited from ServerTest, and checks three places after each change: the screen, the
 * server's store and the "UserMessageBean" preference cache. Every test starts logged out because
 * loggedOut clears both stored beans first. Tests that need a user call logIn, which seeds the
 * server and writes both preferences. Navigation goes through the queue of started intents: follow
 * records the intent in lastStarted, and returnResult later replays a finished child's result to
 * its parent with it. Anything that arrives asynchronously is polled with Robo.waitFor.
 */
package com.mellevia.MelleViaApp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellevia.MelleViaApp.activity.CheckGradeActivity;
import com.mellevia.MelleViaApp.activity.CheckSchoolNameActivity;
import com.mellevia.MelleViaApp.activity.CommonProblemActivity;
import com.mellevia.MelleViaApp.activity.CommonProblemDetailsActivity;
import com.mellevia.MelleViaApp.activity.FeedbackActivity;
import com.mellevia.MelleViaApp.activity.PersonActivity;
import com.mellevia.MelleViaApp.activity.UpdateNameActivity;
import com.mellevia.MelleViaApp.fragment.MineFragment;
import com.mellevia.MelleViaApp.views.DateTimePickerDialogFragment;
import com.mellevia.MelleViaApp.views.SexDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Calendar;

import javax.imageio.ImageIO;

import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest extends ServerTest {

    /**
     * Package prefix joined to simple activity names so they can be compared with the fully
     * qualified class names of started intents.
     */
    private static final String ACT = "com.mellevia.MelleViaApp.activity.";
    /**
     * Intent of the most recent follow call. returnResult passes it as the request intent, so
     * returnResult only matches a child that was opened through follow.
     */
    private Intent lastStarted;

    /**
     * JUnit runs this before every test. nameIsCheckedHereAndAtTheServer also calls it directly to
     * log out while a screen is still open.
     */
    @Before
    public void loggedOut() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.deletePrefereceKey(app, "MelleViaApp", "UserBean");
        SPUtils.deletePrefereceKey(app, "MelleViaApp", "UserMessageBean");
    }

    // ---- helpers ----

    /** Logs 13800138000 in at the server and stores the replies as LoginPasswordActivity does. */
    private static void logIn() throws Exception {
        // The seeded user's JSON holds the "token" that authorizes the info request. Its stu_id
        // 1001 is the same id that stored() looks up.
        JsonObject user = Robo.seedUser(server);
        JsonObject info = Robo.post(server, "/index.php/Student/getStudentInfo", "{\"stu_id\":\"1001\",\"scenes\":\"0\"}", user.get("token").getAsString()).getAsJsonObject("data");
        Context app = RuntimeEnvironment.getApplication();
        // Both beans go under the "MelleViaApp" preference name, and the screens read them from
        // there, so any screen opened after this call sees a logged-in student.
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserBean", user.toString());
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserMessageBean", info.toString());
    }

    /**
     * Scans the server's "students" list for stuId "1001" and returns the named field as a string.
     * If no student matches it returns null.
     */
    private static String stored(String field) {
        // Holds the store's monitor so the scan does not interleave with other code that
        // synchronizes on the same object.
        synchronized (server.store()) {
            for (JsonObject s : server.store().list("students"))
                if ("1001".equals(s.get("stuId").getAsString())) return s.get(field).getAsString();
        }
        return null;
    }

    /**
     * Reads the client-side copy of the student info, so a test can check that an edit was written
     * back to the cache as well as to the server.
     */
    private static String cached(String field) {
        String json = SPUtils.getStringPreference(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserMessageBean", "");
        return new Gson().fromJson(json, JsonObject.class).get(field).getAsString();
    }

    /** Splash-started MainActivity with the mine tab shown; returns the tab's view. */
    private static View mineTab(MainActivity main) {
        // The click only schedules the fragment switch. Idling the main looper commits it, and
        // without that the fragment list below may not yet contain MineFragment.
        main.findViewById(R.id.ll_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) return f.getView();
        // Fails the test outright when the tab was never attached, rather than returning null.
        throw new AssertionError("no mine tab");
    }

    private MainActivity main() {
        return open(MainActivity.class, new Intent());
    }

    /**
     * Keeps the intent so returnResult can use it. It also asserts the target class, then opens
     * that class with the same intent so the child receives the parent's extras.
     */
    @Override
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        lastStarted = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), lastStarted.getComponent().getClassName());
        return open(type, lastStarted);
    }

    /**
     * getNextStartedActivity removes the intent from the queue. Calling this once after each
     * click, as the loops below do, therefore reads exactly that click's intent.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView only creates view holders during layout, so it is measured at an exact width of
     * 1080 and at most 8000 high, then laid out. Without this, findViewHolderForAdapterPosition
     * returns null. The position must fall inside the laid-out rows.
     */
    private static View row(Activity a, int rvId, int position) {
        RecyclerView rv = a.findViewById(rvId);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Counts the adapter's items, not the laid-out children, so it works before any layout has
     * happened.
     */
    private static int count(Activity a, int rvId) {
        return ((RecyclerView) a.findViewById(rvId)).getAdapter().getItemCount();
    }

    /**
     * Polls until the newest toast has exactly this text. Use it for toasts that follow a server
     * reply.
     */
    private static void waitToast(String text) throws Exception {
        Robo.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the result an opened screen finished with back to the screen that started it. */
    private void returnResult(Activity from, Activity child) {
        // The child must already have called finish. receiveResult then delivers its code and
        // intent to the parent's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(lastStarted, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Idles first so the dialog's show transaction is committed, then returns the first attached
     * fragment of the requested type.
     */
    private static <T extends Fragment> T dialog(FragmentActivity a, Class<T> type) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- jobs ----

    @Test
    public void mineTabLoggedOutInvitesLoginAndEveryEntryOpensLogin() {
        // Logged out, the tab shows the login prompt and hides the name and balance, and each of
        // the ten entries must start LoginActivity.
        MainActivity main = main();
        View mine = mineTab(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.goLoginTextView).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_userName).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.balanceLinearLayout).getVisibility());
        for (int id : new int[]{R.id.cv_person, R.id.iv_setting, R.id.rl_admission, R.id.rl_course, R.id.ll_refund, R.id.ll_payment,
                R.id.rl_coupon, R.id.ll_shopping, R.id.rl_feedback, R.id.ll_pendingPayment}) {
            mine.findViewById(id).performClick();
            // opened consumes one intent per click, so a click that starts nothing would make this
            // read a null queue and fail.
            assertEquals(ACT + "LoginActivity", opened(main));
        }
    }

    @Test
    public void mineTabLoggedInShowsProfileBalanceAndUnpaidCountAndOpensEachEntry() throws Exception {
        logIn();
        MainActivity main = main();
        View mine = mineTab(main);
        assertEquals(View.GONE, mine.findViewById(R.id.goLoginTextView).getVisibility());
        assertEquals(stored("stu_name"), text(mine, R.id.tv_userName));
        assertEquals("北京市", text(mine, R.id.tv_city));
        assertEquals(stored("stu_grade_name"), text(mine, R.id.tv_grade));
        // The unpaid-order badge is filled from an asynchronous request. "1" is the count the
        // seeded data produces.
        Robo.waitFor(() -> mine.findViewById(R.id.tv_paymentNumber).getVisibility() == View.VISIBLE);
        assertEquals("1", text(mine, R.id.tv_paymentNumber));

        CheckBox eye = mine.findViewById(R.id.cbCheckBox);
        // The balance starts masked and is only revealed while the eye checkbox is checked.
        assertEquals("*****", text(mine, R.id.tv_money));
        // The balance arrives asynchronously, so the check is retried. Each round unchecks the box
        // again, which lets the next line verify that unchecking restores the mask.
        Robo.waitFor(() -> {
            eye.setChecked(true);
            boolean shown = "300.00".equals(text(mine, R.id.tv_money));
            eye.setChecked(false);
            return shown;
        });
        assertEquals("*****", text(mine, R.id.tv_money));

        mine.findViewById(R.id.iv_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT + "AccountManagementActivity", settings.getComponent().getClassName());
        // The settings screen receives the phone number that logIn seeded.
        assertEquals("13800138000", settings.getStringExtra("phoneNumber"));
        mine.findViewById(R.id.ll_refund).performClick();
        Intent refund = shadowOf(main).getNextStartedActivity();
        assertEquals(ACT + "RefundActivity", refund.getComponent().getClassName());
        // Refund and payment open through the same "data" extra, with 2 for refund and 1 for
        // payment. The default 0 would mean the extra was missing.
        assertEquals(2, refund.getIntExtra("data", 0));
        mine.findViewById(R.id.ll_payment).performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("data", 0));
        // ids[i] must open screens[i]. The two arrays are paired by index.
        int[] ids = {R.id.cv_person, R.id.rl_admission, R.id.rl_course, R.id.rl_coupon, R.id.ll_shopping, R.id.rl_feedback, R.id.ll_pendingPayment};
        String[] screens = {"PersonActivity", "AdmissionReportActivity", "MyCourseActivity", "CouponActivity", "ShoppingBagActivity",
                "FeedbackActivity", "PendingPaymentActivity"};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            assertEquals(ACT + screens[i], opened(main));
        }
    }

    @Test
    public void personalInfoNameSexAndBirthdayAreSavedAndShown() throws Exception {
        logIn();
        MainActivity main = main();
        View mine = mineTab(main);
        mine.findViewById(R.id.cv_person).performClick();
        PersonActivity person = follow(main, PersonActivity.class);
        assertEquals("个人信息", ((TextView) person.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(stored("stu_name"), text(person, R.id.tv_studentName));
        assertEquals(stored("stu_birth_day"), text(person, R.id.tv_birthday));
        assertEquals(stored("stu_current_study_school"), text(person, R.id.tv_schoolName));
        assertEquals(stored("stu_number"), text(person, R.id.tv_studentId));

        person.findViewById(R.id.rl_updateName).performClick();
        UpdateNameActivity update = follow(person, UpdateNameActivity.class);
        assertEquals(stored("stu_name"), ((EditText) update.findViewById(R.id.et_name)).getText().toString());
        ((EditText) update.findViewById(R.id.et_name)).setText("王小华");
        update.findViewById(R.id.tv_commmit).performClick();
        // The save is asynchronous. The screen finishes only after it succeeds, and returnResult
        // then lets PersonActivity refresh itself from the result.
        Robo.waitFor(update::isFinishing);
        returnResult(person, update);
        // One rename must reach the server, the person screen, the cache and the still-open
        // profile tab.
        assertEquals("王小华", stored("stu_name"));
        assertEquals("王小华", text(person, R.id.tv_studentName));
        assertEquals("王小华", cached("stu_name"));
        assertEquals("王小华", text(mine, R.id.tv_userName));

        String sex = stored("stu_sex");
        person.findViewById(R.id.rl_updateSex).performClick();
        ViewGroup choices = (ViewGroup) dialog(person, SexDialogFragment.class).getView();
        // Clicks the option opposite to the current sex. If the stored sex is "0", child 1 is
        // clicked and "1" is expected. Otherwise child 0 is clicked and "0" is expected.
        choices.getChildAt("0".equals(sex) ? 1 : 0).performClick();
        String newSex = "0".equals(sex) ? "1" : "0";
        waitToast("修改成功");
        assertEquals(newSex, stored("stu_sex"));
        // Stored code "0" displays as 男 and any other code as 女.
        assertEquals("0".equals(newSex) ? "男" : "女", text(person, R.id.tv_sex));
        assertEquals(newSex, cached("stu_sex"));

        person.findViewById(R.id.rl_birthday).performClick();
        DateTimePickerDialogFragment picker = dialog(person, DateTimePickerDialogFragment.class);
        View v = picker.getView();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        NumberPicker years = v.findViewById(R.id.num_picker_year);
        // For current year Y the year picker runs from Y-21 at index 0 to Y-3 at the last index.
        assertEquals((year - 21) + "年", years.getDisplayedValues()[0]);
        assertEquals((year - 3) + "年", years.getDisplayedValues()[years.getMaxValue()]);
        // Calls the listener directly instead of spinning the pickers: year index 1 is Y-20, month
        // index 1 is February and day index 9 is the 10th. The birthday is therefore saved as
        // "Y-20-2-10", without zero padding.
        picker.onValueChange(years, years.getValue(), 1);
        picker.onValueChange(v.findViewById(R.id.num_picker_month), 0, 1);
        picker.onValueChange(v.findViewById(R.id.num_picker_day), 0, 9);
        v.findViewById(R.id.tv_certain).performClick();
        String birthday = (year - 20) + "-2-10";
        Robo.waitFor(() -> birthday.equals(text(person, R.id.tv_birthday)));
        assertEquals(birthday, stored("stu_birth_day"));
        assertEquals(birthday, cached("stu_birth_day"));
    }

    @Test
    public void gradeAndSchoolArePickedFromTheServerListsAndSaved() throws Exception {
        logIn();
        MainActivity main = main();
        View mine = mineTab(main);
        mine.findViewById(R.id.cv_person).performClick();
        PersonActivity person = follow(main, PersonActivity.class);

        String oldGrade = stored("stu_grade_id");
        person.findViewById(R.id.rl_grade).performClick();
        CheckGradeActivity grades = follow(person, CheckGradeActivity.class);
        // Waits until the grade list holds every grade the server has.
        Robo.waitFor(() -> count(grades, R.id.rv_grade) == server.store().list("grades").size());
        // Row 10 is picked when the current grade id is "10", and row 9 otherwise. The row index
        // also selects the expected name and id from the server's list.
        int pick = "10".equals(oldGrade) ? 10 : 9;
        String gradeName = server.store().list("grades").get(pick).get("gradeName").getAsString();
        String gradeId = server.store().list("grades").get(pick).get("gradeId").getAsString();
        row(grades, R.id.rv_grade, pick).performClick();
        returnResult(person, grades);
        // Waits on the profile tab, which only shows the new grade after the save has returned.
        Robo.waitFor(() -> gradeName.equals(text(mine, R.id.tv_grade)));
        assertEquals(gradeId, stored("stu_grade_id"));
        assertEquals(gradeName, stored("stu_grade_name"));
        assertEquals(gradeName, text(person, R.id.tv_grade));
        assertEquals(gradeId, cached("stu_grade_id"));

        person.findViewById(R.id.rl_school).performClick();
        CheckSchoolNameActivity schools = follow(person, CheckSchoolNameActivity.class);
        // Waits for the three areas. Area row 1 then lists the Haidian school first, and choosing
        // it puts the county into the result intent.
        Robo.waitFor(() -> count(schools, R.id.rv_area) == 3);
        row(schools, R.id.rv_area, 1).performClick();
        assertEquals("北京市海淀区中关村中学", text(row(schools, R.id.rv_schoolName, 0), R.id.tv_name));
        row(schools, R.id.rv_schoolName, 0).performClick();
        assertEquals("海淀区", shadowOf(schools).getResultIntent().getStringExtra("county"));
        returnResult(person, schools);
        Robo.waitFor(() -> "北京市海淀区中关村中学".equals(text(person, R.id.tv_schoolName)));
        // The server and cache hold the school id "201" and the county name after the result is
        // handed back.
        assertEquals("201", stored("stu_current_study_school_id"));
        assertEquals("海淀区", stored("stu_current_ss_county_name"));
        assertEquals("201", cached("stu_current_study_school_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedFromTheGalleryIsUploadedSavedAndShown() throws Exception {
        logIn();
        // The storage permission is granted up front so the gallery flow goes ahead without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonActivity person = open(PersonActivity.class, new Intent());
        person.findViewById(R.id.rl_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pickphoto).performClick();
        // Picking a photo must start ACTION_PICK on external images for a result.
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File photo = new File(person.getCacheDir(), "photo.jpg");
        // Writes a 40×30 all-black JPEG into the cache dir and returns it as if it were the
        // gallery's choice.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitToast("修改头像成功");
        String url = stored("stu_app_portrait_url");
        // The server stores a relative path starting "/upload/1001_". The cache and Glide hold it
        // prefixed with the server's base URL.
        assertTrue(url.startsWith("/upload/1001_"));
        try (java.io.InputStream in = new URL(server.baseUrl() + url).openStream()) {
            // 0xFF 0xD8 is the JPEG start-of-image marker, which shows the uploaded bytes are
            // served back as a JPEG.
            assertEquals(0xff, in.read());
            assertEquals(0xd8, in.read());
        }
        assertEquals(server.baseUrl() + url, cached("stu_app_portrait_url"));
        assertEquals(server.baseUrl() + url, glideModel(person.findViewById(R.id.riv_header)));
    }

    @Test
    public void feedbackChecksTypeAndLengthThenIsStored() throws Exception {
        logIn();
        MainActivity main = main();
        mineTab(main).findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        assertEquals("意见反馈", text(feedback, R.id.tv_title));
        // Recorded so the test can show that rejected submits add nothing, and so the accepted
        // entry can be found at index before.
        int before = server.store().list("feedback").size();
        EditText content = feedback.findViewById(R.id.et_feedbackMessaage);
        content.setText("课程表打开很慢，希望优化");
        feedback.findViewById(R.id.tv_commit).performClick();
        // With content present but no type chosen, the type check fails first.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.ll_type2).performClick();
        assertTrue(feedback.findViewById(R.id.tv_type2).isSelected());
        content.setText("太慢了");
        feedback.findViewById(R.id.tv_commit).performClick();
        // "太慢了" is 3 characters, below the 8-character minimum, so nothing is sent.
        assertEquals("请至少输入8个字", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.store().list("feedback").size());

        content.setText("课程表打开很慢，希望优化");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800138000");
        feedback.findViewById(R.id.tv_commit).performClick();
        Robo.waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The new entry is appended at index before. Type "2" comes from ll_type2, and the student
        // id comes from the logged-in user.
        JsonObject saved = server.store().list("feedback").get(before);
        assertEquals("1001", saved.get("app_fb_stu_id").getAsString());
        assertEquals("2", saved.get("app_fb_type").getAsString());
        assertEquals("课程表打开很慢，希望优化", saved.get("app_fb_content").getAsString());
        assertEquals("13800138000", saved.get("app_fb_mobile").getAsString());
    }

    @Test
    public void faqListsQuestionsOpensAnswersAndLeadsToFeedback() throws Exception {
        logIn();
        MainActivity main = main();
        mineTab(main).findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = follow(main, FeedbackActivity.class);
        feedback.findViewById(R.id.iv_right).performClick();
        CommonProblemActivity faq = follow(feedback, CommonProblemActivity.class);
        assertEquals("常见问题", text(faq, R.id.tv_title));
        // The question list is complete once it has as many rows as the server's "faq" list.
        Robo.waitFor(() -> count(faq, R.id.rv_problem) == server.store().list("faq").size());
        JsonObject second = server.store().list("faq").get(1);
        assertEquals(second.get("app_comm_problem_title").getAsString(), text(row(faq, R.id.rv_problem, 1), R.id.tv_problem));
        row(faq, R.id.rv_problem, 1).performClick();
        CommonProblemDetailsActivity answer = follow(faq, CommonProblemDetailsActivity.class);
        assertEquals(second.get("app_comm_problem_title").getAsString(), text(answer, R.id.tv_commonTitle));
        assertEquals(second.get("app_comm_problem_solve").getAsString(), text(answer, R.id.tv_commonContent));
        answer.findViewById(R.id.iv_right).performClick();
        // The right-hand button on both the answer screen and the question list leads to
        // FeedbackActivity.
        assertEquals(FeedbackActivity.class.getName(), opened(answer));
        faq.findViewById(R.id.iv_right).performClick();
        assertEquals(FeedbackActivity.class.getName(), opened(faq));
    }

    // ---- rules and failures ----

    @Test
    public void nameIsCheckedHereAndAtTheServer() throws Exception {
        logIn();
        String name = stored("stu_name");
        UpdateNameActivity update = open(UpdateNameActivity.class, new Intent());
        EditText et = update.findViewById(R.id.et_name);
        // An empty name is refused on the spot, so the toast can be read immediately.
        et.setText("");
        update.findViewById(R.id.tv_commmit).performClick();
        assertEquals("名字不能为空", ShadowToast.getTextOfLatestToast());
        // 21 characters, one over the limit. Its toast is awaited rather than read at once, and
        // afterwards the screen stays open and the stored name is unchanged.
        et.setText("一二三四五六七八九十一二三四五六七八九十一");
        update.findViewById(R.id.tv_commmit).performClick();
        waitToast("名字不能超过20个字");
        assertFalse(update.isFinishing());
        assertEquals(name, stored("stu_name"));

        // Clears the stored login while the edit screen is still open, so the next submit must
        // refuse and send the user to LoginActivity.
        loggedOut();
        et.setText("王小华");
        update.findViewById(R.id.tv_commmit).performClick();
        assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(ACT + "LoginActivity", opened(update));
    }

    @Test
    public void aSchoolWithoutIdIsRefused() throws Exception {
        logIn();
        // A school with an empty dept_id, added to area "3". It is removed again in finally so
        // other tests see the original list.
        JsonObject other = new Gson().fromJson("{\"dept_id\":\"\",\"dept_name\":\"其他学校\",\"area_id\":\"3\"}", JsonObject.class);
        synchronized (server.store()) {
            server.store().list("schools").add(other);
        }
        try {
            CheckSchoolNameActivity schools = open(CheckSchoolNameActivity.class,
                    new Intent().putExtra(CheckSchoolNameActivity.KEY_SCHOOL_ID, "301"));
            // The list for school "301" shows three rows, with the added school last at index 2.
            Robo.waitFor(() -> count(schools, R.id.rv_schoolName) == 3);
            assertEquals("其他学校", text(row(schools, R.id.rv_schoolName, 2), R.id.tv_name));
            row(schools, R.id.rv_schoolName, 2).performClick();
            assertEquals("请选择公立校", ShadowToast.getTextOfLatestToast());
            // The refusal keeps the picker open, so no result is returned.
            assertFalse(schools.isFinishing());
        } finally {
            synchronized (server.store()) {
                server.store().list("schools").remove(other);
            }
        }
    }

    @Test
    public void birthdayPickerKeepsTheChoiceWithinItsRange() throws Exception {
        logIn();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Context app = RuntimeEnvironment.getApplication();
        // Rewrites the cached birthday to Y-30-6-6, which lies before the picker's earliest year
        // Y-21.
        JsonObject bean = new Gson().fromJson(SPUtils.getStringPreference(app, "MelleViaApp", "UserMessageBean", ""), JsonObject.class);
        bean.addProperty("stu_birth_day", (year - 30) + "-6-6");
        SPUtils.setStringPreferences(app, "MelleViaApp", "UserMessageBean", bean.toString());
        PersonActivity person = open(PersonActivity.class, new Intent());
        person.findViewById(R.id.rl_birthday).performClick();
        DateTimePickerDialogFragment picker = dialog(person, DateTimePickerDialogFragment.class);
        View v = picker.getView();
        NumberPicker months = v.findViewById(R.id.num_picker_month);
        NumberPicker days = v.findViewById(R.id.num_picker_day);
        // The out-of-range year is clamped to index 0 (Y-21). Month index 5 is June, which has 30
        // days.
        assertEquals(0, ((NumberPicker) v.findViewById(R.id.num_picker_year)).getValue());
        assertEquals(12, months.getDisplayedValues().length);
        assertEquals(5, months.getValue());
        assertEquals(30, days.getMaxValue() - days.getMinValue() + 1);
        // Switching to February resizes the day picker to getDayOfMonth(Y-21, 2) days and keeps
        // day 6. Confirming therefore saves "Y-21-2-6".
        picker.onValueChange(months, 5, 1);
        assertEquals(picker.getDayOfMonth(year - 21, 2), days.getMaxValue() - days.getMinValue() + 1);
        v.findViewById(R.id.tv_certain).performClick();
        String birthday = (year - 21) + "-2-6";
        Robo.waitFor(() -> birthday.equals(text(person, R.id.tv_birthday)));
        assertEquals(birthday, stored("stu_birth_day"));
    }

    @Test
    public void aFailedUploadRestoresTheOldAvatar() throws Exception {
        logIn();
        String old = cached("stu_app_portrait_url");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonActivity person = open(PersonActivity.class, new Intent());
        person.findViewById(R.id.rl_header).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pickphoto).performClick();
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        File photo = new File(person.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Stopping the server makes the upload fail. finally restarts it on the same port so later
        // tests can still reach it.
        server.stop();
        try {
            shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            waitToast("更改头像失败");
        } finally {
            server.start(server.port());
        }
        // After the failure the avatar shows the old URL again, and the cache still holds it.
        assertEquals(old, glideModel(person.findViewById(R.id.riv_header)));
        assertEquals(old, cached("stu_app_portrait_url"));
    }

    /** The address Glide was last asked to load into the view. */
    private static Object glideModel(View view) throws Exception {
        // Glide keeps its request as the view's tag. The private "model" field is read by
        // reflection, and this throws if the request class has no such field.
        Object request = view.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }
}
