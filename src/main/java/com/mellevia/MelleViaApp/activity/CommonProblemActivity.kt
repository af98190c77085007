/*
 * Loads a list of common problems from the server and shows each title as a row in a RecyclerView.
 * A header icon opens FeedbackActivity, and the item-click handler sends the chosen title and
 * solution to CommonProblemDetailsActivity. initView builds the adapter over an empty list, and
 * initData starts the request. Its callback then replaces the shared list and refreshes the
 * adapter, so click positions and displayed rows refer to the same data.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespCommonProblem
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_common_problem.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//常见问题
class CommonProblemActivity : BaseActivity(), AdapterView.OnItemClickListener {
    /**
     * Nullable until initView assigns it, so a response arriving earlier is dropped by the safe
     * call instead of being shown.
     */
    private var adapter: BaseRecyclerAdapter<RespCommonProblem>? = null
    /**
     * The row source read by onItemClick. Each successful response replaces it rather than
     * mutating it, so it always holds the last list passed to refresh.
     */
    private var list: List<RespCommonProblem> = ArrayList()

    override fun initView() {
        setTitle("常见问题")
        isVisibleBack(true)
        iv_right.setImageResource(R.drawable.icon_feed_back_right)
        iv_right.visibility = View.VISIBLE
        rv_problem.layoutManager = LinearLayoutManager(this)
        // Each row binds only the title into tv_problem. A null model or title passes null on to
        // holder.text.
        adapter = object : BaseRecyclerAdapter<RespCommonProblem>(list, R.layout.item_problem, this) {
            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespCommonProblem?, position: Int) {
                holder?.text(R.id.tv_problem, model?.app_comm_problem_title)

            }
        }
        rv_problem.adapter = adapter
    }

    override fun initListener() {
        iv_right.setOnClickListener(this)
    }

    override
    fun initData() {
        // Retrofit's enqueue runs the request off the calling thread and delivers one of the two
        // callbacks afterwards.
        HttpUtils.getApiManager().getCommonProblem().enqueue(object : Callback<Mobile<List<RespCommonProblem>>> {
            override fun onFailure(call: Call<Mobile<List<RespCommonProblem>>>?, t: Throwable?) {
                // Falls back to a fixed message when the throwable carries no message of its own.
                ToastUtils.toastShowShort(this@CommonProblemActivity, t?.message ?: "请求失败")
            }

            override fun onResponse(call: Call<Mobile<List<RespCommonProblem>>>?, response: Response<Mobile<List<RespCommonProblem>>>?) {
                // A null body, as Retrofit gives for non-2xx responses, ends the callback with no
                // toast and leaves the list unchanged.
                if (response?.body() != null) {
                    val data = if (null != response && null != response.body()) {
                        response.body()!!.data
                    } else {
                        null
                    }
                    if (data != null) {
                        // The list is swapped before refresh so that an index from a click lines
                        // up with the rows now displayed.
                        list = if (null != response && null != response.body()) {
                            response.body()!!.data
                        } else {
                            throw NullPointerException()
                        }
                        adapter?.refresh(list)

                    } else
                        ToastUtils.toastShowShort(this@CommonProblemActivity, response?.body()?.message ?: "")
                }
            }
        })
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_common_problem
    }

    /**
     * Reached through the listener set in initListener; only the header icon's id is handled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_right -> {
                startActivity(Intent(this, FeedbackActivity::class.java))

            }
        }
    }

    /**
     * Position indexes the current list directly. The extra keys match the ones
     * CommonProblemDetailsActivity reads.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        var intent = Intent(this, CommonProblemDetailsActivity::class.java)
        intent.putExtra("commonProblemTitle", list[position].app_comm_problem_title)
        intent.putExtra("commonProblemSolve", list[position].app_comm_problem_solve)
        startActivity(intent)
    }
}
