/*
 * Shows the home screen menu: each RespCat entry is bound into a recycled item view, with its
 * thumbnail loaded by Glide into iv_menu and its category name written to tv_menu.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.widget.AdapterView
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.RespCat

/**
 * @desc 首页菜单栏 adapter
 */
class HomeMenuAdapter : BaseRecyclerAdapter<RespCat> {
    /**
     * Every constructor assigns it, so it is always set before onBindViewHolder uses it to start
     * Glide.
     */
    private lateinit var context: Context

    constructor(itemLayoutId: Int, context: Context) : super(itemLayoutId) {
        this.context = context
    }

    constructor(collection: MutableList<RespCat>, layoutId: Int, context: Context) : super(collection, layoutId) {
        this.context = context
    }

    constructor(collection: MutableList<RespCat>, layoutId: Int, context: Context, listener: AdapterView.OnItemClickListener) : super(collection, layoutId, listener) {
        this.context = context
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: RespCat, position: Int) {
        val picView = holder.findViewById(R.id.iv_menu) as ImageView
        Glide.with(context).load(model.app_indx_thumb).into(picView)
        holder.text(R.id.tv_menu, model.app_indx_cat_name)
    }
}
