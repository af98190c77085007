/*
 * Shows a web page or an HTML string in a Tencent smtt WebView, and can save a full-page snapshot
 * to the gallery or share the page from a chooser dialog. Intent extras read in initView set
 * everything up: the title, the url or data, the download and report flags, whether to open
 * MainActivity on exit, and a serialized ShareData. Sharing passes through shareImgFilePath: a
 * background Glide download fills it, then a message to MyHandler on the main thread calls
 * doShare. doShare opens ChooseShareDialog and sends each choice to the shareInter platform
 * object, the Tencent QQ/Qzone SDK or the clipboard. Non-http links go to the system only after a
 * CALL_PHONE permission check, and onRequestPermissionsResult finishes any launch that had to wait
 * for it.
 */
package com.mellevia.MelleViaApp.activity

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.core.share.ShareFactory
import com.mellevia.MelleViaApp.core.share.ShareInter
import com.mellevia.MelleViaApp.core.share.SharePLatform
import com.mellevia.MelleViaApp.utils.CommonUtil
import com.mellevia.MelleViaApp.utils.DirectoryUtils
import com.mellevia.MelleViaApp.utils.MD5Util
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.views.dialog.ChooseShareDialog
import com.bellevex.JswApp.activitys.BaseActivity
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import kotlinx.android.synthetic.main.activity_web_view.*

import java.lang.ref.WeakReference
import java.security.MessageDigest

class WebViewActivity : BaseActivity() {
    private var url: String? = null
    private var data: String? = null
    /**
     * Set from the "isDownload" extra; when true, the left toolbar icon saves a snapshot of the
     * page.
     */
    private var isDownload = false
    /**
     * Set from the "isReport" extra; on report pages a bundled or local report image replaces the
     * missing share image.
     */
    private var isReport = false
    /**
     * When true, both the back icon and the system back key open MainActivity before this screen
     * finishes.
     */
    private var isStartMain = false
    private var shareData: ShareData? = null
    /**
     * Created during construction, so the no-arg Handler binds to the main looper; background
     * threads use it to reach the UI.
     */
    private var mHandler = MyHandler(this)
    private val shareInter: ShareInter? by lazy { ShareFactory.getPlatForm(this, SharePLatform.TYPE_WECHAT) }
    /**
     * Empty until a download finishes or a report page falls back to the asset image; it can be
     * written from the download thread.
     */
    private var shareImgFilePath = "" //分享图片的地址
    private var dialog: ChooseShareDialog? = null
    /**
     * Created on each QQ or Qzone share and kept so onActivityResult can hand the SDK its result.
     */
    private var mTencent: Tencent? = null

    /**
     * Request code for the CALL_PHONE permission request made from shouldOverrideUrlLoading and
     * checked in onRequestPermissionsResult.
     */
    private var REQUEST_CODE = 10000
    /**
     * Non-http link waiting for the permission result, so it can be opened once access is granted.
     */
    private var phoneUrl: String? = null
    private var titleMessage: String? = null
    /**
     * Sets a translucent window pixel format before the content appears, and returns the layout
     * resource id instead of inflating it here.
     */
    override fun setContentView(savedInstanceState: Bundle?): Int {
        window.setFormat(PixelFormat.TRANSLUCENT)
        return R.layout.activity_web_view
    }

    override fun initData() {

    }

    /**
     * Reads every launch extra and wires the toolbar. The "title" extra is required, because
     * setTitle dereferences it with !!.
     */
    override fun initView() {
        titleMessage = intent.getStringExtra("title")
        Log.e("title------",titleMessage)
        url = intent.getStringExtra("url")
        data = intent.getStringExtra("data")
        //是否可以下载
        isDownload = intent.getBooleanExtra("isDownload", false)
        if (isDownload) {
            iv_right_left.beVisible()
            iv_right_left.setImageResource(R.drawable.icon_download)
            iv_right_left.setOnClickListener { loadBitmapFromView(webView) }
        }
        isReport = intent.getBooleanExtra("isReport", false)
        isStartMain = intent.getBooleanExtra("isStartMain", false)
        // The share extra is stored under KEY_SHARE_DATA; without it the share icon stays hidden
        // and shareData stays null.
        val obj = intent.getSerializableExtra(KEY_SHARE_DATA)
        if (obj != null) {
            shareData = obj as ShareData
            // An empty link is left as is; otherwise it is marked with isShare=1.
            if (!shareData!!.shareUrl.isNullOrEmpty()) {
                if (!shareData!!.shareUrl!!.contains("?")) {
                    shareData!!.shareUrl = "${shareData!!.shareUrl}?isShare=1"
                } else {
                    shareData!!.shareUrl = "${shareData!!.shareUrl}&isShare=1"
                }
            }
            iv_right.beVisible()
            iv_right.setImageResource(R.drawable.icon_more)
            if (!shareData!!.imgUrl.isNullOrEmpty()) {
                // Prefetches the share image without opening the dialog, so a later tap usually
                // finds shareImgFilePath already set.
                downloadShareImg(false)
            }
        }
        // WebView JavaScript timers are process-wide, so this resumes them for this page whatever
        // their earlier state.
        webView.resumeTimers()
        setTitle(titleMessage!!)
        iv_back.setOnClickListener {
            if (isStartMain) {
                val it = Intent(this, MainActivity::class.java)
                startActivity(it)
            }
            finish()
        }
        initWebView()
    }

    override fun initListener() {
        // With no network image, the dialog opens at once with whatever path is known. Report
        // pages use the packaged report.png asset, and other pages may pass an empty path. With a
        // network image, onShare downloads it first if needed.
        iv_right.setOnClickListener {
            if (shareData?.imgUrl.isNullOrEmpty()) {
                if (isReport) {
                    shareImgFilePath = "file:///android_asset/report.png"
                }
                doShare(shareImgFilePath)
            } else {
                onShare()
            }
        }
    }

    private fun initWebView() {
        webView.setWebViewClient(object : WebViewClient() {
            // Links starting with ijurenscheme are swallowed: returning true stops the WebView
            // from loading them and nothing else happens. Any other scheme that does not start
            // with "http" (which also covers https), such as "tel:123", is opened with
            // ACTION_VIEW, but only once CALL_PHONE is granted. Otherwise the permission is
            // requested and the link waits in phoneUrl.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                Log.e("dfafafafdfadasfa",url.toString())
                if (url != null && url.startsWith("ijurenscheme")) { //ijurenscheme是约定的tag
                    return true
                } else if (url != null && !url.startsWith("http")) {
                    phoneUrl = url
                    if (ContextCompat.checkSelfPermission(this@WebViewActivity, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        val it = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        try {
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            Log.e("WebViewActivity", "no activity for $url")
                        }
                    } else {
                        ActivityCompat.requestPermissions(this@WebViewActivity, arrayOf(android.Manifest.permission.CALL_PHONE), REQUEST_CODE)
                    }

                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onShowFileChooser(p0: WebView?, p1: ValueCallback<Array<Uri>>?, p2: FileChooserParams?): Boolean {
                return true
            }

            override fun openFileChooser(p0: ValueCallback<Uri>?, p1: String?, p2: String?) {
                super.openFileChooser(p0, p1, p2)
            }

            override fun onJsAlert(p0: WebView?, p1: String?, p2: String?, p3: JsResult?): Boolean {
                return super.onJsAlert(null, p1, p2, p3)
            }

            override fun onReceivedTitle(p0: WebView?, p1: String?) {
                super.onReceivedTitle(p0, p1)
                if (!p1.isNullOrEmpty() && title != null && title.isEmpty()) {
                }
            }
        })
        // JavaScript, DOM storage, app cache with no size limit, zoom and geolocation are enabled
        // before anything loads, so the first page gets these settings.
        webView.settings.run {
            setAllowFileAccess(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setSupportZoom(true)
            builtInZoomControls = true
            setUseWideViewPort(true) //将图片调整到适合webview的大小
            setSupportMultipleWindows(false) // 多窗口
            setAppCacheEnabled(true) //是否使用缓存
            domStorageEnabled = true //开启DOM storage API功能
            setJavaScriptEnabled(true) //设置是否支持js
            setGeolocationEnabled(true)//设置允许使用定位服务
            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)//设置缓存文件大小
            pluginState = WebSettings.PluginState.ON_DEMAND
        }
        // If both data and url are given, the url load is issued second and replaces the HTML
        // string.
        if (!data.isNullOrEmpty()) {
            webView.loadDataWithBaseURL(null,
                    data, "text/html", "UTF-8", null);
        }
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    /**
     * Glide's blocking get() must not run on the main thread, so the download runs on a new
     * thread. Integer.MIN_VALUE is Glide's original-size marker, so the full image is cached and
     * its file path is stored.
     */
    @Synchronized
    private fun downloadShareImg(isShare: Boolean) {
        Thread {
            try {
                Log.e("thread", "start down load ${shareData?.imgUrl}")
                shareImgFilePath = Glide.with(this@WebViewActivity).load(shareData?.imgUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get().absolutePath
                Log.e("share------", shareImgFilePath)
                // Only a share request continues to the dialog. The prefetch from initView just
                // fills the path.
                if (isShare) {
                    sendMsgToShare(shareImgFilePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // After a failed download the dialog still opens, using whatever path was known
                // before, which may be empty.
                if (isShare) {
                    sendMsgToShare(shareImgFilePath)
                }
            }
        }.start()
    }


    /**
     * Clears pending messages so a late download or save result cannot open a dialog or toast
     * after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Hands the path to MyHandler, which calls doShare on the main thread, where the dialog has to
     * be built.
     */
    private fun sendMsgToShare(path: String) {
        val mMessage = Message.obtain()
        mMessage.what = REQUEST_IMG
        mMessage.obj = path
        mHandler.sendMessage(mMessage)
    }

    /**
     * Reuses a finished download. Otherwise it downloads first, and the thread then sends the
     * share message itself.
     */
    private fun onShare() {
        if (shareImgFilePath.isNullOrEmpty()) {
            downloadShareImg(true)
        } else {
            sendMsgToShare(shareImgFilePath)
        }

    }


    /**
     * imgPath is passed to both WeChat-platform choices. QQ and Qzone build their own image
     * parameters from shareData and isReport instead.
     */
    private fun doShare(imgPath: String) {
        try {
            Log.e("share------", shareImgFilePath)
            dialog = ChooseShareDialog(this, View.OnClickListener {
                when (it.id) {
                    R.id.ll_wxCircleFriends -> {
                        var contentStr = shareData?.content
                        // Empty content falls back to the app's display name. Content over 1024
                        // UTF-8 bytes is cut to its first 127 characters: for example, 400 Chinese
                        // characters (1200 bytes) become 127.
                        if (contentStr.isNullOrEmpty()) {
                            contentStr = "i巨人教育"
                        } else if (contentStr.toByteArray().size > 1024) {
                            contentStr = contentStr?.substring(0, 127)
                        }
                        // A null title also falls back to the app name, and a null share link
                        // becomes an empty string.
                        shareInter?.share(imgPath, shareData?.title
                                ?: "i巨人教育", contentStr, shareData?.shareUrl
                                ?: "", SharePLatform.SHARE_TYPE_MOMENT)
                        dialog?.dismiss()
                    }
                    R.id.ll_sendWxFriend -> {
                        var content = shareData?.content
                        if (content.isNullOrEmpty()) {
                            content = "i巨人教育"
                        } else if (content.toByteArray().size > 1024) {
                            content = content?.substring(0, 127)
                        }
                        shareInter?.share(imgPath, shareData?.title
                                ?: "i巨人教育", content, shareData?.shareUrl
                                ?: "", SharePLatform.SHARE_TYPE_SESSION)
                        dialog?.dismiss()
                    }
                    R.id.ll_QQFriend -> {
                        share2QQ("req_type")
                        dialog?.dismiss()
                    }
                    R.id.ll_microblog -> {
                        share2QZONE("req_type")
                        dialog?.dismiss()
                    }
                    R.id.ll_copy -> {

                        clipLink()
                        toast("复制成功")
                        dialog?.dismiss()
                    }
                    R.id.tv_cancelShare -> {
                        dialog?.dismiss()
                    }
                }
            })
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Copies the share link (after the isShare=1 marker was added) as plain text, or an empty
     * string when there is no share data.
     */
    private fun clipLink() {
        //获取剪贴板管理器：
        val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData: ClipData = ClipData.newPlainText("text", shareData?.shareUrl ?: "")

        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
    }


    /**
     * 分享到QQ
     */
    private fun share2QQ(shareType: String) {
        // The shareType argument is stored under "req_type". The network image is preferred, and
        // report pages without one use the local report image from DirectoryUtils.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this@WebViewActivity)
        val params = Bundle()
        params.putString("req_type", shareType)
        params.putString("title", shareData?.title)
        params.putString("summary", shareData?.content)
        params.putString("targetUrl", shareData?.shareUrl)
        if (!shareData?.imgUrl.isNullOrEmpty()) {
            params.putString("imageUrl", shareData?.imgUrl)
        } else if (isReport) {
            params.putString("imageUrl", DirectoryUtils.getShareReportImgPath(this@WebViewActivity))
        }
        params.putString("appName", "i巨人教育")
        mTencent?.shareToQQ(this, params, object : IUiListener {
            override fun onComplete(response: Any) {
            }

            override fun onCancel() {
            }

            override fun onError(e: UiError) {
                Log.e("lalalala", "code " + e.errorCode + " msg " + e.errorMessage)
            }
        })
    }


    /**
     * 分享到QZONE
     */
    private fun share2QZONE(shareType: String) {
        // Unlike share2QQ, shareType is used as the key for the int 1. Images go in a list, with
        // the report image taking priority over the network image. The list stays empty when
        // neither applies.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this@WebViewActivity)
        val params = Bundle()
        params.putInt(shareType, 1)
        params.putString("title", shareData?.title)
        params.putString("summary", shareData?.content)
        params.putString("targetUrl", shareData?.shareUrl)
        params.putString("appName", "i巨人教育")
        val imgs = ArrayList<String>()
        // Only logs the general share image path; that path is not added to the parameters.
        Log.e("url---",  "${DirectoryUtils.getShareImgPath(this@WebViewActivity)}")
        if (isReport) {
            imgs.add(DirectoryUtils.getShareReportImgPath(this@WebViewActivity))
        } else if (!shareData?.imgUrl.isNullOrEmpty()) {
            imgs.add(shareData?.imgUrl ?: "")
        }
        params.putStringArrayList("imageUrl", imgs)

        mTencent?.shareToQzone(this, params, object : IUiListener {
            override fun onComplete(response: Any) {

            }

            override fun onCancel() {
            }

            override fun onError(e: UiError) {
            }
        })
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished activity in memory.
     */
    class MyHandler(activity: WebViewActivity) : Handler() {
        private val mWeakReference: WeakReference<WebViewActivity>

        init {
            mWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }
            // Code 4354 comes from the snapshot-saving thread and shows a "saved" toast. Any other
            // code is acted on only while the activity still exists and the code is REQUEST_IMG.
            if (msg.what == 4354) {
                ToastUtils.toastShowShort(mWeakReference.get() as Context, "保存成功")
            } else {
                val act = mWeakReference.get()
                if (act != null && msg.what == REQUEST_IMG) {
                    act.doShare(msg.obj.toString())
                }
            }

        }
    }

    /**
     * Completes the link deferred in shouldOverrideUrlLoading, and only when the first result
     * grants CALL_PHONE. A denial or an empty result shows a toast asking the user to allow
     * calling in the app settings.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0] == android.Manifest.permission.CALL_PHONE) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(phoneUrl)))
                } catch (e: ActivityNotFoundException) {
                    Log.e("WebViewActivity", "no activity for $phoneUrl")
                }
            } else {
                ToastUtils.toastShowShort(this, "请到应用设置允许拨打电话权限")
            }
        }
    }


    /**
     * Forwards results to the Tencent SDK so the IUiListener callbacks of the last QQ or Qzone
     * share are delivered. Nothing is forwarded before a share has created mTencent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (mTencent != null) {
            mTencent!!.onActivityResult(requestCode, resultCode, data)
        }


    }

    /**
     * 拿到对应View转化位图进行保存
     */
    private fun loadBitmapFromView(v: View) {
        // capturePicture records the whole page content, not just the visible part. An empty
        // picture ends the save without any message.
        val snapShot = webView.capturePicture() ?: return
        if (snapShot.width <= 0 || snapShot.height <= 0) {
            return
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB.
        val bmp = Bitmap.createBitmap(snapShot.width, snapShot.height,
                Bitmap.Config.ARGB_8888)
        snapShot.draw(Canvas(bmp))
        try {
            Thread {
                // The file name is the hex MD5 of the page url, so saving the same page again
                // always produces the same name. The success message is sent after the save call
                // returns.
                CommonUtil.saveBmp2Gallery(bmp, MD5Util.bytesToHex(MessageDigest.getInstance("MD5").digest((url ?: "").toByteArray(Charsets.UTF_8))), this)
                val msg = Message.obtain()
                msg.what = 4354
                mHandler.sendMessage(msg)
            }.start()
        } catch (e: Exception) {
            Log.e("lllll", "保存失败")
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Message code for "open the share dialog with this path"; the snapshot toast uses 4354
         * instead.
         */
        const val REQUEST_IMG = 1
        const val KEY_SHARE_DATA = "KEY_SHARE_DATA"
    }

    override fun onClick(v: View?) {
    }

    /**
     * Behaves like the toolbar back icon, including the optional return to MainActivity.
     */
    override fun onBackPressed() {
        if (isStartMain) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }
}
