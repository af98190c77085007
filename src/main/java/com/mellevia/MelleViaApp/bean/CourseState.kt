package com.mellevia.MelleViaApp.bean

/**
 * 选课的几种状态
 */
object CourseState {
    /**
     * 未开始
     */
    const val COURSE_STATE_NOT_START = "0"

    /**
     *已开课
     */
    const val COURSE_STATE_ALLREADY = "1"

    /**
     * 停课
     */
    const val COURSE_STATE_STOP = "3"

    /**
     * 班级解散(失效)
     */
    const val COURSE_STATE_DESTORY = "4"
}
