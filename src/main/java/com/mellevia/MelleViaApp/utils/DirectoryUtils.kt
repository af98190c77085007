/*
 * Resolves and creates the app's base folder, plus paths under it for downloaded apks and two
 * bundled share images. The base folder sits on external storage when that storage is mounted, and
 * under the app's internal files directory otherwise. Each call recomputes the path from the
 * current storage state, so results can differ if the state changes between calls. initSharePath
 * copies the bundled images into place only when share.png is missing.
 */
package com.mellevia.MelleViaApp.utils

import android.content.Context
import android.os.Environment
import android.util.Log
import com.mellevia.MelleViaApp.utils.wechat.pay.MD5
import java.io.File

/**
 * app存储文件夹
 */
object DirectoryUtils {
    private const val APP_NAME = "MelleViaApp"

    private fun getBaseFilePath(context: Context): String {
        // Only MEDIA_MOUNTED counts as writable here, so MEDIA_MOUNTED_READ_ONLY also falls back
        // to internal storage.
        val path = if (isExternalStorageWritable()) {
            Environment.getExternalStorageDirectory().toString() + File.separator + APP_NAME
        } else {
            context.filesDir.absolutePath + File.separator + APP_NAME

        }
        return path
    }


    //初始化基础文件夹
    fun init(context: Context) {

        val path = File(getBaseFilePath(context))
        // Create the storage directory if it does not exist
        if (!path.exists()) {
            // mkdirs also creates missing parents. Its boolean result is not checked; the exists
            // check below only logs whether creation worked.
            path.mkdirs()
        }
        val pathFile = File(getBaseFilePath(context))
        if (pathFile.exists()) {
            Log.e("ffffff", pathFile.absolutePath)
        } else {
            Log.e("ffffff", "createFaile " + pathFile.absolutePath)

        }
    }

    //检查外部存储是否可写
    private fun isExternalStorageWritable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state
    }

    //检查外部存储是否可读
    private fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return if (Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state) {
            true
        } else {
            false
        }
    }


    //apk路径
    private const val APK_PATH = "apk"

    fun getUpGradeDir(context: Context, downLoadUrl: String): String {
        val dir = File(getBaseFilePath(context) + File.separator + APK_PATH)
        if (!dir.exists()) {
            // Create the storage directory if it does not exist
            dir.mkdirs()
        }
        // The file name is MD5.getMessageDigest of the URL's bytes with ".apk" appended, placed in
        // the apk subfolder.
        return dir.absolutePath + File.separator + MD5.getMessageDigest(downLoadUrl.toByteArray()) + ".apk"
    }


    fun initSharePath(context: Context) {

        val shareFile = File(getShareImgPath(context))
        // Only share.png is checked. report.jpg is copied together with it and is never checked on
        // its own.
        if (shareFile.exists()) {
            Log.e("uuuuuuu", "exsit " + shareFile.absolutePath)
        } else {
            Log.e("uuuuuuu", "create  " + shareFile.absolutePath)
            FileUtils.copyFile("share.png", getShareImgPath(context), context)
            FileUtils.copyFile("report.jpg", getShareReportImgPath(context), context)
        }

    }

    fun getShareImgPath(context: Context): String {
        val dir = File(getBaseFilePath(context) + File.separator)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath + File.separator + "share.png"
    }
    fun getShareReportImgPath(context: Context): String {
        val dir = File(getBaseFilePath(context) + File.separator)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath + File.separator + "report.jpg"
    }




}
