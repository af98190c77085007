/*
 * Shows the signed-in student's profile, a balance that can be revealed or masked, and a badge
 * counting pending payments, and opens other screens from its entries, sending signed-out users to
 * the login screen instead. The profile is a JSON string kept in shared preferences, which
 * initUserInfo parses into userMessageBean. The MessageEvent subscriber then patches that bean one
 * field at a time as other screens report edits. onResume and a successful LoginEvent both start
 * two asynchronous requests: getMoney stores the balance in balanceOf, and the paymentNumber
 * getter updates the badge. Both subscribers depend on initView registering the fragment with
 * EventBus; onDestroy unregisters it.
 */
package com.mellevia.MelleViaApp.fragment

import android.content.Intent
import android.support.v7.widget.CardView
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import vellador.zhixing.com.vellador.utils.SPUtils
import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.AccountManagementActivity
import com.mellevia.MelleViaApp.activity.AdmissionReportActivity
import com.mellevia.MelleViaApp.activity.CouponActivity
import com.mellevia.MelleViaApp.activity.FeedbackActivity
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.activity.MyCourseActivity
import com.mellevia.MelleViaApp.activity.PendingPaymentActivity
import com.mellevia.MelleViaApp.activity.PersonActivity
import com.mellevia.MelleViaApp.activity.RefundActivity
import com.mellevia.MelleViaApp.activity.ShoppingBagActivity
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PendingPayMentBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.core.event.LoginEvent.Companion.STATE_FAIL
import com.mellevia.MelleViaApp.core.event.LoginEvent.Companion.STATE_SUCCESS
import com.mellevia.MelleViaApp.utils.ImageLoader
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils.Companion.getStuId
import com.mellevia.MelleViaApp.utils.UserUtils.Companion.isUserLogin
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView
import com.bellevex.JswApp.fragments.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as the single click listener for every entry wired in initListener, and onClick tells
 * them apart by view id.
 */
class MineFragment : BaseFragment(), View.OnClickListener {

    /**
     * Cached profile, null until initUserInfo parses a non-empty stored string. While it is null,
     * name and grade events still change the visible text, but nothing is recorded.
     */
    private var userMessageBean: UserMessageBean? = null
    /**
     * Last balance string from the server. It stays null until the first successful getMoney
     * reply, so ticking the box before then gives tv_money null text, which shows as empty.
     */
    private var balanceOf: String? = null

    /**
     * Runs on the main thread because it touches views. firstMessage picks the changed field and
     * twoMesaage carries the new value. Name, grade and portrait are redrawn at once, while phone
     * and birthday only update the cached bean; for example, a "phoneNumber" event changes what
     * the settings tap passes on. Unknown keys are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(event: MessageEvent) {
        val messageKey = event.firstMessage
        if (messageKey != null) {
            when (messageKey) {
                "studentName" -> {
                    view!!.findViewById<TextView>(R.id.tv_userName).text = event.twoMesaage
                    if (userMessageBean != null) {
                        userMessageBean!!.stu_name = event.twoMesaage
                    }
                }
                "phoneNumber" -> {
                    if (userMessageBean != null) {
                        userMessageBean!!.stu_common_tel = event.twoMesaage
                    }
                }
                "headImage" -> {
                    ImageLoader.display(
                        getActivity(),
                        view!!.findViewById(R.id.riv_header),
                        event.twoMesaage,
                        R.drawable.icon_header
                    )
                    if (userMessageBean != null) {
                        userMessageBean!!.stu_app_portrait_url = event.twoMesaage
                    }
                }
                "grade" -> {
                    view!!.findViewById<TextView>(R.id.tv_grade).text = event.twoMesaage
                    if (userMessageBean != null) {
                        userMessageBean!!.stu_grade_name = event.twoMesaage
                        Log.e("info", "修改的年级----------------------" + event.twoMesaage)
                    }
                }

                "birthday" -> {
                    if (userMessageBean != null) {
                        userMessageBean!!.stu_birth_day = event.twoMesaage
                    }
                }
            }
        }


    }


    override fun onResume() {
        super.onResume()
        // The balance and the pending count are fetched again on every resume, but only when
        // mUserID is non-empty.
        if (!mUserID.isNullOrEmpty()) {
            getMoney(mUserID)
            // Reading the property is what sends the request, because its getter does the work and
            // the Unit value is thrown away.
            paymentNumber
        }
        // Unticking on resume masks the balance again. If the box was ticked, the change listener
        // set in initListener writes the mask back.
        val checkBox = view!!.findViewById<CheckBox>(R.id.cbCheckBox)
        checkBox!!.setChecked(false)

    }



    override fun getContentView(): Int {
        return R.layout.fragment_mine
    }

    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * A Unit property whose getter posts the pending-payment query. It keys the query by the
     * student id from UserUtils rather than by mUserID, and each read sends one request.
     */
    private val paymentNumber: Unit
        private get() {
            val param: MutableMap<String, Any?> = LinkedHashMap()
            param["studentId"] = getStuId(getActivity())
            val jsonBody = HttpUtils.createRequestBody(param)
            val call = HttpUtils.getApiManager3().forThePayment(jsonBody)
            call.enqueue(object : Callback<Mobile<List<PendingPayMentBean>>> {
                override fun onResponse(
                    call: Call<Mobile<List<PendingPayMentBean>>>?,
                    response: Response<Mobile<List<PendingPayMentBean>>>?
                ) {
                    // A missing response or any code other than 200 shows the server message as a
                    // short toast, or an empty toast when there is no body. In that case the badge
                    // is left as it is.
                    if (response == null || response.body()?.code != 200) {
                        ToastUtils.toastShowShort(
                            activity,
                            if (response == null || response.body() == null) "" else response.body()!!.message ?: ""
                        )
                        return
                    }
                    val forThePaymentData = response.body()!!.data
                    // The reply can arrive after the fragment's view is gone, so this check keeps
                    // the badge code below from dereferencing a null view.
                    if (view == null) return
                    // The badge shows the list size, so three pending orders display "3". A null
                    // or empty list hides the badge.
                    if (forThePaymentData != null && forThePaymentData.size > 0) {
                        view!!.findViewById<TextView>(R.id.tv_paymentNumber).visibility =
                            View.VISIBLE
                        view!!.findViewById<TextView>(R.id.tv_paymentNumber).text =
                            forThePaymentData.size.toString()
                    } else {
                        view!!.findViewById<TextView>(R.id.tv_paymentNumber).visibility =
                            View.GONE
                    }
                }

                // Network failures are ignored, leaving the badge unchanged.
                override fun onFailure(call: Call<Mobile<List<PendingPayMentBean>>>?, t: Throwable?) {}
            })
        }

    /**
     * Switches between the signed-in and signed-out layouts according to isUserLogin.
     * onLoginStateChanged calls it again, so the layout follows logins and logouts. The signed-out
     * branch also resets the portrait to the default icon and hides the badge.
     */
    override fun initData() {
        if (isUserLogin(getActivity())) {
            view!!.findViewById<TextView>(R.id.goLoginTextView).beGone()
            view!!.findViewById<TextView>(R.id.tv_userName).beVisible()
            view!!.findViewById<LinearLayout>(R.id.ll_linearLayout).beVisible()
            view!!.findViewById<LinearLayout>(R.id.balanceLinearLayout).beVisible()
            initUserInfo()
        } else {
            view!!.findViewById<TextView>(R.id.goLoginTextView).beVisible()
            view!!.findViewById<TextView>(R.id.tv_userName).beGone()
            view!!.findViewById<LinearLayout>(R.id.ll_linearLayout).beGone()
            view!!.findViewById<LinearLayout>(R.id.balanceLinearLayout).beGone()
            view!!.findViewById<RoundedImageView>(R.id.riv_header).setImageResource(R.drawable.icon_header)
            view!!.findViewById<TextView>(R.id.tv_paymentNumber).beGone()


        }
    }

    /**
     * Reads the profile from the "MelleViaApp" preferences under the key "UserMessageBean". With
     * the empty default there is no stored profile, so the views keep their current text and the
     * bean is not replaced.
     */
    private fun initUserInfo() {

        val userMessageText = SPUtils.getStringPreference(
            getActivity(),
            "MelleViaApp",
            "UserMessageBean", ""
        )
        if (!userMessageText.isNullOrEmpty()) {
            val gson = Gson()
            userMessageBean = gson.fromJson(userMessageText, UserMessageBean::class.java)
            if (userMessageBean != null) {
                view!!.findViewById<TextView>(R.id.tv_userName).text =
                    userMessageBean!!.stu_name
                view!!.findViewById<TextView>(R.id.tv_city).text =
                    userMessageBean!!.stu_current_ss_city_name
                view!!.findViewById<TextView>(R.id.tv_grade).text =
                    userMessageBean!!.stu_grade_name
                ImageLoader.display(
                    getActivity(),
                    view!!.findViewById(R.id.riv_header),
                    userMessageBean!!.stu_app_portrait_url,
                    R.drawable.icon_header
                )
            }
        }
    }

    //获取余额
    private fun getMoney(stuid: String?) {
        // Fetches the balance through a different API manager than the pending count, with the id
        // under the key "stuId". The result is only stored. tv_money changes only when the check
        // box changes, so a balance that arrives while the box is already ticked appears only
        // after the box is toggled again.
        Log.e("lallalallaallala", stuid.toString())
        val param: MutableMap<String, Any?> = LinkedHashMap()
        param["stuId"] = stuid
        val jsonBody = HttpUtils.createRequestBody(param)
        val call = HttpUtils.getApiManager4().totalMoney(jsonBody)
        call.enqueue(object : Callback<Mobile<String>> {
            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                if (response == null || response.body()?.code != 200) {
                    ToastUtils.toastShowShort(activity, if (response == null || response.body() == null) "" else response.body()!!.message ?: "")
                    return
                }
                // Stores the data string as received, with no formatting.
                balanceOf = response.body()!!.data
            }

            // Failures are ignored, so balanceOf keeps its previous value.
            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {}
        })
    }

    /**
     * Registers this fragment for ten click targets, and onClick dispatches all of them.
     */
    override fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.ll_payment).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_refund).setOnClickListener(this)
        view!!.findViewById<CardView>(R.id.cv_person).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_course).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_coupon).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_feedback).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_shopping).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rl_admission).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.ll_pendingPayment)
            .setOnClickListener(this)

        // Works as a show/hide toggle: ticked copies balanceOf into tv_money, and unticked writes
        // a fixed mask. The shown text is therefore the balance as it was when the box was last
        // toggled.
        view!!.findViewById<CheckBox>(R.id.cbCheckBox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                //判断选择框的状态，true显示
                if (isChecked) {
                    view!!.findViewById<TextView>(R.id.tv_money).text = balanceOf
                } else {
                    view!!.findViewById<TextView>(R.id.tv_money).text = "*****"
                }
            }
        })


    }

    /**
     * Every listed id opens its screen only when the user is signed in, and otherwise goes to
     * goToLoginActivity. Any other id reaches the empty else branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cv_person -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), PersonActivity::class.java)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            R.id.iv_setting -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), AccountManagementActivity::class.java)
                // Passes the cached phone number, which is null when no profile was ever loaded.
                intent.putExtra(
                    "phoneNumber",
                    if (isUserLogin(getActivity())) userMessageBean?.stu_common_tel else null
                )
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            /*AdmissionReportActivity 升学*/
            R.id.rl_admission -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), AdmissionReportActivity::class.java)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            R.id.rl_course -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), MyCourseActivity::class.java)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            // The refund and payment entries open the same RefundActivity, and the "data" extra is
            // the only difference: 2 from ll_refund, 1 from ll_payment.
            R.id.ll_refund -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), RefundActivity::class.java)
                intent.putExtra("data", 2)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            R.id.ll_payment -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), RefundActivity::class.java)
                intent.putExtra("data", 1)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            R.id.rl_coupon -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), CouponActivity::class.java)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            R.id.ll_shopping -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), ShoppingBagActivity::class.java)
                startActivity(intent)

            } else {
                goToLoginActivity()
            }
            R.id.rl_feedback -> if (isUserLogin(getActivity())) {
                val intent = Intent(getActivity(), FeedbackActivity::class.java)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            R.id.ll_pendingPayment -> if (isUserLogin(activity)) {
                val intent = Intent(activity, PendingPaymentActivity::class.java)
                startActivity(intent)
            } else {
                goToLoginActivity()
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters to match the registration in initView, which stops event delivery to this
        // fragment.
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this)
        }
    }
    private fun goToLoginActivity() {
        val intent = Intent(getActivity(), LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * On success it fetches the balance for mUserID, rebuilds the layout and fetches the pending
     * count. On failure it only rebuilds the layout, which shows the signed-out state. Other
     * states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(loginEvent: LoginEvent) {
        val loginState = loginEvent.loginState
        if (loginState == STATE_SUCCESS) {
            getMoney(mUserID)
            initData()
            paymentNumber
        } else if (loginState == STATE_FAIL) {
            Log.e("onLoginStateChange", "MineFragment")
            initData()
        }
    }
}
