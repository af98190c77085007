/*
 * Shows toasts with a short or a long duration.
 */
package com.mellevia.MelleViaApp.utils

import android.content.Context
import android.widget.Toast

/**
 * toast显示帮助类
 */
object ToastUtils {

    /**
     * 短时间显示Toast
     */
    fun toastShowShort(context: Context, data: String) {
        // Empty text shows nothing here, while toastShowLong still shows a toast for empty text.
        if (data.isEmpty()) {
            return
        }
        Toast.makeText(context, data, Toast.LENGTH_SHORT).show()
    }

    /**
     * 长时间显示Toast
     */
    fun toastShowLong(context: Context, data: String) {
        Toast.makeText(context, data, Toast.LENGTH_LONG).show()
    }
}
