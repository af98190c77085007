/*
 * Shows exams as one tab per subject for the logged-in user, with each tab holding an
 * ExamListFragment. initView reads the requested subject id from the intent and lets the subclass
 * set the title. initData then fetches paper options through ExamProvider. The success callback
 * rebuilds the tab titles and fragments, binds them to the ViewPager and indicator, and may open
 * the requested subject's tab. Subclasses supply the title and the source code from() that every
 * fragment receives.
 */
package com.mellevia.MelleViaApp.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.ViewPagerAdapter
import com.mellevia.MelleViaApp.bean.PaperOptionBean
import com.mellevia.MelleViaApp.bean.RespAdmissionDiagnosis
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.feture.exam.ExamListFragment
import com.mellevia.MelleViaApp.feture.exam.ExamProvider
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.views.indicator.IndicatorAdapter
import com.bellevex.JswApp.activitys.BaseActivity
import com.tencent.mm.opensdk.utils.Log

import kotlinx.android.synthetic.main.activity_admission_diagnosis.*

import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * 诊断页面基类，按科目分页展示试卷列表
 */
abstract class DiagnoseBaseActivity : BaseActivity() {
    private var titleMessage: String? = null
    private var titleList = mutableListOf<String>()
    private var list = mutableListOf<RespAdmissionDiagnosis.RespAdmissionDiagnosisChild>()
    private var fragmentList = mutableListOf<Fragment>()
    /**
     * Subject id taken from the intent; it is compared with each fetched subject to choose the
     * starting tab.
     */
    private var subject_id = ""
    /**
     * This stays null unless initData runs for a logged-in user, so the safe call in
     * getGradeOrSubjects then sends no request.
     */
    private var mExamProvider: ExamProvider? = null

    override fun setContentView(savedInstanceState: Bundle?): Int = R.layout.activity_admission_diagnosis

    override fun initView() {
        iv_right.setImageResource(R.drawable.icon_lower_black)
        tv_right.beGone()
        val layoutParams = LinearLayout.LayoutParams(20, 20)
        layoutParams.gravity = Gravity.CENTER
        layoutParams.rightMargin = 20
        iv_right.layoutParams = layoutParams
        // A missing extra becomes "", so no tab is preselected unless a subject's id is also "".
        subject_id = intent.getStringExtra("subject_id") ?: ""
        Log.e("11111111",subject_id)
        initTitle()
    }

    override fun initData() {
        // When the user is not logged in, no request is made and the pager stays empty.
        if (!UserUtils.isUserLogin(this)) {
            return
        }
        mExamProvider = ExamProvider()
        getGradeOrSubjects()
    }

    override fun initListener() {
    }


    override fun onClick(v: View?) {
    }

    private fun getGradeOrSubjects(){
        // The error callback is empty, so after a failed request the pages stay as they were.
        mExamProvider?.getPaperOption(mUserID,{},{successOption(it)})
    }

    private fun successOption(data: PaperOptionBean){
        val subject = data?.subject?:return

        // Clearing first keeps a repeated callback from appending duplicate tabs.
        titleList.clear()
        fragmentList.clear()

        tv_right.text = data?.grade?.grade_name
        var tabIndex = 0
        for (k in subject.indices){
            Log.e("11111111","k "+subject[k].subject_id)
            // If more than one subject matches, the last match wins. For example, with ids
            // ["3","7","9"] and subject_id "7", tabIndex becomes 1.
            if (subject[k].subject_id==subject_id){
                tabIndex = k
            }
            // The !! throws if a subject has no name.
            titleList.add(subject[k].subject_name!!.toString())
            // A null subject id or grade id is passed to the fragment as "".
            fragmentList.add(ExamListFragment.newInstance(from(),subject[k].subject_id?:"",data.grade?.grade_id?:""))
        }
        // 设置适配器和fragment
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager, titleList, fragmentList)

        magicIndicator.navigator = IndicatorAdapter(this, viewPager).commonNavigator
        ViewPagerHelper.bind(magicIndicator,viewPager)
        // Index 0 is already the pager's default, so only a nonzero match in
        // AdmissionDiagnosisActivity moves the pager.
        if (tabIndex!=0&&this is AdmissionDiagnosisActivity){
            viewPager.currentItem = tabIndex
        }
    }

    internal abstract fun jumpFragment(subjectID:String)
    internal abstract fun initTitle()
    internal abstract fun gotoDetailActivity(data: RespAdmissionDiagnosis.RespAdmissionDiagnosisChild)
    /**
     * This value is passed into every ExamListFragment created in successOption.
     */
    internal abstract fun from():Int
}
