package com.mellevia.MelleViaApp.bean

/**
 * 课程图片
 * */
data class CourseDetailImg (var imgUrl: String)
