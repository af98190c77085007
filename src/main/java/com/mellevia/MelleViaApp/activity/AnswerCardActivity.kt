/*
 * Shows a grid of question numbers from 1 to the "count" extra and returns the tapped one as the
 * activity result. A tap sends the zero-based grid position under "position" with RESULT_OK and
 * then finishes, so with count 3 the cells read 1, 2, 3 and tapping "2" returns 1.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.AnswerCardAdapter
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_answer_card.*

class AnswerCardActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private var count: Int? = null
    private val list = mutableListOf<String>()

    override fun initView() {
        setTitle("答题卡")
        isVisibleBack(true)
        count = intent.getIntExtra("count", 0)
        count?.let {
            // A count of 0 makes 1..0 an empty range and leaves the grid empty.
            for (i in 1..count!!) {
                list.add(i.toString())
            }
        }
        gv_answerCard.adapter = AnswerCardAdapter(list, this)
    }


    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_answer_card
    }

    override fun initListener() {
        gv_answerCard.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent()
            intent.putExtra("position", position)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }
}
