/*
 * Lets the user set a password for the phone number passed in by the starting intent, then submits
 * it. Both password fields update the submit button's enabled state as they change, and two
 * checkboxes switch each field between shown and hidden text. A tap on submit checks length and
 * equality locally. confirmPassword then posts mobile, password and rePassword, and hands the
 * response code, the number and any stuId parsed from the returned data to StatusCode.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.utils.StatusCode
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_setting_pwd.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.LinkedHashMap

class SettingPwdActivity : BaseActivity()  {
    /**
     * Read from the extra named phoneNUmber in initView; it is null if the extra is absent and is
     * sent as mobile unchanged.
     */
    var phoneNumber : String? =null
    /**
     * Set from the returned data's stuId and never cleared, so a later response without data keeps
     * the earlier value.
     */
    var stuId: String? = null//UserId

    override fun initView() {
        isVisibleBack(true)
        phoneNumber = intent.getStringExtra("phoneNUmber")
    }

    override fun initListener() {
        tv_login.setOnClickListener(this)
        et_password.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsEnablePassword()

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        et_confirmPassword.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                setIsEnablePassword()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    private fun setIsEnablePassword() {
        // Enables submit as soon as both fields hold any text; the six-character minimum is
        // checked only on tap.
        tv_login.isEnabled = !(et_password.text.isNullOrEmpty() || et_confirmPassword.text.isNullOrEmpty())
    }

    override fun initData() {
        cb_password.setOnClickListener(this);
        cb_confirmPassword.setOnClickListener(this);
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //登录
            R.id.tv_login -> {
                //两次密码输入均不为空且不少于6位且两次密码一致
                if (!TextUtils.isEmpty(et_password.text.toString()) && et_password.text.toString().length>=6
                        && !TextUtils.isEmpty(et_confirmPassword.text.toString()) && et_confirmPassword.text.toString().length>=6) {
                    // Reached when both fields hold six or more characters; for example, 123456
                    // and 123457 pass the length check but differ, so the mismatch toast shows and
                    // nothing is sent.
                    if (et_password.text.toString() == et_confirmPassword.text.toString()) {
                        confirmPassword(phoneNumber)
                    } else {
                        ToastUtils.toastShowShort(this,"两次输入的密码不一致，请重新输入")
                    }
                }else {
                    // Reached only when a field is empty or shorter than six characters, for
                    // example 12345 in either field.
                    if (TextUtils.isEmpty(et_password.text.toString())|| et_password.text.toString().length<6
                            || TextUtils.isEmpty(et_confirmPassword.text.toString()) || et_confirmPassword.text.toString().length<6){
                        ToastUtils.toastShowShort(this,"密码为空或者位数小于6")
                    }
                }
            }
            //进行密码为true显示false隐藏密码
            R.id.cb_password->{
                if (cb_password.isChecked) {
                    // Checked shows the text through the visible-password variation and unchecked
                    // masks it again; the confirm checkbox below does the same for its own field.
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    et_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                }
            }

            //进行密码为true显示false隐藏密码
            R.id.cb_confirmPassword-> if (cb_confirmPassword.isChecked) {
                et_confirmPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                et_confirmPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }
    }

    //请求ing
    fun confirmPassword(telNum: String?) {
        // LinkedHashMap keeps the keys in the order mobile, rePassword, password; a null telNum is
        // stored as a null value.
        val bmapParams = LinkedHashMap<String, Any?>()
        bmapParams["mobile"] =telNum
        bmapParams["rePassword"] = et_confirmPassword.text.toString()
        bmapParams["password"] = et_password.text.toString()
        val body = HttpUtils.createRequestBody(bmapParams)
        val apiManager2 = HttpUtils.getApiManager2()
        apiManager2.validationPassword(body).enqueue(object : Callback<Mobile<String>> {
            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@SettingPwdActivity, t?.message ?: "请求失败")
            }

            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                // A null body or missing code stops here with no feedback.
                if (null ==response?.body()?.code)return
                // A non-200 code shows the server message but does not return, so data parsing and
                // StatusCode still run with that code.
                if (response.body()!!.code != 200) ToastUtils.toastShowShort(this@SettingPwdActivity, response.body()!!.message ?: "")
                val data: String? = response?.body()?.data
                data?.let {
                    // data is expected to be a JSON string of a UserBean, and only its stuId is
                    // used.
                    val user = Gson().fromJson(it, UserBean::class.java)
                    user?.let {
                        stuId = it.stuId
                    }
                }
                // A null or empty stuId is passed to StatusCode as an empty string.
                if(stuId.isNullOrEmpty()){
                    StatusCode(this@SettingPwdActivity, response.body()!!.code, telNum,"")

                }else{
                    StatusCode(this@SettingPwdActivity, response.body()!!.code, telNum, stuId)
                }
            }
        })
    }

    override fun setContentView(savedInstanceState: Bundle?) = R.layout.activity_setting_pwd
}
