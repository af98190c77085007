package com.mellevia.MelleViaApp.core.net

/**
 * 网络相关常量
 * */
object StatusCode{

    //本地联网失败
    const val NET_LOCAL_ERROR = -100
    //服务端错误
    const val NET_SERVER_ERROR = -101
    //网络请求成功
    const val NET_SUCCESS = 200
}
