package com.mellevia.MelleViaApp.bean

/**
 * 详情底部提示
 * */
data class CourseDetailBottom (var tip: String)
