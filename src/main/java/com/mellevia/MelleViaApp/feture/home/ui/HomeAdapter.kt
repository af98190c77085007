/*
 * Renders a mixed home-screen list in a RecyclerView, where the runtime class of each list element
 * decides which kind of row it becomes. getItemViewType maps an element's class to an ItemViewType
 * constant. onCreateViewHolder turns that constant into a holder over an inflated layout.
 * onBindViewHolder works the constant out again to cast both holder and element before binding.
 * All three methods must stay in step: a new row kind needs a constant, a class check, a holder
 * case and a bind case.
 */
package com.mellevia.MelleViaApp.feture.home.ui

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.BannerListWrapper
import com.mellevia.MelleViaApp.bean.CatListWrapper
import com.mellevia.MelleViaApp.bean.CommonBottomData
import com.mellevia.MelleViaApp.bean.ExamAndSchoolData
import com.mellevia.MelleViaApp.bean.HeadLineData
import com.mellevia.MelleViaApp.bean.HomeHeadData
import com.mellevia.MelleViaApp.bean.IndexHotAndNew
import com.mellevia.MelleViaApp.bean.IndexTitleData
import com.mellevia.MelleViaApp.bean.RespActivity
import com.mellevia.MelleViaApp.bean.RespHeadline
import com.mellevia.MelleViaApp.bean.RespParentClassroom
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_ACT
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_BANNER
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_BOTTOM
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_CAT
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_EX_SC
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_HEAD_LINE
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_HEAD_LINE_LIST
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_HEAD_TITLE
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_HOT_NEW
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_PARENT
import com.mellevia.MelleViaApp.feture.home.ui.ItemViewType.ITEM_TITLE
import com.mellevia.MelleViaApp.feture.home.ui.holder.BannerHeadHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexActHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexBottomHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexCatHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexExamSchoolHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexHeadHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexHeadLineHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexHeadListHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexHotNewHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexParentHolder
import com.mellevia.MelleViaApp.feture.home.ui.holder.IndexTitleHolder

/**
 * Adapter for the home recycler view
 */

class HomeAdapter(list: List<Any>, context: Context): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Element order here is the on-screen row order; getItemCount, getItemViewType and
     * onBindViewHolder all index into this same list, so a position names the same element in
     * each.
     */
    private var mDataList = list

    /**
     * Built once from the constructor context and reused for every row inflation.
     */
    private val mInflater = LayoutInflater.from(context)
    /**
     * Passed only to holders whose bindData takes a Context; the head, banner, title and bottom
     * rows bind without it.
     */
    private val mContext = context


    /**
     * Every layout is inflated with attachToRoot false, so the parent supplies layout params while
     * RecyclerView attaches the view itself. ACT, PARENT and HEAD_LINE_LIST share
     * item_index_recycler but get different holders; since RecyclerView pools holders by view
     * type, one kind never receives another's recycled holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_HEAD_TITLE -> IndexHeadHolder(mInflater.inflate(R.layout.item_index_head, parent, false))

            ITEM_BANNER -> BannerHeadHolder(mInflater.inflate(R.layout.item_index_banner, parent, false))

            ITEM_CAT -> IndexCatHolder(mInflater.inflate(R.layout.item_index_cat, parent, false))

            ITEM_HEAD_LINE -> IndexHeadLineHolder(mInflater.inflate(R.layout.item_index_head_line, parent, false))

            ITEM_EX_SC -> IndexExamSchoolHolder(mInflater.inflate(R.layout.item_index_school_exam, parent, false))

            ITEM_TITLE -> IndexTitleHolder(mInflater.inflate(R.layout.item_index_title, parent, false))

            ITEM_ACT -> IndexActHolder(mInflater.inflate(R.layout.item_index_recycler, parent, false))

            ITEM_PARENT -> IndexParentHolder(mInflater.inflate(R.layout.item_index_recycler, parent, false))

            ITEM_HOT_NEW -> IndexHotNewHolder(mInflater.inflate(R.layout.index_hot_new, parent, false))

            ITEM_HEAD_LINE_LIST -> IndexHeadListHolder(mInflater.inflate(R.layout.item_index_recycler, parent, false))

            // The else branch below builds the same bottom holder, so a view type outside the
            // listed constants still gets a holder.
            ITEM_BOTTOM -> IndexBottomHolder(mInflater.inflate(R.layout.item_common_bottom, parent, false))

            else -> IndexBottomHolder(mInflater.inflate(R.layout.item_common_bottom, parent, false))
        }
    }

    override fun getItemCount(): Int{
        // One row per element; an empty list shows no rows.
        return mDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Worked out from the element rather than read from the holder. Because getItemViewType
        // depends only on the element's class, this matches the type the holder was created for.
        // For example, a HomeHeadData at position 0 yields 0, so the holder is an IndexHeadHolder
        // and the element casts to HomeHeadData.
        val cat = getItemViewType(position)
        val item = mDataList[position]

        when(cat) {
            ITEM_HEAD_TITLE -> {
                // The bare cast smart-casts holder for the next line, which gives access to the
                // concrete bindData.
                holder as IndexHeadHolder
                holder.bindData(item as HomeHeadData)
            }

            ITEM_BANNER -> {
                holder as BannerHeadHolder
                holder.bindData(item as BannerListWrapper)
            }

            ITEM_CAT -> {
                holder as IndexCatHolder
                holder.bindData(mContext, item as CatListWrapper)
            }

            ITEM_HEAD_LINE -> {
                holder as IndexHeadLineHolder
                holder.bindData(mContext, item as RespHeadline)
            }

            ITEM_EX_SC -> {
                holder as IndexExamSchoolHolder
                // Only the context is passed; the ExamAndSchoolData element just selects this row
                // kind and its contents are not read.
                holder.bindData(mContext)
            }

            ITEM_TITLE -> {
                holder as IndexTitleHolder
                holder.bindData(item as IndexTitleData)
            }

            ITEM_ACT -> {
                holder as IndexActHolder
                holder.bindData(mContext, item as RespActivity)
            }

            ITEM_PARENT -> {
                holder as IndexParentHolder
                holder.bindData(mContext, item as RespParentClassroom)
            }

            ITEM_HOT_NEW -> {
                holder as IndexHotNewHolder
                holder.bindData(mContext, item as IndexHotAndNew)
            }

            ITEM_HEAD_LINE_LIST -> {
                holder as IndexHeadListHolder
                holder.bindData(mContext, item as HeadLineData)
            }

            ITEM_BOTTOM -> {
                holder as IndexBottomHolder
                holder.bindData(item as CommonBottomData)
            }

            else -> {
                holder as IndexBottomHolder
                holder.bindData(item as CommonBottomData)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The first matching is-check wins, so their order matters only if one class extends
        // another. An element of any other class falls to the literal 10, the same value as
        // ITEM_BOTTOM, so it is treated as a bottom row.
        return when(mDataList[position]) {

            // index head title
            is HomeHeadData -> ITEM_HEAD_TITLE

            // carousel banner
            is BannerListWrapper -> ITEM_BANNER

            // category
            is CatListWrapper -> ITEM_CAT

            // head line
            is RespHeadline -> ITEM_HEAD_LINE

            // exam & school
            is ExamAndSchoolData -> ITEM_EX_SC

            // section title, activity, parent classroom
            is IndexTitleData -> ITEM_TITLE

            is RespActivity -> ITEM_ACT

            is RespParentClassroom -> ITEM_PARENT

            // hot new
            is IndexHotAndNew -> ITEM_HOT_NEW

            // headline list
            is HeadLineData -> ITEM_HEAD_LINE_LIST

            // common bottom
            is CommonBottomData -> ITEM_BOTTOM


            else -> 10
        }
    }
}
