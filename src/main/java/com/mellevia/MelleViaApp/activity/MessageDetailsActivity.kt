/*
 * Shows one message's details in one of two modes, chosen by the "source" intent extra: system
 * notice or class reminder. initView reads the extras and fills the shared layout for that mode.
 * For system notices it then calls readMessage, which reports the message as read to the server
 * and, on success, updates the local bean and posts an EventBus event.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.CourseMessageBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespMessage
import com.mellevia.MelleViaApp.bean.StyleDatas
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.LCardView
import com.bellevex.JswApp.activitys.BaseActivity

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MessageDetailsActivity : BaseActivity() {

    /**
     * Only the exact value "systemFragment" selects system-notice mode; any other value, including
     * null, selects class-reminder mode.
     */
    private var source: String? = null
    /**
     * Set only in system-notice mode; readMessage reads its id and updates its read flag.
     */
    private var respMessageBean: RespMessage? = null
    private var courseMessageBean: CourseMessageBean? = null

    override fun setContentView(savedInstanceState: Bundle?): Int =
        R.layout.activity_message_details

    override fun initView() {
        intent?.let {
            source = intent.getStringExtra("source")
        }
        if (source == "systemFragment"){
            respMessageBean = intent.getSerializableExtra("listCourse") as RespMessage
        }else{
            courseMessageBean = intent.getSerializableExtra("listCourse") as CourseMessageBean
        }
        if (source == "systemFragment"){
            setTitle("系统通知")
            // Sub types "1", "2" and "3" map to paid, unpaid and announcement headings; any other
            // value leaves the heading as the layout defines it.
            when(respMessageBean?.app_stu_msg_sub_type){
                "1" -> findViewById<TextView>(R.id.tv_messageTitle).text = "已付款消息"
                "2" -> findViewById<TextView>(R.id.tv_messageTitle).text = "未付款消息"
                "3" -> findViewById<TextView>(R.id.tv_messageTitle).text = "系统公告"
            }

            findViewById<TextView>(R.id.tv_messageContent).text = respMessageBean?.app_stu_msg_cont
            findViewById<TextView>(R.id.tv_time).text = respMessageBean?.app_stu_msg_push_time
            findViewById<LCardView>(R.id.lcv_course).visibility = View.GONE
            // Only system notices are reported as read; the class-reminder branch never calls
            // this.
            readMessage()
        }else{
            setTitle("课程提醒")
            findViewById<TextView>(R.id.tv_messageTitle).text = "上课提醒"
            findViewById<TextView>(R.id.tv_time).text = courseMessageBean?.app_stu_msg_push_time
            findViewById<TextView>(R.id.tv_messageContent).text = courseMessageBean?.app_stu_msg_cont?.content
            findViewById<LCardView>(R.id.lcv_course).visibility = View.VISIBLE
            val classdata = courseMessageBean?.app_stu_msg_cont?.classdata
            findViewById<TextView>(R.id.tv_daytime).text = classdata?.class_start_time
            // Builds the progress line from the past and total counts; for example, 3 and 12 give
            // 第3课/共12课.
            findViewById<TextView>(R.id.tv_courseNumber).text = "第${classdata?.class_past_num}课/共${classdata?.class_total_num}课"
            val roomName = classdata?.class_room_name
            // The floor row is hidden when the room name is null or empty.
            if (roomName.isNullOrEmpty()){
                findViewById<LinearLayout>(R.id.ll_floor).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll_floor).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_floor).text = roomName
            }
            // Background and text colour both derive from the same style value, so a null style
            // reaches both getters.
            findViewById<TextView>(R.id.tv_tag).background = StyleDatas.getSeasonShape(classdata?.style)
            findViewById<TextView>(R.id.tv_tag).setTextColor(StyleDatas.getSeasonTextColor(classdata?.style))
            // The tag shows only the first character of the season name; an empty name leaves the
            // tag text unset rather than calling substring(0, 1).
            classdata?.class_season_name?.let {
                if (it.isNotEmpty()) {
                    findViewById<TextView>(R.id.tv_tag).text = it.substring(0, 1)
                }
            }
            findViewById<TextView>(R.id.tv_gradeName).text = classdata?.class_name?:""
            findViewById<TextView>(R.id.tv_address).text = classdata?.class_campus_name?:""
            findViewById<TextView>(R.id.tv_name).text = classdata?.class_teacher_name?:""
        }
        isVisibleBack(true)
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }

    private fun readMessage(){
        // The request carries only the message id, or an empty string when the bean or id is null.
        var map = LinkedHashMap<String, Any>()
        map["app_stu_msg_id"] = respMessageBean?.app_stu_msg_id?:""
        val body = HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager().readMessage(body).enqueue(object :
            Callback<Mobile<Any>> {
            override fun onFailure(call: Call<Mobile<Any>>?, t: Throwable?) {
            }
            override fun onResponse(
                call: Call<Mobile<Any>>?,
                response: Response<Mobile<Any>>?
            ) {
                // Success needs a response whose body code is 200; a null response or body goes to
                // the toast branch.
                if (response != null && response.body()?.code == 200){
                    respMessageBean?.app_stu_msg_read = "1"
                    // The local bean is flagged read and an event with "200" and "isRead" is
                    // posted for any registered subscribers.
                    EventBus.getDefault().post(MessageEvent("200","isRead"))
                }else{
                    // The server's message is shown as a short toast, or empty text if there is
                    // none.
                    ToastUtils.toastShowShort(this@MessageDetailsActivity,response?.body()?.message?:"")
                }
            }
        })
    }

}
