/*
 * Carries course search filters as nullable strings, each defaulting to empty, along with the
 * requested page and a free-text keyword.
 */
package com.mellevia.MelleViaApp.bean

class ReqSearch {
    var curPage: String?=""
    var gt_id: String? = ""
    var grade_id: String? ="" //年级id
    var st_id: String? ="" //课程分类id
    var subject_id: String? ="" // 课程科目id
    var area_id: String? ="" // 区域id
    var dept_id: String? ="" // 校区id
    var class_is_net: String? ="" // 上课方式
    var class_is_full: String? ="" // 课程状态
    var ct_id: String? =""      //： 课程类型
    var class_week_val: String? =""     //： 上课时间
    var keyword: String? =""
}
