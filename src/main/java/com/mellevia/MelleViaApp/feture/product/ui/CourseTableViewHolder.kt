/*
 * Unlike the other holders, tableLayout is a plain var assigned with !!. A null itemView therefore
 * throws NullPointerException while the holder is being constructed.
 */
package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.views.TableWithLineLayout

class CourseTableViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
    var tableLayout: TableWithLineLayout

    init {
        tableLayout = itemView!!.findViewById(R.id.tableLayout)
    }
}
