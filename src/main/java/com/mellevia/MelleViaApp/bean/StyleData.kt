/*
 * Carries the three colour strings for a season badge, and its companion turns a possibly null
 * StyleData into the badge Drawable and text colour. Both helpers fall back to the same default
 * colours when the style is null or the strings they need are empty.
 */
package com.mellevia.MelleViaApp.bean

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.ShapeUtils
import java.io.Serializable

data class StyleData(
    var font: String,
    var border: String,
    var padding: String
) : Serializable {
    companion object {
        /**
         * 课程季节shape
         */
        fun getSeasonShape(style: StyleData?): Drawable {
            return if (style != null) {
                // Font is not checked here, unlike NotDelete.getSeasonShape; only padding and
                // border must be non-empty, and both must parse as colours or Color.parseColor
                // throws IllegalArgumentException.
                if (style.padding.isNotEmpty() && style.border.isNotEmpty()) {
                    ShapeUtils.getDrawable(
                        Color.parseColor(style.padding),
                        Color.parseColor(style.border),
                        DensityUtils.dp2px(1F),
                        DensityUtils.dp2px(3F)
                    )
                } else {
                    ShapeUtils.getDrawable(
                        Color.parseColor("#effff8"),
                        Color.parseColor("#70caa3"),
                        DensityUtils.dp2px(1F),
                        DensityUtils.dp2px(3F)
                    )
                }
            } else {
                ShapeUtils.getDrawable(
                    Color.parseColor("#effff8"),
                    Color.parseColor("#70caa3"),
                    DensityUtils.dp2px(1F),
                    DensityUtils.dp2px(3F)
                )
            }
        }

        /**
         * 课程季节字体颜色
         */
        fun getSeasonTextColor(style: StyleData?): Int {
            return if (style != null) {
                // The fields are non-null Strings, so only emptiness is checked, and an empty font
                // gives the default colour.
                if (style.font.isEmpty()) {
                    Color.parseColor("#70caa3")
                } else {
                    Color.parseColor(style.font)
                }
            } else {
                Color.parseColor("#70caa3")
            }
        }
    }
}
