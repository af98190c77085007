package com.mellevia.MelleViaApp.bean

/**
 * 课程表格标题
 * */
data class CourseDetailTableTitle (var title: String)
