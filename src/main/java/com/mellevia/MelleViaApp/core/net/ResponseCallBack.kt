/*
 * Receives one request's outcome: either the decoded body, or a code and a message.
 */
package com.mellevia.MelleViaApp.core.net

/**
 * 网络数据获取后回调
 * */
interface ResponseCallBack<T>{

    fun onDataReceive(data: T)
    fun onFailure(statusCode:Int,msg:String?)

}
