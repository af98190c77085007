/*
 * Lists course-number entries as selectable titles and passes the tapped position and bean to the
 * callback set through setOnItemClick. Binding reads title and check from the caller's list. That
 * list is held by reference, so edits to it appear only after the caller notifies the adapter.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.servicebean.ContinueMyCourseNumberBean

class ContinueCourseNumberAdapter(activity: Context, listNumberDatas: ArrayList<ContinueMyCourseNumberBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mContext: Context = activity
    private var mDatas: MutableList<ContinueMyCourseNumberBean>? = listNumberDatas
    private val mInflater: LayoutInflater? = LayoutInflater.from(mContext)
    private var callback: ItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        // The view is inflated against the parent without attaching it. The item root keeps its
        // layout parameters, and RecyclerView adds the view itself.
        val view = mInflater!!.inflate(R.layout.item_numbers_course, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas?.size ?: 0
    }

    override fun onBindViewHolder(rholder: RecyclerView.ViewHolder?, position: Int) {
        val holder: MyViewHolder? = rholder as MyViewHolder
        holder?.tvText?.text = mDatas?.get(position)?.title ?: ""
        // The check flag must be non-null. A null flag or a null list entry throws here during
        // binding.
        holder?.tvText?.isSelected = mDatas?.get(position)?.check!!
        holder?.llItem?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // The bean is read from the list again at tap time, using the position captured
                // when this row was bound. With no callback set, the tap is ignored.
                callback?.click(position,mDatas?.get(position)!!)
            }
        })
    }

    /**
     * Looks up the title text and the clickable row container once per holder, so binding only
     * sets values and listeners.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvText: TextView? = null
        var llItem: LinearLayout? = null

        init {
            tvText = itemView.findViewById(R.id.tvText)
            llItem = itemView.findViewById(R.id.llItem)
        }

    }

    interface ItemClick {
        fun click(position: Int, bean: ContinueMyCourseNumberBean)
    }

    fun setOnItemClick(itemClick: ItemClick) {
        this.callback = itemClick
    }


}
