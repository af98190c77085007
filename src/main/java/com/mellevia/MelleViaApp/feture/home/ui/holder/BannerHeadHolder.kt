/*
 * Binds a home-list row that shows a paging banner. The MZBannerView is looked up once per holder.
 * Each bind hands it the wrapper's banner list, with a creator that the banner calls for its pages
 * and that returns a new BannerViewHolder on each call.
 */
package com.mellevia.MelleViaApp.feture.home.ui.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.BannerListWrapper
import com.mellevia.MelleViaApp.bean.RespBanner
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

class BannerHeadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val banner_normal = itemView!!.findViewById<MZBannerView<RespBanner>>(R.id.banner_normal)

    fun bindData(data: BannerListWrapper) {

        banner_normal.setPages(data.banner, object : MZHolderCreator<MZViewHolder<RespBanner>> {

            override fun createViewHolder(): MZViewHolder<RespBanner> {
                return BannerViewHolder()
            }
        })

    }

}
