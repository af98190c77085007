/*
 * Holds a screening choice of status and subject, both null until set.
 */
package com.mellevia.MelleViaApp.bean

class ScreeningBean {
    var class_status: String? = null//状态
    var class_name: String? = null//科目
}
