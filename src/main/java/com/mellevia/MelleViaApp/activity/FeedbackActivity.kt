/*
 * Collects one of four feedback types, the feedback text and an optional phone number, then
 * submits them. The chosen type lives in the type field, and the matching tv_type view is marked
 * selected. The submit button first runs isInput and only then calls commit. commit sends the
 * fields as a request body through Retrofit and closes the screen when the reply has code 200. The
 * question icon opens CommonProblemActivity.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespFeedBack
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_feedback.*

import retrofit2.Call
import retrofit2.Response

class FeedbackActivity : BaseActivity() {


    /**
     * 0 means no type has been chosen, and isInput rejects it. Values 1 to 4 correspond to ll_type
     * through ll_type4.
     */
    private var type: Int=0

    override fun setContentView(savedInstanceState: Bundle?): Int=R.layout.activity_feedback

    override fun initView() {
        setTitle("意见反馈")
        isVisibleBack(true)
        iv_right.setImageResource(R.drawable.icon_question)
        iv_right.visibility= View.VISIBLE

    }

    override fun initData() {

    }

    override fun initListener() {
        // This activity is the click listener, so all of these views are handled in onClick by
        // view id.
        ll_type.setOnClickListener(this)
        ll_type2.setOnClickListener(this)
        ll_type3.setOnClickListener(this)
        ll_type4.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
        iv_right.setOnClickListener(this)
    }



    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ll_type->{
                // Every selection calls hide first, so only one type view is shown as selected at
                // a time.
                hide()
                type=1
                tv_type.setSelected(true)
            }
            R.id.ll_type2->{
                hide()
                type=2
                tv_type2.setSelected(true)
            }
            R.id.ll_type3->{
                hide()
                type=3
                tv_type3.setSelected(true)
            }
            R.id.ll_type4->{
                hide()
                type=4
                tv_type4.setSelected(true)
            }
            R.id.tv_commit->{
              if (isInput())  commit()
            }
            R.id.iv_right->{
                startActivity(Intent(this,CommonProblemActivity::class.java))
            }
        }
    }

    private fun hide(){
        tv_type.setSelected(false)
        tv_type2.setSelected(false)
        tv_type3.setSelected(false)
        tv_type4.setSelected(false)
    }

    private fun commit(){
        val maps = mutableMapOf<String,String>()

        // The feedback id is always sent empty.
        maps["app_fb_id"]=""
        maps["app_fb_stu_id"]=UserUtils.getStuId(this)
        maps["app_fb_type"]=type.toString()
        maps["app_fb_content"]=et_feedbackMessaage.text.toString()
        // The phone number is sent as typed and is not validated, so it may be empty.
        maps["app_fb_mobile"]="${et_phone.text}"

        val requestBody = HttpUtils.createRequestBody(maps)
        val apiManager = HttpUtils.getApiManager()
        apiManager.commitFeedback(requestBody).enqueue(object : retrofit2.Callback<RespFeedBack>{
            // On failure the error is logged and a toast is shown, and the screen stays open so
            // the user can submit again.
            override fun onFailure(call: Call<RespFeedBack>?, t: Throwable?) {
                Log.e("tag",t?.message.toString())
                Toast.makeText(this@FeedbackActivity,"网络请求失败",Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<RespFeedBack>?, response: Response<RespFeedBack>?) {
                // A null response, a null body or any code other than 200 shows nothing and leaves
                // the screen open.
                if (response!=null){
                    var body = response.body()
                    if (body!=null&&body.code==200){
                        Toast.makeText(this@FeedbackActivity,"提交成功",Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        })
    }


    /**
     * Returns true only when a type is chosen and the text has at least 8 characters. Otherwise it
     * toasts the first check that failed.
     */
    private fun isInput():Boolean{
        if (type == 0) {
            Toast.makeText(this, "请选择类型", Toast.LENGTH_SHORT).show()
            return false
        } else if (TextUtils.isEmpty(et_feedbackMessaage.text.toString())||et_feedbackMessaage.text.toString().length<8) {
            Toast.makeText(this, "请至少输入8个字", Toast.LENGTH_SHORT).show()
            return false
        } else{
            return true
        }
    }
}
