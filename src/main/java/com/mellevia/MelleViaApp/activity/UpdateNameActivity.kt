/*
 * Lets a logged-in user change their student name and hands the new name back to the screen that
 * opened this one. initView fills the name field from a cached UserMessageBean JSON in shared
 * preferences. A submit click checks the field, reads the cached UserBean for its stuId, and then
 * either opens LoginActivity or sends stu_id and stu_name through a Retrofit call. A response code
 * of 200 returns the name as the "studentName" extra with RESULT_OK and finishes. Any other code
 * toasts the server message, and a transport failure toasts a network error.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_update_name.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateNameActivity : BaseActivity() {

    override fun initListener() {
        // The activity is its own click listener, and onClick dispatches by view id.
        tv_commmit.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commmit -> {
                // Only zero-length text is rejected, because TextUtils.isEmpty checks length, so a
                // name of only spaces is still sent.
                if (TextUtils.isEmpty(et_name.text.toString())) {
                    ToastUtils.toastShowShort(this, "名字不能为空")
                } else {
                    val stringPreference = SPUtils.getStringPreference(this, "MelleViaApp", "UserBean", "")
                    // With nothing cached, the "" default reaches Gson, which returns null for
                    // empty input, so bean can be null and the next check uses bean?.
                    val bean = Gson().fromJson(stringPreference, UserBean::class.java)
                    if (!TextUtils.isEmpty(bean?.stuId)) {
                        // TextUtils.isEmpty is true for null, so passing that check means both
                        // bean and stuId are non-null here.
                        initHttp(bean.stuId!!)
                    } else {
                        ToastUtils.toastShowShort(this, "您还未登录")
                        val intent = Intent(this, LoginActivity::class.java)
                        // The login screen is started without finish(), so this screen stays on
                        // the back stack underneath it.
                        startActivity(intent)
                    }
                }
            }
        }
    }

    private fun initHttp(stuId: String) {
        val map = mutableMapOf<String, String>()
        map["stu_id"] = stuId
        // The name is read from the field at send time, and it is read again after the response.
        map["stu_name"] = et_name.text.toString()
        val body = HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager().getModifyStudentMessage(body).enqueue(object : Callback<Mobile<List<Any>>> {
            override fun onFailure(call: Call<Mobile<List<Any>>>?, t: Throwable?) {
                Log.e("info", "哈哈哈$t")
                ToastUtils.toastShowShort(this@UpdateNameActivity, "网络错误，修改失败")
            }

            override fun onResponse(call: Call<Mobile<List<Any>>>?, response: Response<Mobile<List<Any>>>?) {
                // A null response or body gives a null code, which falls into else; without a
                // message the toast is empty.
                when (response?.body()?.code) {
                    200 -> {
                        val intent = Intent()
                        // The caller reads the new name from its result intent under the
                        // "studentName" key.
                        intent.putExtra("studentName", et_name.text.toString())
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                    else -> {
                        ToastUtils.toastShowShort(this@UpdateNameActivity, response?.body()?.message ?: "")
                    }
                }
            }
        })
    }

    override fun initData() {
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_update_name
    }

    override fun initView() {
        setTitle("修改姓名")
        isVisibleBack(true)
        val stringPreference = SPUtils.getStringPreference(this, "MelleViaApp", "UserMessageBean", "")
        val bean = Gson().fromJson<UserMessageBean>(stringPreference, UserMessageBean::class.java)
        if (bean != null) {
            if (bean.stu_name != null) {
                et_name.setText(bean.stu_name)
            }
        }
    }
}
