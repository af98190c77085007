/*
 * Shows a page in a WebView, loaded from HTML text or a URL passed in the Intent, and lets the
 * user save a full-length capture of it or share it to WeChat, QQ, Qzone or the clipboard.
 * initView reads the extras, rewrites the share link and may start a background Glide download of
 * the share image. That thread writes shareImgFilePath and, when sharing was asked for, posts the
 * path through MyHandler, whose handleMessage opens the share dialog via doShare on the main
 * thread. Once shareImgFilePath holds a path, onShare reuses it instead of downloading again.
 * Saving the capture also runs on a worker thread and posts a message so that the toast shows on
 * the main thread.
 */
package com.mellevia.MelleViaApp.activity

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.mellevia.MelleViaApp.MainActivity
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.bean.ShareData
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
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import kotlinx.android.synthetic.main.activity_report_web_view.*

import java.lang.ref.WeakReference
import java.security.MessageDigest

/**
 * Behaviour depends on the Intent extras "title", "url", "data", "isDownload", "isReport",
 * "isStartMain" and KEY_SHARE_DATA, which are all read once in initView.
 */
class ReportWebViewActivity: BaseActivity() {
    private var data:String?=null
    private var url:String?=null
    private var titleMessage:String?=null
    private var isDownload=false
    private var isReport=false
    private var isStartMain=false
    /**
     * The handler is built while the activity is constructed on the main thread, so its messages
     * run on the UI thread. It holds the activity only weakly, so a late download cannot keep a
     * finished screen alive.
     */
    private var mHandler = MyHandler(this)
    private var mTencent: Tencent? = null
    private var dialog:ChooseShareDialog?=null
    /**
     * The WeChat share helper is created on first use, which happens only when the user picks a
     * WeChat option in the dialog.
     */
    private val shareInter: ShareInter? by lazy { ShareFactory.getPlatForm(
            this@ReportWebViewActivity,
            SharePLatform.TYPE_WECHAT
        ) }
    private var shareData: ShareData? = null
    /**
     * An empty value means no share image is ready yet. onShare checks this value to decide
     * whether to start a download.
     */
    private var shareImgFilePath: String = ""
    override fun setContentView(savedInstanceState: Bundle?): Int {
        // Without whole-document drawing, webView.draw would capture only the part on screen. It
        // runs here, before the layout is inflated, because it has to be enabled before any
        // WebView is created.
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw()
        }
        window.setFormat(PixelFormat.TRANSLUCENT)
        return R.layout.activity_report_web_view
    }



    override fun initView() {
        // A title extra is required, because setTitle below dereferences it with !!.
        titleMessage=intent.getStringExtra("title")
        Log.e("title------",titleMessage)
        url=intent.getStringExtra("url")
        data= intent.getStringExtra("data")
        isDownload=intent.getBooleanExtra("isDownload",false)
        // The download icon and its capture handler are set up only when isDownload is passed as
        // true.
        if(isDownload){
            iv_right_left.setImageResource(R.drawable.icon_download)
            iv_right_left.setOnClickListener {
                loadBitmapFromView()
            }
        }
        isReport=intent.getBooleanExtra("isReport",false)
        isStartMain=intent.getBooleanExtra("isStartMain",false)
        // A ShareData extra turns on the "more" button. If the extra has an image URL, the image
        // is downloaded ahead of time with isShare=false, which only caches its path.
        intent.getSerializableExtra(KEY_SHARE_DATA)?.let {
            shareData = it as ShareData
            // Marks the shared link with isShare=1, using "&" when a query already exists. For
            // example, "a/b" becomes "a/b?isShare=1" and "a/b?x=1" becomes "a/b?x=1&isShare=1".
            // An empty link is left as is.
            if (!shareData?.shareUrl.isNullOrEmpty()) {
                if (shareData?.shareUrl!!.contains("?")) {
                    shareData?.shareUrl = "${it.shareUrl}&isShare=1"
                } else {
                    shareData?.shareUrl = "${it.shareUrl}?isShare=1"
                }

            }
            iv_right.beVisible()
            iv_right.setImageResource(R.drawable.icon_more)
            if (!it.imgUrl.isNullOrEmpty()) {
                downloadShareImg(false)
            }


        }
        setTitle(titleMessage!!)
        // When isStartMain is set, back navigation opens MainActivity before finishing, the same
        // as onBackPressed does.
        iv_back.setOnClickListener {
            if(isStartMain){
                val intent=Intent(this@ReportWebViewActivity,MainActivity::class.java)
                startActivity(intent)
            }
                finish()
        }
        initWebView()
    }

    override fun initListener() {
        iv_right.setOnClickListener {
            // With no image URL, the dialog opens at once. It uses the bundled report asset when
            // isReport is set, and otherwise whatever shareImgFilePath holds. With an image URL,
            // onShare may first wait for the download.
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

        val settings=webView.settings
        //支持脚本一定要设置
        settings?.javaScriptEnabled=true
       //调整网页适应屏幕
        settings?.useWideViewPort=true
        settings?.loadWithOverviewMode=false

        settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
        // If both data and url are given, both loads are issued, and the later loadUrl replaces
        // the HTML that was loaded from data.
        if(!data.isNullOrEmpty()){
            webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null)
        }
        if(!url.isNullOrEmpty()){
            webView.loadUrl(url)
        }
    }

    @Synchronized
    private fun downloadShareImg(isShare: Boolean) {
        // The Glide get() call blocks until the file is cached, so it has to run off the main
        // thread.
        Thread {
            try {

                Log.e("thread", "start down load ${shareData?.imgUrl}")
                val file =
                    Glide.with(this@ReportWebViewActivity).load(shareData?.imgUrl).downloadOnly(
                        Target.SIZE_ORIGINAL,
                        Target.SIZE_ORIGINAL
                    )
                        .get()
                shareImgFilePath = file.absolutePath
                Log.e("share------", shareImgFilePath)
                // isShare=true means the user is waiting for the dialog.
                if (isShare) {
                    sendMsgToShare(shareImgFilePath)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure the dialog still opens, using whatever path was stored before.
                if (isShare) {
                    sendMsgToShare(shareImgFilePath)
                }
            }
        }.start()
    }

    override fun initData() {
    }

    override fun onClick(v: View?) {

    }


    class MyHandler : Handler {
        private var mWeakReference: WeakReference<ReportWebViewActivity>
        constructor(activity: ReportWebViewActivity) : super() {
            this.mWeakReference = WeakReference(activity)
        }

        override fun handleMessage(msg: Message?) {

            if (msg == null) {
                return
            }
            // 4354 is the code that loadBitmapFromView posts after it saves the capture.
            if (msg.what == 4354) {
                val mActivity = mWeakReference.get() as Context
                ToastUtils.toastShowShort(mActivity, "保存成功")
            } else {
                // If the activity has already been collected, the share request is dropped.
                val activity = mWeakReference.get() ?: return
                if (msg.what == REQUEST_IMG) {
                    activity.doShare(msg.obj.toString())
                }
            }


        }
    }

    companion object {
        const val KEY_SHARE_DATA = "KEY_SHARE_DATA"
        const val REQUEST_IMG = 1
    }

    private fun sendMsgToShare(path: String) {
        val msg = Message.obtain()
        msg.what = REQUEST_IMG
        msg.obj = path
        mHandler.sendMessage(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending share or save messages are cleared, so no dialog or toast runs after destroy.
        mHandler.removeCallbacksAndMessages(null)

    }


    private fun onShare() {

        if (shareImgFilePath.isEmpty()) {
            downloadShareImg(true)
        } else {
            sendMsgToShare(shareImgFilePath)
        }


    }
    /**
     * Builds a new ChooseShareDialog on every call, and each click handler dismisses it. imgPath
     * may be a cache file, the report asset or empty, depending on the caller.
     */
    private fun doShare(imgPath: String) {
        try {
            Log.e("share------", shareImgFilePath)
            dialog =
                ChooseShareDialog(
                    this@ReportWebViewActivity,

                    View.OnClickListener { v ->
                        when (v.id) {
//                            微信好友分享
                            R.id.ll_sendWxFriend -> {
                                var message = shareData?.content
                                // Empty content falls back to the app name. Content over 1024
                                // bytes in the default charset, which is UTF-8 on Android, is cut
                                // to its first 127 characters. For example, 400 Chinese characters
                                // take 1200 bytes and become 127 characters, while 300 take 900
                                // bytes and are kept whole.
                                message = if (message.isNullOrEmpty()) {
                                    "示例学院"
                                } else {

                                    if (message.toByteArray().size > 1024) {
                                        message.substring(0, 127)
                                    } else {
                                        message
                                    }
                                }
                                // This option passes SHARE_TYPE_MOMENT, with the share link tagged
                                // in initView or an empty string.
                                shareInter?.share(
                                    imgPath,
                                    shareData?.title ?: "示例学院",
                                    message,
                                    shareData?.shareUrl
                                        ?: "",
                                    SharePLatform.SHARE_TYPE_MOMENT
                                )
                                dialog?.dismiss()
                            }
//                            拷贝链接
                            R.id.ll_copy -> {
                                clipLink()
                                toast("复制成功")
                                dialog?.dismiss()
                            }
//                            分享到微信朋友圈
                            R.id.ll_wxCircleFriends -> {
                                var message = shareData?.content
                                // The same trimming rule as the option above applies here.
                                message = if (message.isNullOrEmpty()) {
                                    "示例学院"
                                } else {

                                    if (message.toByteArray().size > 1024) {
                                        message.substring(0, 127)
                                    } else {
                                        message
                                    }
                                }

                                // This option passes SHARE_TYPE_SESSION.
                                shareInter?.share(
                                    imgPath,
                                    shareData?.title ?: "示例学院",
                                    message,
                                    shareData?.shareUrl ?: "",
                                    SharePLatform.SHARE_TYPE_SESSION
                                )
                                dialog?.dismiss()
                            }
//                            分享到qq好友
                            R.id.ll_QQFriend -> {
                                // Both QQ options pass the literal string "req_type" as their
                                // argument.
                                share2QQ("req_type")
                                dialog?.dismiss()
                            }
//                            分享到QQ空间
                            R.id.ll_microblog -> {
                                share2QZONE("req_type")
                                dialog?.dismiss()
                            }
                            R.id.tv_cancelShare -> {
                                dialog?.dismiss()
                            }
                            else -> {
                            }
                        }
                    })
            dialog?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun clipLink() {
        val clipboard =
            getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(
                "text",
                shareData?.shareUrl ?: ""
            )
        )
    }

    private fun share2QQ(shareType: String) {
        // A new Tencent instance is made on every share, and onActivityResult forwards results to
        // the most recent one.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this@ReportWebViewActivity)
        val bundle = Bundle()
        bundle.putString("req_type", shareType)
        bundle.putString("title", shareData?.title)
        bundle.putString("summary", shareData?.content)
        bundle.putString("targetUrl", shareData?.shareUrl)

        // A remote image URL takes precedence here, and the report image path is used only when no
        // URL is given and isReport is set.
        if (!shareData?.imgUrl.isNullOrEmpty()) {
            bundle.putString("imageUrl", shareData?.imgUrl ?: null)
        } else {
            if (isReport) {
                bundle.putString(
                    "imageUrl",
                    DirectoryUtils.getShareReportImgPath(this@ReportWebViewActivity)
                )
            }
        }
        bundle.putString("appName", "示例学院")

        mTencent?.shareToQQ(
            this,
            bundle,
            object : IUiListener {
                override fun onComplete(o: Any) {
                }

                override fun onError(uiError: UiError) {
                    Log.e("lalalala", "code " + uiError.errorCode + " msg " + uiError.errorMessage)
                }

                override fun onCancel() {

                }
            })
    }


    private fun share2QZONE(shareType: String) {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this@ReportWebViewActivity)
        val bundle = Bundle()
        // The argument is used as the key, so the bundle gets "req_type" mapped to the integer 1.
        bundle.putInt(shareType, 1)
        bundle.putString("title", shareData?.title)
        bundle.putString("summary", shareData?.content)
        bundle.putString("targetUrl", shareData?.shareUrl)
        bundle.putString("appName", "示例学院")
        val imageUrls = ArrayList<String>()
        Log.e("url---", DirectoryUtils.getShareImgPath(this).toString())
        // For Qzone the order is reversed: isReport wins over the ShareData image URL. When
        // neither applies, the list is sent empty.
        if (isReport) {
            imageUrls.add(DirectoryUtils.getShareReportImgPath(this))
        } else {

            if (!shareData?.imgUrl.isNullOrEmpty()) {
                imageUrls.add(shareData?.imgUrl ?: "")
            }
        }
        bundle.putStringArrayList("imageUrl", imageUrls)

        mTencent?.shareToQzone(this, bundle, object : IUiListener {
            override fun onComplete(o: Any) {
            }

            override fun onError(uiError: UiError) {
            }

            override fun onCancel() {


            }
        })

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only a grant of CALL_PHONE as the first permission opens phoneUrl through ACTION_VIEW.
        // Any other outcome shows a hint to enable the permission in settings.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0] == Manifest.permission.CALL_PHONE) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(phoneUrl)))

            } else {
                ToastUtils.toastShowShort(this@ReportWebViewActivity, "请到应用设置允许拨打电话权限")
            }

        }


    }
    private var REQUEST_CODE = 10000
    private var phoneUrl: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the Tencent SDK receives activity results, so that it can deliver its callbacks to
        // the IUiListener passed in.
        mTencent?.onActivityResult(requestCode, resultCode, data)


    }

    override fun onBackPressed() {

        if(isStartMain){
            startActivity(Intent(this@ReportWebViewActivity,MainActivity::class.java))
        }
        finish()
    }

    /**
     *
     * 截长图
     */
    private fun loadBitmapFromView() {
        // Measuring with UNSPECIFIED lets the WebView report its full content height instead of
        // the visible height. This depends on whole-document drawing being enabled in
        // setContentView.
        webView.measure(
            View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec
                    .UNSPECIFIED, View.MeasureSpec.UNSPECIFIED
            ), View.MeasureSpec
                .makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        )
        // The view is laid out below the title bar at its full measured size, so draw() covers the
        // whole page.
        webView.layout(
            0, titleLayout.measuredHeight, webView.measuredWidth,
            titleLayout.measuredHeight + webView.measuredHeight
        )
        webView.isDrawingCacheEnabled = true
        webView.buildDrawingCache()
        // ARGB_8888 uses 4 bytes per pixel, so a 1080×10000 page needs about 43 MB.
        val bitmap = Bitmap.createBitmap(
            webView.measuredWidth,
            webView.measuredHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        val iHeight = webView.measuredHeight
        canvas.drawBitmap(bitmap, 0f, iHeight.toFloat(), paint)
        // The WebView renders itself into the bitmap through the canvas.
        webView.draw(canvas)
        // Resetting the layout params to MATCH_PARENT makes the view fit the screen again after
        // the oversized layout.
        webView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        Thread(Runnable {
            try {
                // The file name is the hex MD5 of the page URL, so the same URL always gives the
                // same name.
                CommonUtil.saveBmp2Gallery(bitmap, MD5Util.bytesToHex(MessageDigest.getInstance("MD5").digest((url ?: "").toByteArray(Charsets.UTF_8))), this)
                val msg = Message.obtain()
                // The message goes to MyHandler so that the success toast is shown on the main
                // thread.
                msg.what = 4354
                mHandler.sendMessage(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The bitmap is recycled after both a successful save and a failure, so it must
                // not be used after this thread ends.
                bitmap?.recycle()
            }
        }).start()
    }
}
