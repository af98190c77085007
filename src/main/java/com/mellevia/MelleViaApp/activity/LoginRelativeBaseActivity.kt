/*
 * Base for login-related screens. Each one joins the application's login-activity list when it is
 * created and leaves that list before the base teardown runs, so the application can act on all of
 * them together.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import com.google.gson.Gson
import com.mellevia.MelleViaApp.JRApplication
import com.bellevex.JswApp.activitys.BaseActivity
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespMessage
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.dialog.ProgressDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import vellador.zhixing.com.vellador.utils.SPUtils

/**
 * desc  登录相关页面的父activity,并且统一控制登录相应相关逻辑
 * 该activity会被加入jrapplication的activitylist中
 */
abstract class LoginRelativeBaseActivity : BaseActivity() {
    var mLoginDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        JRApplication.instance.addLoginRelativeActivity(this)
    }

    override fun onDestroy() {
        JRApplication.instance.removeLoginRElativeActivity(this)
        super.onDestroy()
    }

    /**
     * After a login: fetches the student's info, then closes the login screens and posts the login success.
     */
    protected fun getLoginUserMessage() {
        var map = LinkedHashMap<String, String>()
        map.put("stu_id", UserUtils.getStuId(this))
        map.put("scenes", "0")
        val body = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager().getUserMessage(body)
        apiManager.enqueue(object : Callback<Mobile<UserMessageBean>> {
            override fun onFailure(call: Call<Mobile<UserMessageBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@LoginRelativeBaseActivity, "请求失败, 请检查您的网络")
                mLoginDialog?.dismiss()
            }

            override fun onResponse(
                call: Call<Mobile<UserMessageBean>>?,
                response: Response<Mobile<UserMessageBean>>?
            ) {
                mLoginDialog?.dismiss()
                val body = response?.body()
                if (body == null || body.code != 200) { // 失败
                    // Toast
                    ToastUtils.toastShowShort(this@LoginRelativeBaseActivity, body?.message ?: "")
                    return
                }
                val userBean = body.data

                if (userBean != null) {
                    val json = Gson().toJson(userBean)
                    SPUtils.setStringPreferences(this@LoginRelativeBaseActivity, "MelleViaApp", "UserMessageBean", json)
                    JRApplication.getInstance().finishLoginRElativeActivities()

                    EventBus.getDefault().post(LoginEvent(LoginEvent.STATE_SUCCESS))

                }
            }


        })

    }

    protected fun getUnReadMessageNumber() {
        var map = LinkedHashMap<String, String>()
        map.put("app_stu_id", UserUtils.getStuId(this))
        map.put("app_stu_msg_type", "1")
        val body = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager().getMessage(body)
        apiManager.enqueue(object : Callback<Mobile<List<RespMessage>>> {
            override fun onFailure(call: Call<Mobile<List<RespMessage>>>?, t: Throwable?) {
            }

            override fun onResponse(
                call: Call<Mobile<List<RespMessage>>>?,
                response: Response<Mobile<List<RespMessage>>>?
            ) {
                val body = response?.body()
                if (body == null || body.code != 200) { // 失败
                    return
                }
                val data = body.data
                if (data != null && data.size > 0) {
                    var number = 0
                    data.forEach {
                        //1  已读
                        if (it.app_stu_msg_read == "0") {
                            number += 1
                        }
                    }
                    EventBus.getDefault().post(MessageEvent("ISREAD", number.toString()))
                }
            }
        })
    }

    /**
     * Asks WeChat for an auth code; false when WeChat is missing or the request was not sent.
     */
    protected fun loginWechat(): Boolean {

        val weixinWX = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        weixinWX.registerApp("YOUR_WECHAT_APP_ID")
        if (!weixinWX.isWXAppInstalled) {

            ToastUtils.toastShowShort(this, "您没有安装微信")

            return false
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
        req.state = "wechat_sdk_demo_test"
        return weixinWX.sendReq(req)

    }
}
