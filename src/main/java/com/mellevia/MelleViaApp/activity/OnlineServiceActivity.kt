/*
 * Hosts a web page or an HTML string in the imported WebView and decides how links from the page
 * are opened. initView reads the intent extras (title, url, data, several flags and optional share
 * data), adjusts the header icons and back handling, and then calls initWebView, which installs
 * the clients and settings and loads the content. http links stay inside the WebView, and links
 * with one custom prefix are dropped. Any other link is stored in phoneUrl and opened through a
 * browsable VIEW intent once CALL_PHONE is granted, either at once or later in
 * onRequestPermissionsResult. When isStartMain is set, both the header back button and system back
 * launch MainActivity before finishing.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View

import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.core.share.ShareFactory
import com.mellevia.MelleViaApp.core.share.SharePLatform
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.bellevex.JswApp.activitys.BaseActivity
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_online_service.*

class OnlineServiceActivity : BaseActivity() {
    // Lazy, so the factory is only called on first access; it asks for the WeChat platform.
    private val shareInter by lazy { ShareFactory.getPlatForm(this, SharePLatform.TYPE_WECHAT) }
    private var titleMessage: String? = null
    private var shareData:ShareData?=null
    private var data:String?=null
    private var url:String? = null
    // When true, the secondary header icon gets the download image.
    private var isDownload = false
    // Together with a share image that is missing or empty, makes the "more" icon point
    // shareImgFilePath at a bundled report image.
    private var isReport = false
    // Set by callers that may be the first screen, so leaving returns to MainActivity instead of
    // closing the task's only activity.
    private var isStartMain = false
    private var shareImgFilePath = ""

    // Holds the link that is waiting for permission, so onRequestPermissionsResult can open it
    // after the dialog closes.
    private var phoneUrl: String? = null

    // Matched in onRequestPermissionsResult; results with any other code are ignored there.
    private var REQUEST_CODE = 10000


    companion object {
        const val REQUEST_IMG = 1
        const val KEY_SHARE_DATA = "KEY_SHARE_DATA"
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        // Changes the window pixel format before the layout id is handed back for inflation.
        this.window.setFormat(PixelFormat.TRANSLUCENT)
        return R.layout.activity_online_service
    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        titleMessage = intent.getStringExtra("title")
        Log.e("title------",titleMessage)
        url = intent.getStringExtra("url")
        data = intent.getStringExtra("data")
        isDownload = intent.getBooleanExtra("isDownload",false)
        if(isDownload) {
            iv_right_left.beGone()
            iv_right_left.setImageResource(R.drawable.icon_download)
            iv_right_left.setOnClickListener{

            }
        }
        isReport = intent.getBooleanExtra("isReport",false)
        isStartMain= intent.getBooleanExtra("isStartMain",false)
        // Share data is optional; when present, its shareUrl gets an isShare=1 query parameter and
        // the "more" icon is shown.
        var obj = intent.getSerializableExtra(KEY_SHARE_DATA)
        if(obj != null) {
            shareData = obj as ShareData
            // Picks the separator from an existing query: "a/b?id=3" becomes "a/b?id=3&isShare=1",
            // and "a/b" becomes "a/b?isShare=1".
            if (!shareData?.shareUrl.isNullOrEmpty() && shareData?.shareUrl!!.contains("?")) {
                shareData?.shareUrl = "${shareData?.shareUrl}&isShare=1"
            } else {
                shareData?.shareUrl = "${shareData?.shareUrl}?isShare=1"
            }

            iv_right.beVisible()
            iv_right.setImageResource(R.drawable.icon_more)
        }
        // The caller must pass a "title" extra, because !! throws when it is absent.
        setTitle(titleMessage!!)
        // Matches onBackPressed, so the header arrow and system back leave the screen the same
        // way.
        iv_back.setOnClickListener(View.OnClickListener {
            if(isStartMain) {
                var intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
            }
            finish()
        })
        // closeView and backView only finish and never relaunch MainActivity.
        closeView.setOnClickListener(View.OnClickListener {
            finish()
        })
        backView.setOnClickListener(View.OnClickListener {
            finish()
        })
        initWebView()

    }

    override fun initListener() {
        iv_right.setOnClickListener {
            if(shareData?.imgUrl.isNullOrEmpty() && isReport) {
                shareImgFilePath = "file:///android_asset/report.png"
            }
        }
    }

    /**
     *   初始化webview控件
     */
    @SuppressLint("ObsoleteSdkInt", "WrongConstant")
    private fun initWebView() {
        // Resumes layout and JavaScript timers, which apply to all web views in the process.
        webView.resumeTimers()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.e("dfafafafdfadasfa",url.toString())
                // Links with this prefix are consumed; returning true stops the load and nothing
                // else happens.
                if (url?.startsWith("ijurenscheme") == true) {
                    return true
                }
                // A "http" prefix matches both http and https, so normal web links (and null) fall
                // through to default handling inside the WebView.
                if(url == null || url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url)
                }
                // 非 http 链接（如电话）交给系统处理，需要拨号权限
                phoneUrl = url
                // For example "tel:123" lands here and is dialled through the system only if
                // CALL_PHONE is already granted; otherwise the link waits in phoneUrl for the
                // permission result.
                if (ContextCompat.checkSelfPermission(this@OnlineServiceActivity,
                                Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    var intent = browsableViewIntent(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Log.e("OnlineServiceActivity", "no activity for $url")
                    }
                } else {
                    ActivityCompat.requestPermissions(this@OnlineServiceActivity, arrayOf(Manifest.permission.CALL_PHONE), REQUEST_CODE)
                }
                // Returns true on both paths, so the WebView never tries to load a non-http scheme
                // itself.
                return true
            }

        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun openFileChooser(uploadFile: ValueCallback<Uri>, acceptType: String, capture: String) {
                super.openFileChooser(uploadFile, acceptType, capture)
            }

            override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                return super.onJsAlert(null, url, message, result)
            }


            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                // Returning true tells the WebView that this client handles the chooser request.
                return true
            }

            override fun onReceivedTitle(view: WebView?, webTitle: String?) {
                super.onReceivedTitle(view, webTitle)
                if(webTitle.isNullOrEmpty() && title.isNullOrEmpty()) {
                    return
                }
            }
        }
        val webSettings = webView.settings

        webSettings.allowFileAccess = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSettings.setSupportZoom(true) //支持缩放
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = true
        // 是否可以弹出多窗口 
        webSettings.setSupportMultipleWindows(false)

        // 开启 AppCache 和 DOM 存储
        webSettings.setAppCacheEnabled(true)
        // Lets pages use localStorage and sessionStorage.
        webSettings.domStorageEnabled = true

        // 开启JavaScript支持  
        webSettings.javaScriptEnabled = true

        webSettings.setGeolocationEnabled(true) // 地理位置访问

        // No practical size cap on the application cache.
        webSettings.setAppCacheMaxSize(java.lang.Long.MAX_VALUE)

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND)

        // Both loads are issued when both extras are present, HTML first and then the url.
        if(!data.isNullOrEmpty()) {
            webView.loadDataWithBaseURL(null, data,"text/html","UTF-8",null)
        }
        if(!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

// 动态获取拨打电话权限
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            // Opens the pending link only when the first result is a grant for CALL_PHONE; a
            // denial, or empty results from a cancelled dialog, shows a toast pointing to the app
            // settings.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0] == Manifest.permission.CALL_PHONE) {
                try {
                    startActivity(browsableViewIntent(phoneUrl))
                } catch (e: ActivityNotFoundException) {
                    Log.e("OnlineServiceActivity", "no activity for $phoneUrl")
                }
            } else {
                ToastUtils.toastShowShort(this, "请到应用设置允许拨打电话权限")
            }
        }
    }

    private fun browsableViewIntent(target: String?): Intent {
        // CATEGORY_BROWSABLE limits matching to activities that accept links from a browser, and
        // clearing the component and selector leaves resolution to normal intent-filter matching.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(target))
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        return intent
    }

    // Same exit as the header back arrow: MainActivity is started first when isStartMain is set.
    override fun onBackPressed() {
        if(isStartMain) {
            startActivity(Intent(this,MainActivity::class.java))
        }
        finish()
    }
    override fun onClick(p0: View?) {

    }

    override fun initData() {

    }

}
