/*
 * Runs a timed exam screen: it fetches a paper's questions, shows them one per page in a
 * horizontal RecyclerView, and counts down the allowed time. initView reads the paper extras and
 * duration, wires the pager and starts a Runnable that ticks once a second, and initData then
 * loads the questions into answerList and the adapter. currentPosition is shared by swipe
 * snapping, the previous/next buttons, onNewIntent and onActivityResult, and each of them rewrites
 * the "n/total" counter from it. The bottom bar and the number button pass the adapter's answers
 * and both time values to AnswerSubmitActivity, while running out of time opens a confirm dialog
 * that submits through ExamProvider.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.AnswerAdapter
import com.mellevia.MelleViaApp.bean.AnswerEvent
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespAnswer
import com.mellevia.MelleViaApp.feture.exam.ExamProvider
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.TimeUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MyHandler
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_answer.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Response

class AnswerActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Questions for the current paper; initData's response or the JSON in onNewIntent replaces the
     * whole list, and its size is the total shown in every counter.
     */
    private var answerList = ArrayList<RespAnswer>()
    private var layoutManager: LinearLayoutManager? = null
    private var answerAdapter: AnswerAdapter? = null
    /**
     * Zero-based index of the page on screen; the counter shows it plus one, so index 0 of 20
     * questions reads 1/20.
     */
    private var currentPosition = 0
    /**
     * Seconds left on the countdown, 30 * 60 = 1800 by default; initView overwrites it from the
     * "duration" extra before the timer starts.
     */
    private var second = 30 * 60L

    /**
     * Holds the starting duration unchanged while second counts down, so the two can be sent
     * together as start and end times.
     */
    private var startTime: Long = second
    private var handler: MyHandler? = null
    private var runnable: Runnable? = null

    /**
     * Set the first time the time-up path runs, so the dialog and submission happen only once.
     */
    private var isSubmitTip = false
    /**
     * Follows onResume/onPause so the time-up toast is shown only while this screen is in front.
     */
    private var isResumed = false
    private var paperId: String? = null
    private var paperCaption :String? = null


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the question list with the JSON array in KEY_ANSWER_LIST and jumps to
        // KEY_CLICK_POSITION, which defaults to the first page.
        intent?.let {
            val mStringExtra = intent.getStringExtra("KEY_ANSWER_LIST")
            answerList = Gson().fromJson(mStringExtra, object : TypeToken<List<RespAnswer>>() {}.type)
            currentPosition = intent.getIntExtra("KEY_CLICK_POSITION", 0)
            tv_number.text = "${currentPosition + 1}/${answerList.size}"
            rv_answer.scrollToPosition(currentPosition)
        }
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_answer
    }

    override fun initView() {
     mExamProvider = ExamProvider()
        // initData reads paperId with !!, so this extra must be present or the request setup
        // throws.
        this.paperId = intent?.getStringExtra("paperId")
        this.paperCaption = intent?.getStringExtra("paper_caption")
        title = paperCaption.toString()
          // The extra is in seconds, like second's default; startTime copies it before any tick,
          // so it stays the full duration.
          second = intent.getLongExtra("duration", 1800)
        startTime=second
        Log.e("lallala",startTime.toString())
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_answer.layoutManager = layoutManager
        answerAdapter = AnswerAdapter(answerList, R.layout.item_answer, this)
        rv_answer.adapter = answerAdapter
        // Snapping a swipe to a page also updates currentPosition and the counter; past the end
        // the counter is capped at the list size, so with 10 questions a target of 9 or more reads
        // 10/10.
        object : PagerSnapHelper() {
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager?, velocityX: Int, velocityY: Int): Int {
                val targetSnapPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                currentPosition = targetSnapPosition
                tv_number.text = "${if (currentPosition + 1 >= answerList.size) answerList.size
                else currentPosition + 1}/${answerList.size}"
                return targetSnapPosition
            }
        }.attachToRecyclerView(rv_answer)

        handler = MyHandler(this)
        // Each run takes one second off and reposts itself after 1000 ms; once second is no longer
        // above 1 it stops reposting and takes the time-up path instead.
        runnable = Runnable {
            if (second > 1) {
                second--
                tv_time.text = TimeUtils.secToTime(second.toInt())
                handler?.postDelayed(runnable,1000L)
            } else {
                if (!isSubmitTip) {
                    isSubmitTip = true
                    tv_time.text = "时间到"
                    submit()
                    if (isResumed) {
                        toast("答题时间到了 请交卷")
                    }
                    handler?.removeCallbacks { }
                }
            }
        }
        // The first tick runs after 1 ms, so the remaining time shows almost at once.
        handler?.postDelayed(runnable, 1L)

        // Opens AnswerSubmitActivity with the adapter's current list as JSON plus startTime and
        // the remaining seconds; the ll_number branch in onClick does the same.
        rl_bottom.setOnClickListener { _ ->
            answerAdapter?.let { adapter ->
                val answerList = adapter.answerList
                answerList?.let {
                    val intent = Intent(this, AnswerSubmitActivity::class.java)
                    val gson = Gson()
                    intent.putExtra("paperCaption",paperCaption)
                    intent.putExtra("paperId",paperId)
                    Log.e("lallala",startTime.toString())
                    intent.putExtra("startTime", startTime)
                    intent.putExtra("endTime", second)
                    intent.putExtra("KEY_ANSWER_LIST", gson.toJson(answerList))
                    startActivity(intent)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun initListener() {
        iv_last.setOnClickListener(this)
        iv_next.setOnClickListener(this)
        ll_number.setOnClickListener(this)
        isVisibleBack(true, R.drawable.iv_back_white)
    }

    override fun initData() {
        val map = mutableMapOf<String, String>()
        // The request is keyed by the paperId read in initView.
        map["paper_id"] = paperId!!
        HttpUtils.getApiManager().getQuesList(map).enqueue(object : retrofit2.Callback<Mobile<ArrayList<RespAnswer>>> {
            override fun onFailure(call: Call<Mobile<ArrayList<RespAnswer>>>?, t: Throwable?) {
                Log.e("tag", t?.message)
                Toast.makeText(this@AnswerActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(call: Call<Mobile<ArrayList<RespAnswer>>>?, response: Response<Mobile<ArrayList<RespAnswer>>>?) {
                // The screen changes only for a present body with code 200 and non-null data; any
                // other response leaves the list as it was and shows no message.
                if (response?.body() != null && response.body()?.code == 200 && response.body()?.data != null) {
                    answerList = response.body()?.data!!
                    answerAdapter?.refresh(answerList)
                    // Each list that arrives resets the counter to the first page.
                    tv_number.text = "1/${answerList.size}"
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.iv_last -> {
                // At index 0 there is no earlier page, so only a toast is shown.
                if (currentPosition == 0) {
                    Toast.makeText(this, "已经是第一页了", Toast.LENGTH_SHORT).show()
                } else {
                    currentPosition--
                    layoutManager?.scrollToPosition(currentPosition)
                    tv_number.text = "${currentPosition + 1}/${answerList.size}"
                }
            }

            R.id.iv_next -> {
                // currentPosition stops at size - 1, so this check catches the last page.
                // The counter expression below steps currentPosition back when it passes the end.
                if (currentPosition >= answerList.size - 1) {
                    Toast.makeText(this, "已经是最后一页了", Toast.LENGTH_SHORT).show()
                } else {
                    currentPosition++
                    layoutManager?.scrollToPosition(currentPosition)
                    tv_number.text = "${if (currentPosition + 1 > answerList.size) {
                        currentPosition--
                        answerList.size
                    } else currentPosition + 1}/${answerList.size}"
                }
            }

            R.id.ll_number -> {
                answerAdapter?.let {
                    it.answerList?.let { answerList->
                        val intent = Intent(this, AnswerSubmitActivity::class.java)
                        val gson = Gson()
                        intent.putExtra("paperCaption",paperCaption)
                        intent.putExtra("paperId",paperId)
                        Log.e("lallala",startTime.toString())
                        intent.putExtra("startTime", startTime)
                        intent.putExtra("endTime", second)
                        intent.putExtra("KEY_ANSWER_LIST", gson.toJson(answerList))
                        startActivity(intent)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            // Only an OK result for request code 100 moves the pager; the returned "position" is
            // used as a zero-based index, so 4 shows 5/total.
            Activity.RESULT_OK -> if (requestCode == 100) {
                val position = data?.getIntExtra("position", 1)
                position?.let {
                    currentPosition = it
                    layoutManager?.scrollToPosition(currentPosition)
                    tv_number.text = "${currentPosition + 1}/${answerList.size}"
                }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * Any AnswerEvent delivered on the main thread closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAnswerSubmit(event: AnswerEvent) {
        finish()
    }

    private fun submit() {
        // Reads the adapter's list, so the answers submitted are the ones the adapter holds; a
        // null adapter gives an empty list.
        val answerList = answerAdapter?.answerList ?: ArrayList<RespAnswer>()
        var resultList = ArrayList<Map<String, String>>()
        answerList.let {
            for (answer in it) {
                val resultMap = HashMap<String, String>()
                // Each question becomes its own one-entry map from ques_id to its numeric answer
                // as text, and a value of -1 is sent as "0".
                resultMap[answer.ques_id] = answer.charToByteAscii2Int().toString() .let {
                    if (it == "-1")
                        "0"
                    else it

                }
                resultList.add(resultMap)
            }
        }
        val display = windowManager.defaultDisplay
        // The dialog is as wide as the display less 30dp converted to pixels.
        val width = display.width - DensityUtils.dp2px(30f)
        // Any button other than sure falls into the empty branch and does not submit.
        DialogUtils.confirmDialog(this, "提交答案", "时间到是否提交答案", "取消", "确定", width, object : DialogUtils.OnDialogClickListener {
            override fun onClick(view: View?, dialog: AlertDialog?) {
                when (view?.id) {
                    R.id.sure -> {
                        // The first question supplies ques_level, so nothing is sent when the
                        // list is empty.
                        if (answerList.isNotEmpty()) {
                            submitAnswer(answerList[0], resultList, answerList.size)
                        } else {
                            Toast.makeText(this@AnswerActivity, "网络请求失败", Toast.LENGTH_SHORT).show()
                        }
                        dialog?.dismiss()
                    }
                    else -> {
                    }
                }
            }
        }, false, false)
    }

    private fun submitAnswer(data: RespAnswer, list: ArrayList<Map<String, String>>, size: Int) {
        // Remaining time is clamped, so a negative count is never sent as the end time.
        if (second < 0) {
            second = 0L
        }
        // Sends the user, paper id and caption, the first question's ques_level, starting and
        // remaining seconds, the question count, an empty string and the answer maps; success
        // closes the screen and failure shows the returned message.
        mExamProvider.addQuestion(mUserID,paperId?:"",paperCaption?:"",data.ques_level,startTime.toString(),second.toString(),size.toString(),"",list) { result , message->
            if (result){
                finish()
            }else{
                toast(message)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the Runnable stops further ticks once the screen is gone.
        handler?.removeCallbacks(runnable)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Also stops the countdown when the user backs out.
        handler?.removeCallbacks(runnable)
    }
    /**
     * Created in initView and used by submitAnswer, so the provider exists before any timed
     * submission.
     */
    private lateinit var mExamProvider :ExamProvider
}
