/*
 * Shows the detail page for one course, chosen by an id passed in the launching Intent, and lets
 * the user sign up, open the cart, reach online service or share the course. initView reads the
 * extras and wires the views and the list adapter. initData creates the provider and calls
 * loadData, whose success or failure callback switches between content and a retry screen.
 * courseDataList is handed to the adapter and later filled by loadData. mCourseData stays null
 * until a load succeeds, and sharing does nothing before then.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.mellevia.MelleViaApp.BuildConfig
import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.core.share.ShareFactory
import com.mellevia.MelleViaApp.core.share.ShareInter
import com.mellevia.MelleViaApp.core.share.SharePLatform
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.feture.product.ui.CourseDetailAdapter
import com.mellevia.MelleViaApp.utils.ConstantUtils
import com.mellevia.MelleViaApp.utils.DirectoryUtils
import com.mellevia.MelleViaApp.utils.LocationFailEvent
import com.mellevia.MelleViaApp.utils.LocationLatLonEvent
import com.mellevia.MelleViaApp.utils.MapUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.views.dialog.ChooseShareDialog
import com.bellevex.JswApp.activitys.BaseActivity
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.activity_course_details.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *课程详情
 */
class CourseDetailActivity : BaseActivity() {
    private val TAG = this::class.java.simpleName
    /**
     * These three keys must equal the literal strings used in startCourseDetailActivity, or
     * initView reads only the defaults.
     */
    private val KEY_APP_CLASS_HOT_CLASS_ID = "KEY_APP_CLASS_HOT_CLASS_ID"
    private val KEY_APP_CLASS_HAS_COUPON = "KEY_APP_CLASS_HAS_COUPON"
    private val KEY_BTN_SIGN_VISIABLE = "KEY_BTN_SIGN_VISIABLE"
    /**
     * Assigned in initView from the Intent; loadData, the adapter and the cart call all read it,
     * so it must be set before loadData runs.
     */
    private lateinit var mAppClassHotClassId: String
    private lateinit var mProductProvider: ProductProvider
    private var mAdapter: CourseDetailAdapter? = null
    /**
     * The same list instance is given to the adapter, so loadData appends into it and then
     * notifies the adapter instead of replacing it.
     */
    private var courseDataList: ArrayList<Any> = ArrayList()
    private var mHasCoupon = true
    private lateinit var mMapUtils: MapUtils
    /**
     * Only a permission result carrying this code is handled in onRequestPermissionsResult.
     */
    private var REQUEST_CODE = 10000
    /**
     * When false, the bottom bar is hidden in initView and onDataSuccess does not show it again.
     */
    private var isBtnVisable: Boolean = true
    /**
     * Null until getCourseDetail succeeds; doShare returns at once while it is null.
     */
    private var mCourseData: RespCourse.RespCourseChild2? = null
    private var dialog: ChooseShareDialog? = null
    private var mTencent: Tencent? = null
    private lateinit var mShareUrl: String

    companion object {
        /**
         * hasCoupon and isBtnSignVisible default to true, which matches the defaults initView uses
         * when an extra is missing.
         */
        fun startCourseDetailActivity(context: Context, keyAppClassHotClassId: String, hasCoupon: Boolean = true, isBtnSignVisible: Boolean = true) {
            var intent = Intent(context, CourseDetailActivity::class.java)
            intent.putExtra("KEY_APP_CLASS_HOT_CLASS_ID", keyAppClassHotClassId)
            intent.putExtra("KEY_APP_CLASS_HAS_COUPON", hasCoupon)
            intent.putExtra("KEY_BTN_SIGN_VISIABLE", isBtnSignVisible)
            context.startActivity(intent)
        }
    }

    override fun onClick(p0: View?) {

    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_course_details
    }

    /**
     * The share and cart icons are hidden here and only shown by onDataSuccess, so the user cannot
     * act on a course that has not loaded.
     */
    override fun initView() {
        setTitle("课程详情")
        isVisibleBack(true)
        iv_right.setImageResource(R.drawable.icon_more)
        subImageView.setImageResource(R.drawable.icon_shopping_logo)
        iv_right.beGone()
        subImageView.beGone()
        iv_right.setOnClickListener {
            var imgPath = "file:///android_asset/share.png"
            doShare(imgPath)
        }
        // The share link is picked by the build flag and is used by the WeChat share, both QQ
        // shares and the clipboard copy.
        mShareUrl = if (BuildConfig.IS_DEV_DEVICE) {
            "http://203.0.113.10/pdf/mrshare.html"
        } else {
            "http://app.example/pdf/mrshare.html"
        }
        // A missing id extra leaves nothing to assign to this lateinit field, so callers must go
        // through startCourseDetailActivity or set the extra themselves.
        mAppClassHotClassId = intent.getStringExtra(KEY_APP_CLASS_HOT_CLASS_ID)
        mHasCoupon = intent.getBooleanExtra(KEY_APP_CLASS_HAS_COUPON, true)
        isBtnVisable = intent.getBooleanExtra(KEY_BTN_SIGN_VISIABLE, true)
        Log.e("isBtnVisable", isBtnVisable.toString())
        if (!isBtnVisable) {
            bottomFrameLayout.beGone()
        }
        isVisibleBack(true)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mAdapter = CourseDetailAdapter(courseDataList, this, mAppClassHotClassId)
        // Clicking a course inside the list opens another detail screen for that course with
        // hasCoupon set to false.
        recyclerView.adapter = mAdapter
        /**列表中课程点击回调，打开对应课程详情*/
        mAdapter?.setNextCallBack { bean ->
            startCourseDetailActivity(this, bean.class_id,hasCoupon = false)
        }
        ivOnLine.setOnClickListener {
            var intent = Intent(this, OnlineServiceActivity::class.java)
            intent.putExtra("title", "在线客服")
            intent.putExtra("url", ConstantUtils.SERVICE_URL)
            startActivity(intent)
        }
        /**立即报名按钮*/
        btnSignUp.setOnClickListener {
            // A null or empty user id sends the user to login and stops the handler, so no cart
            // request is made.
            if (mUserID.isNullOrEmpty()) {
                //去登录
                var intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
                return@setOnClickListener
            }
            // The message from the server is always toasted, but the shopping bag opens only when
            // the code is 200.
            mProductProvider.addClass2Cart(mAppClassHotClassId, mUserID, { desc, flag, code ->
                toast(desc)
                if (code == 200) {
                    var intent = Intent(this, ShoppingBagActivity::class.java)
                    startActivity(intent)
                }
            })

        }
    }

    override fun initListener() {
        subImageView.setOnClickListener { addToCart() }
        //加载重试
        statusView.setOnRetryClickListener {
            //重试，重新加载数据
            loadData()
        }
    }

    override fun initData() {
        // The loading state is shown before the provider exists, and the provider must be created
        // before loadData because it is a lateinit field that loadData dereferences.
        statusView.showLoading()//默认进来加载中
        mProductProvider = ProductProvider()
        mMapUtils = MapUtils()
        loadData()
    }

    private fun loadData() {
        // When the application has no longitude or latitude, fixed fallback strings are sent
        // instead, so the request always carries both coordinates.
        mProductProvider.getCourseDetail(
                mAppClassHotClassId, mUserID,
                JRApplication.instance.longitude?.toString() ?: "116.38",
                JRApplication.instance.latitude?.toString() ?: "39.90",
                mHasCoupon,
                { courseDataList, data ->
                    mCourseData = data
                    onDataSuccess()
                    // A null list from the callback adds nothing. Otherwise the items are appended
                    // to what the list already holds, and the adapter is then notified.
                    courseDataList?.let { this.courseDataList.addAll(it) }
                    mAdapter?.notifyDataSetChanged()
                },
                {
                    onDataFail()
                })
    }

    /**
     * 数据加载成功后的逻辑
     */
    private fun onDataSuccess() {
        // Shows the content and the header icons. The bottom bar reappears only if the launching
        // Intent allowed it.
        statusView.showContent()
        if (isBtnVisable) {
            bottomFrameLayout.beVisible()
        }
        iv_right.beVisible()
        subImageView.beVisible()
    }

    /**
     * 数据加载失败后的逻辑
     */
    private fun onDataFail() {
        // Hides every action that needs course data and shows an empty view with a retry button,
        // which initListener wires back to loadData.
        bottomFrameLayout.beGone()
        iv_right.beGone()
        subImageView.beGone()
        statusView.showEmpty(R.drawable.icon_net_faile, "", "重试")
    }

    private fun addToCart() {
        // Unlike the sign-up button, this only opens the shopping bag after the login check. It
        // does not add the course.
        if (mUserID.isNullOrEmpty()) {
            //去登录
            var intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            return
        }
        var intent = Intent(this, ShoppingBagActivity::class.java)
        startActivity(intent)
    }

    /**
     * 判断是否开启了定位权限
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The location client starts only when the first permission in the result is coarse
        // location and it was granted. Any other outcome for this request code shows a toast
        // asking the user to enable location in settings.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty() && permissions.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
                mMapUtils?.getClientOption(this)
            } else {
                ToastUtils.toastShowShort(this, "请到设置页面打开定位权限")
            }
        }
    }

    /**
     * 定位失败事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLocationFailed(event: LocationFailEvent) {
    }

    /**
     * 定位成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onLocationChanged(event: LocationLatLonEvent) {
        // Only logs the latitude. The coordinates used by loadData come from JRApplication.
        Log.e("event----", "lat ${event.latitude}")
    }

    private fun doShare(imgPath: String) {
        // Without loaded course data there is no title to share, so no dialog is built.
        if (mCourseData == null) return
        var contentStr = "家长信赖的学习服务平台，满足不同年级学生的课外需求，有效提升学习力。"
        // Every handled button dismisses the dialog after acting; ll_microblog goes to the QZone
        // share, not to a separate platform.
        dialog = ChooseShareDialog(this, View.OnClickListener { v ->
            when (v.id) {
                R.id.ll_microblog -> {
                    share2QZONE("req_type")
                    dialog?.dismiss()
                }
                R.id.ll_copy -> {
                    clipLink()
                    toast("复制成功")
                    dialog?.dismiss()
                }
                R.id.ll_QQFriend -> {
                    share2QQ("req_type")
                    dialog?.dismiss()
                }
                R.id.ll_sendWxFriend -> {
                    // Both WeChat targets use the same arguments and differ only in the scene
                    // constant. The course name falls back to "课程详情" when it is null.
                    shareInter?.share(imgPath, mCourseData?.class_name ?: "课程详情", contentStr, mShareUrl, SharePLatform.SHARE_TYPE_SESSION)
                    dialog?.dismiss()
                }
                R.id.ll_wxCircleFriends -> {
                    shareInter?.share(imgPath, mCourseData?.class_name ?: "课程详情", contentStr, mShareUrl, SharePLatform.SHARE_TYPE_MOMENT)
                    dialog?.dismiss()
                }
                R.id.tv_cancelShare -> {
                    dialog?.dismiss()
                }
            }
        })
        // The copy entry is hidden before the dialog is shown.
        dialog?.setCopyVisible(View.GONE)
        dialog?.show()
    }

    /**
     * Created on first use, once the activity has its context.
     */
    private val shareInter: ShareInter? by lazy { ShareFactory.getPlatForm(this, SharePLatform.TYPE_WECHAT) }

    private fun share2QQ(shareType: String) {
        // A new Tencent instance is created on every share and stored in mTencent. The shareType
        // argument is used as a bundle key set to 1, and the callers pass "req_type".
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
        var mBundle = Bundle()
        mBundle.putInt(shareType, 1)
        mBundle.putString("title", mCourseData?.class_name ?: "课程详情")
        mBundle.putString("summary", "家长信赖的学习服务平台，满足不同年级学生的课外需求，有效提升学习力。")
        mBundle.putString("targetUrl", mShareUrl)
        mBundle.putString("imageUrl", "")
        mBundle.putString("appName", "示例教育")
        // All three listener callbacks are empty, so the outcome of the share is not reported to
        // the user.
        mTencent?.shareToQQ(this, mBundle, object : IUiListener {
            override fun onCancel() {
            }

            override fun onComplete(o: Any) {
            }

            override fun onError(uiError: UiError) {
            }

        })
    }

    private fun share2QZONE(shareType: String) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
        var mBundle = Bundle()
        mBundle.putInt(shareType, 1)

        mBundle.putString("title", mCourseData?.class_name ?: "课程详情")
        mBundle.putString("summary", "家长信赖的学习服务平台，满足不同年级学生的课外需求，有效提升学习力。")
        mBundle.putString("targetUrl", mShareUrl)
        mBundle.putString("appName", "示例教育")
        // QZone takes a list of image paths. This passes a single path from DirectoryUtils.
        var imageUrls: ArrayList<String> = ArrayList()
        Log.e("url---", DirectoryUtils.getShareImgPath(this).toString())

        imageUrls.add(DirectoryUtils.getShareImgPath(this))
        mBundle.putStringArrayList("imageUrl", imageUrls)
        mTencent?.shareToQzone(this, mBundle, object : IUiListener {
            override fun onCancel() {
            }

            override fun onComplete(o: Any) {
            }

            override fun onError(uiError: UiError) {
            }

        })
    }

    /**
     * Places mShareUrl on the system clipboard as plain text with the label "text", replacing
     * whatever was on the clipboard before.
     */
    private fun clipLink() {
        var cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText("text", mShareUrl)
        cmb.primaryClip = mClipData
    }
}
