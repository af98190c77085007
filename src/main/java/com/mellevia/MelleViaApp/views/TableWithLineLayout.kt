/*
 * Lays out course-lesson cells in a grid of five per row, and draws divider lines between them.
 * Each cell is a square one fifth of the view's width. bindDataList must run first: it inflates
 * one child per entry and stores the list and row count that the later steps read. onMeasure sets
 * the height to rows times cell width. onLayout places child i at column i % 5 and row i / 5.
 * onDraw draws the inner grid lines and cuts short the vertical ones that would run past the last
 * filled cell of the final row.
 */
package com.mellevia.MelleViaApp.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.RespCourseDetails

class TableWithLineLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet) :
        ViewGroup(context, attributeSet) {

    private var mInflater: LayoutInflater
    private var mPaint: Paint = Paint()
    /**
     * Stays null until bindDataList runs. While it is null or empty, onMeasure keeps the size from
     * super and onDraw draws nothing.
     */
    private var mDataList: List<RespCourseDetails.RespCourseTable>? = null
    /**
     * Number of rows, which is size / 5 rounded up. For example, 12 entries give 3.
     */
    private var mLineCount: Int = 0

    private var mTextUnSelectColor: Int

    init {
        mInflater = LayoutInflater.from(context)

        // A ViewGroup skips onDraw by default, so without this call neither the white background
        // nor the grid lines would ever be drawn.
        setWillNotDraw(false)

        mPaint.apply {
            style = Paint.Style.FILL_AND_STROKE
            isAntiAlias = true
            strokeWidth = 1.dp2px().toFloat()
            color = context.resources.getColor(R.color.color_b9b9b9)
        }

        mTextUnSelectColor = context.resources.getColor(R.color.color_999999)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureChildren(widthMeasureSpec, heightMeasureSpec)//测量子view

        mDataList?.apply {
            if (isNotEmpty()) {
                // Rounds up so that a partial last row still counts. For example, 7 items give 2
                // rows, so a view 500 px wide becomes 200 px tall.
                var line = if (size % 5 == 0) size / 5 else size / 5 + 1
                //重新设置view的大小
                setMeasuredDimension(measuredWidth, line * (measuredWidth / 5))
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {


        val childCount = childCount
        //拿到单个item的宽高
        val width = measuredWidth
        val itemWidth = width / 5
        //当前行的上边界
        var tempTop = 0

        for (i in 0 until childCount) {
            //循环遍历所有View
            var childAt = getChildAt(i)
            //只要行数的余数为0，说明当前的位置在开始行开始布局
            if (i % 5 == 0 && i != 0) {
                // Cells are square, so each new row starts one cell width further down.
                tempTop += itemWidth
            }

            childAt.layout(itemWidth * (i % 5), tempTop, (i % 5 + 1) * itemWidth, tempTop + itemWidth)

        }

    }


    fun bindDataList(list: List<RespCourseDetails.RespCourseTable>) {
        // Binding happens only once. Later calls are ignored while children exist, so the stored
        // list always matches the views already added.
        if (childCount > 0) return
        this.mDataList = list
        for (itemInfo in list) {
            val view = mInflater.inflate(R.layout.item_course_table_view, null, false)

            var companyTextView = view.findViewById(R.id.courseNoTextView) as TextView
            var descTextView = view.findViewById(R.id.courseDescTextView) as TextView

            companyTextView.text = "第" + itemInfo.curr_num + "课"
            descTextView.text = itemInfo.curr_class_date.toString()

            // Any status other than "0" turns both texts gray. Status "0" keeps the color set in
            // the item layout.
            if (itemInfo.curr_status != "0") {
                companyTextView.setTextColor(mTextUnSelectColor)
                descTextView.setTextColor(mTextUnSelectColor)
            }
            addView(view)
        }

        this.mLineCount = if (list.size%5 == 0) list.size / 5 else list.size / 5 + 1

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        mDataList?.apply {
            if (!isEmpty()) {
                val w = measuredWidth
                val itemWidth = w / 5
                val h = measuredHeight
                canvas!!.drawColor(context.resources.getColor(R.color.color_ffffff))
                // Draws the four inner column boundaries. mainIndex counts the cells of the
                // earlier rows plus the last-row cells to the left of boundary i. If that count is
                // larger than the list size, the last-row cell on the left is empty, so the line
                // stops one row short. For example, with 7 items in 2 rows, boundaries 1 and 2 run
                // the full height, while 3 and 4 stop at h minus one cell.
                for (i in 1..4) {
                    val mainIndex = (mLineCount - 1) * 5 + i
                    var heightVertical = if (mainIndex > this@TableWithLineLayout.mDataList!!.lastIndex + 1) {
                        h-itemWidth
                    } else {
                        h
                    }
                    canvas.drawLine(i * itemWidth.toFloat(), 0f, i * itemWidth.toFloat(), heightVertical.toFloat(), mPaint)
                }
                // Horizontal dividers are drawn only between rows, never along the top or bottom
                // edge.
                for (i in 1 until mLineCount) {
                    canvas.drawLine(0f, i * itemWidth.toFloat(), w.toFloat(), i * itemWidth.toFloat(), mPaint)
                }
            }
        }
    }


    /**
     * Converts dp to px using the system display metrics. The fractional part is dropped.
     */
    private fun Int.dp2px(): Int {
        return (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, this.toFloat(),
                Resources.getSystem().displayMetrics
        ).toInt())
    }

}
