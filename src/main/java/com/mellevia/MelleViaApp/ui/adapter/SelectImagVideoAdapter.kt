/*
 * Shows a grid of image and video entries from the caller's list, loading each thumbnail with
 * Glide and giving videos a type badge and images a check icon. A tap changes the isChecked flag
 * on the list item itself, then refreshChecked rebuilds selectChecked from those flags, so the two
 * always agree. The click listener enforces the rules: at most nine images, and no video tap once
 * anything is selected. The host reads the result through getSelectCheckData, which passes
 * selectChecked to a CallBackDatas callback.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ImageFloder
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.ui.activity.SelectImgVideoCameraActivity
import com.mellevia.MelleViaApp.utils.ToastUtils

class SelectImagVideoAdapter(activity: SelectImgVideoCameraActivity, list: ArrayList<ImageFloder.SelectImgBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rebuilt by refreshChecked after each toggle; its size drives the nine-image cap and the
     * single-video rule.
     */
    private val selectChecked = ArrayList<ImageFloder.SelectImgBean>()
    private var isSameTypeBoolean=true
    private var mActivity: Activity? = activity
    /**
     * Holds the caller's list itself, so isChecked changes made here are visible to whoever passed
     * it in.
     */
    private var dataList: ArrayList<ImageFloder.SelectImgBean>? = list

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        var view = android.view.View.inflate(mActivity,R.layout.item_image,null)
        return SelectImgVideoHolder(view)
    }

    override fun getItemCount(): Int {
        Log.e("info","第二次刷新1")
        return dataList!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        var holderC=holder as SelectImgVideoHolder
        Log.e("info","第二次刷新")
                // Both branches set both views because holders are recycled, so a badge left from
                // a video row would otherwise stay on an image row.
                if (dataList!![position].type.equals("video")){
                    beVisible(holderC.tv_type)
                    beGone(holderC.ivCheckStatus!!)
                }else{
                    if (dataList!![position].isChecked) {
                        holderC.ivCheckStatus!!.setImageResource(R.drawable.img_checked)
                    } else {
                        holderC.ivCheckStatus!!.setImageResource(R.drawable.img_unchecked)
                    }
                    beGone(holderC.tv_type)
                    beVisible(holderC.ivCheckStatus!!)
                }
         Glide.with(mActivity).load(dataList!![position].filePath).into(holderC.ivImg)
         // A new listener replaces the old one on every bind of the recycled view.
         holderC!!.ivImg.setOnClickListener(object :View.OnClickListener{
             override fun onClick(view: View?) {
                 if (dataList!![position].type.equals("video")){
                     if (!isSameType(dataList!!,dataList!![position].type)){
                         ToastUtils.toastShowShort(mActivity!!,"视频图片不能共选")
                         return
                     }
                     // Any existing selection blocks a tap on an unchecked video; with two images
                     // selected, the toast shows and nothing changes.
                     if (selectChecked.size>0 && !dataList!![position].isChecked){
                         ToastUtils.toastShowShort(mActivity!!,"视频只能选择一个")
                         return
                     }
                     if(dataList!![position].isChecked) {
                         dataList!![position].isChecked=false
                         refreshChecked(dataList!!)
                     } else {
                         dataList!![position].isChecked=true
                         refreshChecked(dataList!!)
                     }
                 }else{
                     if (!isSameType(dataList!!,dataList!![position].type)){
                         ToastUtils.toastShowShort(mActivity!!,"视频图片不能")
                         return
                     }
                     // Checked before the toggle: with nine items in selectChecked, a tap on an
                     // unchecked image returns after the toast.
                     if (selectChecked.size>=9 && !dataList!![position].isChecked){
                         ToastUtils.toastShowShort(mActivity!!,"图片最多选择9张")
                         return
                     }
                     if(dataList!![position].isChecked) {
                         // The icon is set directly rather than through notifyItemChanged, so only
                         // this holder redraws.
                         holderC!!.ivCheckStatus!!.setImageResource(R.drawable.img_unchecked)
                         dataList!![position].isChecked=false
                         refreshChecked(dataList!!)
                     } else {
                         holderC!!.ivCheckStatus!!.setImageResource(R.drawable.img_checked)
                         dataList!![position].isChecked=true
                         refreshChecked(dataList!!)
                     }
                 }
             }

         })
    }

    // The loop checks nothing yet, so every type is accepted.
    private fun isSameType(list:List<ImageFloder.SelectImgBean>, type: String): Boolean {
        for ((i,v) in list.withIndex()){

        }
        return true
    }

    /**
     * Re-scans the whole list instead of adding or removing one item, so selectChecked follows
     * dataList order; checking items 5 then 2 yields [2, 5].
     */
    private fun refreshChecked(list:List<ImageFloder.SelectImgBean>){
        selectChecked.clear()
        for ((i,v) in list.withIndex()){
            if (v.isChecked){
                selectChecked.add(v)
            }
        }
    }

    /**
     * Hands over the live selectChecked list, so later taps change what the callback received.
     */
    fun getSelectCheckData(callbackdata: CallBackDatas){
        callbackdata.onFilterData(selectChecked)
    }

    class SelectImgVideoHolder(itemView:View):RecyclerView.ViewHolder(itemView){
         var ivImg:ImageView
         var ivCheckStatus:ImageView
         var tv_type:ImageView
        init {
            ivImg=itemView.findViewById(R.id.ivImg) as ImageView
            ivCheckStatus=itemView.findViewById(R.id.ivCheckStatus) as ImageView
            tv_type = itemView.findViewById(R.id.tv_type) as ImageView
        }
    }

    interface CallBackDatas{
       fun onFilterData(data:List<ImageFloder.SelectImgBean>)
    }

}
