package com.mellevia.MelleViaApp.bean

/**
 * One option row of a question; optionASIINo holds a single letter label.
 */
data class QuestionOptionItem(
    var isSelect: Boolean,
    var optionASIINo: String,  // 选项编号: A B C D ...
    var questionID: String,    // 问题id
    var content: String        // 选项内容
)
