/*
 * Holds one nullable string, null until assigned.
 */
package com.mellevia.MelleViaApp.bean

class FeedbackBean {
    var ac_fb_url: String? = null
}
