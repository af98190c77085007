/*
 * Pairs an activity's title text with its content text, both non-null.
 */
package com.mellevia.MelleViaApp.bean

class HasCourseActData(
//    活动标题
    var describe: String,
//    活动内容
    var note: String
)
