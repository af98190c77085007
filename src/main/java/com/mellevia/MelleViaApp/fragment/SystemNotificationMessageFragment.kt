package com.mellevia.MelleViaApp.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.activity.MessageDetailsActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.CourseMessageBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespMessage
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.bellevex.JswApp.fragments.BaseFragment
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.Serializable
import java.util.ArrayList
import java.util.LinkedHashMap

class SystemNotificationMessageFragment: BaseFragment(),
    AdapterView.OnItemClickListener{

    override fun onClick(v: View?) {
    }

    private var type:Int = 0
    private var list:List<RespMessage> = ArrayList()
    private var listCourse:List<CourseMessageBean> = ArrayList()
    private var messageAdapter: BaseRecyclerAdapter<RespMessage>? = null
    private var source: String? = null

    private var messageCousrseAdapter: BaseRecyclerAdapter<CourseMessageBean>? = null

    private var position:Int? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(event: MessageEvent) {
        if (event.twoMesaage == "isRead") {
            if (position != null && list.lastIndex >= position!!) {
                list[position!!].app_stu_msg_read = "1"
                messageAdapter?.notifyDataSetChanged()
                getUnReadMessage(list)
            }
        }
    }

    override fun initView() {
        arguments?.let {
            source = it.getString("source")
            type = it.getInt("type")
        }
        (view!!.findViewById(R.id.rv_systemMessage) as RecyclerView).layoutManager = LinearLayoutManager(activity)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if("systemFragment" == source){
            messageAdapter = object : BaseRecyclerAdapter<RespMessage>(list, R.layout.item_system_message, this@SystemNotificationMessageFragment){
                override fun onBindViewHolder(holder: SmartViewHolder?, model: RespMessage?, position: Int) {
                    holder?.findViewById<View>(R.id.shadow_view)?.visibility =View.VISIBLE
                    when{
                        model?.app_stu_msg_sub_type == "1" ->{
                            holder?.findViewById<View>(R.id.shadow_view)?.setBackgroundColor(resources.getColor(R.color.color_11a665))
                            holder?.text(R.id.tv_message, "已付款消息")
                        }
                        model?.app_stu_msg_sub_type == "2" ->{
                            holder?.findViewById<View>(R.id.shadow_view)?.setBackgroundColor(resources.getColor(R.color.color_ff6733))
                            holder?.text(R.id.tv_message, "待付款消息")
                        }else ->{
                            holder?.findViewById<View>(R.id.shadow_view)?.visibility =View.INVISIBLE
                            holder?.findViewById<View>(R.id.shadow_view)?.setBackgroundColor(resources.getColor(R.color.color_333333))
                            holder?.text(R.id.tv_message, "系统公告")
                        }
                    }
                    when {
                        model?.app_stu_msg_read == "0" -> holder?.findViewById<View>(R.id.smallRound)?.visibility = View.VISIBLE
                        else ->  holder?.findViewById<View>(R.id.smallRound)?.visibility = View.GONE
                    }
                    holder?.text(R.id.tv_realMessage,model?.app_stu_msg_cont)
                    holder?.text(R.id.tv_messageTime,model?.app_stu_msg_push_time)
                }
            }
            (view!!.findViewById(R.id.rv_systemMessage) as RecyclerView).adapter = messageAdapter
        } else{
            messageCousrseAdapter = object : BaseRecyclerAdapter<CourseMessageBean>(listCourse, R.layout.item_system_message, this@SystemNotificationMessageFragment){
                override fun onBindViewHolder(holder: SmartViewHolder?, model: CourseMessageBean?, position: Int) {
                    holder?.text(R.id.tv_message, "上课提醒")
                    holder?.text(R.id.tv_messageTime,model?.app_stu_msg_push_time)
                    holder?.text(R.id.tv_realMessage,model?.app_stu_msg_cont?.content)
                }
            }
            (view!!.findViewById(R.id.rv_systemMessage) as RecyclerView).adapter = messageCousrseAdapter
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_system_notification_message
    }

    override fun initListener() {
        (view!!.findViewById(R.id.statusView) as MultipleStatusView).setOnRetryClickListener(View.OnClickListener {
            /**
             * 失败时重试
             */
            if(mUserID.isNullOrEmpty()){
                gotoLogin()
            }else{
                initData()
            }
        })

    }

    private fun gotoLogin(){
        val intent = Intent(activity,LoginActivity::class.java)
        startActivity(intent)
    }

    override fun initData() {
        if(mUserID.isNullOrEmpty()){
            //暂无消息
            Log.e("ssssssss","aaaaaaaaaaa")
            (view!!.findViewById(R.id.statusView) as MultipleStatusView).showEmpty(R.drawable.empty_message, "暂无消息", "立即登录")
            return
        }
        Log.e("ssssssss","ffffffffffff")
        val map = LinkedHashMap<String,String>()
        map["app_stu_id"] = UserUtils.getStuId(activity!!)
        map["app_stu_msg_type"] = type.toString()
        Log.e("info","type纸质$type")
        val requestBody = HttpUtils.createRequestBody(map)
        if (source == "systemFragment") {
            getSystemData(requestBody)
        } else {
            getCourseDatas(requestBody)
        }

    }

    private fun getCourseDatas(body:RequestBody){
        val call = HttpUtils.getApiManager().getMessage2(body)
        call.enqueue(object : Callback<Mobile<List<CourseMessageBean>>> {
            override fun onResponse(call: Call<Mobile<List<CourseMessageBean>>>?, response: Response<Mobile<List<CourseMessageBean>>>?) {
                if (view == null) return
                if (response?.body()!= null&&response.body()?.code==200){
                    if (response.body()?.data != null && response.body()?.data!!.size > 0) {
                        (view!!.findViewById(R.id.statusView) as MultipleStatusView).showContent()
                        listCourse = response.body()?.data!!
                        messageCousrseAdapter?.refresh(listCourse)
                    } else {
                        (view!!.findViewById(R.id.statusView) as MultipleStatusView).showEmpty(R.drawable.empty_message, "暂无消息", "")
                    }
                }
            }

            override fun onFailure(call: Call<Mobile<List<CourseMessageBean>>>?, t: Throwable?) {
                Log.e("info","课程通知失败")
                activity?.let { ToastUtils.toastShowShort(it, "网络请求失败") }
            }
        })
    }

    private fun getSystemData(body:RequestBody){
        Log.e("------111",type.toString())
        val call = HttpUtils.getApiManager().getMessage(body)
        call.enqueue(object : Callback<Mobile<List<RespMessage>>> {
            override fun onResponse(call: Call<Mobile<List<RespMessage>>>?, response: Response<Mobile<List<RespMessage>>>?) {
                if (view == null) return
                if (response?.body()!= null&&response.body()?.code==200){
                    if (response.body()?.data != null && response.body()?.data!!.size > 0) {
                        (view!!.findViewById(R.id.statusView) as MultipleStatusView).showContent()
                        list = response.body()?.data!!
                        messageAdapter?.refresh(list)
                        Log.e("info","获取未读消息数量")
                        getUnReadMessage(list)
                    } else {
                        (view!!.findViewById(R.id.statusView) as MultipleStatusView).showEmpty(R.drawable.empty_message, "暂无消息", "")
                    }
                }
            }

            override fun onFailure(call: Call<Mobile<List<RespMessage>>>?, t: Throwable?) {
                Log.e("info","系统消息失败")
                activity?.let { ToastUtils.toastShowShort(it, "网络请求失败") }
            }
        })
    }

    private fun getUnReadMessage(list: List<RespMessage>) {
        var unReadMessageCount = 0
        for (item in list) {
            if (item.app_stu_msg_read == "0") {
                unReadMessageCount += 1

            }
        }
        EventBus.getDefault().post(MessageEvent("ISREAD", unReadMessageCount.toString()))
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(activity, MessageDetailsActivity::class.java)
        intent.putExtra("source", source)
        if (source == "systemFragment") {
            intent.putExtra("listCourse", list[position] as Serializable)
        }else if(source == "courseMessage"){
            intent.putExtra("listCourse", listCourse[position] as Serializable)
        }
        this.position = position
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        /* Unregister */
        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this)
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChanged(loginEvent: LoginEvent) {
        //登录成功
        if (loginEvent.loginState == LoginEvent.STATE_SUCCESS) {
            Log.e("system notify", "success")
            mUserID = UserUtils.getStuId(activity!!)
            initData()
        } else if (loginEvent.loginState == LoginEvent.STATE_FAIL) {
            Log.e("system notify", "failed")
            mUserID = UserUtils.getStuId(activity!!)
            initData()
        }
    }
}
