/*
 * Shows the answer sheet for a finished paper and submits every answer in one request. The answers
 * arrive as a JSON string extra, are parsed into mDataList, and are shown in a grid where tapping
 * a cell reopens AnswerActivity at that question. On submit, each answer becomes a one-entry map
 * keyed by ques_id, and any unanswered count triggers a confirmation dialog first. submitAnswer
 * uses mExamProvider, which is lateinit and set in initData, so initData must have run before the
 * submit button is pressed.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.AnswerEvent
import com.mellevia.MelleViaApp.bean.RespAnswer
import com.mellevia.MelleViaApp.feture.exam.ExamProvider
import com.mellevia.MelleViaApp.feture.exam.SubmitAdapter
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_answer_submit.*

import org.greenrobot.eventbus.EventBus

class AnswerSubmitActivity : BaseActivity() {
    private var paperId: String? = null
    private var paperCaption: String? = null
    private var startTime: Long = 0
    private var endTime: Long = 0

    companion object {
        const val KEY_ANSWER_LIST = "KEY_ANSWER_LIST"
        const val KEY_CLICK_POSITION = "KEY_CLICK_POSITION"
    }
    var mDataList: ArrayList<RespAnswer>? = null
    private var mAdapter: SubmitAdapter? = null
    private lateinit var mExamProvider: ExamProvider

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_answer_submit
    }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        val answerList = intent.getStringExtra(KEY_ANSWER_LIST)
        paperCaption =intent.getStringExtra("paperCaption")
        paperId =intent.getStringExtra("paperId")
        // Missing time extras default to 0, and they are later sent as strings, so an absent start
        // time is submitted as "0".
        startTime =intent.getLongExtra("startTime",0)
        endTime =intent.getLongExtra("endTime",0)
        Log.e("lallala",startTime.toString())
        // The cast relies on Gson producing an ArrayList when it deserializes a List type token.
        mDataList = Gson().fromJson<List<RespAnswer>>(answerList, object : TypeToken<List<RespAnswer>>() {
        }.type) as ArrayList<RespAnswer>?

        mAdapter = SubmitAdapter(this@AnswerSubmitActivity, mDataList!!, { index ->
            val intent = Intent(this@AnswerSubmitActivity, AnswerActivity::class.java).also {
                // The raw JSON string is forwarded rather than the parsed list, so AnswerActivity
                // receives the same data this screen was opened with, plus the tapped index.
                it.putExtra(KEY_ANSWER_LIST, answerList)
                it.putExtra(KEY_CLICK_POSITION, index)
                startActivity(it)
            }
        })
        // Six question cells per row.
        recyclerView.layoutManager = GridLayoutManager(this@AnswerSubmitActivity, 6)
        recyclerView.adapter = mAdapter

        tv_title.text = "答题卡"
    }

    override fun initListener() {
        submitRelativeLayout.setOnClickListener {
            // With an empty list the click does nothing, and nothing is sent.
            if (mDataList!!.size > 0){
                // The first item's ques_level is the only level sent, and it is applied to the
                // whole paper.
                var firstAnswer = mDataList!![0]
                var unansweredCount = 0

                // Holds one single-entry map per question, in list order, such as [{ques_id →
                // index}, …].
                var mlist= ArrayList<Map<String, String>>()
                mDataList?.forEach { item ->
                    val map = HashMap<String,String>()
                    // An unanswered item converts to -1; it is sent as "0" and counted in unansweredCount so
                    // the user can be warned.
                    var answerIndex = item.charToByteAscii2Int().toString()
                    // -1 表示未作答，按 0 提交并计数
                    if (answerIndex == "-1") {
                        answerIndex = "0"
                        unansweredCount++
                    }
                    map.put(item.ques_id, answerIndex)
                    mlist.add(map)
                }
                // For example, with three questions and one unanswered, the dialog reports 1 and
                // its map already holds "0".
                if (unansweredCount>0){
                    val dm = windowManager.defaultDisplay
                    // The dialog width is the screen width minus the pixel value DensityUtils
                    // gives for 30dp.
                    val pWidth = dm.width - DensityUtils.dp2px(30f)
                    DialogUtils.exitDialog(this@AnswerSubmitActivity, "提交答案", "您还有$unansweredCount"+"个问题没回答,"+"是否提交", "取消", "确定", pWidth, object : DialogUtils.OnDialogClickListener{
                        override fun onClick(view: View?, dialog: AlertDialog?) {
                            // Only a click on R.id.sure submits and dismisses; any other view id
                            // does nothing in this listener.
                            when(view?.id){
                                R.id.sure ->{
                                    submitAnswer(firstAnswer,mlist)
                                    dialog?.dismiss()
                                }
                            }
                        }

                    })
                }else{
                    submitAnswer(firstAnswer,mlist)
                }
        }}

    }

    fun submitAnswer(
        RespAnswer: RespAnswer,
        mlist: ArrayList<Map<String, String>>
    ) {
        // A null paperId or paperCaption is sent as an empty string. The count is the total number
        // of questions, answered or not.
        mExamProvider.addQuestion(mUserID, paperId?:"", paperCaption?:"", RespAnswer.ques_level,
            startTime.toString(),
            endTime.toString(), mDataList!!.size.toString(),
            "", mlist) { success, result ->
            if (success) {
                // The event is posted before finish(), so subscribers hear of the submission as
                // this screen closes.
                EventBus.getDefault().post(AnswerEvent(0))
                finish()
            } else {
                // On failure the screen stays open, so the user can retry.
                toast(result)
            }
        }
    }

    override fun initData() {
        mExamProvider = ExamProvider()
    }

    override fun onClick(v: View?) {


    }
}
