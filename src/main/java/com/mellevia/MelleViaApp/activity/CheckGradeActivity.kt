/*
 * Shows the grade list fetched from the server and highlights the grade whose ID came in the
 * launching intent. It then returns the tapped grade to the caller. initData reads that ID and
 * starts the request. The response callback refills the shared `list` in place, and the adapter
 * built in initView draws from it. onItemClick reads the same `list` by position and finishes with
 * RESULT_OK, putting the grade name under "data" and the ID under "id".
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.GradeBean
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_check_grade.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckGradeActivity : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Stays null until initView builds it, so the response callback reaches it only through a safe
     * call.
     */
    private var adapter: BaseRecyclerAdapter<GradeBean>? = null
    /**
     * ID of the grade the caller has already chosen, compared against each gradeId when a response
     * arrives.
     */
    private var currentSelectGradeID: String? = null


    companion object {
        /**
         * Extra key that initData reads to get the preselected grade ID.
         */
        val KEY_GRADE_ID = "KEY_GRADE_ID"
    }

    override fun setContentView(savedInstanceState: Bundle?): Int = R.layout.activity_check_grade

    override fun initView() {
        setTitle("选择年级")
        isVisibleBack(true)

        iv_right.visibility = View.VISIBLE
        iv_right.setImageResource(R.drawable.icon_hint_dialog)

        rv_grade.layoutManager = LinearLayoutManager(this)

        // Built on the same `list` instance that onResponse clears and refills, so
        // notifyDataSetChanged alone is enough to redraw the new contents.
        adapter = object : BaseRecyclerAdapter<GradeBean>(list, R.layout.item_grade, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: GradeBean?, position: Int) {
                holder?.text(R.id.item_tv_title, model?.gradeName)
                val text = holder?.findViewById(R.id.item_tv_title) as TextView
                // The `!!` means a null item throws here. A selected grade is drawn in
                // color_11a665 and every other grade in color_333333.
                when (model!!.isSelect) {
                    true -> text.setTextColor(resources.getColor(R.color.color_11a665))
                    else -> text.setTextColor(resources.getColor(R.color.color_333333))
                }
            }
        }
        rv_grade.adapter = adapter
    }

    override fun initListener() {
        iv_right.setOnClickListener(this)
    }

    /**
     * Only ever changed in place (clear and addAll), never reassigned, so the adapter keeps
     * pointing at the live data.
     */
    private var list: MutableList<GradeBean> = mutableListOf()

    override fun initData() {
        // A missing extra becomes an empty string rather than null.
        currentSelectGradeID = intent.getStringExtra(KEY_GRADE_ID) ?: ""
        getDataGrade()
    }

    private fun getDataGrade() {
        val map = LinkedHashMap<String, Any>()
        val body = HttpUtils.createRequestBody(map)
        HttpUtils.getGrade().getGrade(body)
            .enqueue(object : Callback<Mobile<List<GradeBean>>> {
                override fun onFailure(call: Call<Mobile<List<GradeBean>>>?, t: Throwable?) {
                    ToastUtils.toastShowShort(this@CheckGradeActivity, t?.message ?: "网络请求失败")
                }

                override fun onResponse(call: Call<Mobile<List<GradeBean>>>?, response: Response<Mobile<List<GradeBean>>>?) {
                    // A missing body or null data is dropped silently, before the code is checked,
                    // so no toast appears in that case.
                    if (response?.body()?.data == null)
                        return
                    if (response?.body()?.code == 200) {
                        list.clear()
                        list.addAll(response.body()!!.data)
                        // Every item is reset here, not just the match. For example, if the passed
                        // ID is "3", only the grade with gradeId "3" gets isSelect true and all
                        // others get false.
                        list.forEach {
                            it.isSelect = currentSelectGradeID == it.gradeId
                        }
                        adapter?.notifyDataSetChanged()
                    } else {
                        // On a non-200 code the server's message is shown, or an empty toast if
                        // there is none.
                        ToastUtils.toastShowShort(this@CheckGradeActivity, response?.body()?.message
                                ?: "")
                    }
                }
            })
    }

    /**
     * Only iv_right is handled. The hint dialog's width is the display width minus the pixel value
     * dp2px gives for 30.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_right -> {
                val display = windowManager.defaultDisplay
                val dw = display.width
                DialogUtils.customNormalDialog(this, "提示", "年级默认在每年9月1日自动升级",
                        "", "确定", dw - DensityUtils.dp2px(30f)) { _, _ ->
                }
            }
        }
    }

    /**
     * `position` indexes `list` directly, so the result is whatever grade currently sits at that
     * row.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val ll_select = view?.findViewById<LinearLayout>(0)
        val intent = Intent()
        intent.putExtra("data", list[position].gradeName)
        intent.putExtra("id",list[position].gradeId)
        setResult(Activity.RESULT_OK, intent)
        finish()

    }
}
