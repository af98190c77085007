/*
 * Contract for a sharing platform: register with a context first, then share a web page.
 */
package com.mellevia.MelleViaApp.core.share

import android.content.Context

interface ShareInter {

    fun share(imgPath: String?, title: String?, shareContent: String?,shareWebUrl: String,shareTo:Int)


    fun register(context: Context)
}
