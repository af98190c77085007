/*
 * Applies a city picked in an options picker to a ServiceFragment. It stores the city's id and
 * name, restarts paging and requests every item for that city; on success it passes the filter
 * result to the fragment and refreshes its search and not-logged-in data.
 */
package com.mellevia.MelleViaApp.ui.fragment

import android.view.View
import android.widget.TextView

import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.utils.ConstantUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.widgets.MultipleStatusView

class PickViewOptionsListener(private val fragment: ServiceFragment) : OnOptionsSelectListener {
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        // With no cities loaded, options1 would index an empty list, so the selection is dropped.
        if (fragment.cityList.isNullOrEmpty()) {
            return
        }
        // Only options1 matters here; a null city_id falls back to a fixed default id.
        fragment.city_id = fragment.cityList[options1].city_id ?: "110100"
        fragment.view!!.findViewById<TextView>(R.id.tvSwitchCity)?.text = fragment.cityListName[options1] ?: ""
        fragment.pageCount = 1
        fragment.serviceProvider?.getAllItems(fragment.activity,
                UserUtils.getStuId(fragment.activity) ?: "",
                "10001",
                fragment.city_id!!,
                onError@{
                    fragment.isNoLogin2 = true
                    ToastUtils.toastShowShort(fragment.activity, "网络异常！")
                },
                onResult@{respFilterBean ->
                    fragment.isNoLogin2 = true
                    fragment.serviceProvider?.getPhoneNumber(fragment.activity, onError@{}, onResult@{})
                    fragment.filterBeanSuccess(respFilterBean)
                    fragment.getSearchItemDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
                    fragment.setNotLoginDatas()
                })
        fragment.view!!.findViewById<MultipleStatusView>(R.id.statusView)?.showLoading()
        // The search refresh runs at once here and runs again in onResult after the filters
        // arrive.
        fragment.getSearchItemDatas(ConstantUtils.RefreshOrLoadmore.REFRESH)
    }
}
