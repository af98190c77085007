/*
 * Shows one selectable label per season and takes each label's selection from the entry's checked
 * flag. Taps go to a single listener as the row position and the season's st_id. The adapter never
 * changes checked itself, so a tap changes nothing on screen until the data is updated and the row
 * is bound again.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ContinueClassEntranceBean
import com.mellevia.MelleViaApp.ui.activity.ContinueClassEntranceFirstActivity

/*
 * 续班报名的季度适配器
 * */
class ContinueClassEntranceAdapter(
    activity: ContinueClassEntranceFirstActivity,
    seasion: List<ContinueClassEntranceBean.SeasionClass>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var seasionList: List<ContinueClassEntranceBean.SeasionClass>? = seasion
    var mActivity: Activity? = activity
    var clickLister: OnClickLister? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // The row is inflated with no parent, so layout params from the item's root are not
        // resolved against the RecyclerView.
        val view = View.inflate(mActivity, R.layout.item_continue_class_entrance, null)
        return ContinueHolder(view)
    }

    override fun getItemCount(): Int = seasionList?.size ?: 0
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        (holder as ContinueHolder).let {
            val sc = seasionList?.get(position)
            // checked is read with !!, so every entry must have a non-null checked value before it
            // is bound.
            it.tvSeasion?.isSelected = sc?.checked!!
            var st_name = sc?.st_name?:""
            it.tvSeasion?.text = st_name
            it.tvSeasion?.setOnClickListener {
                // A missing st_id is sent as an empty string, so the listener always receives a
                // non-null id.
                clickLister?.onClickLister(position,sc?.st_id?:"")
            }
        }
    }

    class ContinueHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvSeasion: TextView? = null

        init {
            tvSeasion = itemView.findViewById<TextView>(R.id.tvSeasion)
        }
    }

    fun setOnItemClickListtener(onClickLister: OnClickLister) {
        this.clickLister = onClickLister
    }

    interface OnClickLister {
        fun onClickLister(postion: Int,id:String)
    }



}
