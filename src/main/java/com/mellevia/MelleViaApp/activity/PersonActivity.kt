/*
 * Shows the signed-in student's profile and lets them edit birthday, sex, grade, school, name and
 * portrait. The profile is read as Gson JSON from the "MelleViaApp"/"UserMessageBean" preference
 * into the userMessageBean field. After the server confirms an edit, the code changes that field,
 * writes it back to the preference and refreshes the matching view. Edits reach the server through
 * HttpUtils' api manager: birthday, sex, grade and school call getModifyStudentMessage directly,
 * while a portrait is first uploaded with getModifyHeaderImage and the returned URL is then saved
 * with getModifyStudentMessage. Name, grade and school are picked in other activities whose
 * results return to onActivityResult, and birthday, name, grade and portrait changes are also
 * posted on the default EventBus.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View

import vellador.zhixing.com.vellador.utils.SPUtils

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.HeaderImageBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.UserMessageBean
import com.mellevia.MelleViaApp.utils.ImageLoader
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.CityDialogFragment
import com.mellevia.MelleViaApp.views.DateTimePickerDialogFragment
import com.mellevia.MelleViaApp.views.SexDialogFragment
import com.mellevia.MelleViaApp.views.dialog.ChoosePhotoDialog
import com.bellevex.JswApp.activitys.BaseActivity

import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Calendar
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.activity_person.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each row registers this activity as its click listener in initListener, so every tap arrives in
 * onClick. Implementing the picker's listener routes the confirmed date to onCertainClicked.
 */
class PersonActivity : BaseActivity(), DateTimePickerDialogFragment.OnCertainClickListener {
    override fun setContentView(savedInstanceState: Bundle?): Int {
        // The synthetic view properties used throughout (rl_*, tv_*, iv_sex, riv_header) all come
        // from this layout.
        return R.layout.activity_person
    }

    override fun initView() {
        setTitle("个人信息")
        isVisibleBack(true)
    }

    override fun initListener() {
        rl_header.setOnClickListener(this)
        rl_birthday.setOnClickListener(this)
        rl_schoolArea.setOnClickListener(this)
        rl_updateName.setOnClickListener(this)
        rl_grade.setOnClickListener(this)
        rl_school.setOnClickListener(this)
        rl_updateSex.setOnClickListener(this)
    }

    /**
     * An empty cached string skips parsing, so userMessageBean stays null. Later edits then still
     * reach the server, but their safe-call updates to the bean change nothing.
     */
    override fun initData() {
        val userMessage = SPUtils.getStringPreference(this, "MelleViaApp", "UserMessageBean", "")
        if (!userMessage.isNullOrEmpty()) {
            userMessageBean = Gson().fromJson<UserMessageBean>(userMessage, UserMessageBean::class.java)
            if (userMessageBean != null) setUserMessage(userMessageBean)
        }
    }

    /**
     * Fills every profile view from the bean. It also splits the birthday on "-" to seed the date
     * picker: "2010-3-15" gives currentYear 2010, currentMonth 3 and currentDay 15.
     */
    private fun setUserMessage(it: UserMessageBean?) {
        Log.e("----------", "0000000")
        if (it == null) return
        ImageLoader.display(this, riv_header, it.stu_app_portrait_url, R.drawable.icon_header)
        tv_studentName.text = it.stu_name
        when (it.stu_sex) {
            "0" -> iv_sex.setImageResource(R.drawable.icon_men)
            else -> iv_sex.setImageResource(R.drawable.icon_women_un)
        }
        tv_birthday.text = it.stu_birth_day
        val birthday = it.stu_birth_day
        if (!birthday.isNullOrEmpty()) {
            val split = birthday.split("-")
            // With fewer than three parts the picker keeps its 2003-6-6 default. Each part must be
            // a plain integer, because toInt() throws otherwise.
            if (split.size >= 3) {
                currentYear = split[0].toInt()
                currentMonth = split[1].toInt()
                currentDay = split[2].toInt()
            }
        }
        tv_grade.text = it.stu_grade_name
        tv_schoolArea.text = it.stu_current_ss_city_name
        tv_schoolName.text = it.stu_current_study_school
        tv_studentId.text = it.stu_number
        // county is only kept in the field here. No view shows it.
        county = it.stu_current_ss_county_name
        setSexText(it)
        Log.e("----------", "111111111 $county")
    }

    //初始化性别文字
    fun setSexText(it: UserMessageBean?) {
        // "0" maps to 男 and "1" to 女. Any other value, including null, clears the text, but the
        // icon test below treats everything except "0" alike.
        val sex = when (it?.stu_sex) {
            "0" -> "男"
            "1" -> "女"
            else -> ""
        }
        tv_sex.text = sex
        if (it?.stu_sex == "0") {
            iv_sex.setImageResource(R.drawable.icon_men)
        } else {
            iv_sex.setImageResource(R.drawable.icon_women_un)
        }
    }

    /**
     * Name, grade, school and portrait require a login and a non-empty student id here. Birthday
     * and sex open their dialogs without this check.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_birthday -> showDatePickDlg()
            // If the user is not logged in, the tap does nothing. If they are logged in but have
            // no student id, the login screen opens.
            R.id.rl_updateName -> if (UserUtils.isLogin(this)) {
                val stuId = UserUtils.getStuId(this)
                if (!TextUtils.isEmpty(stuId)) {
                    Intent(this, UpdateNameActivity::class.java).putExtra("stu_id", UserUtils.getStuId(this))
                    // The result comes back under request code 100, and onActivityResult reads the
                    // "studentName" extra from it.
                    startActivityForResult(Intent(this, UpdateNameActivity::class.java), 100)
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            R.id.rl_grade -> if (UserUtils.isLogin(this)) {
                val stuId = UserUtils.getStuId(this)
                if (!TextUtils.isEmpty(stuId)) {
                    // The current grade id is null when no profile is cached.
                    val gradeId = userMessageBean?.stu_grade_id
                    val intent = Intent(this, CheckGradeActivity::class.java)
                    intent.putExtra(CheckGradeActivity.KEY_GRADE_ID, gradeId)
                    startActivityForResult(intent, 101)
                }
            }
            R.id.rl_school -> if (UserUtils.isLogin(this)) {
                val stuId = UserUtils.getStuId(this)
                if (!TextUtils.isEmpty(stuId)) {
                    val intent = Intent(this, CheckSchoolNameActivity::class.java)
                    // The school id is read freshly from the cached preference, and it is "" when
                    // none is stored.
                    intent.putExtra("KEY_SCHOOL_ID", getSchoolID())
                    startActivityForResult(intent, 102)
                }
            }
            R.id.rl_header -> {
                // This return leaves onClick entirely when the user is not logged in.
                if (!UserUtils.isLogin(this)) return
                if (!TextUtils.isEmpty(UserUtils.getStuId(this))) {
                    // A picture option dismisses the dialog and starts capture or picking only
                    // when its permissions are already granted. Otherwise it requests them, the
                    // dialog stays up, and onRequestPermissionsResult starts the action once
                    // permission is granted.
                    choosePhotoDialog = ChoosePhotoDialog(this).setOnTakePhotoClickListener(object : ChoosePhotoDialog.OnTakePhotoClickListener {
                        override fun onClick() {
                            // Capture needs both CAMERA and WRITE_EXTERNAL_STORAGE. A missing one
                            // triggers a single request for both, under CODE_PERMISSION_CAMERA.
                            if (ActivityCompat.checkSelfPermission(this@PersonActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                    ActivityCompat.checkSelfPermission(this@PersonActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this@PersonActivity, arrayOf(Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE), CODE_PERMISSION_CAMERA)
                            } else {
                                choosePhotoDialog?.dismiss()
                                takePicture()
                            }
                        }
                    })
                            .setOnPickphotoClickListener(object : ChoosePhotoDialog.OnPickphotoClickListener {
                                override fun onClick() {
                                    // Gallery picking checks only WRITE_EXTERNAL_STORAGE.
                                    if (ActivityCompat.checkSelfPermission(this@PersonActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(this@PersonActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), CODE_PERMISSION_SDCARD)
                                    } else {
                                        choosePhotoDialog?.dismiss()
                                        selectPicture()
                                    }
                                }
                            })
                            .setOnCancelClickListener(object : ChoosePhotoDialog.OnCancelClickListener {
                                override fun onClick() {
                                    choosePhotoDialog?.dismiss()
                                }
                            })

                    choosePhotoDialog?.show()
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
            R.id.rl_updateSex -> showSexSelectDialog()
        }
    }

    /**
     * The dialog is held in a field so its own listeners can dismiss it.
     */
    private var choosePhotoDialog: ChoosePhotoDialog? = null
    private var cityDialog: CityDialogFragment? = null
    /**
     * Activity request codes for capture and gallery. They must stay distinct from 100, 101 and
     * 102 used for name, grade and school.
     */
    private val CAMERA_REQUEST_CODE = 1
    private val GALLERY_REQUEST_CODE = 2
    private var mCurrentFile: File? = null
    /**
     * onActivityResult handles a camera result only while this is non-null. It is set only in
     * takePicture.
     */
    private var mPhotoUri: Uri? = null

    // 拍照
    private fun takePicture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 检查设备上是否有相机应用。
        val pickupPictureApp = intent.resolveActivity(packageManager)
        if (pickupPictureApp != null) {
            // 创建文件路径
            val file = File(mImagePath)
            if (!file.exists()) {
                // mkdir creates only the last directory of mImagePath, so its parent must already
                // exist.
                file.mkdir()
            }
            // The file is named after the current time in milliseconds, for example
            // 1700000000000.jpg under mImagePath.
            mCurrentFile = File(mImagePath, System.currentTimeMillis().toString() + ".jpg")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, a content Uri is built through FileProvider. The authority
                // "$packageName.fileprovider" must match a provider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                mPhotoUri = FileProvider.getUriForFile(this, "$packageName.fileprovider", mCurrentFile!!)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                mPhotoUri = Uri.fromFile(mCurrentFile!!)
            }
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }
    }

    /**
     * Initial selection for the date picker, with a 1-based month. setUserMessage and a confirmed
     * birthday edit overwrite it.
     */
    private var currentYear = 2003
    private var currentMonth = 6
    private var currentDay = 6
    private var dateTimePicker: DateTimePickerDialogFragment? = null

    /**
     * Sends the chosen date as "year-month-day" with no zero padding, so 2010, 3, 5 becomes
     * "2010-3-5". The same string is shown, cached and posted. A logged-out user gets nothing, and
     * an empty student id opens the login screen.
     */
    override fun onCertainClicked(year: Int, month: Int, day: Int) {
        if (UserUtils.isLogin(this)) {
            val stuId = UserUtils.getStuId(this)
            if (!TextUtils.isEmpty(stuId)) {
                val map = LinkedHashMap<String, String>()
                map.put("stu_birth_day", "$year-$month-$day")
                map.put("stu_id", stuId)
                val requestBody = HttpUtils.createRequestBody(map)
                val apiManager = HttpUtils.getApiManager()
                apiManager.getModifyStudentMessage(requestBody).enqueue(object : Callback<Mobile<List<Any>>> {
                    override fun onFailure(call: Call<Mobile<List<Any>>>?, t: Throwable?) {
                        ToastUtils.toastShowShort(this@PersonActivity, "网络异常")
                    }

                    override fun onResponse(call: Call<Mobile<List<Any>>>?, response: Response<Mobile<List<Any>>>?) {
                        // Success means a body with code 200. A failed HTTP response has a null
                        // body, so the else branch shows an empty message.
                        if (response?.body()?.code == 200) {
                            ToastUtils.toastShowShort(this@PersonActivity, "修改成功")
                            tv_birthday.text = "$year-$month-$day"
                            // Updating these means the next picker opens on the newly saved date.
                            currentYear=year
                            currentMonth=month
                            currentDay=day
                            userMessageBean?.stu_birth_day="$year-$month-$day"
                            val userMessage=Gson().toJson(userMessageBean)
                            SPUtils.setStringPreferences(this@PersonActivity,"MelleViaApp","UserMessageBean",userMessage)
                            // Posts a "birthday" event carrying the new date string.
                            EventBus.getDefault().post(MessageEvent("birthday","$year-$month-$day"))
                        } else {
                            val message = response?.body()?.message ?: ""
                            ToastUtils.toastShowShort(this@PersonActivity, message)
                        }
                    }
                })
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
            }
        }
    }

    private var sexDialog: SexDialogFragment? = null
    /**
     * 选择性别的dialog
     */
    private fun showSexSelectDialog() {
        // A new dialog is built on every tap. Its callback reads the student id straight from
        // UserUtils, with no login check.
        sexDialog = SexDialogFragment()
        sexDialog!!.setOnCertainClickListener(object : SexDialogFragment.OnCertainClickListener {
            override fun onCertainClicked(sex: String?) {
                Log.e("this is sex", sex)
                // Labels map back to server codes, "男" to "0" and "女" to "1". Any other label
                // falls back to "0".
                val sexStr = when {
                    "男" == sex -> "0"
                    "女" == sex -> "1"
                    else -> "0"
                }
                val map = LinkedHashMap<String, String>()
                map.put("stu_sex", sexStr)
                map.put("stu_id", UserUtils.getStuId(this@PersonActivity))
                val requestBody = HttpUtils.createRequestBody(map)
                val apiManager = HttpUtils.getApiManager()
                apiManager.getModifyStudentMessage(requestBody).enqueue(object : Callback<Mobile<List<Any>>> {
                    override fun onFailure(call: Call<Mobile<List<Any>>>?, t: Throwable?) {
                        ToastUtils.toastShowShort(this@PersonActivity, "网络异常")
                    }

                    override fun onResponse(call: Call<Mobile<List<Any>>>?, response: Response<Mobile<List<Any>>>?) {
                        if (response?.body()?.code == 200) {
                            ToastUtils.toastShowShort(this@PersonActivity, "修改成功")
                            // The bean and the views change only after the server answers 200, so
                            // a failed request leaves the displayed sex unchanged.
                            userMessageBean?.stu_sex=sexStr
                            setSexText(userMessageBean)
                            val userMessage = Gson().toJson(userMessageBean)
                            SPUtils.setStringPreferences(this@PersonActivity, "MelleViaApp", "UserMessageBean", userMessage)
                        } else {
                            val message = response?.body()?.message ?: ""
                            ToastUtils.toastShowShort(this@PersonActivity, message)
                        }
                    }
                })
            }
        })
        val list = arrayListOf<String>()
        list.add("男")
        list.add("女")
        // The preselected index follows the list order: "1" selects index 1 (女), and anything else
        // selects 0 (男).
        sexDialog!!.setData(list, if (userMessageBean?.stu_sex == "1") 1 else 0)
        sexDialog!!.show(supportFragmentManager, "")
    }

    /**
     * 显示日期选择对话框
     */
    private fun showDatePickDlg() {
        Log.e("showDate", "year $currentYear  mon $currentMonth day $currentDay")
        // The selectable range runs from January 1, 21 years back, to December 31, 3 years back.
        // For example, in 2024 it runs from 2003-1-1 to 2021-12-31. A stored birthday outside this
        // range is clamped into it by the picker.
        val calendar = Calendar.getInstance()
        dateTimePicker = DateTimePickerDialogFragment.Builder.getInstance()
                .setStartTime(calendar.get(Calendar.YEAR) - 21, 1, 1)
                .setEndTime(calendar.get(Calendar.YEAR) - 3, 12, 31)
                .setSelectedDate(currentYear, currentMonth, currentDay)
                .setDivideColor(Color.TRANSPARENT)
                .create()
        // The activity itself receives the confirmed date. onDestroy clears this listener again.
        dateTimePicker!!.setOnCertainClickListener(this)
        dateTimePicker!!.show(supportFragmentManager, "")
    }
    //图片拍摄的文件夹
    private var mImagePath = Environment.getExternalStorageDirectory().toString() + "/meta/"
    /**
     * Holds the profile shared by every edit path. It is null until initData parses a cached
     * profile.
     */
    private var userMessageBean: UserMessageBean? = null
    private var grade: String? = null
    private var schoolName: String? = null
    private var county: String? = null
    /**
     * Cancelled results and results with null data are ignored. The camera branch therefore also
     * needs the camera app to return an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            // The new name is only stored locally, cached and posted as a "studentName" event. No
            // request is sent from this branch.
            if (requestCode == 100) {
                val studentName = data.getStringExtra("studentName")
                userMessageBean?.stu_name=studentName
                val userMessage = Gson().toJson(userMessageBean)
                SPUtils.setStringPreferences(this, "MelleViaApp", "UserMessageBean", userMessage)
                tv_studentName.text = studentName
                EventBus.getDefault().post(MessageEvent("studentName", studentName))
            }else if (requestCode == 101) {
                val grade = data.getStringExtra("data")
                val id = data.getStringExtra("id")
                // Tag 0 selects the grade fields. On success the callback receives (grade, ""),
                // and the first value is kept in the grade field.
                getDataModifyGrade(grade,id,0,""){gradeStr,schoolStr->
                   this.grade=gradeStr

                }
            } else if (requestCode == 102) {
                val county = data.getStringExtra("county")
                val schoolName = data.getStringExtra("data")
                val schoolID = data.getStringExtra("id")
                Log.e("schoolID", schoolID)
                // Tag 1 selects the school fields. The school name is passed both as
                // gradeOrSchoolName and as schoolName, which getDataModifyGrade checks for
                // emptiness.
                getDataModifyGrade(schoolName, schoolID,1, schoolName) { countyStr, schoolNameStr ->
                    this.county=county
                    this.schoolName=schoolNameStr
                }
            } else if (requestCode == GALLERY_REQUEST_CODE) {
                val selectedImageUri = data.data
                if (selectedImageUri != null) {
                    // The picked image is decoded in full, re-encoded as JPEG at quality 40 and
                    // sent Base64-encoded. Glide shows the picked image at once, and a failed
                    // upload restores the cached portrait URL.
                    val bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri)
                    val outputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream)
                    Glide.with(this).load(selectedImageUri).into(riv_header)
                    updataImage(Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT))
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                if (mPhotoUri != null) {
                    // The captured image is read as a Bitmap from the result's "data" extra, then
                    // compressed and uploaded the same way as a gallery image.
                    val bitmap = data.getExtras().get("data") as Bitmap
                    val outputStream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream)
                    riv_header.setImageBitmap(bitmap)
                    updataImage(Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT))
                }
            }
        }
    }

    /**
     * First of two steps: uploads the image as a data URI with the "data:image/jpg;base64,"
     * header. Base64.DEFAULT wraps its output with line breaks. The URL the server returns is then
     * saved to the profile by initHttpModifyHeader.
     */
    private fun updataImage(imageStr: String) {
        val map = LinkedHashMap<String, String>()
        map.put("stu_app_portrait", "data:image/jpg;base64," + imageStr)
        val requestBody = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager()
        apiManager.getModifyHeaderImage(requestBody).enqueue(object : Callback<Mobile<HeaderImageBean>> {
            override fun onFailure(call: Call<Mobile<HeaderImageBean>>?, t: Throwable?) {
                ImageLoader.display(this@PersonActivity, riv_header,
                        userMessageBean?.stu_app_portrait_url, R.drawable.icon_header)
                toast("更改头像失败")
            }

            override fun onResponse(call: Call<Mobile<HeaderImageBean>>?, response: Response<Mobile<HeaderImageBean>>?) {
                if (response?.body()?.code == 200) {
                    val data = response?.body()?.data
                    val stuAppPortraitUrl = data!!.stu_app_portrait_url
                    initHttpModifyHeader(stuAppPortraitUrl)
                } else {
                    ImageLoader.display(this@PersonActivity, riv_header,
                            userMessageBean?.stu_app_portrait_url, R.drawable.icon_header)
                    val message = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@PersonActivity, message)
                }
            }
        })
    }

    /**
     * tag picks which fields accompany stu_id: 0 sends the grade name and id, and 1 sends the
     * school name and id. If the required values are empty, only stu_id is sent, yet the request
     * still goes out. callBack runs only after a 200 response.
     */
    private fun getDataModifyGrade(gradeOrSchoolName: String?, id: String?,tag:Int?,schoolName: String,callBack:(String,String?)->Unit) {
        val map = LinkedHashMap<String, String>()
        map.put("stu_id", UserUtils.getStuId(this))
        if (!TextUtils.isEmpty(gradeOrSchoolName)&&!TextUtils.isEmpty(id)&&tag==0){
            map.put("stu_grade_name", gradeOrSchoolName!!)
            map.put("stu_grade_id", id!!)
        }else if(!TextUtils.isEmpty(schoolName)&&!TextUtils.isEmpty(id)&&tag==1){
            map.put("stu_current_study_school", gradeOrSchoolName!!)
            map.put("stu_current_study_school_id",id!!)
        }
        val requestBody = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager()
        apiManager.getModifyStudentMessage(requestBody).enqueue(object : Callback<Mobile<List<Any>>> {
            override fun onFailure(call: Call<Mobile<List<Any>>>?, t: Throwable?) {
                toast("更改失败")
            }

            override fun onResponse(call: Call<Mobile<List<Any>>>?, response: Response<Mobile<List<Any>>>?) {
                if (response?.body()?.code == 200) {
                    if(tag==0){
                        tv_grade.text = gradeOrSchoolName
                        userMessageBean?.stu_grade_name=gradeOrSchoolName
                        userMessageBean?.stu_grade_id=id
                        callBack(gradeOrSchoolName?:"","")
                        // Only a grade change posts an event. A school change updates the view and
                        // the bean without one.
                        EventBus.getDefault().post(MessageEvent("grade",gradeOrSchoolName))
                    }else if(tag==1){
                        // For a school change the callback receives the school name twice, (name,
                        // schoolName); the caller keeps the second as schoolName.
                        callBack(gradeOrSchoolName?:"",schoolName)
                        tv_schoolName.text = gradeOrSchoolName
                        userMessageBean?.stu_current_study_school_id=id
                        userMessageBean?.stu_current_study_school=gradeOrSchoolName
                    }
                    // Every successful edit writes the whole bean back to the
                    // "MelleViaApp"/"UserMessageBean" preference. initData and getSchoolID read it
                    // from there, so it has to stay a UserMessageBean JSON that Gson can parse.
                    val userMessage = Gson().toJson(userMessageBean)
                    SPUtils.setStringPreferences(this@PersonActivity, "MelleViaApp", "UserMessageBean", userMessage)
                    ToastUtils.toastShowShort(this@PersonActivity, "修改成功")
                } else {
                    val message = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@PersonActivity, message)
                }
            }
        })
    }

    /**
     * Second step of a portrait change: stores the uploaded URL on the student record. On failure,
     * the portrait is reloaded from userMessageBean, which still holds the old URL because the
     * bean is updated only on success.
     */
    private fun initHttpModifyHeader(stuAppPortraitUrl: String?) {
        val map = LinkedHashMap<String, String?>()
        map.put("stu_id", UserUtils.getStuId(this))
        map.put("stu_app_portrait_url", stuAppPortraitUrl)
        val requestBody = HttpUtils.createRequestBody(map)
        val apiManager = HttpUtils.getApiManager()
        apiManager.getModifyStudentMessage(requestBody).enqueue(object : Callback<Mobile<List<Any>>> {
            override fun onFailure(call: Call<Mobile<List<Any>>>?, t: Throwable?) {
                ImageLoader.display(this@PersonActivity, riv_header,
                        userMessageBean?.stu_app_portrait_url, R.drawable.icon_header)
                toast("更改头像失败")
            }

            override fun onResponse(call: Call<Mobile<List<Any>>>?, response: Response<Mobile<List<Any>>>?) {
                if (response?.body()?.code == 200) {
                    ToastUtils.toastShowShort(this@PersonActivity, "修改头像成功")
                    ImageLoader.display(this@PersonActivity, riv_header, stuAppPortraitUrl,
                            R.drawable.icon_header)
                    userMessageBean?.stu_app_portrait_url=stuAppPortraitUrl
                    val userMessage = Gson().toJson(userMessageBean)
                    SPUtils.setStringPreferences(this@PersonActivity, "MelleViaApp", "UserMessageBean", userMessage)
                    // Posts a "headImage" event carrying the new URL.
                    EventBus.getDefault().post(MessageEvent("headImage",stuAppPortraitUrl))
                } else {
                    ImageLoader.display(this@PersonActivity, riv_header,
                            userMessageBean?.stu_app_portrait_url, R.drawable.icon_header)
                    val message = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@PersonActivity, message)
                }
            }
        })
    }

    private fun selectPicture() {
        // The picked image's content Uri returns through onActivityResult under
        // GALLERY_REQUEST_CODE.
        val intent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, GALLERY_REQUEST_CODE)
    }

    /**
     * Permission request codes. They arrive in onRequestPermissionsResult, not in
     * onActivityResult.
     */
    private val CODE_PERMISSION_CAMERA = 20
    private val CODE_PERMISSION_SDCARD = 21
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only the first grant result is checked. For the camera request that is CAMERA, which
            // comes first in the requested array.
            CODE_PERMISSION_CAMERA -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePicture()
            } else {
                ToastUtils.toastShowShort(this, "请允许相机权限")
            }
            CODE_PERMISSION_SDCARD -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicture()
            } else {
                ToastUtils.toastShowShort(this, "请允许读取SD卡权限")
            }
        }
    }

    /**
     * Reads the school id from the cached preference rather than from the userMessageBean field.
     * It returns "" when nothing is cached or the id is null.
     */
    private fun getSchoolID(): String {
        var userMessageBean: UserMessageBean? = null
        val userMessage = SPUtils.getStringPreference(this, "MelleViaApp", "UserMessageBean", "")
        if (!userMessage.isNullOrEmpty()) {
            userMessageBean = Gson().fromJson<UserMessageBean>(userMessage, UserMessageBean::class.java)
        }
        var schoolID = ""
        if (userMessageBean != null && userMessageBean.stu_current_study_school_id != null) {
            schoolID = userMessageBean.stu_current_study_school_id!!
        }
        return schoolID
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the picker's listener so the dialog no longer calls back into this activity after
        // it is destroyed.
        if (dateTimePicker != null) {
            dateTimePicker!!.setOnCertainClickListener(null)
        }
    }
}
