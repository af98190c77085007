/*
 * Shows a course video by loading a URL from the fragment arguments into a WebView inside a
 * MultipleStatusView. newInstance packs the position and URL into a Bundle. initView reads them
 * back, configures the WebView, and either loads the URL or shows an empty-video state.
 * initListener installs a WebViewClient that swaps in a failure state when loading errors. Both
 * hooks reach their views through view!!, so they must run after the fragment's view has been
 * created.
 */
package com.mellevia.MelleViaApp.ui.fragment

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.views.MultipleStatusView
import com.bellevex.JswApp.fragments.BaseFragment

class CourseDetailsVideoFragment : BaseFragment() {
    /**
     * Stays empty when no URL was supplied, which selects the empty-video branch in initView.
     */
    private var video_url: String = ""

    companion object {
        private const val KEY_STATUS = "KEY_STATUS"
        private const val VIDEO_URL = "VIDEO_URL"
        /**
         * Values go into arguments rather than fields, so the system can restore them when it
         * recreates the fragment.
         */
        fun newInstance(position: Int,video_url: String): CourseDetailsVideoFragment {
            val fragment =
                CourseDetailsVideoFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_STATUS, position)
            bundle.putString(VIDEO_URL, video_url)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun initView() {
        arguments!!.getInt(KEY_STATUS)
        // A missing or null URL argument falls back to an empty string and leads to the empty
        // state below.
        video_url = arguments!!.getString(VIDEO_URL) ?: ""

        val webview = view!!.findViewById<WebView>(R.id.webview)

        val webSettings=webview.settings
        webSettings.allowFileAccess = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls =true
        webSettings.useWideViewPort=true
        webSettings.setSupportMultipleWindows(false)
        webSettings.setAppCacheEnabled(true)
        webSettings.domStorageEnabled=true
        webSettings.javaScriptEnabled=true
        webSettings.setGeolocationEnabled(true)
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE)
        webSettings.blockNetworkImage = false
        // Mixed content mode only exists from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // A non-empty URL switches the status view to content before loading, so the WebView is
        // visible while the page arrives.
        if (video_url.isNotEmpty()){
            view!!.findViewById<MultipleStatusView>(R.id.statusView).showContent()
            Log.e("info","加载url"+video_url)
            view!!.findViewById<WebView>(R.id.webview).loadUrl(video_url)
        }else{
            view!!.findViewById<MultipleStatusView>(R.id.statusView).showEmpty(R.drawable.empty_video,"暂无视频","",false)
        }

    }

    override fun initListener() {
        val webView = view!!.findViewById<WebView>(R.id.webview)
        webView.webViewClient = object : WebViewClient() {
            // This overload receives errors for the main page and for its sub-resources, so only
            // a failed main frame replaces the content with the failure state.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                if (request?.isForMainFrame != true) return
                this@CourseDetailsVideoFragment.view!!.findViewById<MultipleStatusView>(R.id.statusView)?.showEmpty(R.drawable.empty_video,"抱歉，视频加载失败","",false)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_course_details_video
    }
    override fun initData() {}
    override fun onClick(v: View?) {}

}
