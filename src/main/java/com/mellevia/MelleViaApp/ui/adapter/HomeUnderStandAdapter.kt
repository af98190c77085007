/*
 * Shows each news item as a fixed-width card whose title is hidden and whose thumbnail from
 * app_about_jr_thumb is loaded with Glide, center-cropped and given rounded corners. Every bind
 * resets the card's width and right margin. A tap passes the activity and the bound model to
 * SchemeNavigator.gotoInformationUnderStandDetail.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.app.Activity
import android.content.res.Resources
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespUnderStandChild
import com.mellevia.MelleViaApp.core.route.SchemeNavigator
import com.mellevia.MelleViaApp.widgets.glide.GlideRoundTransform

/**
 * 说明：首页——资讯
 */
class HomeUnderStandAdapter : BaseRecyclerAdapter<RespUnderStandChild>{

    /**
     * This constructor does not take a width, so every bound card wraps its content.
     */
    constructor(layoutId: Int, context: Activity) : super(layoutId){
        this.context = context
        mWidth = LinearLayout.LayoutParams.WRAP_CONTENT
    }

    /**
     * width is in pixels and becomes the exact width of every card.
     */
    constructor(collection: MutableCollection<RespUnderStandChild>, layoutId: Int, context: Activity,width:Int) : super(collection, layoutId){
        this.context = context
        mWidth=width
    }

    private var context: Activity? = null
    private var mWidth=0

    override fun onBindViewHolder(holder: SmartViewHolder?, model: RespUnderStandChild?, position: Int) {
        Log.e("info", "wwwa图片的宽度$mWidth")
        // New layout params on each bind replace the width set in the item layout. The height
        // wraps its content, and a 10 dp right margin separates the cards.
        holder?.itemView?.layoutParams= LinearLayout.LayoutParams(mWidth,LinearLayout.LayoutParams.WRAP_CONTENT).apply{ rightMargin=dp2px(10)}
        val view = holder?.findViewById<ImageView>(R.id.riv_newsImg) as ImageView
        //隐藏标题
        (holder?.findViewById<TextView>(R.id.tv_newsTitle) as TextView).visibility = View.GONE
        //加载图片
        Glide.with(context)
                .load(model?.app_about_jr_thumb)
                .error(R.drawable.icon_default)
                .placeholder(R.drawable.icon_default)
                .transform(CenterCrop(context), GlideRoundTransform(context, 10))
                .into(view)

        //点击跳转
        holder!!.findViewById<View>(R.id.ll_item).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tap does nothing when no activity is held.
                if (context != null) {
                    SchemeNavigator.gotoInformationUnderStandDetail(context!!, model!!)
                }
            }
        })
    }
    /**
     * Uses the system display metrics, not the activity's, and truncates the result. For example,
     * 10 dp at density 2.75 is 27.5, which becomes 27 px.
     */
    private fun dp2px(dp:Int): Int{
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().getDisplayMetrics()).toInt();
    }
}
