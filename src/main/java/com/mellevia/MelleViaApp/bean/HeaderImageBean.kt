/*
 * Holds the nullable stu_app_portrait_url string, which stays null until assigned.
 */
package com.mellevia.MelleViaApp.bean

class HeaderImageBean {

    var stu_app_portrait_url :String? = null
}
