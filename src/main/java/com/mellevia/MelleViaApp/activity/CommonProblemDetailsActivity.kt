/*
 * Shows one common problem, reading its title and solution from the intent extras
 * "commonProblemTitle" and "commonProblemSolve" that CommonProblemActivity supplies. All the work
 * happens in initView, and initData does nothing. The header icon opens FeedbackActivity through
 * onClick.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.mellevia.MelleViaApp.R
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_common_problem_details.*

//常用问题详情
class CommonProblemDetailsActivity : BaseActivity() {

    private var commonProblemTitle: String? = null
    private var commonProblemSolve: String? = null
    override fun initListener() {
        iv_right.setOnClickListener(this)
    }

    override fun initView() {
        setTitle("常见问题")
        isVisibleBack(true)
        iv_right.setImageResource(R.drawable.icon_feedback)
        iv_right.visibility = View.VISIBLE
        // An extra that is missing yields null, and a TextView given null text shows nothing.
        if (intent != null) {
            commonProblemTitle = intent?.getStringExtra("commonProblemTitle")
            commonProblemSolve = getIntent()?.getStringExtra("commonProblemSolve")
            tv_commonTitle.text = commonProblemTitle
            tv_commonContent.text = commonProblemSolve
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_right -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
        }
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_common_problem_details
    }

    override fun initData() {

    }
}
