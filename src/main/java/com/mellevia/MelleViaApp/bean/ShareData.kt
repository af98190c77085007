/*
 * Bundles a share's title, content, link and image, where only imgUrl may be null.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

data class ShareData(var title: String, var content: String, var imgUrl: String?, var shareUrl: String):
    Serializable
