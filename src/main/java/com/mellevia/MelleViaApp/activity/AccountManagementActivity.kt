/*
 * Runs the settings screen: it shows the masked phone number and app version, opens password and
 * phone-number changes, shows the privacy policy and about page, and logs the user out. initData
 * loads the phone number from the stored UserMessageBean, and later phoneNumber events from
 * EventBus replace it. Both paths feed phoneNumbr, which is passed to the two change screens.
 * initView fetches the privacy URL and keeps it in privacy for the policy row. Logging out clears
 * the stored user keys and posts a STATE_FAIL LoginEvent; registration happens in initView and is
 * removed in onDestroy.
 */
package com.mellevia.MelleViaApp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.utils.AppUtils
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_account_management.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountManagementActivity : BaseActivity() {

    private var userMessageBean: UserMessageBean? = null
    private var privacy:String? = null

    /**
     * Current phone number, shared by initData, the phoneNumber event and the two
     * ForgetPosswordActivity intents; it is null until one of the first two sets it.
     */
    private var phoneNumbr: String? = null
    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_account_management
    }
    @SuppressLint("SetTextI18n")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(event: MessageEvent) {
        // Only events whose firstMessage is "phoneNumber" are handled. The number is stored even
        // when it is not 11 characters long, but in that case the label keeps its old text.
        when (event.firstMessage) {
            "phoneNumber" -> {
                phoneNumbr = event.twoMesaage
                if (phoneNumbr?.length == 11) {
                    // Masks the middle four digits: "13812345678" keeps substring(0, 3) = "138"
                    // and substring(7, 11) = "5678", which gives "138****5678".
                    tv_phoneNUmber.text = "${phoneNumbr?.substring(0, 3)}****${phoneNumbr?.substring(7, phoneNumbr!!.length)}"

                }
            }
        }
    }

    override fun initView() {
        setTitle("设置")
        isVisibleBack(true)
        // EventBus throws when the same subscriber registers twice, so this check stops a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Fetching here makes the URL likely to be ready before the privacy row is tapped.
        getPrivacyPolicy()
        tv_versionCode.text = "当前版本号${AppUtils.getVersionName()}"

    }

    override fun initListener() {
        tv_exit.setOnClickListener(this)
        rl_updatePhone.setOnClickListener(this)
        rl_loginPassword.setOnClickListener(this)
        rl_privacyPolicy.setOnClickListener(this)
        rl_about.setOnClickListener(this)  // 关于我们页面

    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        val spUserMessageBean =
            SPUtils.getStringPreference(this, "MelleViaApp", "UserMessageBean", "")
        // An empty stored string skips parsing and leaves phoneNumbr and the label as they were.
        if (!spUserMessageBean.isNullOrEmpty()) {
            userMessageBean = Gson().fromJson<UserMessageBean>(
                spUserMessageBean,
                UserMessageBean::class.java
            )
            if (userMessageBean != null) {
                // A null stu_common_tel becomes the four-character text "null", which fails the
                // length check below, so the label is not changed.
                phoneNumbr = userMessageBean?.stu_common_tel.toString()
            }
            if (phoneNumbr!=null){
                // Here any length from 11 up is masked; a 12-character number keeps its last five
                // characters after the stars, because substring(7, 12) spans five characters.
                if (phoneNumbr!!.length >= 11 ){
                    tv_phoneNUmber.text = "${phoneNumbr?.substring(0, 3)}****${phoneNumbr?.substring(7, phoneNumbr!!.length)}"
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            // 退出登录对话框
            R.id.tv_exit -> {
                val displayMetrics =
                    windowManager.defaultDisplay
                val dialogWidth: Int = displayMetrics.width - DensityUtils.dp2px(30f)
                DialogUtils.exitDialog(
                    this, "提示", "是否要退出登录", "取消", "确定", dialogWidth, object :
                        DialogUtils.OnDialogClickListener {
                        override fun onClick(view: View?, dialog: AlertDialog?) {
                            when (view?.id) {
                                // Only the confirm button acts in this listener, and logout runs
                                // before the dialog is dismissed.
                                R.id.sure -> {
                                    exitLogin()
                                    dialog?.dismiss()
                                }
                            }
                        }
                    }
                )
            }

            // 修改密码页面
            R.id.rl_loginPassword -> {
                val intent = Intent(this, ForgetPosswordActivity::class.java)
                intent.putExtra("phoneNumber", phoneNumbr)
                // Both change screens use ForgetPosswordActivity and are told apart by the source
                // extra: "loginPassword" here and "account" for the phone row.
                intent.putExtra("source", "loginPassword")
                startActivity(intent)
            }
            // 修改手机号码页面
            R.id.rl_updatePhone -> {
                val intent = Intent(this, ForgetPosswordActivity::class.java)
                intent.putExtra("source", "account")
                intent.putExtra("phoneNumber", phoneNumbr)
                startActivity(intent)
            }
            // 隐私政策页面
            R.id.rl_privacyPolicy -> {
                // The privacy URL arrives asynchronously from getPrivacyPolicy; until it does, the
                // user sees a failure toast instead and the URL is requested again.
                if (privacy != null){
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", privacy)
                    intent.putExtra("title", "隐私政策")
                    startActivity(intent)
                }else{
                    ToastUtils.toastShowShort(this, "获取隐私政策失败")
                    getPrivacyPolicy()
                }


            }
            // 关于我们页面
            R.id.rl_about -> {
                startActivity(Intent(this, AboutUsActivity::class.java))
            }
        }
    }


    /**
     * 隐私政策
     */
    private fun getPrivacyPolicy(){
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onResponse(
                call: Call<Mobile<PrivacyPolicyBean>>?,
                response: Response<Mobile<PrivacyPolicyBean>>?
            ) {
                // privacy is set only on code 200 with data. Other bodies show the server message,
                // or an empty toast when there is no body. A network failure leaves privacy null
                // and shows no message.
                if(response != null && response.body() != null && response.body()!!.code == 200) {

                    val bean : PrivacyPolicyBean? = response.body()?.data
                    if (bean != null){
                        privacy = bean.privacy
                        Log.e("info","隐私政策"+privacy)
                    }
                }else{
                    ToastUtils.toastShowShort(
                        this@AccountManagementActivity,
                        response?.body()?.message ?: ""
                    )
                }
            }

            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {
            }
        })
    }

    /**
     * 退出登录接口
     */
    private fun exitLogin() {
        // Logs out on the server when a UserBean is stored, sending its stuId as the only form
        // field. Gson returns null for the empty default string, which sends control to the
        // local-only branch below.
        val params: MutableMap<String, String> = LinkedHashMap()
        val userJson = SPUtils.getStringPreference(this, "MelleViaApp", "UserBean", "")
        val userBean: UserBean? = Gson().fromJson(userJson, UserBean::class.java)
        if (userBean != null) {
            params["stuId"] = userBean.stuId.toString()
            val requestBody = HttpUtils.createRequestBody(params)
            HttpUtils.getApiManager2().exitLogin(requestBody)
                .enqueue(object : Callback<Mobile<String>> {
                    override fun onResponse(
                        call: Call<Mobile<String>>?,
                        response: Response<Mobile<String>>?
                    ) {
                        // Local data is cleared only after the server confirms with code 200; any
                        // other reply keeps the user logged in and shows the server message.
                        if (response != null && response.body() != null && response.body()?.code == 200) {
                            SPUtils.deletePrefereceKey(
                                this@AccountManagementActivity,
                                "MelleViaApp",
                                "UserBean"
                            )
                            SPUtils.deletePrefereceKey(
                                this@AccountManagementActivity,
                                "MelleViaApp",
                                "UserMessageBean"
                            )
                            // The event reaches every registered subscriber, including
                            // onLoginStateChanged in this class, which finishes this screen as
                            // well.
                            notifyLoginState(LoginEvent.STATE_FAIL)
                            startActivity(
                                Intent(this@AccountManagementActivity, LoginActivity::class.java)
                            )
                            finish()
                        } else {
                            ToastUtils.toastShowShort(
                                this@AccountManagementActivity,
                                response?.body()?.message ?: ""
                            )
                        }
                    }

                    // Network failures keep the user on this screen and show a short message.
                    override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                        ToastUtils.toastShowShort(this@AccountManagementActivity, "退出登录失败")
                    }
                })
        } else {
            // With no stored user nothing is sent to the server, and the same local logout steps
            // run at once.
            SPUtils.deletePrefereceKey(this@AccountManagementActivity, "MelleViaApp", "UserBean")
            SPUtils.deletePrefereceKey(this@AccountManagementActivity, "MelleViaApp", "UserMessageBean")
            notifyLoginState(LoginEvent.STATE_FAIL)
            startActivity(
                Intent(this@AccountManagementActivity, LoginActivity::class.java)
            )
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so that EventBus stops holding this destroyed
        // activity.
        EventBus.getDefault()?.unregister(this)
    }


    private fun notifyLoginState(loginState: Int) {
        EventBus.getDefault().post(LoginEvent(loginState))
    }

    /**
     * A STATE_FAIL LoginEvent posted by any screen closes this one; STATE_SUCCESS is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(event: LoginEvent) {
        when (event.loginState) {
            LoginEvent.STATE_SUCCESS -> {

            }
            LoginEvent.STATE_FAIL -> {
                Log.e("onLoginStateChange","AccountManageMentActivity")
                finish()
            }
        }
    }
}
