/*
 * Receives callbacks from the WeChat open SDK. Each incoming intent is passed to
 * IWXAPI.handleIntent, which calls onReq for requests coming from WeChat and onResp for the
 * results of calls the app made. Every handled path ends by finishing the activity. A successful
 * SendAuth login posts its code as a String on the default EventBus, and any subscriber there
 * receives it. Denied, cancelled and unknown results are shown as a Toast.
 */
package com.mellevia.MelleViaApp.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import com.mellevia.MelleViaApp.R
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * 微信启动页面
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var gotoBtn:Button? = null
    private var regBtn:Button? = null
    private var launchBtn:Button? = null
    private var checkBtn:Button? = null


    /**
     * Holds the last response. For SendAuth it is the auth code; for any other successful response
     * it is the error code as text.
     */
    private var code:String? = null

    private var api:IWXAPI? = null

    companion object {
        private val TIMELINE_SUPPORTED_VERSION = 0x21020001
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_wx_entry)

        // The API must exist before handleIntent is called, because that call dispatches straight
        // back into onReq or onResp on this activity.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false)
        api!!.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that getIntent returns the newest one, then passes it to
        // the SDK the same way onCreate does.
        setIntent(intent)
        api!!.handleIntent(intent,this)
    }

    override fun onReq(req: BaseReq) {
        // Request types other than these two are ignored, and the activity stays open.
        when(req.type){
            ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX->{
                goToGetMsg()
            }
            ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX->{
                goToShowMsg(req as ShowMessageFromWX.Req)
            }
        }
    }

    override fun onResp(baseResp: BaseResp) {
        // Maps the error code to a string resource. Success maps to 0, meaning no message, and any
        // code not listed falls back to the generic unknown message.
        val result = when(baseResp.errCode){
            BaseResp.ErrCode.ERR_AUTH_DENIED-> R.string.errcode_deny
            BaseResp.ErrCode.ERR_USER_CANCEL->R.string.errcode_cancel
            BaseResp.ErrCode.ERR_OK->{
                Log.e("--------","code " + baseResp.errCode)
                if(baseResp is SendAuth.Resp){
                    code = baseResp.code
                    Log.e("--------sss","code received")
                    // Kotlin's toString on a null String returns "null", so a missing code would
                    // be posted as that text.
                    EventBus.getDefault().post(code.toString())
                }else{
                    code ="" + baseResp.errCode
                }
                0
            }
            else ->R.string.errcode_unknown
        }

        // The activity closes whatever the result was. The Toast below is still requested after
        // finish.
        finish()
        // success carries no message resource
        if (result != 0) {
            Toast.makeText(this,result,Toast.LENGTH_LONG ).show()
        }
    }

    private fun goToGetMsg(){
        finish()
    }

    private fun goToShowMsg(showReq: ShowMessageFromWX.Req){
        var wxMsg = showReq.message
        // Assumes the message carries a WXAppExtendObject. Any other media type throws a
        // ClassCastException here.
        var obj = wxMsg.mediaObject as WXAppExtendObject

        var msg = StringBuffer()
        msg.append("description: ").append(wxMsg.description).append("\n")
        msg.append("extInfo: ").append(obj.extInfo).append("\n")
        msg.append("filePath: ").append(obj.filePath)

        finish()
    }
}
