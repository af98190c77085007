/*
 * Draws a horizontal divider under every visible child of a RecyclerView and reserves matching
 * space below each item. The divider comes from the theme's listDivider, a drawable resource, or a
 * solid-color paint, depending on the constructor. onDraw paints whichever of the drawable and
 * paint are set, across the list's padded width.
 */
package com.mellevia.MelleViaApp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

class RecyclerItemDecoration : RecyclerView.ItemDecoration {


    companion object {
        private val ATTRS = intArrayOf(android.R.attr.listDivider)
    }

    private val mOrientation: Int
    private var mDivider:Drawable? = null
    /**
     * Default bottom gap in pixels, kept when only the theme divider is set, whatever that
     * drawable's own height.
     */
    private var mDividerHeight: Int = 2
    /**
     * Set only by the color constructor; while null, no rectangle is drawn.
     */
    private var mPaint:Paint? = null


    /**
     * Only LinearLayout.VERTICAL or HORIZONTAL are accepted, otherwise IllegalArgumentException is
     * thrown. A null context leaves the divider null.
     */
    constructor(context: Context?, orientation: Int)  {
        mOrientation = orientation
        if ((orientation != LinearLayout.VERTICAL) && (orientation != LinearLayout.HORIZONTAL)) {
            throw IllegalArgumentException(("请输入正确的参数！"))
        } else {
            val a = context?.obtainStyledAttributes(ATTRS)
            mDivider = a?.getDrawable(0)
            a?.recycle()
        }
    }

    constructor(context: Context, orientation: Int, drawableId: Int) : this(context,orientation) {
        mDivider = ContextCompat.getDrawable(context,drawableId)
        // The gap then follows the drawable's intrinsic height instead of the default 2.
        mDividerHeight = mDivider!!.intrinsicHeight
    }
    /**
     * The theme divider loaded by the primary constructor stays set, so onDraw paints both it and
     * this rectangle in the same bounds.
     */
    constructor(context: Context, orientation: Int, dividerHeight: Int,dividerColor: Int) : this(context,orientation) {
        mDividerHeight = dividerHeight
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.color = dividerColor
        mPaint!!.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item, including the last, gets a bottom inset equal to the divider height and no
        // other offset.
        outRect.set(0,0,0,this.mDividerHeight)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State?) {
        super.onDraw(c, parent, state)
        drawHorizontal(c,parent)
    }

    private fun drawHorizontal(canvas: Canvas, parent: RecyclerView) {
        val paddingLeft = parent.paddingLeft
        // Example: a width of 1080 with 16 padding on each side spans x from 16 to 1064.
        val paddingRight = parent.measuredWidth - parent.paddingRight
        // index of the last child
        val childSize = parent.childCount - 1
        // With no children childSize is -1 and nothing is drawn. Otherwise the loop visits indexes
        // 0 through childSize and stops after the last.
        if (childSize >= 0 ) {
            var i = 0
            while (true) {
                val child = parent.getChildAt(i)
                val lp = child.layoutParams as RecyclerView.LayoutParams
                // Example: a child ending at y 200 with bottom margin 4 and height 2 gets a
                // divider from 204 to 206, inside the inset from getItemOffsets.
                val top = child.bottom + lp.bottomMargin
                val bottom = top + this.mDividerHeight
                if (this.mDivider != null) {
                    mDivider!!.setBounds(paddingLeft,top,paddingRight,bottom)
                    mDivider!!.draw(canvas)
                }
                if (mPaint != null) {
                    canvas.drawRect(paddingLeft.toFloat(),top.toFloat(),paddingRight.toFloat(),bottom.toFloat(),mPaint!!)
                }
                if (i == childSize) {
                    break
                }
                i++
            }
        }
    }
}
