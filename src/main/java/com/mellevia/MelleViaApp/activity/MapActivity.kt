/*
 * Shows server-supplied points as markers on an AMap map and keeps the camera on the user's live
 * location until the map is touched. The map view is created in initView, and aMap must exist
 * before initListener styles it or markers are added, because every aMap call is null-safe and
 * silently does nothing otherwise. initData, or a granted location permission, posts the stored
 * latitude and longitude to getCoordinates. The reply is filtered, turned into LatLng values and
 * drawn by addMaker. Tapping a marker's info window hands that marker's position to
 * NavigationUtils.showChooseMap, and the lifecycle overrides forward each event to the map view.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.WindowAdapter
import com.mellevia.MelleViaApp.bean.CoordinatesBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.utils.MapUtils
import com.mellevia.MelleViaApp.utils.NavigationUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.MyHandler
import com.mellevia.MelleViaApp.views.dialog.ChoosePhotoDialog
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_map.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementing AMap.OnInfoWindowClickListener lets addMaker register this activity for info-window
 * taps.
 */
class MapActivity : BaseActivity(), AMap.OnInfoWindowClickListener {

    private var mlocationClient: AMapLocationClient? = null
    /**
     * Kept from setContentView so initView can hand the restored state to map.onCreate.
     */
    private var savedInstanceState: Bundle? = null
    private var aMap: AMap? = null
    private var myLocationStyle: MyLocationStyle? = null
    /**
     * addMaker reads listDatas[i] for each index of this list, so it must never hold more entries
     * than listDatas.
     */
    private val latlngList = mutableListOf<LatLng>()
    private var choosePhotoDialog: ChoosePhotoDialog? = null
    private val listDatas = mutableListOf<CoordinatesBean>()

    var mHandler: MyHandler? = null
    private var REQUEST_CODE = 10000
    /**
     * Starts true; the first map touch sets it false and nothing sets it back, so automatic
     * recentering stops for the rest of the activity's life.
     */
    private var followMove = true

    override fun setContentView(savedInstanceState: Bundle?): Int {
        this.savedInstanceState = savedInstanceState
        return R.layout.activity_map
    }

    override fun initView() {
        setTitle("校区查询")
        isVisibleBack(true)
        mHandler = MyHandler(this)

        // The map view must get its onCreate before getMap is used.
        map.onCreate(savedInstanceState)// 此方法必须重写
        if (aMap == null) {
            aMap = map.getMap()
        }
    }

    /**
     * TODO 申请定位权限
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            // Only the first result is checked, and it counts only when that permission is coarse
            // location.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
                MapUtils().getClientOption(this)
                if (JRApplication.instance?.latitude != null && JRApplication.instance?.longitude != null) {
                    val latitude = JRApplication.instance!!.latitude!!
                    val longitude = JRApplication.instance!!.longitude!!

                    getMapDatas(latitude, longitude)
                } else {
                    ToastUtils.toastShowShort(this, "定位失败 请重新进入该页面")
                }
            } else {
                ToastUtils.toastShowShort(this, "请到设置页面打开定位权限")
            }
        }
    }

    override fun initListener() {
        initStyle()

        // Zoom level 12 is applied before any location fix, and recentering later keeps this zoom.
        aMap?.moveCamera(CameraUpdateFactory.zoomTo(12f))

        // 地图加载完成的回调
        aMap?.setOnMapLoadedListener {
            // 设置当前地图显示为当前位置
            mHandler?.postDelayed({
                initCenterPosition()
            }, 1000)
        }
    }

    /**
     * TODO 设置定位蓝点样式 并隐藏默认定位按钮
     */
    private fun initStyle() {
        myLocationStyle = MyLocationStyle()
        myLocationStyle?.myLocationType(5)      // 定位模式
        aMap?.setMyLocationStyle(myLocationStyle)                                                // 设置定位的类型为定位模式
        val uiSetting = aMap?.uiSettings
        uiSetting?.isMyLocationButtonEnabled = false                                             // 设置默认定位按钮是否显示，默认就是true
        aMap?.isMyLocationEnabled = true                                                         // 可触发定位并显示当前位置 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
    }

    /**
     * TODO 设置地图中心为当前位置
     */
    fun initCenterPosition() {

        // 解决地图移动时还是在追随模式 TODO
        aMap?.setOnMapTouchListener { p0 ->
            if (followMove) {
                followMove = false
            }
        }
        // 可定位当前经纬度
        aMap?.setOnMyLocationChangeListener { location ->
            if (followMove) {
                val latLng = LatLng(location!!.latitude, location!!.longitude)
                aMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
            }
        }
    }

    override fun initData() {
        // The fallback applies when the application instance or its stored value is null. With no
        // fix, the request is sent for 39.90, 116.38.
        val latitude = JRApplication.instance?.latitude ?: 39.90

        val longitude = JRApplication.instance?.longitude ?: 116.38
        getMapDatas(latitude, longitude)
    }

    /**
     * TODO 网络请求 获取数据
     */
    private fun getMapDatas(latitude: Double, longtitude: Double) {
        val mMap = mutableMapOf<String, String>()
        // Values are sent as Double.toString text, so 116.38 becomes "116.38".
        mMap["longitude"] = longtitude.toString()// 地图默认中心就是当前定位位置
        mMap["latitude"] = latitude.toString()

        val requestBody = HttpUtils.createRequestBody(mMap)
        val apiManager = HttpUtils.getApiManager()
        apiManager.getCoordinates(requestBody).enqueue(object : Callback<Mobile<List<CoordinatesBean>>> {

            override fun onResponse(call: Call<Mobile<List<CoordinatesBean>>>?, response: Response<Mobile<List<CoordinatesBean>>>?) {
                // Success needs a non-null response and a body code of 200. An HTTP error with a
                // null body falls to the else branch.
                if (response != null && response.body()?.code == 200) {
                    initCoordinates(response.body()?.data)
                } else {
                    // A null response or a missing message shows an empty toast text.
                    ToastUtils.toastShowShort(this@MapActivity, if (response == null) "" else response.body()?.message
                            ?: "")
                }
            }

            override fun onFailure(call: Call<Mobile<List<CoordinatesBean>>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@MapActivity, "网络请求失败")
            }
        })
    }

    /**
     * TODO 所有坐标
     */
    private fun initCoordinates(data: List<CoordinatesBean>?) {
        data?.let {
            // Each response replaces the beans and positions; only beans with valid
            // coordinates are kept, so both lists share indices.
            listDatas.clear()
            latlngList.clear()
            listDatas.addAll(it.filter { bean -> bean.isLngLatValid() })
            if (listDatas.size > 0) {
                listDatas.forEachIndexed { _, bean ->
                    if (bean.isLngLatValid()) {
                        // The y field is used as latitude and x as longitude. For example, y
                        // "39.9" and x "116.4" give LatLng(39.9, 116.4).
                        latlngList.add(LatLng(bean.app_campus_coordinate_y!!.toDouble(), bean.app_campus_coordinate_x!!.toDouble()))
                    }
                }
            }
            // This runs even when no bean is valid; the loop then adds nothing and only the
            // listeners are set.
            addMaker(latlngList)
        }
    }

    /**
     * TODO 地图上撒点
     */
    private fun addMaker(list: List<LatLng>) {
        // New markers are added without removing ones placed by earlier responses.
        for (i in list.indices) {
            aMap?.addMarker(MarkerOptions().position(list[i]).title(listDatas[i].app_area_name)
                    .snippet(listDatas[i].app_campus_address)
                    .draggable(false).setFlat(true)
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_location_over)))
            )
        }

        // Two separate WindowAdapter instances are created: one supplies info windows, the other
        // receives marker clicks.
        aMap?.setInfoWindowAdapter(WindowAdapter(this@MapActivity))
        aMap?.setOnInfoWindowClickListener(this@MapActivity)
        aMap?.setOnMarkerClickListener(WindowAdapter(this@MapActivity))
    }

    /**
     * TODO 自定义PopWindows 的点击事件
     */
    override fun onInfoWindowClick(p0: Marker?) {
        // If the marker or its position is null, nothing happens.
        val latitude = p0?.position?.latitude
        val longitude = p0?.position?.longitude

        if (latitude != null && longitude != null) {
            // ll_parent is passed along with the tapped coordinates and an empty string.
            NavigationUtils.showChooseMap(this@MapActivity, ll_parent, LatLng(latitude, longitude), "")
        }
    }

    override fun onClick(p0: View?) {
    }

    override fun onDestroy() {
        // Clearing pending posts first stops the delayed initCenterPosition from running after the
        // activity is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
        map.onDestroy()
        mlocationClient?.stopLocation()
    }

    override fun onResume() {
        super.onResume()
        map.onResume()
    }

    override fun onPause() {
        super.onPause()
        map.onPause()
    }

    /**
     * The map's state goes into the same bundle that setContentView stores and initView passes
     * back to map.onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        map.onSaveInstanceState(outState)
    }
}
