/*
 * Runs the app's account flows end to end under Robolectric against a local stub server. Each test
 * builds an activity, types into fields and clicks views by id, then follows each started Intent
 * into the next screen through next. Results are checked through toasts, dialogs, started intents,
 * stored SharedPreferences and the SMS codes the server records per phone. The server lives for
 * the whole class but is stopped after each test and restarted on the same port by fresh, so
 * server state does not carry from one test to the next. fresh also replaces the default EventBus
 * and resets the token flag.
 */
package com.mellevia.MelleViaApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.JswApp.activitys.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellevia.MelleViaApp.activity.AboutUsActivity;
import com.mellevia.MelleViaApp.activity.AccountManagementActivity;
import com.mellevia.MelleViaApp.activity.ForgetPossword2Activity;
import com.mellevia.MelleViaApp.activity.ForgetPosswordActivity;
import com.mellevia.MelleViaApp.activity.LoginActivity;
import com.mellevia.MelleViaApp.activity.LoginPasswordActivity;
import com.mellevia.MelleViaApp.activity.PerfectInformationActivity;
import com.mellevia.MelleViaApp.activity.Register2Activity;
import com.mellevia.MelleViaApp.activity.RegisterActivity;
import com.mellevia.MelleViaApp.activity.SettingPwdActivity;
import com.mellevia.MelleViaApp.bean.UserMessageBean;
import com.mellevia.MelleViaApp.core.event.TokenInvlidEvent;
import com.mellevia.MelleViaApp.utils.StatusCode;
import com.mellevia.MelleViaApp.utils.UserUtils;
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils;
import com.mellevia.MelleViaApp.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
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

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;
import vellador.zhixing.com.vellador.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activities on the JVM, so every screen is built directly with buildActivity
 * instead of being launched by the system.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Static so that one address spans the class: port is read once, and each later server is
     * started on it.
     */
    private static StubServer server;
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        // The first test runs against this instance; fresh only starts a new one after stop has
        // set the field to null.
        server = Robo.startServer();
        port = server.port();
    }

    @AfterClass
    public static void stopServer() {
        // After the last test, stop has already set server to null, so this guard normally skips
        // the call.
        if (server != null) server.stop();
    }

    /** Each test gets a fresh store on the same address, a fresh event bus and the token flag reset. */
    @Before
    public void fresh() throws Exception {
        if (server == null) server = new StubServer().start(port);
        // EventBus.getDefault creates a new bus when defaultInstance is null, so clearing the
        // static field by reflection drops every subscriber that earlier tests' activities
        // registered.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        BaseActivity.Companion.setTokenValid(false);
    }

    @After
    public void stop() {
        // Stopping and nulling here is what makes fresh start a new server before the next test.
        server.stop();
        server = null;
    }

    // ---- jobs ----

    @Test
    public void passwordLoginFromALoginGatedTap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(UserUtils.Companion.isLogin(main));
        // With no user stored, setting up MainActivity starts LoginActivity; next asserts that
        // Intent and builds the screen from it.
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.tv_passwordLogin);
        LoginPasswordActivity pwd = next(login, LoginPasswordActivity.class);
        type(pwd, R.id.et_phoneAccount, "13800138000");
        type(pwd, R.id.et_password, "abc999");
        click(pwd, R.id.tv_login);
        // A wrong password must produce the error toast and store nothing: getStuId then returns
        // an empty string rather than null.
        waitToast("手机号或密码错误");
        assertEquals("", UserUtils.Companion.getStuId(pwd));

        // The same password screen is reused, so only the password field needs retyping before the
        // second attempt.
        type(pwd, R.id.et_password, "abc123");
        click(pwd, R.id.tv_login);
        // A successful password login finishes both the password screen and the login screen that
        // opened it.
        Robo.waitFor(() -> pwd.isFinishing() && login.isFinishing());
        assertEquals("李小明", storedProfile().getStu_name());
        // MainActivity was never rebuilt, so this checks that the screen still running behind
        // picks up the new user id.
        assertEquals("1001", main.getMUserID());
        TextView badge = main.findViewById(R.id.tv_MessageNumber);
        // The unread badge fills in asynchronously, so the test waits for it to become visible
        // before checking the count.
        Robo.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
    }

    /**
     * Validation order on the code login screen: empty phone, then a ten-digit phone (rejected by
     * both buttons), then a missing code. None of these may reach the server.
     */
    @Test
    public void codeLoginChecksThePhoneThenLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "1380013800");
        click(login, R.id.tv_getCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        click(login, R.id.tv_login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, "13800138000");
        click(login, R.id.tv_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No SMS code recorded for the phone proves that every earlier rejection happened before
        // any request.
        assertNull(server.lastSmsCode("13800138000"));

        click(login, R.id.tv_getCode);
        waitToast("验证码已发送");
        View getCode = login.findViewById(R.id.tv_getCode);
        // The get-code button is disabled as soon as a code has been sent.
        assertFalse(getCode.isEnabled());
        type(login, R.id.et_code, server.lastSmsCode("13800138000"));
        click(login, R.id.tv_login);
        Robo.waitFor(login::isFinishing);
        assertEquals("1001", UserUtils.Companion.getStuId(login));
        assertEquals("李小明", storedProfile().getStu_name());
        // Advancing the looper by 60 seconds must re-enable the button, so the countdown may last
        // at most that long.
        Robo.idleFor(60_000);
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void registerSetsThePasswordCompletesTheProfileAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        // The click is repeated inside the wait condition until an Intent is queued, so a click
        // that starts nothing at first does not fail the test.
        Robo.waitFor(() -> {
            click(register, R.id.tv_registrationAgreement);
            return shadowOf(register).peekNextStartedActivity() != null;
        });
        Intent agreement = shadowOf(register).getNextStartedActivity();
        assertEquals("注册协议", agreement.getStringExtra("title"));
        // The agreement page's URL must point at the stub server's base URL.
        assertTrue(agreement.getStringExtra("url").startsWith(server.baseUrl()));
        click(register, R.id.tv_nextRegister);
        Register2Activity register2 = next(register, Register2Activity.class);
        click(register2, R.id.tv_register);
        // The register flow continues on LoginActivity, which here serves as the code login for
        // the new phone.
        LoginActivity codeLogin = next(register2, LoginActivity.class);

        String phone = "13700137000";
        type(codeLogin, R.id.et_phone, phone);
        click(codeLogin, R.id.tv_getCode);
        Robo.waitFor(() -> server.lastSmsCode(phone) != null);
        type(codeLogin, R.id.et_code, server.lastSmsCode(phone));
        click(codeLogin, R.id.tv_login);
        // For an unknown phone, the code login starts another screen instead of finishing, so the
        // test waits for that started Intent.
        Robo.waitFor(() -> shadowOf(codeLogin).peekNextStartedActivity() != null);
        SettingPwdActivity setPwd = next(codeLogin, SettingPwdActivity.class);
        type(setPwd, R.id.et_password, "abc123");
        type(setPwd, R.id.et_confirmPassword, "abc123");
        click(setPwd, R.id.tv_login);
        Robo.waitFor(() -> shadowOf(setPwd).peekNextStartedActivity() != null);
        PerfectInformationActivity info = next(setPwd, PerfectInformationActivity.class);

        // Gives the new screen real time and then a looper turn before its fields are filled in.
        Thread.sleep(500);
        Robo.idleFor(1);
        type(info, R.id.et_studentName, "王小华");
        click(info, R.id.tv_sexWomen);
        type(info, R.id.et_birthday, "2013-6-6");
        click(info, R.id.et_grade);
        // The grade picker is opened for a result; the test answers it directly with
        // receiveResult, passing the data and id extras the picker would return, rather than
        // running the picker screen.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "初一").putExtra("id", "7"));
        click(info, R.id.et_schoolName);
        // The school result also carries a county extra alongside data and id.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", "北京市朝阳区实验中学").putExtra("id", "101").putExtra("county", "朝阳区"));
        click(info, R.id.tv_commit);
        // Commit completes the login, and the whole chain of account screens must have finished by
        // then.
        Robo.waitFor(() -> UserUtils.Companion.isUserLogin(info));
        assertTrue(info.isFinishing() && codeLogin.isFinishing() && login.isFinishing());
        UserMessageBean profile = storedProfile();
        assertEquals("王小华", profile.getStu_name());
        // The registered phone ends up in the stored profile as stu_common_tel.
        assertEquals(phone, profile.getStu_common_tel());
        assertEquals("初一", profile.getStu_grade_name());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        // Starts from the password screen so the reset flow can return to it and the new password
        // can be tried there.
        LoginPasswordActivity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(pwd, R.id.tv_forgetPwd);
        ForgetPosswordActivity forget = next(pwd, ForgetPosswordActivity.class);
        String phone = "13800138000";
        type(forget, R.id.et_phoneNumber, phone);
        click(forget, R.id.tv_getCode);
        Robo.waitFor(() -> server.lastSmsCode(phone) != null);
        type(forget, R.id.et_code, server.lastSmsCode(phone));
        click(forget, R.id.tv_nextForget);
        // forget has finished, but its started Intent stays queued on its shadow, so next can
        // still read it.
        Robo.waitFor(forget::isFinishing);
        ForgetPossword2Activity reset = next(forget, ForgetPossword2Activity.class);
        type(reset, R.id.et_password, "new123");
        type(reset, R.id.et_confirmPassword, "new123");
        click(reset, R.id.tv_updatePwd);
        // Once the reset screen finishes, the original password screen is still alive and is
        // reused below.
        Robo.waitFor(reset::isFinishing);

        type(pwd, R.id.et_phoneAccount, phone);
        type(pwd, R.id.et_password, "abc123");
        click(pwd, R.id.tv_login);
        // The old password must now be rejected; only the new one logs in.
        waitToast("手机号或密码错误");
        type(pwd, R.id.et_password, "new123");
        click(pwd, R.id.tv_login);
        Robo.waitFor(pwd::isFinishing);
        assertEquals("1001", UserUtils.Companion.getStuId(pwd));
    }

    @Test
    public void settingsShowThePhoneAndVersionAndOpenThePages() throws Exception {
        // loginAs stores the user directly, so these tests skip the login screens.
        loginAs("13800138000", "abc123");
        AccountManagementActivity settings = openSettings();
        // The middle four digits are masked: 13800138000 becomes 138****8000.
        assertEquals("138****8000", text(settings, R.id.tv_phoneNUmber));
        assertEquals("当前版本号1.0.6", text(settings, R.id.tv_versionCode));
        // Same retry pattern as the agreement link: click until an Intent is queued.
        Robo.waitFor(() -> {
            click(settings, R.id.rl_privacyPolicy);
            return shadowOf(settings).peekNextStartedActivity() != null;
        });
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals("隐私政策", privacy.getStringExtra("title"));
        assertTrue(privacy.getStringExtra("url").startsWith(server.baseUrl()));

        click(settings, R.id.rl_about);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.tv_title));
        Robo.waitFor(() -> {
            click(about, R.id.rl_agreement);
            return shadowOf(about).peekNextStartedActivity() != null;
        });
        assertEquals("用户协议", shadowOf(about).getNextStartedActivity().getStringExtra("title"));

        // Changing the login password reuses ForgetPosswordActivity, with the account phone
        // pre-filled and the field disabled.
        click(settings, R.id.rl_loginPassword);
        ForgetPosswordActivity change = next(settings, ForgetPosswordActivity.class);
        assertEquals("13800138000", text(change, R.id.et_phoneNumber));
        assertFalse(change.findViewById(R.id.et_phoneNumber).isEnabled());
    }

    /**
     * Changing the phone is a two-step use of the same screen: a code for the current phone, then
     * a code for the new one.
     */
    @Test
    public void changingThePhoneTakesTwoCodesAndThenANewLogin() throws Exception {
        loginAs("13800138000", "abc123");
        AccountManagementActivity settings = openSettings();
        click(settings, R.id.rl_updatePhone);
        ForgetPosswordActivity change = next(settings, ForgetPosswordActivity.class);
        // The title shows that the shared screen has opened in its change-phone mode.
        assertEquals("更换手机号", text(change, R.id.tv_title));
        // The current phone is already filled in, so the first code is requested without typing a
        // number.
        click(change, R.id.tv_getCode);
        Robo.waitFor(() -> server.lastSmsCode("13800138000") != null);
        type(change, R.id.et_code, server.lastSmsCode("13800138000"));
        click(change, R.id.tv_nextForget);
        // Step one is done when the next button's label changes to the confirm text; the phone
        // field then takes the new number.
        Robo.waitFor(() -> text(change, R.id.tv_nextForget).equals("确认修改"));

        String phone = "13600136000";
        type(change, R.id.et_phoneNumber, phone);
        click(change, R.id.tv_getCode);
        Robo.waitFor(() -> server.lastSmsCode(phone) != null);
        type(change, R.id.et_code, server.lastSmsCode(phone));
        click(change, R.id.tv_nextForget);
        // The confirmation dialog appears after the second code is accepted, showing the new
        // number masked the same way, for example 136****6000.
        Robo.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("136****6000", ((TextView) done.findViewById(R.id.tv_dialogMessage)).getText().toString());
        // Before sure is clicked, the user is already logged out and the settings screen finished.
        assertFalse(UserUtils.Companion.isUserLogin(change));
        assertTrue(settings.isFinishing());
        // Confirming starts LoginActivity from the change screen.
        done.findViewById(R.id.sure).performClick();
        LoginActivity login = next(change, LoginActivity.class);

        // The code used for the change is remembered so the login waits for a newly sent code
        // instead of reusing it.
        String used = server.lastSmsCode(phone);
        type(login, R.id.et_phone, phone);
        click(login, R.id.tv_getCode);
        Robo.waitFor(() -> !used.equals(server.lastSmsCode(phone)));
        type(login, R.id.et_code, server.lastSmsCode(phone));
        click(login, R.id.tv_login);
        Robo.waitFor(login::isFinishing);
        // The same student id comes back, so the account now logs in with the new phone.
        assertEquals("1001", UserUtils.Companion.getStuId(login));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() throws Exception {
        loginAs("13800138000", "abc123");
        AccountManagementActivity settings = openSettings();
        // Exit asks for confirmation; clicking the dialog's sure button performs the logout.
        click(settings, R.id.tv_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Robo.waitFor(settings::isFinishing);
        // Logout clears the stored student id and the login flag and hands off to LoginActivity.
        assertEquals("", UserUtils.Companion.getStuId(settings));
        assertFalse(UserUtils.Companion.isUserLogin(settings));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatLoginOfAnUnboundAccountBindsThePhone() throws Exception {
        LoginPasswordActivity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        click(pwd, R.id.wechatLoginImageView);
        // Robolectric has no WeChat app installed, so the button only shows the not-installed
        // toast.
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());

        // Building WXEntryActivity with a crafted auth response replays the reply from WeChat; the
        // password screen, still alive, reacts to it.
        Robolectric.buildActivity(WXEntryActivity.class, authResponse("wx-code-1")).setup();
        Robo.waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        assertTrue(pwd.isFinishing());
        // For an account with no phone bound, the password screen finishes and opens LoginActivity
        // in bind mode, carrying a non-empty openid extra.
        LoginActivity bind = next(pwd, LoginActivity.class);
        assertFalse(bind.getIntent().getStringExtra("openid").isEmpty());
        assertEquals("绑定手机号", text(bind, R.id.tv_title));
        type(bind, R.id.et_phone, "13800138000");
        click(bind, R.id.tv_getCode);
        Robo.waitFor(() -> server.lastSmsCode("13800138000") != null);
        type(bind, R.id.et_code, server.lastSmsCode("13800138000"));
        click(bind, R.id.tv_login);
        Robo.waitFor(bind::isFinishing);
        // Binding to a phone that already has an account logs into that existing student.
        assertEquals("1001", UserUtils.Companion.getStuId(bind));
        assertEquals("李小明", storedProfile().getStu_name());
    }

    @Test
    public void wechatLoginOfAnUnfinishedProfileOpensPerfectInformation() throws Exception {
        LoginPasswordActivity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        // A different auth code and a different phone lead to an account whose profile is not yet
        // complete.
        Robolectric.buildActivity(WXEntryActivity.class, authResponse("wx-code-2")).setup();
        Robo.waitFor(() -> shadowOf(pwd).peekNextStartedActivity() != null);
        LoginActivity bind = next(pwd, LoginActivity.class);
        type(bind, R.id.et_phone, "13900139000");
        click(bind, R.id.tv_getCode);
        Robo.waitFor(() -> server.lastSmsCode("13900139000") != null);
        type(bind, R.id.et_code, server.lastSmsCode("13900139000"));
        click(bind, R.id.tv_login);
        Robo.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent info = shadowOf(bind).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), info.getComponent().getClassName());
        // Instead of finishing, the bind screen sends the user to PerfectInformationActivity with
        // the new student id.
        assertEquals("1002", info.getStringExtra("stuId"));

        // A second WeChat login with the same code now goes straight from the password screen to
        // PerfectInformationActivity. The phone bound above comes along as an extra.
        LoginPasswordActivity again = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        Robolectric.buildActivity(WXEntryActivity.class, authResponse("wx-code-2")).setup();
        Robo.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        info = shadowOf(again).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1002", info.getStringExtra("stuId"));
        assertEquals("13900139000", info.getStringExtra("phoneNUmber"));
    }

    @Test
    public void aStaleTokenClearsTheUserAndAsksToLogInAgain() throws Exception {
        loginAs("13800138000", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expiring the stored token on the server makes the next authenticated request fail on the
        // token.
        server.expireToken(UserUtils.Companion.getToken(main));
        Map<String, String> map = new LinkedHashMap<>();
        map.put("stu_id", "1001");
        map.put("scenes", "0");
        // The callback does nothing, so any reaction must come from the app's HTTP layer and not
        // from the caller.
        HttpUtils.getApiManager().getUserMessage(HttpUtils.createRequestBody(map)).enqueue(new retrofit2.Callback<com.mellevia.MelleViaApp.bean.Mobile<UserMessageBean>>() {
            @Override public void onResponse(retrofit2.Call<com.mellevia.MelleViaApp.bean.Mobile<UserMessageBean>> c, retrofit2.Response<com.mellevia.MelleViaApp.bean.Mobile<UserMessageBean>> r) {}
            @Override public void onFailure(retrofit2.Call<com.mellevia.MelleViaApp.bean.Mobile<UserMessageBean>> c, Throwable t) {}
        });
        // The dialog is shown by MainActivity, which is in front, and by then the stored user and
        // the screen's user id have been cleared.
        Robo.waitFor(() -> main.getTokenDialog().isShowing());
        assertEquals("登录失效", ((TextView) main.getTokenDialog().findViewById(R.id.tv_dialogMessage)).getText().toString());
        assertEquals("", UserUtils.Companion.getStuId(main));
        assertFalse(UserUtils.Companion.isUserLogin(main));
        assertEquals("", main.getMUserID());
        // Confirming the dialog starts LoginActivity.
        main.getTokenDialog().findViewById(R.id.sure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- rules ----

    @Test
    public void theTokenDialogShowsOnceOnTheScreenInFrontAndNotOnLoginScreens() {
        // Seeds a stored user as raw JSON so the check below can tell whether the event cleared
        // it.
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean", "{\"stuId\":\"1001\",\"token\":\"t\"}");
        ActivityController<MainActivity> behind = Robolectric.buildActivity(MainActivity.class).setup();
        // pause().stop() moves MainActivity to the background, so it must not show the dialog.
        behind.pause().stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With LoginActivity in front, the event shows no dialog anywhere and leaves the stored
        // user in place.
        EventBus.getDefault().post(new TokenInvlidEvent());
        assertFalse(login.getTokenDialog().isShowing());
        assertFalse(behind.get().getTokenDialog().isShowing());
        assertEquals("1001", UserUtils.Companion.getStuId(login));

        ForgetPossword2Activity front = Robolectric.buildActivity(ForgetPossword2Activity.class).setup().get();
        // Two events in a row with a non-login screen in front must still show exactly one dialog.
        EventBus.getDefault().post(new TokenInvlidEvent());
        EventBus.getDefault().post(new TokenInvlidEvent());
        assertTrue(front.getTokenDialog().isShowing());
        assertFalse(behind.get().getTokenDialog().isShowing());
        // getShownDialogs counts every dialog shown during the test, so one means neither the
        // second event nor the background screen added another.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("", UserUtils.Companion.getStuId(front));
    }

    @Test
    public void statusCodeRoutesByTheReplyCode() {
        ForgetPossword2Activity from = Robolectric.buildActivity(ForgetPossword2Activity.class).setup().get();
        // Arguments are context, reply code, phone and student id; getNextStartedActivity removes
        // each Intent as it is read, so each check sees only what the latest call started.
        new StatusCode(from, 10004, "13700137000", "");
        // Code 10004 with an empty student id goes to RegisterActivity; with an id it goes to
        // SettingPwdActivity and passes the phone.
        assertEquals(RegisterActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        new StatusCode(from, 10004, "13700137000", "1003");
        Intent setPwd = shadowOf(from).getNextStartedActivity();
        assertEquals(SettingPwdActivity.class.getName(), setPwd.getComponent().getClassName());
        assertEquals("13700137000", setPwd.getStringExtra("phoneNUmber"));
        // Code 10006 goes to PerfectInformationActivity with both the student id and the phone.
        new StatusCode(from, 10006, "13700137000", "1003");
        Intent info = shadowOf(from).getNextStartedActivity();
        assertEquals(PerfectInformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("1003", info.getStringExtra("stuId"));
        assertEquals("13700137000", info.getStringExtra("phoneNUmber"));
        new StatusCode(from, 10002, "13700137000", "1003");
        // Code 10002 starts nothing and keeps the calling screen open.
        assertNull(shadowOf(from).getNextStartedActivity());
        assertFalse(from.isFinishing());
        new StatusCode(from, 200, "13700137000", "1003");
        // Code 200 goes to LoginPasswordActivity and finishes the calling screen.
        assertEquals(LoginPasswordActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void passwordsAreCheckedOnTheScreensBeforeAnyRequest() {
        LoginPasswordActivity pwd = Robolectric.buildActivity(LoginPasswordActivity.class).setup().get();
        type(pwd, R.id.et_phoneAccount, "1380013800");
        type(pwd, R.id.et_password, "abc123");
        click(pwd, R.id.tv_login);
        // The phone is checked before the password: a ten-digit number is rejected even with a
        // valid password.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_phoneAccount, "13800138000");
        type(pwd, R.id.et_password, "abc12");
        click(pwd, R.id.tv_login);
        // Five characters falls below the six-character minimum; an empty password gets its own
        // message, checked next.
        assertEquals("请输入6-18位密码", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.et_password, "");
        click(pwd, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        click(pwd, R.id.cb_pwd_switch);
        // The switch turns the field into visible-password text input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) pwd.findViewById(R.id.et_password)).getInputType());

        SettingPwdActivity setPwd = Robolectric.buildActivity(SettingPwdActivity.class,
                new Intent().putExtra("phoneNUmber", "13700137000")).setup().get();
        type(setPwd, R.id.et_password, "abc12");
        type(setPwd, R.id.et_confirmPassword, "abc12");
        click(setPwd, R.id.tv_login);
        // SettingPwdActivity checks length first, then that both fields match; here the confirm
        // field is typed before the password, and the order makes no difference.
        assertEquals("密码为空或者位数小于6", ShadowToast.getTextOfLatestToast());
        type(setPwd, R.id.et_confirmPassword, "abc124");
        type(setPwd, R.id.et_password, "abc123");
        click(setPwd, R.id.tv_login);
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        click(setPwd, R.id.cb_password);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) setPwd.findViewById(R.id.et_password)).getInputType());

        ForgetPossword2Activity reset = Robolectric.buildActivity(ForgetPossword2Activity.class,
                new Intent().putExtra("phoneNumber", "13800138000")).setup().get();
        type(reset, R.id.et_password, "123456");
        type(reset, R.id.et_confirmPassword, "123456");
        click(reset, R.id.tv_updatePwd);
        // Digits only, such as 123456, meet the length but fail the digits-and-letters rule, and
        // the screen stays open.
        assertEquals("请输入6-18位密码，数字和字母组合", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
    }

    // ---- helpers ----

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * findViewById returns null for an id not in the layout, so a wrong id fails here with a
     * NullPointerException; performClick runs the listener at once.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the most recent toast is compared against the expected text on each check.
     */
    private static void waitToast(String text) throws InterruptedException {
        Robo.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Consumes the oldest queued Intent, asserts its target class and builds that activity from
     * the same Intent so its extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static UserMessageBean storedProfile() {
        // With nothing stored, the empty default makes Gson return null, so a missing profile
        // fails at the caller's first getter.
        String json = SPUtils.getStringPreference(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserMessageBean", "");
        return new Gson().fromJson(json, UserMessageBean.class);
    }

    private static AccountManagementActivity openSettings() {
        // Each call builds a new settings screen with the phone number of the account that loginAs
        // creates.
        return Robolectric.buildActivity(AccountManagementActivity.class,
                new Intent().putExtra("phoneNumber", "13800138000")).setup().get();
    }

    /** Logs in over plain HTTP and stores the user as the login screens do. */
    private static void loginAs(String phone, String password) throws Exception {
        // The JSON is built by concatenation, so phone and password must not contain quotes or
        // backslashes.
        JsonObject user = post("/app/java/v1.0/student/front/login", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password + "\"}", "");
        String token = user.get("token").getAsString();
        // The student info request is sent with the token returned by the login reply.
        JsonObject info = post("/index.php/Student/getStudentInfo", "{\"stu_id\":\"" + user.get("stuId").getAsString() + "\",\"scenes\":\"0\"}", token);
        // Stored under the same file and keys that storedProfile reads and the token rule test
        // seeds.
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserBean", user.toString());
        SPUtils.setStringPreferences(RuntimeEnvironment.getApplication(), "MelleViaApp", "UserMessageBean", info.toString());
    }

    private static JsonObject post(String path, String json, String token) throws Exception {
        JsonObject body = Robo.post(server, path, json, token);
        // Any reply code other than 200 fails the test here, before the data object is read.
        assertEquals(200, body.get("code").getAsInt());
        return body.getAsJsonObject("data");
    }

    /** A SendAuth reply as the WeChat app hands it to WXEntryActivity. */
    private static Intent authResponse(String code) {
        // errCode 0 marks the authorization as successful; the code field is the value the app
        // trades in with the stub server.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        resp.errCode = 0;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras that WXEntryActivity reads.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 638058496;
        // The Intent is addressed to WXEntryActivity inside the app, so building that activity
        // with it replays a completed WeChat authorization.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }
}
