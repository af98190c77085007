/*
 * Shows a list of nearby campuses under a collapsing header, and lets the user narrow the list by
 * area through a drop-down popup. onCreate sets up the header, status bar, campus list and
 * EventBus, and asks for coarse location. initData then loads the campuses with an empty area id
 * and fetches the area list. Choosing an area in the popup updates the checked flags in areaList
 * and calls getCampus again. The first LocationLatLonEvent reloads the campuses once, and
 * onDestroy unregisters from EventBus and stops location so no events reach a finished activity.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.CampusQueryAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespArea
import com.mellevia.MelleViaApp.bean.RespCampus
import com.mellevia.MelleViaApp.utils.LocationFailEvent
import com.mellevia.MelleViaApp.utils.LocationLatLonEvent
import com.mellevia.MelleViaApp.utils.MapUtils
import com.mellevia.MelleViaApp.utils.RomUtil
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.ApiManager
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils

import java.lang.reflect.Field
import java.lang.reflect.Method

import kotlinx.android.synthetic.main.activity_campus_query.*

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CampusQueryActivity : AppCompatActivity(), AdapterView.OnItemClickListener, View.OnClickListener {


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    /**
     * Replaced as a whole by each successful campus response, then pushed into campusAdapter
     * through refresh.
     */
    private var campusList: List<RespCampus> = ArrayList()
    private var campusAdapter: CampusQueryAdapter? = null
    /**
     * Holds the areas for the popup; the checked flag on each entry marks the selected row, and
     * setStatus keeps exactly one flag set.
     */
    var areaList: List<RespArea> = ArrayList()
    /**
     * Stays null until the popup is opened for the first time, and each opening builds a new
     * adapter, so an area response that arrives earlier only updates areaList.
     */
    private var areaAdapter: BaseRecyclerAdapter<RespArea>? = null
    /**
     * Latches after the first location event, so the location-driven reload happens at most once
     * for each activity instance.
     */
    private var isGetLocationChanged = false
    private var mMapUtils: MapUtils? = null
    /**
     * Must match the request code checked in onRequestPermissionsResult, or a granted permission
     * will not start location.
     */
    private var REQUEST_CODE = 10000

    var popWindow: PopupWindow? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campus_query)

        // Runs right after setContentView because it looks up the logo view, and before the first
        // layout pass so the new height takes effect.
        initBg()

        setStatusBarColorRes(R.color.color_11a665, false)
        setToolBar()

        mMapUtils = MapUtils()
        rv_campus.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        campusAdapter = CampusQueryAdapter(campusList, R.layout.item_campus, this)
        rv_campus.adapter = campusAdapter
        // EventBus throws if the same subscriber is registered twice, so the check guards against
        // a second registration. Registering before location starts means the first fix is not
        // missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        findViewById<LinearLayout>(R.id.ll_nearby).setOnClickListener(this)
        // When the permission is already granted, location starts at once; otherwise the result
        // arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMapUtils?.getClientOption(this)
            Log.e("CampusQueryActivity", "定位 CampusQueryActivity")
        } else {
            Log.e("CampusQueryActivity", "定位 弹出窗")
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_CODE)//ps:依次传递Activity对象，权限String数组，requestCode请求码.
        }

        // Called whatever the permission state, so the campus list loads with fallback coordinates
        // even if location is denied or still pending.
        initData()
    }


    override fun onDestroy() {
        // Unregisters and stops location before super.onDestroy so no location callbacks touch
        // views that are being torn down.
        EventBus.getDefault().unregister(this)
        mMapUtils?.stopLocation()
        super.onDestroy()
    }

    private fun setToolBar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(Color.WHITE)
        collapsing_toolbar.isTitleEnabled = false
        collapsing_toolbar.expandedTitleGravity = Gravity.CENTER
        collapsing_toolbar.collapsedTitleGravity = Gravity.CENTER
        collapsing_toolbar.setExpandedTitleColor(Color.WHITE)//設置還沒收縮時狀態下字體顔色

        /**
         * AppBarLayout位移时（0~getTotalScrollRange()）进行相应的透明度的变化
         */
        appbar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // i runs from 0 when the header is fully expanded to -totalScrollRange when it is
            // collapsed, so temp is the distance scrolled. The toolbar background fades in as temp
            // / totalScrollRange grows. Below half the range the toolbar shows white icons and no
            // title, and they fade out toward the midpoint. Above half it shows dark icons and the
            // title, and they fade in. For example, with a range of 400 and temp 100 the alpha is
            // (200-100)/200 = 0.5 on the white side; at temp 300 it is (300-200)/200 = 0.5 on the
            // dark side.
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {
                var temp = kotlin.math.abs(i)
                //根据标题栏背景色计算出对应的颜色
                //根据偏移量值计算相应透明度颜色值
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                    changeAlpha(
                        resources.getColor(R.color.color_ffffff),
                        kotlin.math.abs(i * 1.0f) / appBarLayout.totalScrollRange
                    )
                )
                // When temp is exactly half the range, neither branch runs and the toolbar keeps
                // its previous look. Half the range uses integer division, so a range of 401
                // splits at 200.
                if (temp < appBarLayout.totalScrollRange / 2) {
                    findViewById<Toolbar>(R.id.toolbar).title = ""
                    findViewById<Toolbar>(R.id.toolbar).alpha =
                        ((appBarLayout.totalScrollRange / 2).toFloat() - (temp * 1.0f)) / (appBarLayout.totalScrollRange / 2)
                    findViewById<ImageView>(R.id.share_img).alpha =
                        ((appBarLayout.totalScrollRange / 2).toFloat() - (temp * 1.0f)) / (appBarLayout.totalScrollRange / 2)
                    findViewById<ImageView>(R.id.share_img).setImageDrawable(resources.getDrawable(R.drawable.icon_location_white))
                    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.iv_back_white)
                    findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(resources.getColor(R.color.color_ffffff))
                } else if (temp > appBarLayout.totalScrollRange / 2) {
                    findViewById<ImageView>(R.id.share_img).alpha =
                        (temp - appBarLayout.totalScrollRange / 2) * 1.0f / (appBarLayout.totalScrollRange / 2)
                    findViewById<ImageView>(R.id.share_img).setImageDrawable(resources.getDrawable(R.drawable.icon_location_black))
                    findViewById<Toolbar>(R.id.toolbar).title = "校区查询"
                    findViewById<Toolbar>(R.id.toolbar).alpha =
                        (temp - appBarLayout.totalScrollRange / 2) * 1.0f / (appBarLayout.totalScrollRange / 2)
                    findViewById<Toolbar>(R.id.toolbar).setTitleTextColor(resources.getColor(R.color.color_333333))
                    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_back)
                }
            }
        })
        findViewById<ImageView>(R.id.share_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The location icon in the header opens MapActivity.
                startActivity(Intent(this@CampusQueryActivity, MapActivity::class.java))
            }
        })
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * 操作透明度颜色
     *
     * @param color
     * @param fraction
     * @return
     */
    private fun changeAlpha(color: Int, fraction: Float): Int {
        // Only the alpha channel of the given color is used, scaled by fraction, and the RGB is
        // always white. For example, alpha 255 with fraction 0.5 gives argb(127, 255, 255, 255).
        val alpha = (Color.alpha(color) * fraction).toInt()
        return Color.argb(alpha, 255, 255, 255)
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorId
     * @param isBgLight 状态栏颜色是否为浅色
     */
    private fun setStatusBarColorRes(colorId: Int, isBgLight: Boolean) {
        // Resolves the color resource first, so callers can pass an R.color id.
        setStatusBarColor(resources.getColor(colorId), isBgLight)
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     * @param isBgLight 状态栏颜色是否为浅色
     */
    private fun setStatusBarColor(color: Int, isBgLight: Boolean) {
        // Changes the status bar only on API 23 and above; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = window
            if (window != null) {
                window.statusBarColor = color
                val decorView: View = window.decorView
                var vis: Int = decorView.systemUiVisibility
                //是否为浅色主题，浅色就设置状态栏字体深色
                vis = if (isBgLight) {
                    // The light-status-bar flag makes the system draw dark icons; the else branch
                    // clears only that bit and keeps every other visibility flag.
                    vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    vis and (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                }
                decorView.systemUiVisibility = vis
                // Repeats the light or dark choice through the MIUI path, which this method
                // applies only when RomUtil reports MIUI.
                setStatusBarFontColor(isBgLight)
            }
        }
    }

    /**
     * 设置状态栏字体亮色主题
     *
     * @param isFontDark
     */
    private fun setStatusBarFontColor(isFontDark: Boolean) {
        val rom = RomUtil.instance
        if (rom.isMiui()) {
            //设置 miui 状态栏字体亮色主题，黑色字体在黑色模式下不可知
            setMiuiStatusBarFontColor(if (isFontDark) 3 else 2)
        }
    }

    /**
     * 设置 miui 的状态栏字体主题
     *
     * @param mode
     * @return
     */
    private fun setMiuiStatusBarFontColor(mode: Int): Boolean {
        // Returns false without reflection on other ROMs, so callers can also use the result to
        // learn that nothing was applied.
        if (!RomUtil.instance.isMiui()) {
            return false
        }
        val window = window
        val clazz: Class<*> = window::class.java
        try {
            // Reads the MIUI flag constants and the Window.setExtraFlags(int, int) method by
            // reflection. If any of them is missing, the catch below logs the error and the method
            // returns false.
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            var extraFlagField: Field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT")
            var STATUS_BAR_TRANSPARENT: Int = extraFlagField.getInt(layoutParams)
            extraFlagField = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            var STATUS_BAR_DARK_MODE: Int = extraFlagField.getInt(layoutParams)
            val extraFlagMethod: Method = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            when (mode) {
                0 -> {
                    extraFlagMethod.invoke(window, STATUS_BAR_TRANSPARENT, STATUS_BAR_TRANSPARENT)
                    // 状态栏透明主题

                }
                1 -> //正常灰色主题
                    extraFlagMethod.invoke(window, STATUS_BAR_TRANSPARENT or STATUS_BAR_DARK_MODE, STATUS_BAR_DARK_MODE or STATUS_BAR_TRANSPARENT)
                2 -> //正常白色文字图标主题
                    extraFlagMethod.invoke(window, 0, STATUS_BAR_DARK_MODE)
                3 -> //状态栏白色主题, 黑色文字图标
                    extraFlagMethod.invoke(window, STATUS_BAR_DARK_MODE, STATUS_BAR_DARK_MODE)
                else -> return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun initData() {
        // The empty area id loads campuses before any area is chosen; the area request below runs
        // in parallel with it.
        getCampus("")
        HttpUtils.getApiManager().getArea()
            .enqueue(object : Callback<Mobile<List<RespArea>>> {
                override fun onResponse(call: Call<Mobile<List<RespArea>>>?, response: Response<Mobile<List<RespArea>>>?) {

                    // Accepts the response only when the body's code is 200 and the data is
                    // non-empty. Any other outcome, including a failure, leaves areaList empty,
                    // and the popup then shows no rows.
                    if (response != null && response.body()?.code == 200) {
                        if (response.body()?.data != null) {
                            if (response.body()!!.data!!.size > 0) {
                                areaList = response.body()!!.data!!
                                // Marks the first area as the selection to match the initial
                                // campus load, which also used the empty area id.
                                areaList[0].checked = true
                                // Does nothing if the popup has not been opened yet, because
                                // areaAdapter is still null; the next popup builds its adapter
                                // from the new areaList.
                                areaAdapter?.refresh(areaList)
                            }
                        }
                    }

                }

                override fun onFailure(call: Call<Mobile<List<RespArea>>>?, t: Throwable?) {
                    ToastUtils.toastShowShort(this@CampusQueryActivity, "网络请求失败")
                }
            })


    }

    fun getCampus(area_id: String?) {
        if (JRApplication.instance.longitude != null && JRApplication.instance.latitude != null) {
            getCampusData(area_id)
        } else {
            getCampusData(area_id)
        }
    }

    private fun getCampusData(area_id: String?) {
        val map = LinkedHashMap<String, String?>()
        if (JRApplication.instance.longitude != null && JRApplication.instance.latitude != null) {
            // Sends the location held in JRApplication.instance when both values are set;
            // otherwise it falls back to fixed coordinates, so the request always carries a
            // position.
            map["longitude"] = JRApplication.instance.longitude.toString()
            map["latitude"] = JRApplication.instance.latitude.toString()
        } else {
            map["longitude"] = "116.38"
            map["latitude"] = "39.90"
        }

        // area_id can be null or empty; the value goes into the body unchanged, and the map keeps
        // insertion order.
        map["area_id"] = area_id
        val requestBody: RequestBody = HttpUtils.createRequestBody(map)
        val apiManager: ApiManager = HttpUtils.getApiManager()

        val mCall: Call<Mobile<List<RespCampus>>> = apiManager.getCampus(requestBody)

        mCall.enqueue(object : Callback<Mobile<List<RespCampus>>> {
            override fun onResponse(call: Call<Mobile<List<RespCampus>>>?, response: Response<Mobile<List<RespCampus>>>?) {
                if (response != null && response.body()?.code == 200) {
                    if (response.body()?.data != null) {
                        // A null data or a non-200 code leaves the current list on screen, and a
                        // network failure is logged and shown as a toast.
                        campusList = response.body()!!.data!!
                        campusAdapter?.refresh(campusList)
                    }
                }
            }

            override fun onFailure(call: Call<Mobile<List<RespCampus>>>?, t: Throwable?) {
                Log.e("tag", t?.message ?: "")
                ToastUtils.toastShowShort(this@CampusQueryActivity, "网络请求失败")
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> startActivity(Intent(this, MapActivity::class.java))
            R.id.ll_nearby -> {
                // Switches the title arrow to up and colors the title while the popup is open; the
                // popup's dismiss listener restores both.
                findViewById<TextView>(R.id.tv_campusTitle).setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.drawable.icon_up, 0
                )
                findViewById<TextView>(R.id.tv_campusTitle).setTextColor(resources.getColor(R.color.color_11a665))
                showNearbyPopupWindow()
            }
        }
    }

    private fun showNearbyPopupWindow() {
        // Inflates a new view and a new adapter each time the popup opens, so the list always
        // reflects the current areaList and its checked flags.
        val view: View = LayoutInflater.from(this).inflate(R.layout.pop_campus_nearby, null, false)
        initPopView(view)
        // The last argument makes the window focusable, so a tap outside or the back key dismisses
        // it and fires the dismiss listener.
        popWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popWindow?.setBackgroundDrawable(ColorDrawable(0)) //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popWindow?.setOutsideTouchable(true) //点击外部关闭。
        popWindow?.setTouchable(true) //设置可点击
        popWindow?.setOnDismissListener {
            //pop窗口关闭时恢复标题的箭头和颜色
            findViewById<TextView>(R.id.tv_campusTitle).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, R.drawable.icon_down, 0
            )
            findViewById<TextView>(R.id.tv_campusTitle).setTextColor(resources.getColor(R.color.color_333333))
        }
        // Anchors the popup directly below the ll_nearby row with no offset.
        popWindow?.showAsDropDown(findViewById<LinearLayout>(R.id.ll_nearby), 0, 0)
    }


    private fun initPopView(contentView: View) {
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_area)
        recyclerView.layoutManager = LinearLayoutManager(this)
        areaAdapter = object : BaseRecyclerAdapter<RespArea>(areaList, R.layout.item_pop_campus_nearby, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespArea?, position: Int) {
                // Reads the name and the checked state from areaList by position rather than from
                // model. This relies on the adapter's data and areaList being in the same order.
                holder?.text(R.id.tv_area, areaList!![position].area_name)
                val tv_area = holder?.findViewById<View>(R.id.tv_area) as TextView
                tv_area.setText(areaList!![position].area_name)

                if (areaList!![position].checked) {
                    holder?.findViewById<View>(R.id.iv_isCheck)?.visibility = View.VISIBLE
                    tv_area.setTextColor(resources.getColor(R.color.color_11a665))
                } else {
                    holder?.findViewById<View>(R.id.iv_isCheck)?.visibility = View.GONE
                    tv_area.setTextColor(resources.getColor(R.color.color_333333))
                }
                holder?.findViewById<View>(R.id.rl_item)?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Rows without an area_id ignore taps. A valid tap dismisses the popup,
                        // which restores the title arrow, and then shows the chosen name, moves
                        // the check mark and reloads the campuses.
                        if (model?.area_id != null) {
                            popWindow?.dismiss()
                            findViewById<TextView>(R.id.tv_campusTitle).text = model?.area_name
                            setStatus(position)
                            // The first row sends an empty area id, the same value initData uses
                            // for the first load; every other row sends its own id.
                            getCampus(if (position != 0) model?.area_id else "")
                        }
                    }
                })
            }
        }
        recyclerView.adapter = areaAdapter
        val shareLayout = contentView.findViewById<LinearLayout>(R.id.share_pop_layout)
        // A tap on the popup's outer layout closes it without changing the selection.
        shareLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                popWindow?.dismiss()
            }
        })
    }

    /**
     * Sets checked only on the entry at position and clears all the others. For example, with
     * three areas and position 1 the flags become false, true, false. A position out of range
     * leaves nothing checked, and an empty list is left untouched.
     */
    fun setStatus(position: Int) {
        if (areaList.size > 0) {
            for (i in 0 until areaList.size) {
                if (position == i) {
                    areaList[i].checked = true
                } else {
                    areaList[i].checked = false
                }
            }
            areaAdapter?.notifyDataSetChanged()
        }
    }

    //回调方法，arg[0]:请求码，arg[1]：是申请的权限，arg[2]：是申请权限的结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Starts location only when the first result is a grant for coarse location under this
        // request code. A denial does nothing more, and the list keeps the results fetched with
        // the fallback coordinates.
        if (requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
            mMapUtils?.getClientOption(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationChanged(event: LocationLatLonEvent) {
        // Only the first event reloads, and it keeps the area currently checked in areaList, using
        // the empty area id for the first row or when none is checked. getCampusData reads its
        // coordinates from JRApplication.instance, not from this event.
        if (!isGetLocationChanged) {
            isGetLocationChanged = true
            val checkedIndex = areaList.indexOfFirst { it.checked }
            getCampusData(if (checkedIndex > 0) areaList[checkedIndex].area_id else "")
        }
        Log.e("event----", "lat " + "${event.latitude}")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationFailed(event: LocationFailEvent) {
        // Shows the failure message from the event in the error text view, on the main thread as
        // set by the subscription's thread mode.
        val textView = findViewById<TextView>(R.id.errInfoTextView)
        textView.setText(event.msg)
    }

    private fun initBg() {
        // Decodes the background image only to read its size. The logo's height is then set to the
        // screen width times the image's height-to-width ratio. For example, a 750x400 image on a
        // screen 1080 pixels wide gives 1080 * 400 / 750 = 576.
        val bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_campus_bg)
        val width: Int = bitmap.width
        val height: Int = bitmap.height

        //得到窗口管理器
        val wm = windowManager

        //按屏幕宽度和图片宽高比计算背景高度
        val screenHeight: Float = wm.getDefaultDisplay().getWidth() * (height.toFloat() / width)
        val img = findViewById<ImageView>(R.id.logo)
        img.getLayoutParams().height = screenHeight.toInt()

    }

}
