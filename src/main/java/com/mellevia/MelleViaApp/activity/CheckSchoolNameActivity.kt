/*
 * Two-pane picker with areas on the left and the schools of the chosen area on the right, both
 * loaded in one request. initView builds the two adapters, and initListener makes an area tap swap
 * the right pane's contents. getDataSchool loads the areas, then setSelected checks the area and
 * school whose dept_id matches the ID passed in. leftPosttion records which area the right pane
 * shows. onItemClick combines it with the school row to return the county name, school name and ID
 * with RESULT_OK.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.SchoolNameAreaAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespArea
import com.mellevia.MelleViaApp.bean.RespAreaChild
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import kotlinx.android.synthetic.main.activity_check_school_name.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("DEPRECATED_IDENTITY_EQUALS")
class CheckSchoolNameActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private var areaAdapter: SchoolNameAreaAdapter? = null
    private var schoolNameAdapter: BaseRecyclerAdapter<RespAreaChild>? = null
    /**
     * Reassigned wholesale in onResponse rather than changed in place, so the area adapter
     * receives the new list through refresh.
     */
    private var list: MutableList<RespArea> = mutableListOf()
    /**
     * Only the initial backing list for the right pane; later contents arrive through refresh with
     * an area's child list.
     */
    private var schoolList: MutableList<RespAreaChild> = mutableListOf()
    /**
     * Index in `list` of the area whose schools are on the right. It is set by area taps and
     * setSelected, and read by onItemClick.
     */
    private var leftPosttion = 0
    /**
     * Compared with each child's dept_id to preselect a school.
     */
    private var mSchoolID: String = ""

    companion object {
        const val KEY_SCHOOL_ID = "KEY_SCHOOL_ID"
    }

    override fun setContentView(savedInstanceState: Bundle?): Int = R.layout.activity_check_school_name

    override fun initView() {
        setTitle("学校名称")
        isVisibleBack(true)
        // The caller must supply KEY_SCHOOL_ID, because assigning a null extra to this non-null
        // String throws.
        mSchoolID = intent.getStringExtra(KEY_SCHOOL_ID)
        Log.e("-----", "schoolID " + mSchoolID)
        rv_area.layoutManager = LinearLayoutManager(this)
        areaAdapter = SchoolNameAreaAdapter(list, this)
        rv_area.adapter = areaAdapter

        rv_schoolName.layoutManager = LinearLayoutManager(this)
        schoolNameAdapter = object : BaseRecyclerAdapter<RespAreaChild>(schoolList, R.layout.item_school_name, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespAreaChild?, position: Int) {
                val text = holder?.findViewById(R.id.tv_name) as TextView
                // A null model or null `checked` falls to the else branch and gets the normal
                // color.
                when (model?.checked) {
                    true -> text.setTextColor(resources.getColor(R.color.color_11a556))
                    else -> text.setTextColor(resources.getColor(R.color.color_333333))
                }
                holder?.text(R.id.tv_name, model?.dept_name)
            }
        }
        rv_schoolName.adapter = schoolNameAdapter
    }

    override fun initListener() {
        // An area tap records the index, moves the left highlight and shows that area's children.
        // These three steps keep leftPosttion and both panes in step.
        areaAdapter?.setOnItemClickListener { _, position ->
            leftPosttion = position
            areaAdapter?.setSelectIndex(position)
            schoolNameAdapter?.refresh(list[position].child)
        }
    }

    override fun initData() {
        getDataSchool()
    }

    private fun getDataSchool() {
        val map = LinkedHashMap<String, Any>()
        HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager().getStateSchool()
                .enqueue(object : Callback<Mobile<List<RespArea>>> {
                    override fun onFailure(call: Call<Mobile<List<RespArea>>>?, t: Throwable?) {
                        Log.e("info", "请求失败")
                        ToastUtils.toastShowShort(this@CheckSchoolNameActivity, "请求失败")
                    }

                    override fun onResponse(call: Call<Mobile<List<RespArea>>>?, response: Response<Mobile<List<RespArea>>>?) {
                        if (response?.body()?.code == 200) {
                            // If data is null or not a MutableList, `as?` gives null and the
                            // method returns, keeping the previous list.
                            list = response.body()!!.data as? MutableList<RespArea> ?: return
                            // An empty list returns here, before setSelected could index list[0].
                            if (list == null || list.size <= 0)
                                return
                            // Runs before refresh so the checked flags are already set when the
                            // area adapter redraws.
                            setSelected()
                            areaAdapter?.refresh(list)
                        } else {
                            ToastUtils.toastShowShort(this@CheckSchoolNameActivity, response?.body()?.message
                                    ?: "")
                        }
                    }
                })
    }

    // Selects the area and school matching mSchoolID, or the first entry when none matches
    private fun setSelected() {
        if (!list.isNullOrEmpty()) {
            var found = false
            var matchedAreaIndex = 0
            // The inner break leaves only the children loop; later areas are still scanned, so if
            // several children match, the last matching area wins matchedAreaIndex while every match stays
            // checked.
            for ((index, value) in list.withIndex()) {
                for (child in value.child) {
                    if (child.dept_id == mSchoolID) {
                        child.checked = true
                        Log.e("llllllll", value.area_name.toString())
                        value.checked = true
                        found = true
                        matchedAreaIndex = index
                        break
                    }
                }

            }
            // With no match, the first area and its first school are checked and shown. This needs
            // list[0].child to be non-empty, or child[0] throws.
            if (!found) {
                list[0].checked = true
                list[0].child[0].checked = true
                leftPosttion = 0
                areaAdapter?.setSelectIndex(0)
                schoolNameAdapter?.refresh(list[0].child)
            } else {
                // Shows the schools of the matched area and highlights it on the left.
                leftPosttion = matchedAreaIndex
                areaAdapter?.setSelectIndex(matchedAreaIndex)
                schoolNameAdapter?.refresh(list[matchedAreaIndex].child)
            }
        }

    }

    override fun onClick(v: View?) {
    }

    /**
     * The extras are filled first, but a school with an empty or null dept_id shows a toast and
     * returns. In that case no result is set and the screen stays open.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent()
        intent.putExtra("county", list[leftPosttion].area_name)
        intent.putExtra("data", list[leftPosttion].child?.get(position)?.dept_name)
        if (list[leftPosttion].child?.get(position)?.dept_id.isNullOrEmpty()) {
            toast("请选择公立校")
            return
        }
        // The ID returned is the same dept_id that was just checked to be non-empty.
        intent.putExtra("id", (list[leftPosttion].child?.get(position)
                ?: null)?.dept_id)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
