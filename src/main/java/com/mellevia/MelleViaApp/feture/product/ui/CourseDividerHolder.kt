package com.mellevia.MelleViaApp.feture.product.ui

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * description:课程详情分隔布局
 */
class CourseDividerHolder(itemView: View?) : RecyclerView.ViewHolder(itemView)
