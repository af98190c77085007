/*
 * Collects a student's evaluation of one course and submits it. initData reads the class id,
 * course id and list position from the intent and calls getData. getData fills in the class and
 * teacher details and keeps the response in userBeanMessage. The screen shows six toggleable
 * teacher tags in a grid and four star ratings. Tapping the right-hand title text runs onClick,
 * which reads the tag state back from the grid's child views, checks every input, and posts the
 * result merged with userBeanMessage fields. On success it broadcasts an EventBus event and
 * closes.
 */
package com.mellevia.MelleViaApp.activity

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.EvaluationUserMessageBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.utils.ImageLoader
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.RatingBarView
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_curriculum_evaluation.*
import kotlinx.android.synthetic.main.item_evaluation.view.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurriculumEvaluationActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var app_curr_id: String? = null
    private var app_class_id: String? = null
    /**
     * Kept as the raw intent string and sent back unchanged in the success event.
     */
    private var position: String? = null
    /**
     * Stays null until getData succeeds; a submit before then sends null teacher id and class
     * number.
     */
    private var userBeanMessage: EvaluationUserMessageBean? = null

    /**
     * Tag labels; a tag's index here is also the grid child index that onClick checks.
     */
    var list = mutableListOf("风格幽默", "上课准时","礼貌热情","仪表整洁","思路清晰","经验丰富")
    /**
     * Rebuilt from scratch on each submit.
     */
    private var app_teacher_evaluate :String = ""

    override fun initView() {
        setTitle("课程评价")
        isVisibleBack(true)
        tv_right.text = "提交"
        tv_right.textSize = 14F
        // Three columns lay the six tags out as two rows.
        rv_evaluation.layoutManager= GridLayoutManager(this, 3)
        rv_evaluation.adapter = object : BaseRecyclerAdapter<String>(list, R.layout.item_evaluation, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                // The label comes from list[position]; the model argument is not used.
                holder?.text(R.id.tv_selected, list[position])
                holder?.findViewById(R.id.tv_selected)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        //判断是否被选中
                        if (!rv_evaluation.getChildAt(position).tv_selected.isSelected) {
                            rv_evaluation.getChildAt(position).tv_selected.isSelected = true
                            rv_evaluation.getChildAt(position).tv_selected.setTextColor(Color.WHITE)
                        }else{
                            rv_evaluation.getChildAt(position).tv_selected.isSelected = false
                            rv_evaluation.getChildAt(position).tv_selected.setTextColor(this@CurriculumEvaluationActivity.resources.getColor(R.color.color_11a665))
                        }
                    }
                })
            }
        }
    }

    override fun initListener() {
        // Passing this relies on the activity acting as the click listener; its onClick handles
        // submit.
        tv_right.setOnClickListener(this)
        rb_teacherRating.setOnRatingBarChangeListener(object :RatingBarView.OnRatingBarChangeListener{
            override fun onRatingChanged(ratingBar: RatingBarView?, rating: Float, fromUser: Boolean) {
                // Reads rb_teacherRating.rating rather than the rating argument, and maps only
                // whole values to the five labels. For example, 3.0 gives the third label, while
                // 2.5 matches no branch and leaves the previous text.
                if (rb_teacherRating != null&& rb_teacherRating.rating ==1.0f ){
                    tv_teacherStutas.text = "差评"
                }else if (rb_teacherRating != null&& rb_teacherRating.rating ==2.0f ){
                    tv_teacherStutas.text = "一般"

                }else if (rb_teacherRating != null&& rb_teacherRating.rating ==3.0f ){
                    tv_teacherStutas.text = "满意"

                }else if (rb_teacherRating != null&& rb_teacherRating.rating ==4.0f ){
                    tv_teacherStutas.text = "很满意"
                }else if (rb_teacherRating != null&& rb_teacherRating.rating ==5.0f ){
                    tv_teacherStutas.text = "非常满意"
                }
            }
        })
    }

    override fun initData() {
        app_class_id = intent.getStringExtra("app_class_id")
        app_curr_id = intent.getStringExtra("app_curr_id")
        position = intent.getStringExtra("position")
        // A missing extra arrives as null and is sent as an empty string by getData.
        getData(app_class_id,app_curr_id)
    }

    private fun getData(app_class_id: String?, app_curr_id: String?) {
        val map = HashMap<String, String>()
        // The elvis operator turns a null id into an empty string, so the request map never holds
        // null.
        map["app_class_id"] = app_class_id?:""
        map["app_curr_id"] = app_curr_id?:""
        HttpUtils.getApiManager().getEvaluationUserMessage(map).enqueue(object : Callback<Mobile<EvaluationUserMessageBean>> {
            override fun onFailure(call: Call<Mobile<EvaluationUserMessageBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@CurriculumEvaluationActivity, t?.message ?: "")
            }

            override fun onResponse(call: Call<Mobile<EvaluationUserMessageBean>>?, response: Response<Mobile<EvaluationUserMessageBean>>?) {
                // Success means the body's code is 200, whatever the HTTP status. A null response
                // or body falls to the else branch and shows an empty toast.
                if (response != null && response.body()?.code == 200){
                    userBeanMessage = response.body()?.data
                    // Header views are only filled when data is present; otherwise they keep their
                    // layout defaults.
                    if (userBeanMessage != null) {
                        tv_tag.text = userBeanMessage?.class_season_name
                        tv_class_name.text = userBeanMessage?.class_name
                        tv_teacherName.text = userBeanMessage?.class_teacher_name
                        // R.drawable.icon_header is passed as the fallback image for the teacher's
                        // picture.
                        ImageLoader.display(this@CurriculumEvaluationActivity, tv_teacherImage, userBeanMessage?.class_teacher_img ,R.drawable.icon_header)

                    }
                }else{
                    ToastUtils.toastShowShort(this@CurriculumEvaluationActivity,response?.body()?.message?:"")
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_right -> {
                // Cleared first so repeated taps on submit do not pile up tags from earlier
                // attempts.
                app_teacher_evaluate = ""
                for (i in 0 until list.size) {
                    if (rv_evaluation.getChildAt(i).tv_selected.isSelected) {
                            // Each selected label is prefixed with a comma, so two picks "A" and
                            // "B" give ",A,B" with a leading comma. An empty string means no tag
                            // was picked.
                            app_teacher_evaluate += "," + rv_evaluation.getChildAt(i).tv_selected.text.toString()
                    }
                }
                // The checks run in this order: teacher stars, tags, campus service, environment,
                // teaching quality. The first one that fails shows its toast and returns before
                // any request is built.
                if (rb_teacherRating.rating <= 0.0f){
                    ToastUtils.toastShowShort(this,"请对老师进行评价")
                    return
                }
                if (TextUtils.isEmpty(app_teacher_evaluate)) {
                    ToastUtils.toastShowShort(this, "请选择教师评价标签")
                    return
                }
                if (rb_schoolServer.rating <= 0.0f) {
                    ToastUtils.toastShowShort(this, "学校服务星级为空")
                    return
                }
                if (rb_schoolEnvironment.rating <= 0.0f) {
                    ToastUtils.toastShowShort(this, "学校环境星级为空")
                    return
                }
                if (rb_quality_of_teaching.rating <= 0.0f) {
                    ToastUtils.toastShowShort(this, "教学质量星级为空")
                    return
                }
                // A LinkedHashMap keeps insertion order for createRequestBody. Values may be null
                // when userBeanMessage or an intent extra is missing.
                val params = LinkedHashMap<String, String?>()
                params["app_class_id"] = app_class_id
                params["app_teacher_id"] = userBeanMessage?.app_teacher_id
                params["app_curr_id"] = app_curr_id
                params["app_class_no"] = userBeanMessage?.app_class_no
                // Float.toString sends ratings in the form "4.0", not "4".
                params["app_teacher_stars"] = rb_teacherRating.rating.toString()
                params["app_teacher_evaluate"] = app_teacher_evaluate
                params["app_campus_service"] = rb_schoolServer.rating.toString()
                params["app_campus_ambient"] = rb_schoolEnvironment.rating.toString()
                params["app_teaching_quality"] = rb_quality_of_teaching.rating.toString()
                // mUserID is used as is for the student id.
                params["app_stu_id"] = mUserID
                val requestBody = HttpUtils.createRequestBody(params)
                val apiManager = HttpUtils.getApiManager()
                apiManager.commitEvaluation(requestBody).enqueue(object : Callback<Mobile<String>> {
                    override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                        ToastUtils.toastShowShort(this@CurriculumEvaluationActivity, t?.message ?: "")
                    }

                    override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                        if (response != null && response.body()?.code == 200){
                            // Posts the "haveEvaluation" event with the position from the intent,
                            // then finishes. The event is sent first, before the screen closes.
                            EventBus.getDefault().post(MessageEvent("haveEvaluation",position))
                            finish()
                        } else {
                            // A non-200 body code or a missing body shows the server message, or
                            // an empty toast.
                            ToastUtils.toastShowShort(this@CurriculumEvaluationActivity, response?.body()?.message ?: "")
                        }
                    }
                })
            }
        }
    }

    /**
     * Required by AdapterView.OnItemClickListener; the body is empty.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        // Gives BaseActivity the layout to inflate for this screen.
        return R.layout.activity_curriculum_evaluation
    }

}
