/*
 * RecyclerView adapter that inflates item_invitenew_student rows, using the given activity
 * as the inflation context. Each row is wrapped in an InviteNewStudentHolder that keeps its phone
 * and status text views.
 */
package com.mellevia.MelleViaApp.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mellevia.MelleViaApp.R

/**
 * 主题：invite new student to adapter
 */
class InviteNewStudentAdapter(activity: Activity, private val listDatas: MutableList<String>): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    private val mActivity: Activity

    init {
        this.mActivity = activity
    }
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Passing parent with attachToRoot false applies the XML layout params and leaves
        // attaching the view to RecyclerView.
        val view = LayoutInflater.from(mActivity).inflate(R.layout.item_invitenew_student, parent, false)
        return InviteNewStudentHolder(view)
    }

    override fun getItemCount(): Int {
        // The row count follows the size of listDatas.
        return listDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {

    }

    /**
     * The views are looked up once when the holder is created, so later binds can use them without
     * searching again.
     */
    class InviteNewStudentHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var tvPhone: TextView? = null
        var tvStatus: TextView? = null

        init {
            tvPhone = itemView.findViewById(R.id.tvPhone)
            tvStatus = itemView.findViewById(R.id.tvStatus)
        }
    }

}
