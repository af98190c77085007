/*
 * Lets the user set a new password for the phone number passed in the launching intent's
 * "phoneNumber" extra. A tap on tv_updatePwd checks both fields for length, equality and the
 * letter-and-digit rule, then posts mobile, password and rePassword through the modifyPassword
 * call. The callback shows the server's message and closes the screen only when the response code
 * is 200. The click handler reads phoneNumber, so initData must have run first.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_forget_possword2.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPossword2Activity : BaseActivity(){

    override fun setContentView(savedInstanceState: Bundle?):Int {
        return R.layout.activity_forget_possword2
    }
    override fun initView() {
        setTitle("修改密码")
        isVisibleBack(true)

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_updatePwd).setOnClickListener(this)

    }

    override fun initData() {
        // If the extra is absent this stays null, and the request then carries a null "mobile"
        // value.
        phoneNumber = intent.getStringExtra("phoneNumber")

    }

    var phoneNumber: String? = null
    var loginPassword: String? = null

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.tv_updatePwd -> {

                // The two lookaheads reject strings made only of digits or only of letters:
                // "abc123" and "abc_12" match, "123456" and "abcdef" do not.
                val patternPsw = Pattern.compile("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z_]{6,18}\$") //密码须同时含字母和数字(可含下划线) >=6 <=18
                val match = patternPsw.matcher(et_password.text.toString())
                val matchRe = patternPsw.matcher(et_password.text.toString())
                // Length is checked on both fields before the pattern, so "abc12" (5 chars) fails
                // here and shows the same hint as a pattern failure.
                if (TextUtils.isEmpty(et_password.text.toString()) || et_password.text.toString().length < 6 || et_password.text.toString().length > 18
                        || (TextUtils.isEmpty(et_confirmPassword.text.toString()) || et_confirmPassword.text.toString().length < 6 || et_confirmPassword.text.toString().length > 18)) {
                    ToastUtils.toastShowShort(this, "请输入6-18位密码，数字和字母组合")
                } else if (et_password.text.toString() != et_confirmPassword.text.toString()) {
                    ToastUtils.toastShowShort(this, "两次输入的密码不一致，请重新输入")
                }else {
                    // Only et_password is matched, which is enough because the branch above has
                    // already required the confirmation to be equal.
                    if (!match.matches()) {
                        ToastUtils.toastShowShort(this, "请输入6-18位密码，数字和字母组合")
                        return
                    }
                    // linkedMapOf keeps insertion order, so the body fields appear as mobile,
                    // password, rePassword.
                    val map = linkedMapOf<String, String?>()
                    map.put("mobile", phoneNumber)
                    map.put("password", et_password.text.toString())
                    map.put("rePassword", et_confirmPassword.text.toString())
                    val body = HttpUtils.createRequestBody(map)
                    HttpUtils.getApiManager2().modifyPassword(body).enqueue(object : Callback<Mobile<String>> {
                        override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                            ToastUtils.toastShowShort(this@ForgetPossword2Activity, "网络异常，请稍后重试")
                        }

                        override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                            // A response with no body or no code shows nothing; a network error
                            // only shows a toast in onFailure and keeps the screen open.
                            if (response?.body()?.code != null) {
                                // Only code 200 counts as success; any other code just toasts the
                                // server message and keeps the screen open.
                                if (response?.body()?.code == 200) {
                                    ToastUtils.toastShowShort(this@ForgetPossword2Activity, response?.body()?.message ?: "")
                                    finish()
                                } else {
                                    ToastUtils.toastShowShort(applicationContext, response?.body()!!.message)
                                }
                            }

                        }
                    })
                }
            }
        }
    }
}
