/*
 * Holds one grade option, with isSelect starting false until set.
 */
package com.mellevia.MelleViaApp.bean

class GradeBean {
  var gradeTypeName :String? = null
  var gradeName :String? = null
  var gradeId :String? = null
  var isSelect :Boolean = false
}
