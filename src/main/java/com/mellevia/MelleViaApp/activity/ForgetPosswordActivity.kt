/*
 * Runs two flows from one screen, chosen by the "source" extra: with "account" it changes the
 * account's phone number in two steps, and otherwise it checks a code before handing the number to
 * ForgetPossword2Activity to reset the password. The base activity's hooks initView, initListener
 * and initData set up the widgets and text watchers, and the watchers keep the two buttons'
 * enabled state in line with the field contents and the CodeTimer countdown. Clicks go through
 * onClick to one of four enqueued Retrofit requests, whose callbacks update the UI, show the
 * server message or move to another activity. In the phone-change flow, phoneChangeStep and
 * userbean are shared between onClick, modifyPhone's callback and setValidationPhoneNumber, so
 * step 0 must succeed before step 1 can run. Tapping tv_hint opens the dialer, asking for
 * CALL_PHONE first when it is not granted.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.support.v7.app.AlertDialog

import vellador.zhixing.com.vellador.utils.SPUtils

import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.utils.CodeTimer
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_forget_possword.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 忘记密码界面
 * */
class ForgetPosswordActivity : BaseActivity() {

    /**
     * Equal to "account" selects the phone-change flow; null or any other value selects the
     * password flow.
     */
    private var source: String? = null
    /**
     * Number passed in the "phoneNumber" extra; when it is non-empty, initView prefills the field
     * and locks it.
     */
    private var studentPhoneNumber: String? = null
    /**
     * Filled in initListener from the stored "UserMessageBean" JSON, only when that string is
     * non-empty.
     */
    private var userMessageBean: UserMessageBean? = null
    /**
     * Countdown of 60000 ms in 1000 ms ticks, tied to tv_getCode; its isStart flag decides whether
     * the get-code button may be enabled, and modifyPhone replaces it after step 0.
     */
    private var codeTimer: CodeTimer? = null
    /**
     * Parsed in modifyPhone and read in setValidationPhoneNumber for the stuId field.
     */
    private var userbean: UserBean? = null
    private var stuId: String? = null
    private var phoneNumber: String? = null
    /**
     * Copies of the field text, taken when the password flow's next button is clicked.
     */
    private var code: String? = null
    /**
     * Request code matched in onRequestPermissionsResult to pick up the CALL_PHONE answer.
     */
    private var REQUEST_CODE = 1000               //权限
    private var phoneChangeStep : Int? = 0
    private var loginPassword: String? = null

    override fun initView() {
        // 60000 / 1000 gives a countdown of 60 one-second ticks on tv_getCode.
        codeTimer = CodeTimer(60000, 1000, tv_getCode)
        isVisibleBack(true)
        tv_hint.text = Html.fromHtml(resources.getString(R.string.forget))

        source = intent.getStringExtra("source")
        studentPhoneNumber = intent.getStringExtra("phoneNumber")
        loginPassword = intent.getStringExtra("loginPassword")
        // equals is only reached once source is known to be non-null.
        if (null != source && source.equals("account")) {
            tv_nextForget.text = "下一步"
            setTitle("更换手机号")
            et_phoneNumber.setText(studentPhoneNumber)
            tv_password_or_phoneNumber.text = "更换手机号"
        } else {
            tv_nextForget.text = "下一步"
            et_phoneNumber.setText(studentPhoneNumber)
            setTitle("修改密码")
        }

        // The field can be edited only when no number was passed in, so a prefilled number cannot
        // be changed in step 0.
        et_phoneNumber.isEnabled = studentPhoneNumber == null || studentPhoneNumber!!.isEmpty()
        // Enables get-code right away for an 11-character prefill, because no text watcher has
        // fired yet; any other length leaves the button's state as it was.
        if(studentPhoneNumber != null && !studentPhoneNumber!!.isEmpty() && studentPhoneNumber!!.length == 11){
            tv_getCode.isEnabled = true
        }


    }

    override fun initListener() {
        // An empty stored value is the default and skips the Gson parse, so userMessageBean stays
        // null.
        val str = SPUtils.getStringPreference(this, "MelleViaApp", "UserMessageBean", "")
        if (!str.isNullOrEmpty()) {
            userMessageBean = Gson().fromJson(str, UserMessageBean::class.java)
        }
        // The activity is the listener for all three views; onClick tells them apart by view id.
        tv_nextForget.setOnClickListener(this)
        tv_getCode.setOnClickListener(this)
        tv_hint.setOnClickListener(this)
    }

    override fun initData() {
        // Both watchers re-run the same button check on every edit of either field.
        et_phoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsLoginBtnEnalle()
            }

        })
        et_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsLoginBtnEnalle()
            }
        })
    }

    /**
     * 设置下一步和获取验证码按钮是否可点击
     */
    private fun setIsLoginBtnEnalle() {
        // A string template is never null, so this only checks for empty text; next needs both
        // phone and code typed, not yet valid.
        tv_nextForget.isEnabled = !"${et_phoneNumber.text}".isNullOrEmpty() && !"${et_code.text}".isNullOrEmpty()         //判断下一步是否可用

        // Get-code needs exactly 11 characters; for example, 10 characters disable it and return
        // before the timer is checked.
        if ("${et_phoneNumber.text}".isNullOrEmpty() || "${et_phoneNumber.text}".length != 11) {
            tv_getCode.isEnabled = false
            return
        } else {
            // With 11 characters the button stays disabled while the countdown runs, so editing
            // the number cannot restart a request early; a null timer leaves the state unchanged.
            if (codeTimer != null) {
                if (codeTimer!!.isStart) {
                    tv_getCode.isEnabled = false
                } else {
                    tv_getCode.isEnabled = true
                }
            }
        }
    }


    override fun setContentView(savedInstanceState: Bundle?): Int = R.layout.activity_forget_possword

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_getCode -> {
                // Checked again because the button can be enabled from the prefill without any
                // watcher having run.
                if (TextUtils.isEmpty("${et_phoneNumber.text}") || "${et_phoneNumber.text}".length != 11) {
                    ToastUtils.toastShowShort(this, "请输入正确的手机号")
                } else {
                    getDataPhoneCode("${et_phoneNumber.text}")

                }
            }

            R.id.tv_nextForget -> {              //下一步/确认修改
                if(null != source && source.equals("account")){
                    if(TextUtils.isEmpty("${et_phoneNumber.text}")||"${et_phoneNumber.text}".length != 11){
                        ToastUtils.toastShowShort(this, "请输入正确的手机号")
                        return
                    }
                    if(TextUtils.isEmpty("${et_code.text}")){
                        ToastUtils.toastShowShort(this, "请输入验证码")
                        return
                    }

                    // phoneChangeStep drives the two-step phone change: 0 verifies the code sent to the
                    // current number via modifyPhone, 1 submits the new number via
                    // setValidationPhoneNumber. Only a successful modifyPhone response moves it to
                    // 1.
                    when(phoneChangeStep){
                        0 ->{
                            modifyPhone("${et_phoneNumber.text}")
                        }//0.为点击下一步
                        1 ->{ setValidationPhoneNumber(phoneChangeStep)}
                    }
                }else{
                    // In the password flow, invalid input is ignored without any toast.
                    phoneNumber = et_phoneNumber.text.toString()
                    code = et_code.text.toString()
                    if (!TextUtils.isEmpty(phoneNumber) && phoneNumber?.length == 11 && !TextUtils.isEmpty(code)) {
                        getDataformServer(phoneNumber!!, code!!)
                    }
                }
            }

            R.id.tv_hint -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) ==
                        PackageManager.PERMISSION_GRANTED) {//有权限
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + "400-000-0000")
                    intent.data = data
                    startActivity(intent)


                } else {//没权限
                    // When permission is missing, the dial only happens after the user grants it
                    // in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE)
                }
            }
        }
    }

    /**
     * 校验手机号和验证码
     * */
    private fun modifyPhone(phoneNumber: String) {
        // Loaded here so that step 1 has the stuId; an empty stored string makes Gson return null.
        val jsonStr = SPUtils.getStringPreference(this, "MelleViaApp", "UserBean", "")
        userbean = Gson().fromJson(jsonStr, UserBean::class.java)

        // LinkedHashMap keeps the keys in the order they are put, so the body fields keep this
        // order.
        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("mobile", phoneNumber)
        hashMap.put("verificationCode","${et_code.text}")

        val requestBody = HttpUtils.createRequestBody(hashMap)
        // Step 0 uses the same code-check endpoint as the password flow, on the number still in
        // the field.
        val call = HttpUtils.getApiManager2().validationCodeNotLogin(requestBody)
        call.enqueue(object : Callback<Mobile<String>> {

            override fun onResponse(p0: Call<Mobile<String>>?, resultBody: Response<Mobile<String>>?) {
                if (resultBody != null) {
                    // Only a body code of 200 counts as success; a missing body or another code
                    // shows the server message, or an empty toast when there is none.
                    if (resultBody?.body()?.code == 200) {
                        viewLine.setBackgroundColor(resources.getColor(R.color.color_11a665))
                        // The fields are cleared and relabelled so the same inputs can take the
                        // new number and its code.
                        et_phoneNumber.setText("")
                        et_phoneNumber.hint = "请输入新手机号"
                        et_code.setText("")
                        et_code.hint = "请输入验证码"
                        tv_nextForget.text = "确认修改"
                        tv_password_or_phoneNumber.setTextColor(resources.getColor(R.color.color_11a556))
                        riv_circle2.setImageResource(R.color.color_11a556)
                        // The old countdown is cancelled and a new timer is created, so a code can
                        // be requested for the new number at once.
                        codeTimer?.cancel()
                        tv_getCode.text = "发送验证码"
                        codeTimer = CodeTimer(60000, 1000, tv_getCode)
                        // Unlocked even when the number came prefilled, because the new number
                        // must be typed.
                        et_phoneNumber.isEnabled = true
                        phoneChangeStep = 1
                    } else {
                        ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody?.body()?.message ?: "")
                    }
                } else {
                    ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody?.body()?.message ?: "")
                }
            }

            // A network failure shows nothing and leaves phoneChangeStep at 0, so the next click
            // repeats step 0.
            override fun onFailure(p0: Call<Mobile<String>>?, p1: Throwable?) {

            }

        })
     }

    /**
     * 更换手机号
     * */
    fun setValidationPhoneNumber(tag : Int?) {

        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("mobile", "${et_phoneNumber.text}")
        // userbean is only parsed in modifyPhone, which always runs before phoneChangeStep becomes 1. If
        // nothing was stored under "UserBean", Gson returns null and the literal text "null" is
        // sent as stuId.
        hashMap.put("stuId", "${userbean?.stuId}")
        hashMap.put("verificationCode","${et_code.text}")

        val requestBody = HttpUtils.createRequestBody(hashMap)
        // Sends the new number, the stored stuId and the code for that new number.
        val call = HttpUtils.getApiManager2().modifyPhone(requestBody)
        call.enqueue(object : Callback<Mobile<String>> {

            override fun onResponse(p0: Call<Mobile<String>>?, resultBody: Response<Mobile<String>>?) {
                if (resultBody != null) {
                    if (resultBody?.body()?.code == 200) {
                        ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody.body()?.message ?: "")
                        // Both stored user records are removed, so any later read of them finds
                        // the empty default.
                        SPUtils.deletePrefereceKey(this@ForgetPosswordActivity, "MelleViaApp", "UserBean")
                        SPUtils.deletePrefereceKey(this@ForgetPosswordActivity, "MelleViaApp", "UserMessageBean")

                        // Posts the fail state so LoginEvent subscribers see the user as logged
                        // out after the number change.
                        notifyLoginState(LoginEvent.STATE_FAIL)
                        // Dialog width is the display width minus 50dp converted to pixels.
                        val dw = windowManager.defaultDisplay.width - DensityUtils.dp2px(50f)
                        val phone = "${et_phoneNumber.text}"
                        // Keeps the first three characters and everything from index 7, for
                        // example "12345678901" becomes "123****8901"; onClick has already
                        // required 11 characters, so both substrings are in range.
                        val registPhoneNumeber = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
                        DialogUtils.confirmDialog(this@ForgetPosswordActivity, "修改成功", registPhoneNumeber, "取消", "重新登录", dw,object : DialogUtils.OnDialogClickListener{
                            override fun onClick(v: View?, dialog: AlertDialog?) {
                                when(v?.id){
                                    // Only the confirm button is handled here; it opens
                                    // LoginActivity and finishes this screen.
                                    R.id.sure ->{
                                        startActivity(Intent(this@ForgetPosswordActivity,LoginActivity::class.java))
                                        finish()
                                        dialog?.dismiss()
                                    }
                                }
                            }
                        }, false, true)

                    } else {
                        ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody?.body()?.message ?: "")
                    }
                } else {
                    ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody?.body()?.message ?: "")
                }
            }

            override fun onFailure(p0: Call<Mobile<String>>?, p1: Throwable?) {
                ToastUtils.toastShowShort(this@ForgetPosswordActivity, "网络请求失败！请重试")
            }

        })
    }

    /**
     * 通知登录状态
     * */
    fun notifyLoginState(state: Int) {
        // Posts to the default EventBus, so delivery depends on which subscribers are registered
        // at that moment.
        EventBus.getDefault().post(LoginEvent(state))
    }

    /**
     * 获取验证码
     * */
    private fun getDataPhoneCode(phoneNumber: String?) {

        var hashMap = LinkedHashMap<String, String>()
        // The body is built from the field's current text, and "type" is sent as "1" on every
        // request.
        hashMap["mobile"] = "${et_phoneNumber.text}"
        hashMap.put("type", "1")
        var requestBody = HttpUtils.createRequestBody(hashMap)
        val call = HttpUtils.getApiManager2().getPhoneCode(requestBody)
        call.enqueue(object : Callback<Mobile<String>> {
            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                // Success is judged by the string flag, not the numeric code; a missing body or
                // flag shows nothing and does not start the timer.
                if (null != response?.body()?.flag ) {
                    if (response?.body()?.flag  == "true") {
                        ToastUtils.toastShowShort(this@ForgetPosswordActivity.applicationContext, response?.body()?.message ?: "")
                        // The countdown starts only after the server accepts the request, and the
                        // watcher then keeps the button disabled until it ends.
                        codeTimer?.start()
                    } else {
                        ToastUtils.toastShowShort(this@ForgetPosswordActivity.applicationContext, response.body()?.message ?: "")
                    }
                }
            }

            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@ForgetPosswordActivity, "网络请求失败！请重试")
            }

        })


    }

    /**
     * 下一步接口
     * */
    private fun getDataformServer(phoneNumber: String, code: String) {

        val hashMap = LinkedHashMap<String, String>()
        hashMap.put("mobile", phoneNumber)
        hashMap.put("verificationCode", code)

        val requestBody = HttpUtils.createRequestBody(hashMap)
        // Same code-check endpoint as step 0 of the phone change, here used to verify the number
        // before a password reset.
        val call = HttpUtils.getApiManager2().validationCodeNotLogin(requestBody)
        call.enqueue(object : Callback<Mobile<String>> {

            override fun onResponse(p0: Call<Mobile<String>>?, resultBody: Response<Mobile<String>>?) {
                if (resultBody != null) {
                    if (resultBody?.body()?.code == 200) {
                        // The verified number goes to the next screen, and finish removes this
                        // screen from the back stack.
                        val intent = Intent(this@ForgetPosswordActivity.applicationContext, ForgetPossword2Activity::class.java)
                        intent.putExtra("phoneNumber", phoneNumber)
                        startActivity(intent)
                        finish()

                    } else {
                        ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody?.body()?.message ?: "")
                    }
                } else {
                    ToastUtils.toastShowShort(this@ForgetPosswordActivity, resultBody?.body()?.message ?: "")
                }
            }

            override fun onFailure(p0: Call<Mobile<String>>?, p1: Throwable?) {
                ToastUtils.toastShowShort(this@ForgetPosswordActivity, "网络连接失败")
            }

        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the CALL_PHONE request made from tv_hint is handled; a cancelled request leaves
        // grantResults empty and shows the settings toast.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0] == Manifest.permission.CALL_PHONE) {
                val intent = Intent(Intent.ACTION_DIAL)
                val data = Uri.parse("tel:" + "400-000-0000")
                intent.data = data
                startActivity(intent)
            }else{
                ToastUtils.toastShowShort(this, "请到应用设置允许拨打电话权限")
            }
        }
    }
}
