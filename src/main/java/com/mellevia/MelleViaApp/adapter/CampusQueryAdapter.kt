/*
 * Lists campuses with name, area plus address, phone and distance. Each row has two tap targets:
 * the whole row opens CampusDestailActivity, and the phone field opens the dialer.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.CampusDestailActivity
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.RespCampus
import com.mellevia.MelleViaApp.utils.ToastUtils


class CampusQueryAdapter : BaseRecyclerAdapter<RespCampus> {
    private var context : Context?=null      //上下文
    constructor(layoutId:Int,context:Context) : super(layoutId){
        this.context = context
    }

    constructor(collection: Collection<RespCampus>, layoutId: Int,context:Context) : super(collection, layoutId){
        this.context = context
    }

    override fun onBindViewHolder(holder: SmartViewHolder, model: RespCampus, position: Int) {
        holder!!.text(R.id.tv_campusName,model?.app_campus_name)
        // Area name and address are joined with no separator. Distance is shown as received, with
        // "km" appended.
        holder!!.text(R.id.tv_address,model?.app_area_name + model?.app_campus_address)
        holder!!.text(R.id.tv_phone,model?.app_campus_tel)
        //距离
        holder!!.text(R.id.tv_distance,model?.distance+"km")

        //整条条目点击事件
        holder!!.findViewById(R.id.ll_item)!!.setOnClickListener {
            val intent = Intent(context, CampusDestailActivity::class.java)
            // Extras are keyed by these literal strings, "diatance" included, and the receiving
            // screen must read the same keys.
            intent.putExtra("campusId",model!!.app_campus_id)
            intent.putExtra("campusName",model!!.app_campus_name)
            intent.putExtra("diatance",model!!.distance)
            context!!.startActivity(intent)
        }
        //电话点击事件
        holder!!.findViewById(R.id.tv_phone)!!.setOnClickListener {
            val telephoneNO = model!!.getTelephoneNO()

            // A null or empty number shows a toast instead of dialing.
            if(telephoneNO.isNullOrEmpty())
                ToastUtils.toastShowShort(context!!, "电话号码为空")
            else {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call. Any exception, such as no app handling the intent, is
                    // printed and dropped.
                    val intent = Intent("android.intent.action.DIAL")
                    intent.setData(Uri.parse("tel:"+telephoneNO)); //打开拨号界面
                    context?.startActivity(intent)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }
}
