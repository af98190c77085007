/*
 * Shows one campus's details, loaded by id from the server, and offers navigation, dialling and a
 * jump to a search screen. initView reads the "campusId", "campusName" and "diatance" extras.
 * initData then sends an asynchronous request, and success() fills the text views and the banner
 * from the response. Until that response arrives, campus, app_campus_id and app_area_id stay null.
 * So in the meantime the map tap is ignored, the image tap shows an id-missing toast, and the
 * phone tap shows an empty-number toast.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.amap.api.maps.model.LatLng
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespCampus
import com.mellevia.MelleViaApp.utils.NavigationUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.recyclerViewbanner.adapter.WebBannerAdapter
import com.bellevex.JswApp.activitys.BaseActivity
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator

import kotlinx.android.synthetic.main.activity_campus_destail.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CampusDestailActivity : BaseActivity() {
    private var bannerAdapter: WebBannerAdapter?=null
    private var telLists: List<String>?=null

    private var campus: RespCampus?=null

    private var campusId: String?= null//campus_id
    private var campusName: String?= null
    /**
     * Banner image URLs gathered in success() and handed to the banner view.
     */
    private var images = ArrayList<String>()//banner图片List
    /**
     * Copied from the response so onClick can pass them on; they stay null until the request
     * succeeds.
     */
    private var app_campus_id: String? = null
    private var app_area_id: String? = null

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_campus_destail
    }

    override fun initView() {
        campusId = intent.getStringExtra("campusId")
        campusName = intent.getStringExtra("campusName")
        val diatance = intent.getStringExtra("diatance")
        // The distance string is shown with a km suffix, for example "2.5" becomes "2.5km".
        tv_distance.text = diatance+"km"
        // A null or empty name falls back to a fixed default title.
        if (TextUtils.isEmpty(campusName)){
            setTitle("朝阳区来广营校区")
        }else{
            setTitle(campusName?:"")
        }
        isVisibleBack(true)
    }

    override fun initListener() {
        iv_image.setOnClickListener(this)
        tv_phone.setOnClickListener(this)
        areaLinearLayout.setOnClickListener {
            // Before the detail response arrives, campus is null and the tap is ignored.
            if (campus !=null && campus!!.isNavigatValid()){
                // The y coordinate is used as latitude and x as longitude.
                val latitude = campus!!.app_campus_coordinate_y!!.toDouble()
                val longitude = campus!!.app_campus_coordinate_x!!.toDouble()
                val latLng = LatLng(latitude, longitude)
                NavigationUtils.showChooseMap(this@CampusDestailActivity, it, latLng, campus?.app_campus_name?:"")
            }

        }
    }

    override fun initData() {
        val params=LinkedHashMap<String, String>()
        // This requires the "campusId" extra, because the non-null assertion throws if it is
        // missing.
        params["app_campus_id"] = campusId!!
        val requestBody = HttpUtils.createRequestBody(params)
        val apiManager = HttpUtils.getApiManager()
        // Retrofit runs the request in the background and delivers these callbacks on the main
        // thread on Android, so success() can touch views directly.
        apiManager.getCampusDetail(requestBody). enqueue(object : Callback<Mobile<RespCampus>> {
            override fun onResponse(call: Call<Mobile<RespCampus>>?, response: Response<Mobile<RespCampus>>?) {
                // A response without data leaves the screen unfilled, and failures are logged
                // and shown as a toast.
                if (response?.body()?.data != null){
                    // Stored before success() is called, because success() reads every field from
                    // campus.
                    campus = response?.body()!!.data
                    success()
                }
            }

            override fun onFailure(call: Call<Mobile<RespCampus>>?, t: Throwable?) {
                Log.e("tag", t?.message.toString())
                ToastUtils.toastShowShort(this@CampusDestailActivity, "网络请求失败")
            }
        })
    }

    private fun success() {
        app_campus_id = campus?.app_campus_id
        app_area_id = campus?.app_area_id
        tv_campusName.text = campus?.app_campus_name
        // The area name and street address are joined with no separator.
        tv_address.text = campus?.app_area_name+campus?.app_campus_address
        tv_phone.text = campus?.app_campus_tel
        // The description is treated as HTML and rendered as styled text.
        tv_content.text = Html.fromHtml(campus?.app_campus_desc.toString())
        // A null or empty banner list leaves images empty, and the banner gets no pages.
        if (campus?.banner_img != null && campus?.banner_img!!.isNotEmpty()){
            images.addAll(campus?.banner_img!!)
        }
        findViewById<MZBannerView<String>>(R.id.mz_banner).apply {

            setPages(images, object : MZHolderCreator<MzBannerHolder> {
                override fun createViewHolder(): MzBannerHolder {
                   return MzBannerHolder()
                }
            })
            // Begins the banner's automatic page cycling after the pages are set.
            start()
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_image->{
                // Only the campus id is checked, so a null area id is still passed on. This screen
                // then finishes, so going back skips it.
                if (!app_campus_id.isNullOrEmpty()){
                    val intent= Intent(this@CampusDestailActivity,SearchResultActivity::class.java)
                    intent.putExtra("app_campus_id", app_campus_id)
                    intent.putExtra("app_area_id", app_area_id)
                    startActivity(intent)
                    finish()
                }else{
                    ToastUtils.toastShowShort(this, "校区或区域id为空!请重试")
                }
            }
            R.id.tv_phone -> {
                // While campus is null this yields null and takes the empty-number branch.
                val phone = campus?.getTelephoneNO()
                if (phone.isNullOrEmpty()){
                    ToastUtils.toastShowShort(this, "电话号码为空")
                }else{
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // must still place the call.
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.data = Uri.parse("tel:$phone")
                        startActivity(intent)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
