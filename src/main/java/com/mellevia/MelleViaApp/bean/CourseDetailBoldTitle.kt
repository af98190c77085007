package com.mellevia.MelleViaApp.bean

/**
 * 加粗标题
 * */
data class CourseDetailBoldTitle(var title: String)
