/*
 * Maps a tag string to a text color or to a new bordered drawable. The three colors are parsed
 * once, when the object is first used. Matches are exact on the string.
 */
package com.mellevia.MelleViaApp.bean

import android.graphics.Color
import android.graphics.drawable.Drawable

import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.ShapeUtils

/**
 * 课程状态显示的颜色
 */
object CourseStateColorUtil {
    private val mAddTextColor = Color.parseColor("#11A665")

    private val mHotTextColor = Color.parseColor("#FF0000")

    private val mFullTextColor = Color.parseColor("#5C99F5")

    private val mReduceTextColor = Color.parseColor("#FFFFFF")
    fun getTextColor(tag: String): Int {
        when (tag) {
            "增开" -> return mAddTextColor
            "热报" -> return mHotTextColor
            "满班" -> return mFullTextColor
        }
        // An unknown tag falls back to the green used for 增开.
        return mAddTextColor
    }

    fun getTextDrawable(tag: String): Drawable {
        when (tag) {
            "增开" -> return getShape(mAddTextColor)
            "热报" -> return getShape(mHotTextColor)
            "满班" -> return getShape(mFullTextColor)
        }
        // An unknown tag gets a white border instead.
        return getShape(mReduceTextColor)
    }

    /**
     * Builds a new drawable on each call. It passes white first, then the tag's borderColor, then
     * 0.5 dp and 3 dp converted to pixels.
     */
    private fun getShape(borderColor: Int): Drawable {
        return ShapeUtils.getDrawable(
                mReduceTextColor, borderColor, DensityUtils.dp2px(0.5f),
                DensityUtils.dp2px(3f)
        )
    }
}
