/*
 * Nullable holder for a student id, token and mobile number.
 */
package com.mellevia.MelleViaApp.bean

class UserBean {
    var stuId:String? = null
    var token:String? = null
    var mobile:String? = null
}
