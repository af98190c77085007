/*
 * Collects a student's profile (name, sex, birthday, grade and school) in a form and submits it,
 * pre-filling the form from the server when the launching Intent carries a student id. initData
 * reads the phone number and student id extras, and getUserMessage1 fills both the fields and the
 * gradeId, schoolId and county state. Grade and school are chosen in separate activities whose
 * results return through onActivityResult. The birthday comes from a date picker dialog. A submit
 * tap is validated in onClick and posted by getDataHttp, and on success getUserMessage stores the
 * profile, closes the login-related activities and posts a LoginEvent.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.google.gson.Gson
import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserBean
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.DateTimePickerDialogFragment

import java.util.Calendar
import java.util.Date
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 完善信息页面
 */
class PerfectInformationActivity : LoginRelativeBaseActivity() {
    /**
     * Replaced by a new dialog on every showDatePickDlg call, so it only refers to the most
     * recently opened picker.
     */
    private var dateTimePicker: DateTimePickerDialogFragment? = null
    //手机号码
    private var phoneNUmber: String? = null
    /**
     * Sent as "grade" on submit and kept apart from the visible grade text. It is set either from
     * server data or from the grade picker result, and submission only checks that the text is
     * non-empty, not that this id is set.
     */
    private var gradeId: String? = null
    /**
     * Sent as "school" on submit and set from server data or the school picker. Like gradeId, it
     * is not itself checked before submission.
     */
    private var schoolId: String? = null

    // 学生ID
    private var stuId: String? = null

    //学校所在区域
    private var county: String? = null
    //年级
    private var mStuGradeID = ""
    /**
     * Supplies the layout resource id instead of inflating a view here.
     */
    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_perfect_information
    }

    override fun initView() {
        setTitle("完善信息")
        isVisibleBack(true)
    }

    /**
     * All six views share this activity's onClick, which dispatches on the view id.
     */
    override fun initListener() {
        findViewById<View>(R.id.tv_commit).setOnClickListener(this)
        findViewById<View>(R.id.et_birthday).setOnClickListener(this)
        findViewById<View>(R.id.et_grade).setOnClickListener(this)
        findViewById<View>(R.id.et_schoolName).setOnClickListener(this)
        findViewById<View>(R.id.tv_sexMan).setOnClickListener(this)
        findViewById<View>(R.id.tv_sexWomen).setOnClickListener(this)
    }

    /**
     * Both sex options start unselected, so a sex must be tapped or loaded from the server before
     * submit passes. Without a "stuId" extra, no pre-fill request is made.
     */
    override fun initData() {
        findViewById<View>(R.id.tv_sexMan).isSelected = false
        findViewById<View>(R.id.tv_sexWomen).isSelected = false
        phoneNUmber = intent.getStringExtra("phoneNUmber")
        stuId = intent.getStringExtra("stuId")
        // `!==` against null is a reference check, equivalent to `!= null` here.
        if (stuId !== null) {
            getUserMessage1()
        }
    }

    private fun getUserMessage1() {
        val map: MutableMap<String, String?> = LinkedHashMap()
        // Only reached after initData found stuId non-null, so toString yields the id and not
        // "null".
        map["stu_id"] = stuId.toString()
        // This pre-fill request uses scenes "1", while getUserMessage after submit uses "0".
        map["scenes"] = "1"
        val body = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager()
        apiManager.getUserMessage(body)
            .enqueue(object : Callback<Mobile<UserMessageBean>> {

                // A network failure is ignored here: the form simply stays empty and no toast is
                // shown.
                override fun onFailure(call: Call<Mobile<UserMessageBean>>?, t: Throwable?) {

                }

                override fun onResponse(call: Call<Mobile<UserMessageBean>>?, response: Response<Mobile<UserMessageBean>>?) {
                    if (response != null) {
                        val bean = response.body()
                        // Only a parsed body with code 200 counts as success. A null response, a
                        // null body or any other code falls through to the toast below.
                        if (bean != null && bean.code == 200) {
                            val data = response.body()?.data;
                            if (data != null){
                                if (data.stu_name != null){
                                    //学生姓名
                                    val et_studentName = findViewById<EditText>(R.id.et_studentName)
                                    et_studentName.setText(data.stu_name)
                                }
                                // Values other than "0" or "1" leave both sex options unselected,
                                // so the user must pick one before submitting.
                                if (data.stu_sex != null){
                                    //"0"男  "1"女
                                    if (data.stu_sex == "0") {
                                        val tv_sexMan = findViewById<TextView>(R.id.tv_sexMan)
                                        tv_sexMan.isSelected = true
                                    } else if (data.stu_sex == "1") {
                                        val tv_sexWomen =findViewById<TextView>(R.id.tv_sexWomen)
                                        tv_sexWomen.isSelected = true
                                    }
                                }
                                if (!data.stu_birth_day.isNullOrEmpty()){
                                    val et_birthday = findViewById<EditText>(R.id.et_birthday)
                                    et_birthday.setText(data.stu_birth_day)
                                }
                                if (!data.stu_grade_name.isNullOrEmpty()){
                                    //年级
                                    val et_grade = findViewById<EditText>(R.id.et_grade)
                                    et_grade.setText(data.stu_grade_name)
                                    // The id is copied only when the grade name is non-empty, so
                                    // the id and the shown text come from the same record.
                                    gradeId = data.stu_grade_id
                                }
                                if (!data.stu_current_study_school.isNullOrEmpty()){
                                    //初始化当前学校信息
                                    val et_schoolName = findViewById<EditText>(R.id.et_schoolName)
                                    et_schoolName.setText(data.stu_current_study_school)
                                    // The school id is taken together with the school name,
                                    // mirroring the grade handling above.
                                    schoolId = data.stu_current_study_school_id
                                }
                                if (!data.stu_current_ss_county_name.isNullOrEmpty()){
                                    county = data.stu_current_ss_county_name
                                }
                            }
                            // Success returns without a toast, even when data is null.
                            return
                        }

                    }
                    // Shows the server message, or an empty string when there is no body, for
                    // every non-success case.
                    val s = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@PerfectInformationActivity, s)

                }
            })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_commit ->                 //提交按钮
                if (TextUtils.isEmpty((findViewById<View>(R.id.et_studentName) as EditText).text.toString())) {
                    ToastUtils.toastShowShort(this, "学员姓名为空")
                } else if (TextUtils.isEmpty((findViewById<View>(R.id.et_birthday) as EditText).text.toString())) {
                    ToastUtils.toastShowShort(this, "出生日期为空")
                } else if (TextUtils.isEmpty((findViewById<View>(R.id.et_grade) as EditText).text.toString())) {
                    ToastUtils.toastShowShort(this, "年级为空")
                } else if (TextUtils.isEmpty((findViewById<View>(R.id.et_schoolName) as EditText).text.toString())) {
                    ToastUtils.toastShowShort(this, "请选择学校")
                } else {
                    getDataHttp(phoneNUmber)
                }
            R.id.et_birthday -> {
                //弹出出生年月选择
                showDatePickDlg()
            }
            R.id.et_grade -> {
                //去选择年级页面
                val intent = Intent(this, CheckGradeActivity::class.java)
                intent.putExtra(CheckGradeActivity.KEY_GRADE_ID,gradeId)
                // Request code 0 is matched in onActivityResult as the grade result.
                startActivityForResult(intent, 0)
            }
            R.id.et_schoolName -> {
                //去选择当前学校页面
                val intent = Intent(this, CheckSchoolNameActivity::class.java)
                intent.putExtra("KEY_SCHOOL_ID", schoolId?:"")
                // Request code 1 is matched in onActivityResult as the school result. An empty
                // string is passed when no school has been chosen yet.
                startActivityForResult(intent, 1)
            }
            R.id.tv_sexMan -> {
                //选择性别男
                val tv_sexMan = findViewById<TextView>(R.id.tv_sexMan)
                // Selecting one option clears the other, so at most one is selected. Tapping a
                // selected option deselects it and leaves neither chosen.
                tv_sexMan.isSelected = !tv_sexMan.isSelected
                val tv_sexWomen = findViewById<TextView>(R.id.tv_sexWomen)
                tv_sexWomen.isSelected = false
            }
            R.id.tv_sexWomen -> {
                //选择性别女
                val tv_sexWomen = findViewById<TextView>(R.id.tv_sexWomen)
                tv_sexWomen.isSelected = !tv_sexWomen.isSelected
                val tv_sexMan = findViewById<TextView>(R.id.tv_sexMan)
                tv_sexMan.isSelected = false
            }
            else -> {
            }
        }
    }



    //提交信息
    private fun getDataHttp(phoneNUmber: String?) {
        // A LinkedHashMap keeps the keys in insertion order when the body is built.
        val map: MutableMap<String, String?> = LinkedHashMap()
        map["birthDay"] = (findViewById<View>(R.id.et_birthday) as EditText).text.toString()
        map["grade"] = gradeId
        map["mobile"] = phoneNUmber
        map["name"] = (findViewById<View>(R.id.et_studentName) as EditText).text.toString()
        map["school"] = schoolId
        // Uses the same encoding as the pre-fill: "0" for male and "1" for female. If neither is
        // selected, a toast is shown and no request is sent.
        if (findViewById<View>(R.id.tv_sexMan).isSelected) {
            map["sex"] = "0"
        } else if (findViewById<View>(R.id.tv_sexWomen).isSelected) {
            map["sex"] = "1"
        } else {
            ToastUtils.toastShowShort(this, "请选择性别")
            return
        }

        val body = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager4()
        apiManager.submitMessage(body).enqueue(object : Callback<Mobile<UserBean>> {
            override fun onResponse(c: Call<Mobile<UserBean>>?, r: Response<Mobile<UserBean>>?) {
                if (r != null) {
                    val bean = r.body()
                    if (bean != null && bean.code == 200) {
                        val data = r.body()?.data
                        // A success with null data stores nothing but still goes on to
                        // getUserMessage.
                        if (data != null) {
                            // The returned UserBean is stored as JSON under "UserBean" in the
                            // "MelleViaApp" preferences.
                            SPUtils.setStringPreferences(this@PerfectInformationActivity,
                                "MelleViaApp",
                                "UserBean",
                                Gson().toJson(data))

                        }
                        // The follow-up fetch runs only on code 200, and return keeps the error
                        // toast from showing.
                        this@PerfectInformationActivity.getUserMessage()
                        return
                    }

                }
                val s = r?.body()?.message ?: ""
                ToastUtils.toastShowShort(this@PerfectInformationActivity, s)

            }

            override fun onFailure(c: Call<Mobile<UserBean>>?, t: Throwable?) {
                // Called for transport failures only. Server-side errors are handled in
                // onResponse.
                ToastUtils.toastShowShort(this@PerfectInformationActivity, "提交失败，请检查网络")
            }
        })
    }
    //获取个人信息
    private fun getUserMessage() {
        val map: MutableMap<String?, String?> = java.util.LinkedHashMap()
        // The student id is read from UserUtils, not from the stuId field, so this depends on what
        // UserUtils currently returns.
        map.put("stu_id", com.mellevia.MelleViaApp.utils.UserUtils.getStuId(this))
        map.put("scenes", "0")
        val requestBody = com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils.createRequestBody(map)
        val apiManager = com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils.getApiManager()
        apiManager.getUserMessage(requestBody)
            .enqueue(object : Callback<Mobile<UserMessageBean>> {

                override fun onResponse(call: Call<Mobile<UserMessageBean>>?, response: Response<Mobile<UserMessageBean>>?) {
                    if (response != null && response.body()?.code == 200) {
                        val data = response.body()?.data
                        if (data != null) {
                            SPUtils.setStringPreferences(this@PerfectInformationActivity,
                                "MelleViaApp",
                                "UserMessageBean",
                                Gson().toJson(data))
                            // The profile is stored before the login-related activities are
                            // finished and the success event is posted. A code 200 with null data
                            // does none of these and shows no toast.
                            JRApplication.getInstance().finishLoginRElativeActivities()
                            notifyLoginState(LoginEvent.STATE_SUCCESS)
                        }
                    } else {
                        // Any response that is not code 200 shows the server message, or an empty
                        // string.
                        val s = response?.body()?.message ?: ""
                        com.mellevia.MelleViaApp.utils.ToastUtils.toastShowShort(this@PerfectInformationActivity, s)
                    }
                }

                override fun onFailure(call: Call<Mobile<UserMessageBean>>?, t: Throwable?) {
                    ToastUtils.toastShowShort(this@PerfectInformationActivity, "获取信息失败，请检查网络")
                }
            })
    }

     fun notifyLoginState(state: Int) {
        // Posts to the default EventBus, so any registered subscriber for LoginEvent receives the
        // state.
        EventBus.getDefault().post(LoginEvent(state))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers or results without data are ignored, so the previous grade, school and
        // county values stay in place.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> {
                    //年级选择回传数据
                    val content = data.getStringExtra("data")
                    // The id is overwritten with whatever the "id" extra holds, which becomes null
                    // if the picker omitted it.
                    gradeId = data.getStringExtra("id")
                    Log.e("info", "年级$gradeId")
                    val et_grade = findViewById<EditText>(R.id.et_grade)
                    et_grade.setText(content)
                }
                1 -> {
                    //学校名称回传数据
                    county = data.getStringExtra("county")
                    Log.e("info","回传过来的区域-------------------------------------$county")
                    val schoolName = data.getStringExtra("data")
                    // School name and id arrive under the same "data" and "id" keys that the grade
                    // result uses.
                    schoolId = data.getStringExtra("id")
                    val et_schoolName = findViewById<EditText>(R.id.et_schoolName)
                    et_schoolName.setText(schoolName)
                }
                else -> {
                }
            }
        }
    }

    //出生日期选择器
    private fun showDatePickDlg() {
        val now = Date()
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        // The picker range runs from Dec 31 of the year 21 years back to Dec 31 of the current
        // year, passing month 12 to the builder. The initial selection is fixed at 2013/6/6
        // regardless of the range.
        val startYear = currentYear - 21
        val endYear = currentYear
        dateTimePicker = DateTimePickerDialogFragment.Builder.getInstance().setStartTime(startYear,
            12,
            31)
            .setEndTime(endYear, 12, 31)
            .setSelectedDate(2013, 6, 6)
            .setDivideColor(Color.TRANSPARENT)
            .create()
        dateTimePicker?.setOnCertainClickListener(object :
            DateTimePickerDialogFragment.OnCertainClickListener {
            override fun onCertainClicked(year: Int, month: Int, day: Int) {
                // Numbers are joined without zero padding, so year 2013, month 6 and day 6 become
                // "2013-6-6", and that exact text is later sent as "birthDay".
                findViewById<EditText>(R.id.et_birthday).setText("$year-$month-$day")
            }
        })
        // Shown with an empty tag on the support fragment manager.
        dateTimePicker?.show(supportFragmentManager, "")
    }
}
