/*
 * Shows a paged list of news headlines for one category, loaded from the server. initView reads
 * the title and category from the intent and binds a RecyclerView adapter to headlineList.
 * Pull-to-refresh and load-more both adjust curPage and call getData. getData posts the category
 * and page, stops both refresh indicators whenever a reply or failure arrives, and hands the list
 * to success, which either replaces or extends headlineList and the adapter. Tapping an item
 * counts a read and opens the article in WebViewActivity along with its share data.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import com.bumptech.glide.Glide
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespActivity
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.feture.product.ProductProvider
import com.mellevia.MelleViaApp.utils.ConstantUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshLoadMoreListener
import com.bellevex.JswApp.activitys.BaseActivity
import kotlinx.android.synthetic.main.activity_headlines.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HeadlinesActivity : BaseActivity(), AdapterView.OnItemClickListener {
    override fun onClick(v: View?) {
    }

    private var headlineAdapter: BaseRecyclerAdapter<RespActivity.RespActivityChild>? = null
    /**
     * Category id from the "type" extra, defaulting to 0, and sent as app_category_id on every
     * request.
     */
    private var type: Int? = null
    //头条list
    private var headlineList = arrayListOf<RespActivity.RespActivityChild>()
    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_headlines
    }

    /**
     * One-based page: refresh resets it to 1, and load-more increments it before requesting, so
     * two load-mores in a row ask for pages 2 and then 3.
     */
    private var curPage: Int = 1

    override fun initView() {
        val title: String = intent.getStringExtra("title")

        type = intent?.getIntExtra("type", 0)

        // An empty title leaves the default title set by the base activity.
        if (title.length > 0) {
            setTitle(title)
        }

        isVisibleBack(true)


        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)

        rv_headlines.layoutManager = LinearLayoutManager(this)
        // The adapter starts from headlineList. The read count is shown with a suffix, such as
        // "12人阅读", and the cover falls back to icon_default both while loading and on error.
        headlineAdapter = object : BaseRecyclerAdapter<RespActivity.RespActivityChild>(headlineList, R.layout.item_headlines, this) {

            override fun onBindViewHolder(holder: SmartViewHolder?, model: RespActivity.RespActivityChild?, position: Int) {
                holder?.text(R.id.tv_headlinesTitle, model?.app_news_title)
                holder?.text(R.id.tv_time, model?.updateTime)
                holder?.text(R.id.tv_personNum, model?.app_news_read + "人阅读")
                val img = holder?.findViewById(R.id.riv_headlinesImg) as RoundedImageView
                Glide.with(this@HeadlinesActivity)
                        .load(model?.app_news_cover_img)
                        .error(R.drawable.icon_default)
                        .placeholder(R.drawable.icon_default)
                        .into(img)
            }
        }
        rv_headlines.adapter = headlineAdapter
    }

    override fun initListener() {
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                curPage += 1
                getData(ConstantUtils.RefreshOrLoadmore.LOADMORE)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                curPage = 1
                getData(ConstantUtils.RefreshOrLoadmore.REFRESH)
            }
        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        //文章：点击量加1
        val article = headlineList.get(position)
        val provider = ProductProvider()
        // Counts the read before the page opens; an article without an id sends an empty string.
        provider.setReadInc(article?.app_news_id ?: "")

        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", article.app_news_share_url)
        intent.putExtra("title", "详情")
        // Missing share title or content fall back to fixed defaults, and a missing URL becomes an
        // empty string.
        val shareData = ShareData(
                article.app_news_share_title ?: "巨人头条",
                article.app_news_share_content ?: "内容",
                article.app_news_share_img,
                article.app_news_share_url ?: ""
        )
        intent.putExtra("KEY_SHARE_DATA", shareData)
        startActivity(intent)
    }

    override fun initData() {
        // The first load uses REFRESH with curPage still at its initial 1.
        getData(ConstantUtils.RefreshOrLoadmore.REFRESH)
    }

    /**
     * 获取新闻列表
     */
    private fun getData(status: ConstantUtils.RefreshOrLoadmore) {
        val params = mutableMapOf<String, String>()
        // Every value goes into the body as a string, so both the category and the page are
        // converted with toString.
        params.put("app_category_id", type.toString())
        params.put("curPage", curPage.toString())
        val requestBody = HttpUtils.createRequestBody(params)
        val apiManager = HttpUtils.getApiManager()
        apiManager.getNewsList(requestBody).enqueue(object : Callback<Mobile<RespActivity>> {
            override fun onFailure(call: Call<Mobile<RespActivity>>?, t: Throwable?) {
                // Both indicators are stopped because this callback does not know whether a
                // refresh or a load-more started the request.
                RefreshOrLoadmoreStop()
                if (status == ConstantUtils.RefreshOrLoadmore.LOADMORE) curPage -= 1
                ToastUtils.toastShowShort(this@HeadlinesActivity, t?.message ?: "")
            }

            override fun onResponse(call: Call<Mobile<RespActivity>>?, response: Response<Mobile<RespActivity>>?) {
                RefreshOrLoadmoreStop()
                // Only body code 200 counts as success; any other code shows the server message,
                // or an empty toast when there is none.
                if (response?.body()?.code == 200) {
                    success(response.body()?.data?.list!!, status)
                } else {
                    if (status == ConstantUtils.RefreshOrLoadmore.LOADMORE) curPage -= 1
                    ToastUtils.toastShowShort(this@HeadlinesActivity, response?.body()?.message ?: "")
                }
            }
        })
    }

    /**
     * Here type is the refresh/load-more status and shadows the category field of the same name.
     */
    private fun success(data: List<RespActivity.RespActivityChild>, type: ConstantUtils.RefreshOrLoadmore) {
        // REFRESH replaces the whole list and load-more appends to it. An empty result leaves the
        // list as it was and only shows a toast.
        if (type == ConstantUtils.RefreshOrLoadmore.REFRESH) {
            if (data != null && data.size > 0) {
                //刷新
                headlineList.clear()
                headlineList.addAll(data)
                headlineAdapter?.refresh(data)
            } else {
                ToastUtils.toastShowShort(this, "没有数据")
            }
        } else {
            if (data != null && data.size > 0) {
                //加载更多
                headlineList.addAll(data)
                headlineAdapter?.loadMore(data)
            } else {
                curPage -= 1
                ToastUtils.toastShowShort(this, "没有更多数据了")
            }
        }

    }

    /**
     * 停止refresh  或loadmore
     */
    private fun RefreshOrLoadmoreStop() {
        //停止刷新
        smartRefreshLayout.finishRefresh()
        smartRefreshLayout.finishLoadMore()
    }

    companion object {
        /**
         * Puts in the "title" and "type" extras that initView reads.
         */
        fun startActivity(context: Context, title: String, type: Int) {
            val intent = Intent(context, HeadlinesActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
