/*
 * Wraps the HomeService calls for the home screen and runs each one through the inherited execute
 * with a ResponseCallBack. Results come back as plain Kotlin callbacks: failures pass only the
 * status code, and successes pass the unwrapped data field. Filter results get the first entry of
 * each list preselected before delivery. Index results are flattened into an ordered list of
 * section objects. The service is set in init, before any request method runs.
 */
package com.mellevia.MelleViaApp.feture.home

import com.mellevia.MelleViaApp.bean.AdsBean
import com.mellevia.MelleViaApp.bean.BannerListWrapper
import com.mellevia.MelleViaApp.bean.CatListWrapper
import com.mellevia.MelleViaApp.bean.CommonBottomData
import com.mellevia.MelleViaApp.bean.ExamAndSchoolData
import com.mellevia.MelleViaApp.bean.HeadLineData
import com.mellevia.MelleViaApp.bean.HomeHeadData
import com.mellevia.MelleViaApp.bean.IndexHotAndNew
import com.mellevia.MelleViaApp.bean.IndexTitleData
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespIndex
import com.mellevia.MelleViaApp.core.net.AbstractDataProvider
import com.mellevia.MelleViaApp.core.net.ResponseCallBack
import okhttp3.RequestBody

class HomeProvider : AbstractDataProvider<HomeApi>() {
    /**
     * Sets the service before any request method can run.
     */
    init {
        setService(HomeService())
    }

    override fun onResume() {

    }

    override fun onDestroy() {

    }

    /**
     * A null or empty type leaves params null. A null stu_id becomes "" only when type is present:
     * ("7", "") sends no body, while (null, "2") sends {"stu_id":"","type":"2"}.
     */
    fun getAllFilter(
        stu_id: String?,
        type: String?,
        failCallBack: (Int) -> Unit,
        succCallBack: (RespFilter) -> Unit
    ) {
        var params: RequestBody? = null
        if (!type.isNullOrEmpty()) {
            params = HomeApi.createFilterDataParams(stu_id ?: "", type ?: "")
        }
        val call = super.getService()?.getAllFilterData(params)
        super.execute(call!!, object :
            ResponseCallBack<Mobile<RespFilter>> {
            override fun onFailure(statusCode: Int, msg: String?) {
                failCallBack(statusCode)
            }

            override fun onDataReceive(data: Mobile<RespFilter>) {
                // Preselection runs before the caller's callback, so the caller already sees the
                // checked flags.
                initFilterSelected(data.data)
                succCallBack(data.data)
            }
        })
    }

    /**
     * Marks the first item of subject, season, area, classType and classTime as checked, and also
     * the first child of the first area. Any list that is null or empty is skipped.
     */
    private fun initFilterSelected(respFilter: RespFilter?) {
        if (respFilter?.subject != null && respFilter?.subject!!.size > 0) {
            respFilter?.subject?.get(0)?.checked = true
        }
        if (respFilter?.season != null && respFilter?.season!!.size > 0) {
            respFilter?.season?.get(0)?.checked = true
        }
        if (respFilter?.area != null && respFilter?.area!!.size > 0) {
            respFilter?.area?.get(0)?.checked = true
        }
        // Only the first area's children are examined. With area [A(children [x, y]), B], both A
        // and x end up checked.
        if (respFilter?.area != null && respFilter?.area?.get(0)?.child != null
            && respFilter?.area?.get(0)?.child!!.size > 0
        ) {
            respFilter?.area?.get(0)?.child?.get(0)?.checked = true
        }
        if (respFilter?.classType != null && respFilter?.classType!!.size > 0) {
            respFilter?.classType?.get(0)?.checked = true
        }
        if (respFilter?.classTime != null && respFilter?.classTime!!.size > 0) {
            respFilter?.classTime?.get(0)?.checked = true
        }
    }

    fun getIndexData(failCallBack: (Int) -> Unit, succCallBack: (List<Any>) -> Unit) {
        val indexData = super.getService()?.getIndexData()
        super.execute(indexData!!, object : ResponseCallBack<Mobile<RespIndex>> {
            override fun onFailure(statusCode: Int, msg: String?) {
                failCallBack(statusCode)
            }

            override fun onDataReceive(data: Mobile<RespIndex>) {
                succCallBack(convertHomeIndexData(data.data))
            }
        })
    }

    /**
     * Section order sets display order. HomeHeadData, ExamAndSchoolData, IndexHotAndNew and
     * CommonBottomData are always added, and the rest appear only when their valid check passes.
     * For example, with only the banner and headline valid, the list is HomeHeadData,
     * BannerListWrapper, headline, ExamAndSchoolData, IndexHotAndNew, title, HeadLineData,
     * CommonBottomData.
     */
    private fun convertHomeIndexData(respIndex: RespIndex): List<Any> {
        val list = arrayListOf<Any>()
        //headData
        list.add(HomeHeadData())

        if (respIndex.isBannerValid()) {
            list.add(BannerListWrapper(respIndex.banner!!))
        }
        //category
        if (respIndex.isIndexCatValid()) {
            list.add(CatListWrapper(respIndex.indx_cat!!))
        }
        //headline
        if (respIndex.isHeadLineValid()) {
            list.add(respIndex.headline!!)
        }
        //exam&school loads
        list.add(ExamAndSchoolData())
        //巨人活动
        if (respIndex.isActValid()) {
            list.add(IndexTitleData("巨人活动"))
            list.add(respIndex.jract!!)
        }
        //家长
        if (respIndex.isParentValid()) {
            list.add(IndexTitleData("家长课堂"))
            list.add(respIndex.parent_cls_room!!)
        }
        // Hot and new classes are passed as they are, without a validity check.
        val hotClass = respIndex.hot_class
        val newClass = respIndex.new_class
        list.add(IndexHotAndNew(hotClass, newClass))
        //title
        if (respIndex.isHeadLineValid()) {
            list.add(IndexTitleData("巨人头条"))
            list.add(HeadLineData(respIndex.headline!!))
        }
        list.add(CommonBottomData())
        return list
    }

    /**
     * The success callback comes first here, unlike the other two request methods.
     */
    fun getAds(successCallBack: (List<AdsBean>) -> Unit, failCallBack: (Int) -> Unit) {
        val ads = super.getService()?.getAds()
        execute(ads!!, object : ResponseCallBack<Mobile<List<AdsBean>>> {
            override fun onFailure(statusCode: Int, msg: String?) {
                failCallBack(statusCode)
            }

            override fun onDataReceive(data: Mobile<List<AdsBean>>) {
                successCallBack(data.data)
            }
        })
    }
}
