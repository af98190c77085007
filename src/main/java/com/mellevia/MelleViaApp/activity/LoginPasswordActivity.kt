/*
 * Handles sign-in by phone number and password and sign-in through WeChat. On the password path,
 * text watchers enable the login button, onClick checks the input and builds a request body, and
 * getDataLogin posts it; on success the returned UserBean is stored as Gson JSON in preferences
 * under "MelleViaApp"/"UserBean", then getLoginUserMessage and getUnReadMessageNumber run. On the
 * WeChat path, an auth code String arrives over EventBus at onWechatAuthoSuc, getWechatUserInfo
 * exchanges it through ProductProvider, and wechatLogin posts openId and unionId, then routes to
 * another screen by result code. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy, and mLoginDialog is shown before each request and dismissed on the failure
 * branches.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.utils.StatusCode
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.dialog.ProgressDialog
import kotlinx.android.synthetic.main.activity_login_password.*
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginPasswordActivity : LoginRelativeBaseActivity() {
    /**
     * Filled from the phone field only when the login button is clicked, not as the user types.
     */
    var pnoneNumber: String? = null
    var mPassword: String? = null
    /**
     * Taken from the data of a failed password-login response and passed to StatusCode; it is a
     * field, so it keeps an earlier value when a later failure carries no data.
     */
    var stuId: String? = null
    /**
     * Assigned in initView, so initView must run before a WeChat auth event reaches
     * getWechatUserInfo.
     */
    private lateinit var mProductProvider: ProductProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus rejects registering the same subscriber twice with an exception, so the check
        // keeps onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the destroyed activity no longer receives WeChat auth codes.
        EventBus.getDefault().unregister(this)
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_login_password
    }

    override fun initData() {
    }

    override fun initView() {
        isVisibleBack(true)
        mLoginDialog = ProgressDialog(this)
        mLoginDialog?.setLoadingText("登录中...")
        mProductProvider = ProductProvider()
        wechatLoginImageView.setOnClickListener { loginWechat() }
        // Both watchers call setIsEnableLogin on each edit, so the button state follows both
        // fields.
        et_phoneAccount.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsEnableLogin()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        et_password.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsEnableLogin()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun setIsEnableLogin() {
        // Only emptiness is checked here, so "1" with any password enables the button; the length
        // rules are applied on click.
        tv_login.isEnabled = !et_phoneAccount.text.isNullOrEmpty() && !et_password.text.isNullOrEmpty()
    }

    override fun initListener() {
        // These views route through onClick by id, while iv_right gets its own lambda that closes
        // the screen.
        tv_login.setOnClickListener(this)
        tv_forgetPwd.setOnClickListener(this)
        cb_pwd_switch.setOnClickListener(this)
        tv_codeLogin.setOnClickListener(this)
        iv_right.setOnClickListener { finish() }
        tv_userClause.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_userClause -> getUserClause()
            R.id.tv_login -> {
                pnoneNumber = et_phoneAccount.text.toString()
                mPassword = et_password.text.toString()
                // Only the length is checked: "1380000000" (10 characters) shows the phone-number
                // toast, while any 11 characters pass to the password checks.
                if (!pnoneNumber.isNullOrEmpty() && pnoneNumber!!.length == 11) {
                    if (mPassword.isNullOrEmpty()) {
                        ToastUtils.toastShowShort(this, "请输入密码")
                        return
                    }
                    if (!mPassword.isNullOrEmpty()) {
                        // The bounds are inclusive: passwords of length 6 and 18 are sent, and
                        // lengths 5 and 19 get the same 6-18 toast.
                        if (mPassword!!.length > 18) {
                            ToastUtils.toastShowShort(this, "请输入6-18位密码")
                            return
                        }

                        if(mPassword!!.length < 6){
                            ToastUtils.toastShowShort(this, "请输入6-18位密码")
                            return
                        }
                    }
                    // LinkedHashMap keeps the keys in insertion order, mobile then password, when
                    // HttpUtils.createRequestBody builds the body.
                    var map = LinkedHashMap<String, String>()
                    map.put("mobile", et_phoneAccount.text.toString())
                    map.put("password", et_password.text.toString())
                    val body = HttpUtils.createRequestBody(map)
                    pnoneNumber?.let { getDataLogin(it, body) }
                } else {
                    ToastUtils.toastShowShort(this, "请输入正确的手机号")
                }
            }
            R.id.tv_forgetPwd -> {
                startActivity(Intent(this, ForgetPosswordActivity::class.java))
            }
            R.id.cb_pwd_switch -> {
                // The checkbox is read after the click, and changing inputType shows or hides the
                // password; TYPE_CLASS_TEXT is kept in both cases.
                if (cb_pwd_switch.isChecked) {
                    et_password.inputType =
                        EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or EditorInfo.TYPE_CLASS_TEXT
                } else {
                    et_password.inputType =
                        EditorInfo.TYPE_TEXT_VARIATION_PASSWORD or EditorInfo.TYPE_CLASS_TEXT
                }
            }
            R.id.tv_codeLogin -> {
                finish()
            }
        }

    }

    /**
     * Fetches the terms URL through getApiManager and opens it only when the body code is 200 and
     * data.register is non-null; every other outcome shows the same failure toast.
     */
    private fun getUserClause() {
        val method = HttpUtils.getApiManager().getUserClause()
        method.enqueue(object : Callback<Mobile<UserMessageBean>> {
            override fun onFailure(call: Call<Mobile<UserMessageBean>>?, t: Throwable?) {
                Log.e("info", "网络失败")
                ToastUtils.toastShowShort(this@LoginPasswordActivity, "获取用户协议失败")
            }

            override fun onResponse(
                call: Call<Mobile<UserMessageBean>>?,
                response: Response<Mobile<UserMessageBean>>?
            ) {

                if (response == null) {
                    ToastUtils.toastShowShort(this@LoginPasswordActivity, "获取用户协议失败")
                    return
                }
                // A null body also lands here, because a null code compares unequal to 200.
                if (response.body()?.code != 200) { // 失败
                    ToastUtils.toastShowShort(this@LoginPasswordActivity, "获取用户协议失败")
                    return
                }

                val dataBean = response.body()?.data
                if(dataBean?.register != null ) {
                    doNext(dataBean.register!!)

                }else{
                    ToastUtils.toastShowShort(this@LoginPasswordActivity,"获取用户协议失败")
                }

            }
        })

    }

    /**
     * Opens WebViewActivity with a fixed title and the given URL in the "title" and "url" extras.
     */
    private fun doNext(url: String) {
        val i = Intent(this, WebViewActivity::class.java)
        i.putExtra("title", "用户服务条款")
        i.putExtra("url", url)
        startActivity(i)
    }

    private fun getDataLogin(phone: String, body: RequestBody?) {

        // Returning before show() means no loading dialog appears when the body could not be
        // built.
        if (body == null) return
        mLoginDialog?.show()
        //网络请求
        val method = HttpUtils.getApiManager2().passwordLogin(body)
        method.enqueue(object : retrofit2.Callback<Mobile<UserBean>> {
            override fun onFailure(call: Call<Mobile<UserBean>>?, t: Throwable?) {
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this@LoginPasswordActivity, "请求失败, 请检查您的网络")
            }

            override fun onResponse(
                call: Call<Mobile<UserBean>>?,
                response: Response<Mobile<UserBean>>?
            ) {
                val body = response?.body()
                // A missing body and a non-200 code take the same branch, and the toast text falls
                // back to an empty string when there is no message.
                if (body == null || body.code != 200) { // 失败
                    // Toast
                    ToastUtils.toastShowShort(this@LoginPasswordActivity, body?.message ?: "")
                    mLoginDialog?.dismiss()
                    body?.data?.let { stuId = it.stuId }
                    // StatusCode is given the response code, the phone, and stuId, or "" when
                    // stuId is null or empty; it runs only when a body with a code exists.
                    body?.code?.let { code ->
                        if (stuId.isNullOrEmpty()) {
                            StatusCode(this@LoginPasswordActivity, code, phone, "")
                        } else {
                            StatusCode(this@LoginPasswordActivity, code, phone, stuId!!)
                        }
                    }

                    return
                }
                // The earlier return guarantees body is non-null and its code is 200 from here on.
                val userBean = body.data

                if (userBean != null) {
                    val json = Gson().toJson(userBean)
                    // The same preference file and key are written by wechatLogin, so either path
                    // leaves the signed-in user in one place.
                    SPUtils.setStringPreferences(this@LoginPasswordActivity, "MelleViaApp", "UserBean", json)
                    getLoginUserMessage()
                    getUnReadMessageNumber()
                }
            }
        })
    }

    /**
     * Any String posted on the default EventBus is delivered here on the main thread and treated
     * as a WeChat auth code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWechatAuthoSuc(code: String) {
        mLoginDialog?.show()
        Log.e("onwechat", "onwechat $code")
        getWechatUserInfo(code)
    }

    private fun getWechatUserInfo(code: String) {
        Log.e(
            "getwechat",
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                    "YOUR_WECHAT_APP_ID" + "&code=" +
                    code + "&grant_type=authorization_code"
        )



        // Passes the app id, the app secret, the code and the grant type; the first lambda handles
        // a failed request, and the second receives an object with openid and unionid.
        mProductProvider.getWechatAccessToken(
            "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code,
            "authorization_code", {
                ToastUtils.toastShowShort(this, "登录失败")
                Log.e("llll", "llllllll")
                mLoginDialog?.dismiss()

            }, {

                Log.e("llll", "kkkkkkkk00000")
                // An empty openid counts as a failed login; unionid is forwarded as is.
                if (it.openid.isNullOrEmpty()) {
                    Log.e("llll", "11112222")
                    mLoginDialog?.dismiss()
                    ToastUtils.toastShowShort(this, "登录失败")
                } else {
                    wechatLogin(it.openid, it.unionid)
                }

            })
    }

    /**
     * Both ids default to empty strings and are sent as the openId and unionId fields of the body.
     */
    private fun wechatLogin(userId: String = "", unionId: String = "") {

        var map = LinkedHashMap<String, String>()
        Log.e("llll", "33333333")
        map.put("openId", userId)
        map.put("unionId", unionId)
        var body = HttpUtils.createRequestBody(map)
        val method = HttpUtils.getApiManager2().wechatLogin(body)
        method.enqueue(object : Callback<Mobile<UserBean>> {
            override fun onFailure(call: Call<Mobile<UserBean>>?, t: Throwable?) {
                mLoginDialog?.dismiss()
                ToastUtils.toastShowShort(this@LoginPasswordActivity, "请求失败, 请检查您的网络")
            }

            override fun onResponse(
                call: Call<Mobile<UserBean>>?,
                response: Response<Mobile<UserBean>>?
            ) {
                // Unlike the password path, this success branch calls getLoginUserMessage but not
                // getUnReadMessageNumber, and it does not dismiss the dialog here.
                if (response?.body()?.code == 200) {
                    Log.e("llll wechatLogin", "--------------")
                    val userBean = response?.body()?.data
                    val json = Gson().toJson(userBean)
                    SPUtils.setStringPreferences(this@LoginPasswordActivity, "MelleViaApp", "UserBean", json)
                    getLoginUserMessage()
                } else if (response?.body()?.code == 10009) {
                    mLoginDialog?.dismiss()
                    ToastUtils.toastShowShort(this@LoginPasswordActivity, response?.body()?.message ?: "")
                    val intent = Intent(this@LoginPasswordActivity, LoginActivity::class.java)
                    intent.putExtra("openid", userId)
                    intent.putExtra("unionId", unionId)
                    startActivity(intent)
                    finish()
                } else if (response?.body()?.code == 10006) {
                    mLoginDialog?.dismiss()
                    val intent = Intent(this@LoginPasswordActivity, PerfectInformationActivity::class.java)
                    intent.putExtra("stuId", response?.body()?.data?.stuId ?: "")
                    intent.putExtra("phoneNUmber", response?.body()?.data?.mobile ?: "")
                    startActivity(intent)

                } else {
                    mLoginDialog?.dismiss()
                    ToastUtils.toastShowShort(
                        this@LoginPasswordActivity,
                        response?.body()?.message ?: ""
                    )
                }

            }
        })
    }
}
