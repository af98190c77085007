/*
 * Holds three colour strings for a style and turns them into a shape drawable and a text colour.
 * When the style is null or a needed string is empty, both methods fall back to fixed green
 * defaults.
 */
package com.mellevia.MelleViaApp.bean

import android.graphics.Color
import android.graphics.drawable.Drawable
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.ShapeUtils
import java.io.Serializable

class StyleDatas
    (
    var font: String,
    var border: String,
    var padding: String
) : Serializable {

    companion object {
        /**
         * padding goes in as the first colour and border as the second, with 1dp and 3dp sizes in
         * either branch. Color.parseColor throws IllegalArgumentException for any string it cannot
         * parse.
         */
        fun getSeasonShape(style: StyleDatas?): Drawable {
            return if (style == null || null == style.border || null == style.padding || style.padding.isEmpty() || style.border.isEmpty()) {
                ShapeUtils.getDrawable(
                    Color.parseColor("#effff8"), Color.parseColor("#70caa3"), DensityUtils.dp2px(1f),
                    DensityUtils.dp2px(3f)
                )
            } else {
                ShapeUtils.getDrawable(
                    Color.parseColor(style.padding), Color.parseColor(style.border), DensityUtils.dp2px(1f),
                    DensityUtils.dp2px(3f)
                )
            }
        }

        fun getSeasonTextColor(style: StyleDatas?): Int {
            return if (style == null || null == style.font || style.font.isEmpty()) {
                Color.parseColor("#70caa3")
            } else Color.parseColor(style.font)
        }
    }
}
