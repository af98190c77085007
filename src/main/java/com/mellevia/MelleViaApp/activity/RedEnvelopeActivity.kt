package com.mellevia.MelleViaApp.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mellevia.MelleViaApp.BuildConfig
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.utils.AppUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_red_envelope.*

/**
 * 红包H5界面
 */
class RedEnvelopeActivity : BaseActivity() {

    override fun setContentView(savedInstanceState: Bundle?): Int {
        // requestWindowFeature only takes effect if it is called before the window's content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_red_envelope
    }

    override fun initView() {
        webView.settings?.javaScriptEnabled =true
        webView.settings?.useWideViewPort = true
        webView.settings?.loadWithOverviewMode = false
        webView.settings?.javaScriptCanOpenWindowsAutomatically = true
        val stuId = UserUtils.getStuId(this)
        val token = UserUtils.getToken(this)
        val mac = AppUtils.getMacAddress(this);
        // Values are concatenated without URL encoding, so each parameter goes into the query
        // exactly as returned.
        val url =  if (BuildConfig.IS_DEV_DEVICE) {
            "http://203.0.113.10/red_pack/index.html?stuId="+stuId+"&token="+token+"&mac="+mac
        } else {
            "https://h5.example/red_pack/index.html?stuId="+stuId+"&token="+token+"&mac="+mac
        }

        // 地址中带有token，只打印不含参数的部分
        Log.e("info", "红包地址" + url.substringBefore("?"))
        webView.webViewClient = object : WebViewClient() {
            @SuppressLint("NewApi")
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request is consumed (true), so nothing is loaded.
                if (request == null){
                    return true
                }
                Log.e("1111111",request.url.toString())
                val url = request.url.toString()
                if (url.startsWith("app://")){
                    if (url.endsWith("close")){
                        Log.e("1111111","close")
                        finish()
                    }else if (url.endsWith("success")){
                        Log.e("1111111","success")
                        setGoSearchResult()
                    }else if (url.endsWith("fail")){
                        Log.e("1111111","fail")
                        finish()
                    }
                    view?.stopLoading()
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // Any error reported through this callback closes the screen instead of showing an
                // error page.
                finish()
            }
        }
        // Color value 0 is fully transparent, so the window behind shows wherever the page draws
        // no background.
        webView.setBackgroundColor(0)
        webView.loadUrl(url)
    }

    /**
     * 跳转搜索结果界面
     */
    private fun setGoSearchResult(){
        val intent = Intent(this, SearchResultActivity::class.java)
        startActivity(intent)
        // Finishing after the start means Back from the search results does not return to this
        // page.
        finish()
    }


    override fun initData() {
    }

    override fun initListener() {
    }

    override fun onClick(v: View?) {
    }
}
