// Stand-in backend (not the app's real server): accounts — SMS codes, password / code / WeChat login, binding,
// passwords, phone change, profile completion, student info, logout, and the WeChat OAuth token exchange.
package server;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static server.Api.*;

final class AccountApi {
    private static final String P = "/app/java/v1.0/student/front/";
    private final Store st;
    AccountApi(Store st) { this.st = st; }

    void register(Routes r) {
        r.on(P + "verifyCode", this::sendCode);
        r.on(P + "verifyCode/check", this::checkCode);
        r.on(P + "verifyCode/checkLogin", this::codeLogin);
        r.on(P + "login", this::passwordLogin);
        r.on(P + "loginWithWeChat", this::wechatLogin);
        r.on(P + "loginBindMobile", this::bindMobile);
        r.on(P + "checkPassword", this::setPassword);
        r.on(P + "updateStudentPWD", this::resetPassword);
        r.on("/student/front/updateStudentPWD", this::resetPassword);
        r.on(P + "changeMobile", this::changeMobile);
        r.on(P + "completeInfo", this::completeInfo);
        r.on(P + "logout", this::logout);
        r.on("/index.php/Student/getStudentInfo", this::studentInfo);
        r.on("/sns/oauth2/access_token", this::wechatToken);
    }

    static String mobile(Req r) {
        String m = r.s("mobile");
        if (!m.matches("1\\d{10}")) throw new Fail(BAD, "请输入正确的手机号");
        return m;
    }
    private static String password(Req r) {
        String p = r.s("password");
        if (!p.matches("(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z_]{6,18}")) throw new Fail(BAD, "请输入6-18位密码，数字和字母组合");
        if (!p.equals(r.s("rePassword"))) throw new Fail(BAD, "两次输入的密码不一致，请重新输入");
        return p;
    }
    private static boolean complete(JsonObject stu) { return !s(stu, "stu_name").isEmpty() && !s(stu, "stu_grade_id").isEmpty(); }
    /** Logs the student in: a new token, and the device it came from (devInfo, mac headers) noted on the student. */
    private JsonObject userBean(Req r, JsonObject stu) {
        stu.addProperty("lastLoginDevice", r.header("devInfo"));
        stu.addProperty("lastLoginMac", r.header("mac"));
        stu.addProperty("lastLoginTime", Store.nowStr());
        return o("stuId", s(stu, "stuId"), "token", st.issueToken(s(stu, "stuId")), "mobile", s(stu, "mobile"));
    }

    /** A logged-in reply, or INCOMPLETE with {stuId, mobile} while the profile still lacks name and grade. */
    private Object login(Req r, JsonObject stu, String msg) {
        if (!complete(stu)) throw new Fail(INCOMPLETE, "请完善个人信息", o("stuId", s(stu, "stuId"), "mobile", s(stu, "mobile")));
        return Reply.ok(userBean(r, stu), msg);
    }

    private JsonObject findOrCreate(String mobile) {
        JsonObject stu = st.studentByMobile(mobile);
        if (stu != null) return stu;
        String id = st.nextId();
        stu = o("stuId", id, "mobile", mobile, "password", "", "stu_name", "", "stu_sex", "", "stu_birth_day", "", "stu_grade_id", "",
                "stu_grade_name", "", "stu_current_study_school", "", "stu_current_study_school_id", "", "stu_current_ss_city_id", "",
                "stu_current_ss_city_name", "", "stu_current_ss_county_name", "", "stu_app_portrait_url", "",
                "stu_number", "S" + LocalDate.now().getYear() + id, "balance", "0.00", "openId", "", "unionId", "");
        st.list("students").add(stu);
        for (JsonObject t : st.list("couponTemplates"))
            if ("4".equals(s(t, "appDiscountTemplateChannel")) && Store.parseTime(s(t, "appDiscountTemplateEndTime")) > Store.now())
                OrderApi.grantCoupon(st, t, id);
        System.out.println("[stub-server] registered student " + id + " " + mobile);
        return stu;
    }

    /** Only the student's own token may touch a finished profile. */
    private static void self(Req r, JsonObject stu) {
        if (r.student() != stu) throw new Fail(FAIL, "用户信息不匹配");
    }

    private Object sendCode(Req r) {
        st.sendSms(mobile(r));
        return Reply.ok(null, "验证码已发送");
    }

    private Object checkCode(Req r) {
        st.checkSms(mobile(r), r.s("verificationCode"));
        return Reply.ok(null, "验证成功");
    }

    /** Code login; an unknown phone is registered on the spot and, like any account with neither password nor profile,
     *  answered NOT_REGISTERED {stuId, mobile} so that the app goes on to set the password. With openId/unionId the WeChat account is bound too. */
    private Object codeLogin(Req r) {
        String m = mobile(r);
        st.checkSms(m, r.s("verificationCode"));
        JsonObject stu = findOrCreate(m);
        bindWechat(stu, r);
        if (s(stu, "password").isEmpty() && !complete(stu)) throw new Fail(NOT_REGISTERED, "请设置登录密码", o("stuId", s(stu, "stuId"), "mobile", m));
        return login(r, stu, "登录成功");
    }

    private Object passwordLogin(Req r) {
        JsonObject stu = st.studentByMobile(mobile(r));
        if (stu == null) throw new Fail(NOT_REGISTERED, "该手机号未注册");
        if (s(stu, "password").isEmpty()) throw new Fail(WRONG_PASSWORD, "该账号未设置密码，请使用验证码登录", o("stuId", s(stu, "stuId"), "mobile", s(stu, "mobile")));
        if (!s(stu, "password").equals(r.s("password"))) throw new Fail(WRONG_PASSWORD, "手机号或密码错误");
        return login(r, stu, "登录成功");
    }

    private JsonObject byWechat(String openId, String unionId) {
        for (JsonObject stu : st.list("students"))
            if ((!unionId.isEmpty() && unionId.equals(s(stu, "unionId"))) || (!openId.isEmpty() && openId.equals(s(stu, "openId")))) return stu;
        return null;
    }

    private Object wechatLogin(Req r) {
        String openId = r.s("openId"), unionId = r.s("unionId");
        if (openId.isEmpty() && unionId.isEmpty()) throw new Fail(BAD, "微信授权信息为空");
        JsonObject stu = byWechat(openId, unionId);
        if (stu == null) throw new Fail(WECHAT_UNBOUND, "该微信尚未绑定手机号，请先绑定");
        return login(r, stu, "登录成功");
    }

    private void bindWechat(JsonObject stu, Req r) {
        String openId = r.s("openId"), unionId = r.s("unionId");
        if (openId.isEmpty() && unionId.isEmpty()) return;
        JsonObject other = byWechat(openId, unionId);
        if (other != null && other != stu) throw new Fail(FAIL, "该微信已绑定其他手机号");
        if (!s(stu, "unionId").isEmpty() && !s(stu, "unionId").equals(unionId)) throw new Fail(FAIL, "该手机号已绑定其他微信");
        stu.addProperty("openId", openId);
        stu.addProperty("unionId", unionId);
    }

    /** Binds a WeChat account to a phone (registering the phone if new); replies BindUserBean {stuId, mobile} (+ token). */
    private Object bindMobile(Req r) {
        String m = mobile(r);
        if (r.s("openId").isEmpty() && r.s("unionId").isEmpty()) throw new Fail(BAD, "微信授权信息为空");
        st.checkSms(m, r.s("verificationCode"));
        JsonObject stu = findOrCreate(m);
        bindWechat(stu, r);
        if (!complete(stu)) throw new Fail(INCOMPLETE, "绑定成功，请完善个人信息", o("stuId", s(stu, "stuId"), "mobile", m));
        return Reply.ok(userBean(r, stu), "绑定成功");
    }

    /** May the caller change this phone's account: its own token, or the phone's code checked in the last minutes. */
    private boolean mayChange(Req r, JsonObject stu) {
        JsonObject me = r.optStudent();
        return me == stu || st.verifiedRecently(s(stu, "mobile"));
    }

    /** Sets the password after registration; data is the UserBean as a JSON string. */
    private Object setPassword(Req r) {
        JsonObject stu = st.studentByMobile(mobile(r));
        if (stu == null) throw new Fail(NOT_REGISTERED, "该手机号未注册");
        String pwd = password(r);
        if (!mayChange(r, stu)) throw new Fail(WRONG_CODE, "请先验证手机号");
        stu.addProperty("password", pwd);
        if (!complete(stu)) throw new Fail(INCOMPLETE, "密码设置成功，请完善个人信息", o("stuId", s(stu, "stuId"), "mobile", s(stu, "mobile")).toString());
        return Reply.ok(userBean(r, stu).toString(), "密码设置成功");
    }

    private Object resetPassword(Req r) {
        JsonObject stu = st.studentByMobile(mobile(r));
        if (stu == null) throw new Fail(NOT_REGISTERED, "该手机号未注册");
        String pwd = password(r);
        JsonObject me = r.optStudent();
        if (me != stu && !st.verifiedRecently(s(stu, "mobile"))) throw new Fail(WRONG_CODE, "请先验证手机号");
        stu.addProperty("password", pwd);
        if (me != stu) st.revokeTokens(s(stu, "stuId"));
        return Reply.ok(null, "密码修改成功");
    }

    private Object changeMobile(Req r) {
        JsonObject stu = r.student("stuId");
        String m = mobile(r);
        if (m.equals(s(stu, "mobile"))) throw new Fail(FAIL, "新手机号不能与原手机号相同");
        if (st.studentByMobile(m) != null) throw new Fail(PHONE_USED, "该手机号已被注册");
        if (!st.verifiedRecently(s(stu, "mobile"))) throw new Fail(WRONG_CODE, "请先验证原手机号");
        st.checkSms(m, r.s("verificationCode"));
        stu.addProperty("mobile", m);
        st.revokeTokens(s(stu, "stuId"));
        return Reply.ok(null, "手机号修改成功，请重新登录");
    }

    private Object completeInfo(Req r) {
        JsonObject stu = st.studentByMobile(mobile(r));
        if (stu == null) throw new Fail(NOT_REGISTERED, "该手机号未注册");
        if (complete(stu)) self(r, stu);
        String name = r.need("name", "学员姓名为空");
        String birth = r.need("birthDay", "出生日期为空");
        LocalDate born;
        try { born = LocalDate.parse(birth, DateTimeFormatter.ofPattern("y-M-d")); } catch (Exception e) { throw new Fail(BAD, "出生日期格式错误"); }
        if (born.isAfter(LocalDate.now())) throw new Fail(BAD, "出生日期不能晚于今天");
        JsonObject grade = st.find("grades", "gradeId", r.need("grade", "年级为空"));
        if (grade == null) throw new Fail(BAD, "年级不存在");
        JsonObject school = st.find("schools", "dept_id", r.need("school", "请选择学校"));
        if (school == null) throw new Fail(BAD, "学校不存在");
        String sex = r.s("sex");
        if (!sex.equals("0") && !sex.equals("1")) throw new Fail(BAD, "请选择性别");
        stu.addProperty("stu_name", name);
        stu.addProperty("stu_birth_day", birth);
        stu.addProperty("stu_sex", sex);
        stu.addProperty("stu_grade_id", s(grade, "gradeId"));
        stu.addProperty("stu_grade_name", s(grade, "gradeName"));
        MineApi.setSchool(st, stu, school);
        return Reply.ok(userBean(r, stu), "信息已保存");
    }

    private Object logout(Req r) {
        JsonObject stu = r.student("stuId");
        st.revokeToken(r.header("token"));
        return Reply.ok(null, "已退出登录");
    }

    /** scenes "1" (profile completion) may read an unfinished profile without a token. */
    private Object studentInfo(Req r) {
        JsonObject stu;
        if ("1".equals(r.s("scenes")) && r.optStudent() == null) {
            stu = st.student(r.need("stu_id", "学员id为空"));
            if (stu == null) throw new Fail(NOT_FOUND, "学员不存在");
            if (complete(stu)) self(r, stu);
        } else stu = r.student("stu_id");
        JsonObject o = pick(stu, "stu_app_portrait_url", "stu_birth_day", "stu_current_ss_city_id", "stu_current_ss_city_name",
                "stu_current_ss_county_name", "stu_current_study_school", "stu_current_study_school_id", "stu_grade_id", "stu_grade_name",
                "stu_name", "stu_number", "stu_sex");
        o.addProperty("stuId", s(stu, "stuId"));
        o.addProperty("stu_common_tel", s(stu, "mobile"));
        o.addProperty("token", r.optStudent() == stu ? r.header("token") : null);
        o.addProperty("privacy", "/pages/privacy.html");
        o.addProperty("register", "/pages/register.html");
        return o;
    }

    /** WeChat's OAuth exchange: the same app and code always give the same WeChat user. */
    private Object wechatToken(Req r) {
        String appid = r.s("appid"), code = r.s("code");
        // The secret is only checked for being non-empty. WeChat itself rejects a secret that does
        // not belong to the appid.
        if (appid.isEmpty() || r.s("secret").isEmpty()) return Reply.raw(o("errcode", 40013, "errmsg", "invalid appid"));
        if (code.isEmpty()) return Reply.raw(o("errcode", 40029, "errmsg", "invalid code"));
        if (!"authorization_code".equals(r.s("grant_type"))) return Reply.raw(o("errcode", 40002, "errmsg", "invalid grant_type"));
        // Any non-empty code is accepted as often as it is sent. The openid is derived from appid
        // and code, so two codes give two different users. WeChat instead accepts each code only
        // once and for a short time, and gives the same openid for every code of one user in one
        // app.
        return Reply.raw(o("access_token", "ACCESS_" + md5(code + Store.now()), "expires_in", 7200, "refresh_token", "REFRESH_" + md5(code),
                "openid", "o" + md5(appid + ":" + code).substring(0, 27), "scope", "snsapi_userinfo", "unionid", "u" + md5(code).substring(0, 27)));
    }

    static String md5(String t) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
}
