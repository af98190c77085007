/*
 * Fetches home-page and filter data through Retrofit calls, caches the last result in object-level
 * fields, and hands it to the caller's callback. getHomeData goes through getData, which records
 * the in-flight call so homeDataCancle can cancel it. getFilterData narrows the type to one of two
 * keys, and getAllFilterData sends one request per key, storing normal and kaka results in
 * separate fields. statusSelected marks default choices before a filter result is delivered. If
 * Retrofit delivers a null Response object, neither callback method is called.
 */
package com.mellevia.MelleViaApp.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespIndex
import com.mellevia.MelleViaApp.interfaces.OnFilterDataInterfaces
import com.mellevia.MelleViaApp.interfaces.OnHomeDataInterface
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 数据接口
 */
object DataInterfaceCallbackUtils {

    /**
     * 首页数据
     */
    private var respIndex: RespIndex? = null
    /**
     * 所有筛选
     */
    private var respFilter: RespFilter? = null
    /**
     * 卡卡班所有筛选
     */
    private var ballCardRespFilter: RespFilter? = null
    /**
     * 首页数据请求
     */
    private var homeDataCall: Call<Mobile<RespIndex>>? = null

    /**
     * 首页数据-加载数据
     */
    fun getHomeData(onHomeDataInterface: OnHomeDataInterface, stu_id: String) {
        getData(onHomeDataInterface, stu_id)
    }

    /**
     * 首页数据-加载数据
     */
    private fun getData(onHomeDataInterface: OnHomeDataInterface?, stu_id: String) {
        val map = HashMap<String, String>()
        map["stu_id"] = stu_id
        // The result is delivered only when the body code equals SUCCESS and data is non-null; any
        // other code is reported through onError.
        val indexCall = HttpUtils.getApiManager().getIndexData(map)
        // Overwrites any earlier reference, so only the most recently started home request stays
        // reachable for cancelling.
        homeDataCall = indexCall
        indexCall.enqueue(object : Callback<Mobile<RespIndex>> {
            override fun onResponse(call: Call<Mobile<RespIndex>>?, response: Response<Mobile<RespIndex>>?) {
                if (response != null) {
                    // Retrofit's body() is null for non-2xx statuses, so such replies take the
                    // else branch and report "code: null".
                    if (response.body()?.code == ConstantUtils.SUCCESS) {
                        System.out.print("首页数据" + Gson().toJson(response.body()?.data))
                        Log.e("info", "首页数据" + Gson().toJson(response.body()?.data))
                        // The shared cache is assigned before the null check, so a success reply
                        // with null data clears the previous cache and the caller gets no
                        // callback.
                        respIndex = response.body()?.data
                        if (respIndex != null && onHomeDataInterface != null) {
                            onHomeDataInterface.onHomeData(respIndex!!)
                        }
                    } else {
                        onHomeDataInterface?.onError(call, Throwable("code: " + response.body()?.code))
                    }
                }
            }

            // Transport failures reach onError here.
            override fun onFailure(call: Call<Mobile<RespIndex>>?, t: Throwable?) {
                onHomeDataInterface?.onError(call, t)
            }
        })
    }

    /**
     * 取消首页数据
     */
    fun homeDataCancle() {
        // Cancels the request last started by getData.
        homeDataCall?.cancel()
    }

    /**
     * 筛选数据
     */
    fun getFilterData(onFilterDataInterfaces: OnFilterDataInterfaces, type: String) {
        // Only the two exact keys pass through unchanged. Any other string, e.g. "TYPE_X", falls
        // back to "TYPE_NORMAL", and the callback then receives "TYPE_NORMAL" as its type.
        when (type) {
            "TYPE_NORMAL", "TYPE_KAKA" -> {
                getAllFilterData(onFilterDataInterfaces, type)
            }
            else -> {
                getAllFilterData(onFilterDataInterfaces, "TYPE_NORMAL")
            }
        }
    }

    /**
     * 获取所有筛选条件
     */
    private fun getAllFilterData(onFilterDataInterfaces: OnFilterDataInterfaces?, type: String) {
        // Both branches read stu_id from UserUtils instead of from a parameter. A type outside the
        // two keys would send no request, but getFilterData only ever passes these two.
        when (type) {
            "TYPE_KAKA" -> {
                val map = LinkedHashMap<String, String>()
                map["stu_id"] = UserUtils.getStuId(JRApplication.instance as Context)
                // This extra "type" entry is the only difference between the kaka request and the
                // normal request.
                map["type"] = "3"
                HttpUtils.getApiManager().getAllFilterData(map).enqueue(object : Callback<Mobile<RespFilter>> {
                    override fun onResponse(call: Call<Mobile<RespFilter>>?, response: Response<Mobile<RespFilter>>?) {
                        if (response != null) {
                            if (response.body()?.code == ConstantUtils.SUCCESS) {
                                // A success code with null data calls neither onFilterData nor
                                // onError, and ballCardRespFilter keeps its previous value.
                                if (response.body()?.data != null) {
                                    ballCardRespFilter = response.body()?.data
                                    // Default selections are set before the callback, so the
                                    // receiver already sees the first option of each list checked.
                                    statusSelected(ballCardRespFilter)
                                    onFilterDataInterfaces?.onFilterData(ballCardRespFilter, type)
                                }
                            } else {
                                onFilterDataInterfaces?.onError(call, Throwable("code: " + response.body()?.code))
                            }
                        }
                    }

                    override fun onFailure(call: Call<Mobile<RespFilter>>?, t: Throwable?) {
                        onFilterDataInterfaces?.onError(call, t)
                    }
                })
            }
            "TYPE_NORMAL" -> {
                val map = LinkedHashMap<String, String>()
                map["stu_id"] = UserUtils.getStuId(JRApplication.instance as Context)
                HttpUtils.getApiManager().getAllFilterData(map).enqueue(object : Callback<Mobile<RespFilter>> {
                    override fun onResponse(call: Call<Mobile<RespFilter>>?, response: Response<Mobile<RespFilter>>?) {
                        if (response != null) {
                            if (response.body()?.code == ConstantUtils.SUCCESS) {
                                // A success code with null data calls neither onFilterData nor
                                // onError, and respFilter keeps its previous value.
                                if (response.body()?.data != null) {
                                    respFilter = response.body()?.data
                                    statusSelected(respFilter)
                                    onFilterDataInterfaces?.onFilterData(respFilter, type)
                                }
                            } else {
                                onFilterDataInterfaces?.onError(call, Throwable("code: " + response.body()?.code))
                            }
                        }
                    }

                    override fun onFailure(call: Call<Mobile<RespFilter>>?, t: Throwable?) {
                        onFilterDataInterfaces?.onError(call, t)
                    }
                })
            }
        }

    }

    /**
     * 设置每个筛选条件第一个位选中状态
     */
    fun statusSelected(respFilter: RespFilter?) {
        // Changes the passed object in place. Any list that is null or empty is skipped. Items
        // after the first are never unchecked, so an entry that is already checked stays checked.
        if (respFilter?.subject != null) {
            if (respFilter.subject!!.size > 0) respFilter.subject!![0].checked = true
        }
        if (respFilter?.season != null) {
            if (respFilter.season!!.size > 0) respFilter.season!![0].checked = true
        }
        if (respFilter?.area != null) {
            if (respFilter.area!!.size > 0) respFilter.area!![0].checked = true
        }
        // The first area's first child is also checked, so the nested list starts on its first
        // entry as well.
        if (respFilter?.area != null && respFilter.area!!.size > 0) {
            if (respFilter.area!![0].child != null) {
                if (respFilter.area!![0].child!!.size > 0) respFilter.area!![0].child!![0].checked = true
            }
        }
        if (respFilter?.classType != null) {
            if (respFilter.classType!!.size > 0) respFilter.classType!![0].checked = true
        }
        if (respFilter?.classTime != null) {
            if (respFilter.classTime!!.size > 0) respFilter.classTime!![0].checked = true
        }
    }

}
