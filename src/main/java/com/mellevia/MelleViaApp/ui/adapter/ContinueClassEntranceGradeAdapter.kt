/*
 * Lists grade choices as selectable labels using the season row layout, and marks each one
 * selected from its checked flag. Taps go to a single listener as the row position and the
 * grade_id. Selection is never changed here, so what appears selected after the next bind depends
 * only on the data's checked flags.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ContinueClassEntranceBean

/*
 * 续班报名的年级适配器
 * */
class ContinueClassEntranceGradeAdapter(mActivity: Activity,
                                        gradeList: List<ContinueClassEntranceBean.GradeClass.GridChild>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mActivity:Activity = mActivity
    private var mGradeList: List<ContinueClassEntranceBean.GradeClass.GridChild>? = gradeList
    var clickLister:OnClickLister? = null
    var mIndex:Int = 0;
    var stringSchool:String? =null


    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Reuses the season item layout, so the grade label is the view with id tvSeasion.
        val view = View.inflate(mActivity, R.layout.item_continue_class_entrance, null)
        return ContinueClassViewHolder(view)
    }

    override fun getItemCount(): Int = mGradeList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, @SuppressLint("RecyclerView") position: Int) {
        (holder as ContinueClassViewHolder).let{
            val child = mGradeList?.get(position)
            // A null entry or a null checked flag shows as unselected.
            it.tvGradeName?.isSelected = child?.checked?:false
            var grade_name = child?.grade_name?:""
            it.tvGradeName?.text = grade_name
            it.tvGradeName?.setOnClickListener {
                // A missing grade_id becomes an empty string; the position is the one captured at
                // bind time, which the lint suppression on the parameter permits.
                clickLister?.onClickLister(position,child?.grade_id?:"")
            }
        }


    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setOnItemClickListtener(clickLister:OnClickLister){
        this.clickLister  = clickLister
    }

    class ContinueClassViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGradeName: TextView? = null

        init {
            tvGradeName = itemView.findViewById<TextView>(R.id.tvSeasion)
        }

    }

    interface OnClickLister {
        fun onClickLister(postion:Int,id:String)
    }
}
