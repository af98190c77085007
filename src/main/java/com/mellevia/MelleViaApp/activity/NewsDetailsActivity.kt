/*
 * Shows one news item in a WebView. initView reads the "title" and "content" extras, sets up the
 * header with a back button and a "more" icon, and then configures the WebView and loads either
 * the given HTML or a fixed default address. Tapping the "more" icon builds a new share dialog.
 * Every option in that dialog closes it, and the copy option first puts a fixed text on the
 * clipboard and shows a toast.
 */
package com.mellevia.MelleViaApp.activity

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.Toast

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.views.dialog.ChooseShareDialog
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_news_details.*

class NewsDetailsActivity :BaseActivity(){
    // Rebuilt on every tap of the "more" icon; the dialog's inner listener reaches the current
    // instance through this field to dismiss it.
    private var chooseShareDialog: ChooseShareDialog? = null
    // Fallback page, loaded only when no "content" extra was passed.
    private var url : String = "http://news.example"
    private var webSettings: WebSettings? = null

    private var titleMessage : String?=null
    private var content : String?=null

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_news_details
    }

    override fun initData() {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        titleMessage = intent.getStringExtra("title")
        // HTML markup to render directly; when present it takes priority over url.
        content = intent.getStringExtra("content")
        // The title is applied only when the extra exists; otherwise the header keeps whatever the
        // base class shows.
        if (titleMessage != null) {
            setTitle(titleMessage!!)
        }
        isVisibleBack(true)
        iv_right.setImageResource(R.drawable.icon_more)
        iv_right.visibility = View.VISIBLE

        initWebView()
    }

    override fun initListener() {
        // The activity itself is the listener, so taps arrive in onClick below.
        iv_right.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_right ->{
                // A new dialog is created on each tap and overwrites the field, so the dismiss
                // calls in the listener always target the dialog most recently shown.
                chooseShareDialog = ChooseShareDialog(this, object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        when(v?.id) {
                            R.id.ll_wxCircleFriends ->{
                                chooseShareDialog?.dismiss()
                            }
                            R.id.ll_sendWxFriend ->{
                                chooseShareDialog?.dismiss()
                            }
                            R.id.ll_QQFriend ->{
                                chooseShareDialog?.dismiss()
                            }
                            R.id.ll_microblog ->{
                                chooseShareDialog?.dismiss()
                            }
                            R.id.ll_copy ->{
                                // Copies a fixed text, not the page address, and then closes the
                                // dialog.
                                copyContent("www.jd.com")
                                chooseShareDialog?.dismiss()
                            }
                            R.id.tv_cancelShare ->{
                                chooseShareDialog?.dismiss()
                            }
                        }
                    }

                })
                chooseShareDialog?.show()
            }
        }
    }


    /**
     *   初始化webview控件
     */
    @SuppressLint("ObsoleteSdkInt", "WrongConstant")
    private fun initWebView() {
        webSettings = wv_news.settings
        // 设置WebView属性，能够执行Javascript脚本
        webSettings?.javaScriptEnabled = true
        //设置可以被显示的屏幕控制
        webSettings?.useWideViewPort = true
        //设置默认页面加载缩放最小
        webSettings?.loadWithOverviewMode = false


        // 设置支持缩放
        webSettings?.builtInZoomControls = true
        // 设置比例
        webSettings?.setSupportZoom(true)
        // 不使用缓存
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE


        if (content != null) {
            // With a null base URL, relative links in the HTML resolve against about:blank, so
            // only absolute resources load.
            wv_news.loadDataWithBaseURL(null, content!!, "text/html", "utf-8", null)
        } else {
            wv_news.loadUrl(url)
        }
        // Plain default client, attached after the load call has been issued.
        wv_news.webChromeClient = WebChromeClient()

    }

    /**
     *   复制内容
     */
    @SuppressLint("WrongConstant")
    private fun copyContent(content: String) {
        // Uses the older plain-text setText API of ClipboardManager.
        var cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setText(content)
        Toast.makeText(this,"复制成功",Toast.LENGTH_LONG).show()
    }
}
