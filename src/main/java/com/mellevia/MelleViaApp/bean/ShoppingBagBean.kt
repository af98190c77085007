/*
 * Holds the shopping bag as two Serializable lists of class entries with nested material items,
 * and derives prices and season badge styling from their string fields. Prices stay as strings and
 * are parsed to Double only when getPrice, getPriceWithMaterial or dataBasicPrice is read, so
 * non-numeric text throws NumberFormatException at that point. The season badge methods build a
 * Drawable and text colour from the entry's StyleData through ShapeUtils and DensityUtils, and
 * fall back to fixed default colours.
 */
package com.mellevia.MelleViaApp.bean

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.ShapeUtils
import java.io.Serializable

/**
 * 购物车列表数据Bean
 */
class ShoppingBagBean : Serializable {
    /**
     * Both lists default to null rather than empty, so callers must handle null as well as an
     * empty list.
     */
    var notDelete: MutableList<NotDelete>? = null
    var isDelete: MutableList<IsDelete>? = null

    class NotDelete : Serializable {
        var cartItemId: String? = null
        var cartItemPrice: String? = null//课程价格
        var classEndDate: String? = null
        var usedBalance: Double = 0.0//使用的余额
        var classId: String? = null
        var classNo: String? = null
        var classOpenDate: String? = null
        var classRestNum: String? = null//课程剩余名额
        var classSeasonName: String? = null
        var classStartTime: String? = null//课程开课时间
        var classSubjectName: String? = null
        var classTeacherId: String? = null
        var classTeacherName: String? = null//老师姓名
        var commodityVoList: List<CommoDityVoList>? = null
        var discountNum: String? = null
        var classCampusId: String? = null
        var classCampusName: String? = null
        var className: String? = null
        var classGradeName: String? = null
        var style: StyleData? = null
        /**
         * Nullable, but defaults to true, so a new entry starts selected and null has to be
         * handled apart from false.
         */
        var checked:Boolean? = true

        class CommoDityVoList : Serializable {
            var commId: String? = null
            var commMemo: String? = null
            var commName: String? = null
            var commPrice: String? = null//耗材的价格
            var commNumber: String? = null
            var commTypeName: String? = null
            /**
             * Defaults to true; getPriceWithMaterial adds every item's price whatever this flag
             * holds.
             */
            var ischeck = true

            fun getPrice(): Double {
                return if (TextUtils.isEmpty(commPrice)) 0.0 else commPrice!!.toDouble()
            }
        }

        fun isMaterialExsit(): Boolean {
            return !commodityVoList.isNullOrEmpty()
        }

        /**
         * 获取课程包括耗材的总费用
         */
        fun getPriceWithMaterial(): Double {
            var prices = 0.0
            // Material prices are summed only when the base price is present: cartItemPrice "100"
            // with materials "20" and "" gives 100 + 20 + 0 = 120.0, while an empty cartItemPrice
            // returns 0.0 even if the materials have prices.
            if (!TextUtils.isEmpty(cartItemPrice)) {
                commodityVoList?.forEach {
                    prices += it.getPrice()
                }
                prices += cartItemPrice!!.toDouble()
            }
            return prices
        }

        /**
         * 获取课程基础价格
         */
        val dataBasicPrice: Double get() {
            // Uses the same empty-to-0.0 rule as CommoDityVoList.getPrice, without material
            // prices.
            return if (TextUtils.isEmpty(cartItemPrice)) {
                0.0
            } else {
                cartItemPrice!!.toDouble()
            }
        }

        /**
         * 课程季节shape
         */
        fun getSeasonShape(context: Context): Drawable {
            return if (style != null) {
                // All three style strings must be non-empty for custom colours; padding becomes
                // the first colour and border the second, and Color.parseColor throws
                // IllegalArgumentException on text it cannot parse.
                if (!TextUtils.isEmpty(style!!.border) && !TextUtils.isEmpty(style!!.font) && !style!!.padding.isNullOrEmpty()) {
                    ShapeUtils.getDrawable(Color.parseColor(style!!.padding), Color.parseColor(style!!.border), DensityUtils.dp2px(1F), DensityUtils.dp2px(3F))
                } else {
                    // Uses the same default colours and dp sizes as the null-style branch, so a
                    // missing style and a partial style look identical.
                    ShapeUtils.getDrawable(Color.parseColor("#effff8"), Color.parseColor("#70caa3"), DensityUtils.dp2px(1F), DensityUtils.dp2px(3F))
                }
            } else {
                ShapeUtils.getDrawable(Color.parseColor("#effff8"), Color.parseColor("#70caa3"), DensityUtils.dp2px(1F), DensityUtils.dp2px(3F))
            }
        }

        /**
         * 课程季节字体颜色
         */
        fun getSeasonTextColor(): Int {
            return if (style != null) {
                // An empty font falls back to the default colour, while a non-empty but
                // unparseable one makes Color.parseColor throw.
                if (TextUtils.isEmpty(style!!.font)) {
                    Color.parseColor("#70caa3")
                } else {
                    Color.parseColor(style!!.font)
                }
            } else {
                Color.parseColor("#70caa3")
            }
        }

    }

    /**
     * Mirrors NotDelete without usedBalance, checked or price helpers; its nested CommoDityVoList
     * is Serializable as well.
     */
    class IsDelete : Serializable {
        var cartItemId: String? = null
        var cartItemPrice: String? = null
        var classEndDate: String? = null
        var classId: String? = null
        var classNo: String? = null
        var classOpenDate: String? = null
        var classRestNum: String? = null
        var classSeasonName: String? = null
        var classStartTime: String? = null
        var classSubjectName: String? = null
        var classTeacherId: String? = null
        var classTeacherName: String? = null
        var commodityVoList: List<CommoDityVoList>? = null
        var discountNum: String? = null
        var classCampusId: String? = null
        var classCampusName: String? = null
        var className: String? = null
        var classGradeName: String? = null
        var style: StyleData? = null

        class CommoDityVoList : Serializable {
            var commId: String? = null
            var commMemo: String? = null
            var commName: String? = null
            var commPrice: String? = null
            var commNumber: String? = null
            var commTypeName: String? = null
        }
    }
}
