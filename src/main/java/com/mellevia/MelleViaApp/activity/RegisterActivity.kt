/*
 * Shows the first registration screen and fetches the registration agreement as soon as it starts.
 * Its three tappable texts open the login screen, the next registration step, or the agreement in
 * a web view. The request callback stores the agreement URL in register, and onClick later reads
 * that field, so the agreement opens only after a successful response has arrived.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_register.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity() {
    override fun initView() {
    }

    override fun initListener() {
        tv_toLogin.setOnClickListener(this)
        tv_nextRegister.setOnClickListener(this)
        tv_registrationAgreement.setOnClickListener(this)
    }

    override fun initData() {
        getRegistrationAgreement()
    }

    /**
     * Holds the agreement URL; it stays null until a code 200 response with non-null data arrives,
     * and onClick treats null as unavailable.
     */
    private var register:String? = null

    /**
     * 获取注册协议
     */
    private fun getRegistrationAgreement() {
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object :
            Callback<Mobile<PrivacyPolicyBean>> {
            override fun onResponse(
                call: Call<Mobile<PrivacyPolicyBean>>?,
                response: Response<Mobile<PrivacyPolicyBean>>?
            ) {
                // A null response or body makes this comparison false, so control falls to the
                // else branch, which shows the body's message or an empty string.
                if(response?.body()?.code == 200) {
                    val data =  response.body()?.data
                    data?.let {
                        register = it.register
                    }
                } else {
                    ToastUtils.toastShowShort(this@RegisterActivity, response?.body()?.message?:"")
                }
            }

            // A network failure shows a toast; register stays null and the agreement tap
            // falls through to the toast.
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@RegisterActivity, "用户注册协议失败")
            }

        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // Neither navigation finishes this screen, so it stays on the back stack beneath the
            // next one.
            R.id.tv_toLogin -> startActivity(Intent(this, LoginActivity::class.java))
            R.id.tv_nextRegister -> {
                startActivity(Intent(this, Register2Activity::class.java))
            }
            R.id.tv_registrationAgreement -> {
                // Only a non-null URL opens the web view, passed under the keys url and title.
                register?.let {
                    val intent = Intent(this,WebViewActivity::class.java)
                    intent.putExtra("url", it)
                    intent.putExtra("title", "注册协议")
                    startActivity(intent)
                }?:let {
                    ToastUtils.toastShowShort(this,"用户注册协议失败")
                }


            }
        }
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_register
    }
}
