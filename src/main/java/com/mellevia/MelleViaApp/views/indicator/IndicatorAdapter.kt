/*
 * Builds the title strip and underline for a ViewPager using the MagicIndicator library. The
 * adapter creates its own CommonNavigator and registers itself on it. It then supplies one scaling
 * title per page and a colored line indicator. The page count and titles are read from the pager's
 * adapter on every request, and tapping a title switches the pager to that page.
 */
package com.mellevia.MelleViaApp.views.indicator

import android.content.Context
import android.support.v4.view.ViewPager

import com.mellevia.MelleViaApp.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class IndicatorAdapter(context: Context, private val viewPager: ViewPager) : CommonNavigatorAdapter(){

    var commonNavigator = CommonNavigator(context)

    init {
        // This check runs only once, at construction. With six pages or fewer, or with no adapter
        // yet (a count of 0), the titles are spread to fill the width instead of scrolling. Later
        // changes to the page count do not update this setting.
        if((viewPager.adapter?.count?:0) <=6){
            commonNavigator.isAdjustMode = true
        }
        commonNavigator.adapter = this
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        var simplePagerTitleView = ScaleTransitionPagerTitleView(context)
        simplePagerTitleView.apply {
            textSize = 18f
            normalColor = context.resources.getColor(R.color.color_666666)
            selectedColor = context.resources.getColor(R.color.color_11a665)
            // If the adapter is missing or the page title is null, the label is empty.
            text = viewPager.adapter?.getPageTitle(index)?:""
            setOnClickListener { viewPager.currentItem = index }
        }

        return simplePagerTitleView
    }

    override fun getCount(): Int {
        // Returns 0 when the pager has no adapter, so no titles are built.
        return viewPager.adapter?.count ?: 0
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        var indicator = LinePagerIndicator(context)
        indicator.apply {
            mode = 1
            // Uses the same color resource as the selected title, so the underline matches the
            // active title.
            setColors(context.resources.getColor(R.color.color_11a665))
        }

        return indicator
    }
}
