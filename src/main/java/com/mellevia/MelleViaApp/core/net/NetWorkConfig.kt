/*
 * Builds one Retrofit instance per HostType and hands them out by integer code. The single
 * process-wide object comes from getInstance. initNetWork must run before providesRetrofit,
 * because the four lateinit fields stay unset until then and reading them throws. All four
 * instances share the same timeout, interceptors and Gson converter and differ only in base URL.
 */
package com.mellevia.MelleViaApp.core.net

import com.mellevia.MelleViaApp.core.iterceptor.TokenValidInterceptor
import com.mellevia.MelleViaApp.utils.httpUtils.HeaderInterceptor
import com.mellevia.MelleViaApp.utils.httpUtils.LogInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetWorkConfig private constructor() {

    private var interceptorList = ArrayList<Interceptor>()
    private lateinit var gradeRetrofit: Retrofit
    private lateinit var homeRetrofit: Retrofit
    private lateinit var wechatRetrofit: Retrofit
    private lateinit var topRetrofit: Retrofit
    companion object {
        private var instance: NetWorkConfig? = null

        /**
         * Double-checked creation: the lock is taken only while no instance exists yet.
         */
        fun getInstance(): NetWorkConfig {
            if (null == instance) {
                synchronized(NetWorkConfig::class.java) {
                    if (null == instance)
                        instance = NetWorkConfig()

                }
            }
            return instance!!
        }

    }


    fun initNetWork() {

        // Interceptors run in the order they are added: logging, then common headers, then the
        // token check.
        var okHttpBuilder = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(LogInterceptor())//日志
        
        okHttpBuilder.addInterceptor(HeaderInterceptor())//公共参数

        okHttpBuilder.addInterceptor(TokenValidInterceptor())
        // Each build() call creates a separate OkHttpClient from the same builder, so every
        // Retrofit gets its own client with identical settings.
        gradeRetrofit = Retrofit.Builder().baseUrl(HostAndPortConfig.getHostAndUrl(HostType.GRADE))
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()



        homeRetrofit = Retrofit.Builder().baseUrl(HostAndPortConfig.getHostAndUrl(HostType.HOME))
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        wechatRetrofit = Retrofit.Builder().baseUrl(HostAndPortConfig.getHostAndUrl(HostType.WECHAT))
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

        topRetrofit = Retrofit.Builder().baseUrl(HostAndPortConfig.getHostAndUrl(HostType.TOP))
                .client(okHttpBuilder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

     /**
      * Codes follow HostType order: 0 grade, 1 home, 2 WeChat, 3 top. Any other value, for example
      * 7, returns the grade instance.
      */
     fun providesRetrofit(type:Int): Retrofit {

        when(type){

            0->return gradeRetrofit
            1->return homeRetrofit
            2->return wechatRetrofit
            3->return topRetrofit
            else -> return gradeRetrofit
        }
    }
}
