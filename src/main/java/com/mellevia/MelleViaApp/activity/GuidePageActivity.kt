/*
 * Shows a first-launch guide of three images, each scaled to the screen width, in a ViewPager with
 * one indicator dot per page. Paging moves the selected dot and, on the last page, reveals
 * top_view. Tapping top_view stores isFirstInstall = true under "mellevia", opens MainActivity and
 * closes the guide. Every decoded bitmap is held through a SoftReference in bmpList so onDestroy
 * can recycle those still reachable.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import vellador.zhixing.com.vellador.utils.SPUtils
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.GuidePageAdapter
import java.lang.ref.SoftReference

class GuidePageActivity: Activity(),View.OnClickListener {

    /**
     * Both the page list and the indicator dots iterate this array, so adding a drawable adds both
     * a page and a dot.
     */
    private val imageRes = intArrayOf(R.drawable.icon_guidepage1,
                                      R.drawable.icon_guidepage2,
                                      R.drawable.icon_guidepage3)
    private var viewList: MutableList<View>? = null
    private var indicatorView: MutableList<ImageView>? = null
    private var bmpList = ArrayList<SoftReference<Bitmap>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_page)

        // The views must be built before the listener is attached, because onPageSelected
        // dereferences viewList and indicatorView with !!.
        initView()
        initListener()
    }

    fun initView() {
        initViewPager()
        initIndicator()
    }


    fun initListener() {
        findViewById<View>(R.id.top_view).setOnClickListener (this)
        findViewById<ViewPager>(R.id.vp_guidePage).addOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Exactly one dot is selected: the one whose index equals the new page.
                for (i in indicatorView!!.indices) {
                    indicatorView!![i].isSelected = (position == i)
                }
                // With three images the last index is 2, and only that page makes top_view, the
                // tap target that ends the guide, visible.
                if (position == viewList!!.size - 1) {
                    val topView=(findViewById<View>(R.id.top_view))
                    topView.setVisibility(View.VISIBLE)
                }else{
                    val guideButton=(findViewById<Button>(R.id.btn_guidePage))
                    guideButton.setVisibility(View.GONE)
                    val topView=(findViewById<View>(R.id.top_view))
                    topView.setVisibility(View.GONE)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.top_view -> {
                // finish() after startActivity keeps Back from returning to the guide.
                SPUtils.setBooleanPreferences(this,"mellevia","isFirstInstall",true)
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    private fun initViewPager() {
        viewList = ArrayList<View>()
        val inflater = LayoutInflater.from(this)
        for(i in imageRes.indices) {
            // Inflated with a null parent; the adapter attaches each page view to the pager later.
            val view =inflater.inflate(R.layout.item_page_guide, null)
            val imageView = view.findViewById<ImageView>(R.id.ib_headImg)
            val drawableID = imageRes[i]
            val bitmap = getScaleBitmap(drawableID)
            bmpList.add(SoftReference(bitmap))
            imageView.setImageBitmap(bitmap)
            viewList?.add(view)
        }
        val viewPager=(findViewById<ViewPager>(R.id.vp_guidePage))
        viewPager.setAdapter(GuidePageAdapter(viewList))
    }

    // Scales the drawable to the screen width, keeping its aspect ratio
    private fun getScaleBitmap(drawableID: Int): Bitmap {
        // Example: a 1080x1920 drawable on a 720-px-wide screen gives ratio 1.5 and a 720x1280
        // result.
        val bitmap= BitmapFactory.decodeResource(resources, drawableID)
        val size = Point()
        windowManager.defaultDisplay.getSize(size)

        val ratio = bitmap.width.toFloat() / size.x.toFloat()
        return Bitmap.createScaledBitmap(bitmap, size.x.toFloat().toInt(),
                (bitmap.height / ratio).toInt(), false).also {
            // createScaledBitmap can return the source itself when the size is unchanged, so the
            // original is recycled only when a new bitmap was made.
            if (it !== bitmap) bitmap.recycle()
        }

    }


    private fun initIndicator() {
        // These sizes and margins are raw pixels, and the one params object is shared by every
        // dot.
        val lp = LinearLayout.LayoutParams(10, 10)
        lp.setMargins(10,0,10,0)
        indicatorView = ArrayList<ImageView>()
        for(i in imageRes.indices) {
            val imageView =  ImageView(this)
            imageView.layoutParams = lp
            imageView.setImageResource(R.drawable.selector_indicator)
            // The first dot starts selected to match the pager's initial page 0.
            imageView.isSelected = (i == 0)
            indicatorView?.add(imageView)
            findViewById<LinearLayout>(R.id.ll_indicator).addView(imageView)
        }
    }

    override fun onDestroy() {
        // References the GC has already cleared return null and are skipped; the rest are recycled
        // before the base destroy runs.
        for (bitmapSoftReference in bmpList) {
            val bitmap = bitmapSoftReference.get()
            if (null != bitmap) bitmap!!.recycle()
        }
        super.onDestroy()
    }
}
