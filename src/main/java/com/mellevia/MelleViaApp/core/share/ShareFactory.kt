/*
 * Creates a share implementation for a platform type string and registers it with the context
 * first. Only TYPE_WECHAT is recognised; any other string yields null.
 */
package com.mellevia.MelleViaApp.core.share

import android.content.Context

class ShareFactory {

    companion object {

        fun getPlatForm(context: Context, type: String): ShareInter? {

            when (type) {

                SharePLatform.TYPE_WECHAT -> {

                  var  share = WechatShare()

                    share.register(context)
                    return share
                }


            }
            return null

        }

    }

}
