/*
 * Renders questions. Each row shows the question caption as HTML with remote images, plus a nested
 * option list handled by OptionAdapter. Option lists are cached by question id in map. The first
 * list bound for an id is reused on every later bind of that id.
 */
package com.mellevia.MelleViaApp.adapter

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.AdapterView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.QuestionOptionItem
import com.mellevia.MelleViaApp.bean.RespAnswer
import com.mellevia.MelleViaApp.utils.HttpImageGetter

import java.util.HashMap

import org.sufficientlysecure.htmltextview.HtmlTextView

class AnswerAdapter : BaseRecyclerAdapter<RespAnswer>, AdapterView.OnItemClickListener {

    private var context : Context?=null      //上下文
    constructor(layoutId:Int,context:Context) : super(layoutId){
        this.context = context
    }

    constructor(collection: Collection<RespAnswer>, layoutId: Int,context:Context) : super(collection, layoutId){
        this.context = context
    }


    val map: HashMap<String, List<QuestionOptionItem>> = HashMap()

    override fun onBindViewHolder(holder: SmartViewHolder, data: RespAnswer, position: Int) {
        // Holders are never recycled, so each holder serves one question. This keeps the tag check
        // below meaningful: the nested adapter is installed only while rv_option has no tag yet.
        holder!!.setIsRecyclable(false)
        val tv_content = holder!!.findViewById(R.id.textView) as HtmlTextView
        /**
         * captionHtml 正文内容的html
         */
        val captionHtml = data!!.ques_caption?.replace("<p>", "", true)?.replace("</p>", "", true)
        val scheme = tv_content
        val imageGetter = HttpImageGetter(scheme)
        imageGetter?.enableCompressImage(true, 100)
        tv_content.setHtml(captionHtml,imageGetter)


        var option_arr: List<QuestionOptionItem>?
        val rv_option = holder!!.findViewById(R.id.rv_option) as RecyclerView
        rv_option.layoutManager = LinearLayoutManager(context)
        // The first bind of a ques_id stores its quesionItemList, even if it is null. Later binds
        // of the same id read the stored list instead of the row's own list.
        if (map.containsKey(data.ques_id)) {
            option_arr = map[data.ques_id]
        } else {
            option_arr = data.quesionItemList
            map[data.ques_id]= option_arr
        }
        if (option_arr!=null) {
            for (index in option_arr) {
                Log.e("kkkkkkk", "trueList " + index.content)
            }
        }
        if (option_arr!=null && context!=null && rv_option.tag==null ){
            rv_option.tag=data.ques_id
            // The nested adapter receives a new mutable copy of the options along with the whole
            // question.
            val optionAdapter = OptionAdapter(option_arr.toMutableList(), context!!,data)
            rv_option.adapter = optionAdapter
        }
    }

    /**
     * Exposes the list held by the base adapter.
     */
    val answerList: MutableList<RespAnswer>
        get() = mList

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
