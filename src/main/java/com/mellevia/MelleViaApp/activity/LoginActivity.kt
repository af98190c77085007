/*
 * Logs in with a phone number and SMS code, or through WeChat. In bind mode, when openid or
 * unionId is set, the same form binds the phone to that WeChat account. getPhoneCode requests the
 * code and starts the 60-second countdown on success. codeLogin and wechatLogin end in saveUser on
 * success. A WeChat tap stores loginWechat's result in wechatRequested; the auth code then arrives
 * through EventBus at onWechatAuthoSuc, which exchanges it for openid/unionid and calls
 * wechatLogin. A wechatLogin reply of 10009 turns the screen into bind mode. mLoginDialog is shown
 * before each login request and dismissed on every failure path.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.BindUserBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.utils.CodeTimer
import com.mellevia.MelleViaApp.utils.StatusCode
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.dialog.ProgressDialog
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * 验证码登录; with the extras openid/unionId (WeChat account not bound yet) it binds a phone to that account.
 */
class LoginActivity : LoginRelativeBaseActivity() {
    /**
     * Set from the intent extras, or by wechatLogin on reply 10009; either one being non-empty
     * puts the screen in bind mode.
     */
    private var openid: String? = null
    private var unionId: String? = null
    /**
     * Drives tv_getCode's countdown; cancelled in onDestroy so no more ticks write to the view.
     */
    private var codeTimer: CodeTimer? = null
    /**
     * True only between a WeChat tap on this screen and the next auth-code event, so codes
     * arriving otherwise are ignored.
     */
    private var wechatRequested = false

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        openid = intent.getStringExtra("openid")
        unionId = intent.getStringExtra("unionId")
        // 60000 ms in 1000 ms steps: the label counts down from 60 seconds.
        codeTimer = CodeTimer(60000, 1000, tv_getCode)
        mLoginDialog = ProgressDialog(this)
        mLoginDialog?.setLoadingText("登录中...")
        isVisibleBack(true)
        // In bind mode the other login options are hidden, because tv_login must run bindPhone.
        if (isBindMode()) {
            setTitle("绑定手机号")
            tv_login.text = "绑定并登录"
            ll_otherLogin.visibility = View.GONE
        } else {
            setTitle("验证码登录")
        }
    }

    /**
     * Example: openid "" with unionId "u1" still counts as bind mode.
     */
    private fun isBindMode() = !openid.isNullOrEmpty() || !unionId.isNullOrEmpty()

    override fun initListener() {
        iv_right.setOnClickListener { finish() }
        tv_getCode.setOnClickListener(this)
        tv_login.setOnClickListener(this)
        tv_passwordLogin.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        wechatLoginImageView.setOnClickListener(this)
    }

    override fun initData() {}

    override fun onDestroy() {
        codeTimer?.cancel()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The code is only requested for a number that passes checkPhone.
            R.id.tv_getCode -> if (checkPhone()) getPhoneCode()
            R.id.tv_login -> {
                if (!checkPhone()) return
                if (et_code.text.isNullOrEmpty()) {
                    ToastUtils.toastShowShort(this, "请输入验证码")
                    return
                }
                // Phone and code are checked first; the mode then picks between binding and a
                // plain code login.
                if (isBindMode()) bindPhone() else codeLogin()
            }
            R.id.tv_passwordLogin -> startActivity(Intent(this, LoginPasswordActivity::class.java))
            R.id.tv_register -> startActivity(Intent(this, RegisterActivity::class.java))
            // onWechatAuthoSuc acts only when this stored result is true.
            R.id.wechatLoginImageView -> wechatRequested = loginWechat()
        }
    }

    private fun checkPhone(): Boolean {
        val phone = et_phone.text.toString()
        if (phone.isEmpty()) {
            ToastUtils.toastShowShort(this, "请输入手机号")
            return false
        }
        // Only the length is checked, so any 11-character entry passes while 10 or 12 characters
        // fail.
        if (phone.length != 11) {
            ToastUtils.toastShowShort(this, "请输入正确的手机号")
            return false
        }
        return true
    }

    private fun getPhoneCode() {
        val map = LinkedHashMap<String, String>()
        map["mobile"] = et_phone.text.toString()
        map["type"] = "1"
        HttpUtils.getApiManager2().getPhoneCode(HttpUtils.createRequestBody(map)).enqueue(object : Callback<Mobile<String>> {
            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@LoginActivity, "请求失败, 请检查您的网络")
            }

            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                // Without a body (for example an HTTP error) the reply is dropped with no toast.
                val body = response?.body() ?: return
                ToastUtils.toastShowShort(this@LoginActivity, body.message ?: "")
                // The countdown starts only on code 200; otherwise the button stays enabled for
                // another try.
                if (body.code == 200) codeTimer?.start()
            }
        })
    }

    private fun codeLogin() {
        val phone = et_phone.text.toString()
        val map = LinkedHashMap<String, String>()
        map["mobile"] = phone
        map["verificationCode"] = et_code.text.toString()
        mLoginDialog?.show()
        HttpUtils.getApiManager2().validationCode(HttpUtils.createRequestBody(map)).enqueue(object : Callback<Mobile<UserBean>> {
            override fun onFailure(call: Call<Mobile<UserBean>>?, t: Throwable?) {
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this@LoginActivity, "请求失败, 请检查您的网络")
            }

            override fun onResponse(call: Call<Mobile<UserBean>>?, response: Response<Mobile<UserBean>>?) {
                val body = response?.body()
                // Success needs code 200 and non-null data; anything else dismisses the dialog and
                // shows the server message.
                if (body != null && body.code == 200 && body.data != null) {
                    saveUser(body.data)
                } else {
                    mLoginDialog?.dismiss()
                    ToastUtils.toastShowShort(this@LoginActivity, body?.message ?: "")
                    // Other codes go to StatusCode with the typed phone and the reply's stuId, or
                    // "" when absent.
                    body?.let { StatusCode(this@LoginActivity, it.code, phone, it.data?.stuId ?: "") }
                }
            }
        })
    }

    /**
     * 绑定手机号, then the WeChat login succeeds for this account
     */
    private fun bindPhone() {
        val phone = et_phone.text.toString()
        val map = LinkedHashMap<String, String>()
        map["mobile"] = phone
        map["verificationCode"] = et_code.text.toString()
        // Null ids are sent as empty strings.
        map["openId"] = openid ?: ""
        map["unionId"] = unionId ?: ""
        mLoginDialog?.show()
        HttpUtils.getApiManager2().validationWethatPhone(HttpUtils.createRequestBody(map)).enqueue(object : Callback<Mobile<BindUserBean>> {
            override fun onFailure(call: Call<Mobile<BindUserBean>>?, t: Throwable?) {
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this@LoginActivity, "请求失败, 请检查您的网络")
            }

            override fun onResponse(call: Call<Mobile<BindUserBean>>?, response: Response<Mobile<BindUserBean>>?) {
                val body = response?.body()
                if (body != null && body.code == 200) {
                    // After binding, it logs in through wechatLogin with the same ids, and the
                    // dialog stays open across both requests.
                    wechatLogin(openid ?: "", unionId ?: "")
                } else {
                    mLoginDialog?.dismiss()
                    ToastUtils.toastShowShort(this@LoginActivity, body?.message ?: "")
                    body?.let { StatusCode(this@LoginActivity, it.code, phone, it.data?.stuId ?: "") }
                }
            }
        })
    }

    /**
     * The auth code from WXEntryActivity, taken only when this screen asked for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatAuthoSuc(code: String) {
        // Resetting the flag first means a second event is ignored until the next WeChat tap.
        if (!wechatRequested) return
        wechatRequested = false
        mLoginDialog?.show()
        ProductProvider().getWechatAccessToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code, "authorization_code", {
            mLoginDialog?.dismiss()
            ToastUtils.toastShowShort(this, "登录失败")
        }, {
            // Without an openid the login fails; a missing unionid is sent as "".
            if (it.openid.isNullOrEmpty()) {
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this, "登录失败")
            } else {
                wechatLogin(it.openid, it.unionid ?: "")
            }
        })
    }

    /**
     * Does not show the dialog itself; both callers have already shown it.
     */
    private fun wechatLogin(openId: String, unionId: String) {
        val map = LinkedHashMap<String, String>()
        map["openId"] = openId
        map["unionId"] = unionId
        HttpUtils.getApiManager2().wechatLogin(HttpUtils.createRequestBody(map)).enqueue(object : Callback<Mobile<UserBean>> {
            override fun onFailure(call: Call<Mobile<UserBean>>?, t: Throwable?) {
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this@LoginActivity, "请求失败, 请检查您的网络")
            }

            override fun onResponse(call: Call<Mobile<UserBean>>?, response: Response<Mobile<UserBean>>?) {
                val body = response?.body()
                if (body != null && body.code == 200 && body.data != null) {
                    saveUser(body.data)
                    return
                }
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this@LoginActivity, body?.message ?: "")
                // Code 10009: the ids are kept so the next tv_login click runs bindPhone, and the
                // view is set up as initView does in bind mode.
                if (body?.code == 10009) {
                    // 微信未绑定手机号: this screen turns into the bind form
                    this@LoginActivity.openid = openId
                    this@LoginActivity.unionId = unionId
                    setTitle("绑定手机号")
                    tv_login.text = "绑定并登录"
                    ll_otherLogin.visibility = View.GONE
                } else if (body != null) {
                    // Other codes go to StatusCode with the mobile and stuId from the reply's
                    // data.
                    StatusCode(this@LoginActivity, body.code, body.data?.mobile, body.data?.stuId ?: "")
                }
            }
        })
    }

    private fun saveUser(userBean: UserBean) {
        // The user is stored as Gson JSON under the name "MelleViaApp" and key "UserBean" before
        // the two follow-up calls run.
        SPUtils.setStringPreferences(this, "MelleViaApp", "UserBean", Gson().toJson(userBean))
        getLoginUserMessage()
        getUnReadMessageNumber()
    }
}
