/*
 * Shares a web page link to WeChat through the open SDK, either as a chat message or as a moments
 * post. register must run before share, because it creates the lateinit API handle; ShareFactory
 * does this. share builds the page message, picks and shrinks a thumbnail bitmap, then sends one
 * request.
 */
package com.mellevia.MelleViaApp.core.share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.mellevia.MelleViaApp.JRApplication
import com.mellevia.MelleViaApp.R
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

class WechatShare : ShareInter {
    lateinit var iWxApi: IWXAPI
    private var mContext: Context? = null
    override fun share(imgPath: String?, title: String?, shareContent: String?,shareWebUrl: String,shareType:Int) {


        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareWebUrl
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = shareContent
        Log.e("fdafafdasfdafafd", imgPath.toString())

        var bmp: Bitmap

        // Thumbnail source: a null or empty path uses ic_logo, and two fixed asset paths map to
        // bundled drawables. Any other path is decoded from the file, falling back to ic_logo when
        // decoding returns null.
        if (imgPath==null||imgPath.isEmpty()) {
            var mark = BitmapFactory.decodeResource(JRApplication.getInstance().resources, R.mipmap.ic_logo)
            val output = ByteArrayOutputStream()
            // The logo is first round-tripped through JPEG at quality 10, and it is compressed
            // again below.
            mark.compress(Bitmap.CompressFormat.JPEG, 10, output)
            var result = output.toByteArray()
            bmp = BitmapFactory.decodeByteArray(result, 0, result.size)
        }
        else   if (imgPath.equals("file:///android_asset/share.png")) {
            bmp = BitmapFactory.decodeResource(JRApplication.getInstance().resources, R.drawable.share)
        } else if (imgPath.equals("file:///android_asset/report.png")) {
            bmp = BitmapFactory.decodeResource(JRApplication.getInstance().resources, R.drawable.report)

        }
        else
             bmp =BitmapFactory.decodeFile(imgPath) ?: BitmapFactory.decodeResource(JRApplication.getInstance().resources, R.mipmap.ic_logo)
        val output = ByteArrayOutputStream()
        // Re-encoding at quality 60 and decoding back gives the thumbnail a smaller, JPEG-degraded
        // copy of the chosen bitmap.
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, output)
        var result = output.toByteArray()
        msg.setThumbImage(BitmapFactory.decodeByteArray(result, 0, result.size))
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // Only SHARE_TYPE_MOMENT (0) posts to the timeline; any other value, such as 1 or 5, goes
        // to a single chat.
        req.scene = if (shareType==SharePLatform.SHARE_TYPE_MOMENT) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        iWxApi.sendReq(req)
    }

    override fun register(context: Context) {
        iWxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER")
        mContext = context
    }


    /**
     * Builds a transaction string from the type followed by the current millisecond count, or the
     * count alone when the type is null.
     */
    private fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        try {
            val output = ByteArrayOutputStream()
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, output)
            val result = output.toByteArray()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            return null
        }

    }
}
