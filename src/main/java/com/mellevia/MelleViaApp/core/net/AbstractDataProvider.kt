/*
 * Runs a Retrofit call asynchronously and reports its outcome through one ResponseCallBack call:
 * data for a successful response with a body, otherwise a code and a message. Subclasses keep
 * their Retrofit service in the shared service field and implement the onResume and onDestroy
 * hooks.
 */
package com.mellevia.MelleViaApp.core.net

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class AbstractDataProvider<T> {

    protected var service: T? = null

    /**
     * These JVM names keep the explicit methods from clashing with the accessors that the service
     * property already generates.
     */
    @JvmName("assignService")
    protected fun setService(service: T?) {
        this.service = service
    }

    @JvmName("serviceOrNull")
    protected fun getService(): T? = service

    protected fun <M> execute(call: Call<M>, responseCallBack: ResponseCallBack<M>?) {

        call.enqueue(object : Callback<M> {
            override fun onFailure(call: Call<M>?, t: Throwable?) {

                if (responseCallBack != null) {

                    // -100 equals StatusCode.NET_LOCAL_ERROR and marks a transport failure, such
                    // as a timeout.
                    responseCallBack.onFailure(-100,t?.message)
                }

            }

            override fun onResponse(call: Call<M>?, response: Response<M>?) {

                if (responseCallBack != null) {
                    if (response == null ) {
                        responseCallBack.onFailure(-101, "response 为空")

                    } else {

                        // Non-2xx responses and responses with a null body both report -101.
                        if (response.isSuccessful && null != response.body())
                            responseCallBack.onDataReceive(response.body()!!)

                        else {
                            responseCallBack.onFailure(-101, "response 为空")
                        }
                    }

                }

            }


        })
    }


    abstract fun onResume()

    abstract fun onDestroy()
}
