/*
 * Lets the user type a search term, suggests matching filter names while they type, and keeps a
 * recent-search history in shared preferences. initData fetches filter data and flattens its names
 * into listDatas. Each edit of the text box narrows that pool into searchList and redraws the
 * suggestion list with the typed text highlighted. onResume rereads the comma-joined history and
 * shows it as tags, so terms saved before opening SearchResultActivity appear on return.
 * Submitting from the keyboard or choosing a suggestion saves the term and opens
 * SearchResultActivity with it under the "searchWord" extra.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView

import vellador.zhixing.com.vellador.utils.SPUtils

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.SearchTagAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.interfaces.OnFilterDataInterfaces
import com.mellevia.MelleViaApp.utils.DataInterfaceCallbackUtils
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.KeywordTextUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Call

class SearchActivity : BaseActivity(), AdapterView.OnItemClickListener {
    private var adapter: BaseRecyclerAdapter<String>? = null
    private var historyTagAdapter: SearchTagAdapter<String>? = null
    /**
     * Last filter response received; it is kept here, but suggestions are built only from
     * listDatas.
     */
    private var respFilterBean: RespFilter? = null
    /**
     * Saved search terms parsed from the "SearchHistory" preference, newest first, and shown by
     * historyTagAdapter.
     */
    private var historyList: MutableList<String> = ArrayList()
    /**
     * Layout codes passed to initLayoutStatus; only TAG_NONE, TAG_SEARCH and TAG_HISTORY are
     * passed in the code here.
     */
    private var TAG_NONE = 1
    private var TAG_EMPTY = 2
    private var TAG_SEARCH = 3
    private var TAG_HISTORY = 4
    private var pagerNumber = 1
    /**
     * Suggestions currently shown; rebuilt by getRecommend on each edit.
     */
    private var searchList: MutableList<String> = ArrayList()
    /**
     * Pool of every name taken from the filter data, searched by getRecommend.
     */
    private var listDatas: MutableList<String> = ArrayList()
    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        historyTagAdapter = SearchTagAdapter(this)
        ftl_history.adapter = historyTagAdapter
        historyTagAdapter?.onlyAddAll(historyList)
        rv_search.layoutManager = LinearLayoutManager(this)
        // The binder reads searchList[position] directly rather than model, so the row shown
        // always follows the list that getRecommend fills.
        adapter = object : BaseRecyclerAdapter<String>(searchList, R.layout.item_history_search, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: String?, position: Int) {
                // Highlights the part of the suggestion that matches the current editor text,
                // using the given colour.
                val titles = KeywordTextUtils.matcherSearchTitle(this@SearchActivity, R.color.color_11a665, searchList[position], et_search.text.toString())
                if (holder != null) {
                    holder.text(R.id.tv_keyword, titles)
                }
            }
        }
        rv_search.adapter = adapter
    }

    override fun initListener() {
        tv_cancel.setOnClickListener(this)
        ll_clear.setOnClickListener(this)
        iv_clear.setOnClickListener(this)
        et_search.addTextChangedListener(object : TextWatcher {
            // Only switches panels; the suggestions themselves are rebuilt in afterTextChanged,
            // which runs after this.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(et_search.text.toString())) {
                    // whitespace-only input leaves the current layout unchanged
                    if (!TextUtils.isEmpty(et_search.text.toString().trim())) {
                        iv_clear.visibility = View.VISIBLE
                        rv_search.visibility = View.VISIBLE
                        ll_historySearch.visibility = View.GONE
                    }
                } else {
                    // Empty text hides the clear icon and the suggestions and brings the history
                    // panel back.
                    iv_clear.visibility = View.INVISIBLE
                    ll_historySearch.visibility = View.VISIBLE
                    rv_search.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Recomputes suggestions on every non-blank edit with trimmed text; blank text
                // leaves searchList as it was, but that list is hidden by then.
                if (!TextUtils.isEmpty(et_search.text.toString().trim())) {
                    getRecommend(et_search.text.toString().trim())
                }
            }
        })
        et_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search key is handled and consumed; any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val systemService = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    systemService.showSoftInput(et_search, InputMethodManager.SHOW_FORCED)
                    systemService.hideSoftInputFromWindow(et_search.windowToken, 0)
                    search()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Keeps each pool entry that contains the query or is contained in it, so both partial typing
     * and longer phrases match. Example: with "Math" in the pool, both "Mat" and "Math class" keep
     * it. String.contains is case-sensitive, and an empty pool yields no suggestions.
     */
    private fun getRecommend(query: String) {
        searchList.clear()
        if (listDatas.size > 0) {
            for (str in listDatas) {
                if (str.contains(query) || query.contains(str)) {
                    searchList.add(str)
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        // Only the success callback fills the pool; onError does nothing, so suggestions stay
        // empty until data arrives.
        DataInterfaceCallbackUtils.getFilterData(object : OnFilterDataInterfaces {
            override fun onFilterData(respFilter: RespFilter?, type: String) {
                respFilterBean = respFilter
                getGradeSubjectNumber(respFilter)
            }

            override fun onError(call: Call<Mobile<RespFilter>>?, t: Throwable?) {

            }
        }, "TYPE_NORMAL")
    }

    /**
     * Flattens the filter response into listDatas in this order: each grade group followed by its
     * grade names, then subjects, class types, seasons, each area followed by its department
     * names, then class times. The list is cleared first, so a repeated callback does not add
     * duplicates. respFilter and each of its lists must be non-null, since the !! operators throw
     * otherwise; only child lists are checked for null.
     */
    private fun getGradeSubjectNumber(respFilter: RespFilter?) {
        listDatas.clear()
        if (respFilter?.gtname!!.size > 0) {
            for (i in respFilter?.gtname!!.indices) {
                listDatas.add(respFilter?.gtname!![i].gt_name)
                if (respFilter?.gtname!![i].child != null && respFilter?.gtname!![i].child.size > 0) {
                    for (j in respFilter?.gtname!![i].child.indices) {
                        listDatas.add(respFilter?.gtname!![i].child[j].grade_name)
                    }
                }
            }
        }
        if (respFilter?.subject!!.size > 0) {
            for (subject in respFilter?.subject!!) {
                listDatas.add(subject.subject_name)
            }
        }
        if (respFilter?.classType!!.size > 0) {
            for (classType in respFilter?.classType!!) {
                listDatas.add(classType.ct_name)
            }
        }
        if (respFilter?.season!!.size > 0) {
            for (season in respFilter?.season!!) {
                listDatas.add(season.st_name)
            }
        }
        if (respFilter?.area!!.size > 0) {
            for (i in respFilter?.area!!.indices) {
                listDatas.add(respFilter?.area!![i].area_name)
                if (respFilter?.area!![i].child != null && respFilter?.area!![i].child.size > 0) {
                    for (j in respFilter?.area!![i].child.indices) {
                        listDatas.add(respFilter?.area!![i].child[j].dept_name)
                    }
                }
            }
        }
        if (respFilter?.classTime!!.size > 0) {
            for (classTime in respFilter?.classTime!!) {
                listDatas.add(classTime.class_week_text)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up terms that search() or onItemClick saved before starting
        // SearchResultActivity.
        showSearchHistory()
    }

    private fun showSearchHistory() {
        historyList.clear()
        // The history is one comma-joined string; an empty value means no history.
        var saveSearchWords = SPUtils.getStringPreference(this, "MelleViaApp", "SearchHistory", "").toString()
        if (TextUtils.isEmpty(saveSearchWords)) {
            initLayoutStatus(TAG_NONE)
        } else {
            initLayoutStatus(TAG_HISTORY)
            historyList.clear()
            for (i in saveSearchWords.split(",")) {
                historyList.add(i)
            }
            historyTagAdapter?.clearAndAddAll(historyList)
        }
        // The clear button and the history heading are shown only when at least one saved term
        // exists.
        if (historyList.isEmpty()) {
            ll_clear.beGone()
            historyTextView.beGone()
        } else {
            ll_clear.beVisible()
            historyTextView.beVisible()
        }
    }

    /**
     * Only TAG_NONE and TAG_SEARCH change anything here; TAG_HISTORY leaves the current visibility
     * as it is.
     */
    private fun initLayoutStatus(tag: Int) {
        if (tag == TAG_NONE) {
            ll_historySearch.visibility = View.VISIBLE
        }
        if (tag == TAG_SEARCH) {
            ll_historySearch.visibility = View.VISIBLE
        }
    }

    private fun search() {
        pagerNumber = 1
        // The untrimmed text is submitted and saved; only a completely empty box is refused with a
        // short toast.
        val searchWords = et_search.text.toString()
        if (TextUtils.isEmpty(searchWords)) {
            ToastUtils.toastShowShort(this, "搜索内容为空")
        } else {
            storageSeardWords(searchWords)
            val intent = Intent(this@SearchActivity, SearchResultActivity::class.java)
            Log.e("lalalalalal","000000000")
            intent.putExtra("searchWord", searchWords)
            startActivity(intent)
        }
    }

    /**
     * Moves the term to the front of the saved list, drops its earlier copy and keeps at most 16
     * entries, because the loop stops at index 16. Example: stored "a,b,c" and search "b" give
     * [a,c], then [b,a,c], saved as "b,a,c". Terms are split on commas when read back.
     */
    private fun storageSeardWords(search: String) {
        var saveSearchWords = SPUtils.getStringPreference(this, "MelleViaApp", "SearchHistory", "").toString()
        var searchWordsArray: MutableList<String> = mutableListOf()
        if (!TextUtils.isEmpty(saveSearchWords)) {
            val split = saveSearchWords.split(",")
            for (i in split) {
                searchWordsArray.add(i)
            }
        }
        // The check keeps a term from being stored twice. Without it, a repeat would also push an
        // older entry past the 16-entry limit.
        if (searchWordsArray.contains(search)) {
            searchWordsArray.remove(search)
        }
        searchWordsArray.add(0, search)
        var saveString = StringBuilder()
        for (i in 0 until searchWordsArray.size) {
            if (i > 15) {
                break
            }
            if (i == 0) {
                saveString.append(searchWordsArray[i])
            } else {
                saveString.append("," + searchWordsArray[i])
            }
        }
        SPUtils.setStringPreferences(this, "MelleViaApp", "SearchHistory", saveString.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_clear -> et_search.setText("")
            R.id.ll_clear -> {
                // Dialog width is the screen width minus 70dp converted to pixels.
                var alertDialogWidth = windowManager.defaultDisplay.width - DensityUtils.dp2px(70f)
                DialogUtils.exitDialog(this@SearchActivity, "提示", "您确定要清空吗", "取消", "确定", alertDialogWidth, object : DialogUtils.OnDialogClickListener {
                    override fun onClick(is_view: View?, dialog: AlertDialog?) {
                        // Only the confirm button wipes the stored history and the tags and
                        // dismisses the dialog; other taps are left to DialogUtils.
                        if (is_view?.id == R.id.sure) {
                            //清空
                            SPUtils.setStringPreferences(this@SearchActivity, "MelleViaApp", "SearchHistory", "")
                            // The list is emptied only if it held items; after that it is always
                            // empty, so the branch below always hides the clear button and the
                            // heading.
                            if (historyList.size > 0) {
                                historyList.clear()
                                historyTagAdapter?.clearAndAddAll(historyList)
                            }
                            if (historyList.isEmpty()) {
                                ll_clear.beGone()
                                historyTextView.beGone()
                            } else {
                                ll_clear.beVisible()
                                historyTextView.beVisible()
                            }
                            dialog?.dismiss()
                        }
                    }
                })
            }
            R.id.tv_cancel -> finish()
        }
    }

    /**
     * Does the same as search(), but with the chosen suggestion. It saves the suggestion to
     * history and opens the results screen with it, with no empty check.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        storageSeardWords(searchList[position])
        val intent = Intent(this@SearchActivity, SearchResultActivity::class.java)
        intent.putExtra("searchWord", searchList[position])
        startActivity(intent)
    }
}
