/*
 * Builds one two-button AlertDialog, styled with R.style.MyDialogStyle, completely inside the
 * constructor. showDialog then only displays that already-created instance, so calling it again
 * reuses the same dialog.
 */
package com.mellevia.MelleViaApp.feture.login

import android.content.Context
import android.support.v7.app.AlertDialog
import com.mellevia.MelleViaApp.R

class ConfirmDialog (val context: Context,
                     val cancelAble:Boolean=true,
                     val title:String,
                     val tipMessage:String,
                     val cancelText:String="取消",
                     val confirmText:String="确定"){

    private val alertDialogBuilder = AlertDialog.Builder(context,R.style.MyDialogStyle)

    /**
     * Assigned by create() at the end of init. The positive-button lambda reads it only at click
     * time, after init has finished, so it is initialised by then.
     */
    private lateinit var alertDialog: AlertDialog

    init {
        // 设置对话框内容和标题
        alertDialogBuilder.setMessage(tipMessage).setTitle(title)

        //点击空白处是否消失  true为消失，false为不消失
        alertDialogBuilder.setCancelable(cancelAble)

        // 设置取消按钮
        //在android中，在对话框中设置取消按钮，会自动关闭对话框，如果想控制，需要重写其点击事件
        alertDialogBuilder.setNegativeButton(cancelText){dialog,which -> }

        //参数1  是按钮内容
        //参数2    点击监听器
        alertDialogBuilder.setPositiveButton(confirmText){dialog,which ->
            // 在这里处理确定按钮点击事件
            alertDialog.dismiss() // 关闭对话框
        }

        // 创建对话框
        alertDialog = alertDialogBuilder.create()
    }

    fun showDialog(){
        alertDialog.show()
    }

}
