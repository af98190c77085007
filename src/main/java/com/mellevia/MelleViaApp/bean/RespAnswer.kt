/*
 * Represents one question with its option texts and the user's answer, builds lettered option
 * items in list order, and maps the answer's first letter to a 1-based index.
 */
package com.mellevia.MelleViaApp.bean

import android.util.Log

/**
 *对应当前问题item
 **/
data class RespAnswer(
    var ques_id: String,
    var ques_caption: String,
    var ques_level: String,
    var ques_right_item: String,
    var ques_item: List<String>?,
    var answerStr: String?
) {


    /**
     * 使用问题实体创建问题选项Item 列表
     */
    val quesionItemList: List<QuestionOptionItem>
        get() {
            val list: MutableList<QuestionOptionItem> = ArrayList()
            if (ques_item!=null){
              var ascii:Int=65  // 选项编号从 'A' 开始
                ques_item!!.forEach {
                    // Post-increment labels options in list order, so three options become A, B
                    // and C, each tagged with this question's id.
                    list.add(QuestionOptionItem(false, byteAsciiToChar(ascii++).toString(), ques_id, it))
                }
            }
            Log.e("lllllllllll","size "+ques_item?.size)
            return list
        }


    fun charToByteAscii2Int(): Int {
        if (!answerStr.isNullOrEmpty()) {
            val answerChars = answerStr!!.toCharArray()

            // First character minus 64 gives a 1-based position: "B" is 66 − 64 = 2.
            return (answerChars[0].toByte() - 64)
        }

        // A null or empty answer yields -1.
        return -1
    }
    private fun byteAsciiToChar(i: Int):Char {
        return i.toChar()
    }
}
