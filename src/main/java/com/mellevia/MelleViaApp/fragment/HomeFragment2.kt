/*
 * Builds a scrollable home screen from one home-data request and keeps two sets of subject filters
 * for the search screen. initView attaches adapters to lists that the fragment owns. success()
 * later clears and refills those same lists, then refreshes each adapter, the banner and the
 * scrolling headline titles. selectedCoursePosition is shared between the course tab listener and
 * success(), so a reload keeps showing the chosen course tab. The filter beans are fetched by
 * initData, and menu clicks change their checked flags in place before passing them to
 * SearchResultActivity. Login events and "grade" messages run initData again, which reloads
 * everything.
 */
package com.mellevia.MelleViaApp.fragment

import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.activity.AdmissionDiagnosisActivity
import com.mellevia.MelleViaApp.activity.CampusQueryActivity
import com.mellevia.MelleViaApp.activity.HeadlinesActivity
import com.mellevia.MelleViaApp.activity.LoginActivity
import com.mellevia.MelleViaApp.activity.SearchActivity
import com.mellevia.MelleViaApp.activity.SearchResultActivity
import com.mellevia.MelleViaApp.activity.WebViewActivity
import com.mellevia.MelleViaApp.adapter.ActivityAdapter
import com.mellevia.MelleViaApp.adapter.CourseAdapter
import com.mellevia.MelleViaApp.adapter.HeadlinesAdapter
import com.mellevia.MelleViaApp.adapter.HomeMenuAdapter
import com.mellevia.MelleViaApp.adapter.HomePopularCoursesAdapter
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.RespActivity
import com.mellevia.MelleViaApp.bean.RespBanner
import com.mellevia.MelleViaApp.bean.RespCat
import com.mellevia.MelleViaApp.bean.RespCourse
import com.mellevia.MelleViaApp.bean.RespFilter
import com.mellevia.MelleViaApp.bean.RespHeadline
import com.mellevia.MelleViaApp.bean.RespIndex
import com.mellevia.MelleViaApp.bean.RespParentClassroom
import com.mellevia.MelleViaApp.bean.RespSubject
import com.mellevia.MelleViaApp.bean.ShareData
import com.mellevia.MelleViaApp.core.event.LoginEvent
import com.mellevia.MelleViaApp.interfaces.OnFilterDataInterfaces
import com.mellevia.MelleViaApp.interfaces.OnHomeDataInterface
import com.mellevia.MelleViaApp.utils.DataInterfaceCallbackUtils
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.MessageEvent
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.views.AutoScrollTextView
import com.mellevia.MelleViaApp.views.GlideRoundTransform
import com.mellevia.MelleViaApp.views.ImageView.RoundedImageView
import com.mellevia.MelleViaApp.views.smartRefreshLayout.SmartRefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.api.RefreshLayout
import com.mellevia.MelleViaApp.views.smartRefreshLayout.listener.OnRefreshListener
import com.mellevia.MelleViaApp.views.tabLayout.XTabLayout
import com.bellevex.JswApp.fragments.BaseFragment
import com.zhouwei.mzbanner.MZBannerView
import com.zhouwei.mzbanner.holder.MZHolderCreator
import com.zhouwei.mzbanner.holder.MZViewHolder

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class HomeFragment2 : BaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Found in initView; success() gives it new pages and a new click listener on every successful
     * load.
     */
    var bannerView: MZBannerView<String>? = null
    private var homeMenuAdapter: HomeMenuAdapter? = null
    private var headlinesAdapter: HeadlinesAdapter? = null
    private var activityAdapter: ActivityAdapter? = null
    private var homePopularCourseAdapter: HomePopularCoursesAdapter? = null
    /**
     * Shows either the hot or the new course list, depending on the selected tab.
     */
    private var courseAdapter: CourseAdapter? = null

    /**
     *  获取首页综合数据
     **/
    private var respIndexBean: RespIndex? =null
    /**
     * Subject filters of type "TYPE_NORMAL"; stays null until the filter callback arrives, and a
     * failed request leaves the previous value in place.
     */
    private var respFilterBean : RespFilter? = null
    /**
     * Subject filters of type "TYPE_KAKA", used only for menu items whose app_indx_cat_type is
     * "3".
     */
    private var kakaRespFilterBean : RespFilter? = null

    /**
     *   banner 数据
     **/
    private var images =   mutableListOf<RespBanner>()
    private var bannerList = mutableListOf<String>()
    /**
     * Image URLs kept in step with images: index i in both lists refers to the same banner, which
     * the click listener relies on when it reads images[position].
     */
    private var bannerImages = arrayListOf<String>()

    /**
     *  首页类目数据
     **/
    private var menuList = mutableListOf<RespCat>()

    /**
     *  巨人头条数据
     **/
    private var headlineList = mutableListOf<RespHeadline.RespHeadlineChild>()
    /**
     *  首页活动数据
     **/
    private var activityList = mutableListOf<RespActivity.RespActivityChild>()
    /**
     *  首页家长课堂数据
     **/
    private var classroomList = mutableListOf<RespParentClassroom.RespParentClassroomChild>()
    /**
     *  综合课程数据
     **/
    private var courseList = mutableListOf<RespCourse.RespCourseChild>()
    /**
     * 0 means the hot courses tab and 1 the new courses tab; the tab listener writes it and
     * success() reads it.
     */
    private var selectedCoursePosition = 0

    override fun initView() {
        // Pull-down refresh is the only gesture; load-more is off because the home data comes back
        // in one request.
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        // The list is replaced before the adapter is built, so the adapter and success() work on
        // the same instance.
        menuList = arrayListOf()
        // The category menu is a grid of 5 columns.
        findViewById<RecyclerView>(R.id.rv_menu).layoutManager = GridLayoutManager(activity, 5)
        homeMenuAdapter = HomeMenuAdapter(menuList, R.layout.item_home_menu, activity!!,this)
        findViewById<RecyclerView>(R.id.rv_menu).adapter = homeMenuAdapter

        findViewById<RecyclerView>(R.id.rv_activity).layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        // Item width is the screen width divided by 2.5, so about two and a half cards fit across;
        // for a 1080 px screen this gives 432.0, and toInt() gives 432.
        val width : Double = (activity!!.windowManager.defaultDisplay.width/2.5).toDouble()
        activityAdapter = ActivityAdapter(activityList, R.layout.item_home_popular_courses, activity!!,width.toInt())
        findViewById<RecyclerView>(R.id.rv_activity).adapter  = activityAdapter

        findViewById<RecyclerView>(R.id.rv_parentClassroom).layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        // The parent classroom row reuses the same item layout and width as the activity row.
        homePopularCourseAdapter = HomePopularCoursesAdapter(classroomList, R.layout.item_home_popular_courses, activity!!,width.toInt())
        findViewById<RecyclerView>(R.id.rv_parentClassroom).adapter  = homePopularCourseAdapter


        // Tabs are added in this order, so index 0 is hot and index 1 is new, which matches the
        // checks in the tab listener and in success().
        findViewById<XTabLayout>(R.id.xtb_course).addTab(findViewById<XTabLayout>(R.id.xtb_course).newTab().setText("热门课程"))
        findViewById<XTabLayout>(R.id.xtb_course).addTab(findViewById<XTabLayout>(R.id.xtb_course).newTab().setText("新课推荐"))
        val hotTab: XTabLayout.Tab? = findViewById<XTabLayout>(R.id.xtb_course).getTabAt(0)
        val newTab: XTabLayout.Tab? = findViewById<XTabLayout>(R.id.xtb_course).getTabAt(1)
// 设置自定义标签的布局
        hotTab?.setCustomView(R.layout.item_course_tab)
        newTab?.setCustomView(R.layout.item_course_tab)
// 获取TextView并设置文本
        hotTab?.customView?.findViewById<TextView>(R.id.tabTextView)?.text = "热门课程"
        newTab?.customView?.findViewById<TextView>(R.id.tabTextView)?.text = "新课推荐"
        // Only the first tab starts in the highlight colour, which matches selectedCoursePosition
        // starting at 0.
        hotTab?.customView?.findViewById<TextView>(R.id.tabTextView)?.setTextColor(resources.getColor(R.color.color_11a665))

        findViewById<RecyclerView>(R.id.rv_course).layoutManager = LinearLayoutManager(activity)
        courseAdapter = CourseAdapter(courseList, R.layout.item_course4, activity!!)
        findViewById<RecyclerView>(R.id.rv_course).adapter  = courseAdapter

        findViewById<RecyclerView>(R.id.rv_headlines).layoutManager = LinearLayoutManager(activity)
        headlinesAdapter = HeadlinesAdapter(headlineList, R.layout.item_headlines, activity!!)
        findViewById<RecyclerView>(R.id.rv_headlines).adapter  = headlinesAdapter
        // Opens the headline list with type 2, the same extras used by the rl_headlines click and
        // by the scrolling title click.
        findViewById<LinearLayout>(R.id.newsLinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, HeadlinesActivity::class.java)
                intent.putExtra("title", "巨人头条")
                intent.putExtra("type", 2)
                startActivity(intent)

            }
        })
        //调整banner指示器的底部间距
        bannerView = findViewById(R.id.mz_banner)
        // Moves the banner's page indicator up: it takes the second child of the banner's first
        // child group and sets a 10 dp bottom margin, converted to pixels.
        val bannerView0 = bannerView?.getChildAt(0)
        if (bannerView0 != null) {
            if (bannerView0 is ViewGroup) {
                val group = bannerView0
                if (group.childCount > 1) {
                    val child = group.getChildAt(1)
                    val pageIndicatorLp = child.layoutParams as RelativeLayout.LayoutParams
                    pageIndicatorLp.bottomMargin = DensityUtils.dp2px(10F)
                    child.layoutParams = pageIndicatorLp
                }
            }
        }


    }

    override fun initListener() {
        // Every listener set with this is handled by the view-id switch in onClick.
        findViewById<EditText>(R.id.et_search).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.riv_admissionDiagnosis).setOnClickListener(this)
        findViewById<RoundedImageView>(R.id.riv_campusQuery).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_headlines).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_activity).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_parentClassroom).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object :
            OnRefreshListener {
            // A pull-down reruns getData; both of its callbacks call finishRefresh so the spinner
            // always stops.
            override fun onRefresh(it: RefreshLayout) {
                getData()
            }
        })
        findViewById<XTabLayout>(R.id.xtb_course).addOnTabSelectedListener(object :
            XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {
                // 当选項卡被选择时调用
                selectedCoursePosition = tab?.position ?: 0
                // Each branch leaves the course list unchanged if the home data, the section or
                // its list is missing; otherwise it copies that list into courseList and refreshes
                // the adapter.
                if(tab?.position==0){
                    if (respIndexBean==null)return
                    if(respIndexBean?.hot_class ==null)return
                    if(respIndexBean!!.hot_class!!.list ==null)return
                    courseList.clear()
                    courseList.addAll(respIndexBean?.hot_class?.list!!)
                    courseAdapter?.refresh(respIndexBean?.hot_class?.list)
                }else if(tab?.position==1){
                    if (respIndexBean==null)return
                    if(respIndexBean?.new_class ==null)return
                    if(respIndexBean!!.new_class!!.list ==null)return
                    courseList.clear()
                    courseList.addAll(respIndexBean?.new_class?.list!!)
                    courseAdapter?.refresh(respIndexBean?.new_class?.list)
                }
                // 更改文本颜色
                tab?.customView?.findViewById<TextView>(R.id.tabTextView)?.setTextColor(resources.getColor(R.color.color_11a665))
            }

            // Returns the label to the normal colour, so only one tab at a time shows the
            // highlight colour.
            override fun onTabUnselected(tab: XTabLayout.Tab?) {
                // 当选项卡从选中状态变为非选中状态时调用
                // 更改文本颜色
                tab?.customView?.findViewById<TextView>(R.id.tabTextView)?.setTextColor(resources.getColor(R.color.color_333333))
            }
            override fun onTabReselected(tab: XTabLayout.Tab?) {
                // 当已经选中的选项卡被重新选择时调用
            }
        })
    }

    override fun initData() {
        // Each call fetches the home data and both filter sets again; each callback overwrites its
        // field when it arrives, and errors are ignored.
        getData()
        //视为全局筛选数据
       DataInterfaceCallbackUtils.getFilterData(object : OnFilterDataInterfaces {
             override fun onFilterData(filter : RespFilter?, type: String) {
                 respFilterBean = filter
             }
             override fun onError(call: Call<Mobile<RespFilter>>?, t: Throwable?) {
             }
         }, "TYPE_NORMAL")
        //视为卡卡筛选数据
        DataInterfaceCallbackUtils.getFilterData(object : OnFilterDataInterfaces {
            override fun onFilterData(filter : RespFilter?, type: String) {
                kakaRespFilterBean = filter
            }
            override fun onError(call: Call<Mobile<RespFilter>>?, t: Throwable?) {
            }
        }, "TYPE_KAKA")

    }
    /**
     * Opens a screen for each clickable id; the type numbers sent to HeadlinesActivity are 2 for
     * headlines, 1 for parent classroom and 3 for open classes.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.et_search->{
                startActivity(Intent(activity, SearchActivity::class.java))
            }
            R.id.rl_headlines->{
                HeadlinesActivity.startActivity(activity!!, "巨人头条", 2)
            }
            R.id.rl_parentClassroom->{
                HeadlinesActivity.startActivity(activity!!, "家长课堂", 1)
            }
            R.id.rl_activity->{
                HeadlinesActivity.startActivity(activity!!, "巨人公开课", 3)
            }
            R.id.riv_admissionDiagnosis->{
                // Admission diagnosis needs a user: a null or empty mUserID opens the login screen
                // instead.
                if (mUserID.isNullOrEmpty()){
                    startActivity(Intent(activity,LoginActivity::class.java))
                }else{
                    val intent = Intent(activity,AdmissionDiagnosisActivity::class.java)
                    intent.putExtra("title", "入学诊断")
                    startActivity(intent )
                }
            }
            R.id.riv_campusQuery->{
                startActivity(Intent(activity,CampusQueryActivity::class.java))
            }
            else->{

            }
        }
    }

    override fun getContentView(): Int {
        return R.layout.fragment_home2
    }

    /**
     * Opens search results for a tapped menu item; position indexes menuList, which success()
     * keeps equal to the adapter's data.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(context, SearchResultActivity::class.java)
        val cat: RespCat = menuList[position]
        intent.putExtra("app_indx_cat_type", cat.app_indx_cat_type)
        // Type "3" uses the kaka filters: it first clears every subject's checked flag, then
        // checks the first subject if any exist.
        if (cat.app_indx_cat_type == "3") {
            kakaRespFilterBean?.let {
                it.subject?.let{
                    for ( item : RespSubject in it){
                        Log.e("ffffff",item.subject_name)
                        Log.e("ffffff id ",item.subject_id)
                        item.checked = false
                    }
                }
            }
            //卡卡科目选中默认第一个
            if (kakaRespFilterBean!=null&&kakaRespFilterBean?.subject!=null&&kakaRespFilterBean?.subject!!.size>0){
                kakaRespFilterBean?.subject!![0].checked = true
            }
            // Both branches send the item's app_indx_cat_param as the subject id and add a filter
            // type string so the receiver knows which set it got.
            intent.putExtra("CART_SUBJECT_ID", cat.app_indx_cat_param)
            //传递筛选数据
            intent.putExtra("respFilter",kakaRespFilterBean)
            intent.putExtra("respFilterType","TYPE_KAKA")
        } else {
            // Checks the subject whose name equals the item's name. Because checked is set to
            // !isChecked, only the first match becomes true; for names A, B, A with item name A
            // the flags end up true, false, false. A null item name is compared with "NONE".
            var isChecked = false
            respFilterBean?.let {
                it.subject?.let {
                    for ( item : RespSubject in it){
                        if (item.subject_name==(cat.app_indx_cat_name?:"NONE")){
                            item.checked = !isChecked
                            isChecked = true
                        }else{
                            item.checked = false
                        }
                    }
                }
            }
            // If no subject name matched, the first subject is checked as the default, so one
            // subject is always checked when the list is not empty.
            if(isChecked==false&&respFilterBean!=null&&respFilterBean?.subject!=null&&respFilterBean?.subject!!.size>0){
                respFilterBean?.subject!![0]?.checked = true
            }
            intent.putExtra("CART_SUBJECT_ID", cat.app_indx_cat_param)
            //传递筛选数据
            intent.putExtra("respFilter",respFilterBean)
            intent.putExtra("respFilterType","TYPE_NORMAL")
        }
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Title scrolling runs only while the fragment is resumed and is stopped again in onPause.
        findViewById<AutoScrollTextView>(R.id.vTextView).startAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        findViewById<AutoScrollTextView>(R.id.vTextView).stopAutoScroll()
    }
    /**
     * Requests home data for the current mUserID; success stores the result and calls success(),
     * while failure only ends the refresh.
     */
    private fun getData(){
        DataInterfaceCallbackUtils.getHomeData(object  : OnHomeDataInterface {
            override fun onHomeData(data: RespIndex?) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                // A null result is stored as well; success() then skips every section, so the
                // screen keeps its previous content.
                respIndexBean = data
                success()
            }
            override fun onError(call: Call<Mobile<RespIndex>>?, t: Throwable?) {
                findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            }
        }, mUserID)
    }

    /**
     * Updates each section only when its data is present; a missing section keeps its old items
     * instead of becoming empty.
     */
    private fun success(){
        //轮播图
        if(respIndexBean?.banner !=null){
            images.clear()
            images.addAll(respIndexBean?.banner!!)
            bannerImages.clear()
            for (item in images) {
                bannerImages.add(item.app_banner_img!!)
            }
            // The listener reads images when it is clicked, so it uses the latest banner list; the
            // name and content fall back to default texts when they are null.
            bannerView?.setBannerPageClickListener { view, position ->
                val intent = Intent(activity, WebViewActivity::class.java)
                //分享数据
                intent.putExtra("KEY_SHARE_DATA", ShareData(
                    images[position].app_banner_name?:"巨人头条",
                    images[position].app_banner_cont?:"内容",
                    images[position].getShareImage(),
                    images[position].app_banner_img_url?:""
                ))
                intent.putExtra("title", "详情")
                intent.putExtra("url", images[position].app_banner_img_url)
                Log.e("info","banner图---------------------------"+images[position].app_banner_img_url)
                startActivity(intent)
            }
            // Gives the banner one page per image URL, each drawn by a new MzBannerHolder, then
            // starts auto-play.
            bannerView?.setPages(
                bannerImages,
                object : MZHolderCreator<MzBannerHolder> {
                    override fun createViewHolder(): MzBannerHolder {
                        return MzBannerHolder()
                    }
                })
            bannerView?.start()
        }
        //类目
        if(respIndexBean?.indx_cat !=null){
            menuList.clear()
            menuList.addAll(respIndexBean?.indx_cat!!)
            homeMenuAdapter?.refresh(respIndexBean?.indx_cat)
        }
        // 头条
        val headline  = respIndexBean?.headline?.list
        if(headline !=null){
            headlineList.clear()
            headlineList.addAll(headline)
            //滚动标题
            val titleList: MutableList<String> = ArrayList()

            headlineList.forEach {
                titleList.add(it.app_news_title!!)
            }
            initVerticalTextview(titleList)
            headlinesAdapter?.refresh(headline)
        }
        //活动
        val jract  = respIndexBean?.jract?.list
        if(jract !=null){
            activityList.clear()
            activityList.addAll(jract)
            activityAdapter?.refresh(jract)
        }
        //家长课堂
        val parentClassroom  = respIndexBean?.parent_cls_room?.list
        if(parentClassroom !=null){
            classroomList.clear()
            classroomList.addAll(parentClassroom)
            homePopularCourseAdapter?.refresh(parentClassroom)
        }
        //综合课程
        val tabCourses  = if (selectedCoursePosition == 1) respIndexBean?.new_class?.list else respIndexBean?.hot_class?.list
        if(tabCourses !=null){
            courseList.clear()
            courseList.addAll(tabCourses)
            courseAdapter?.refresh(tabCourses)
        }
    }
    //title switcher
    private fun initVerticalTextview(titleList: MutableList<String>) {
        // The cast works because the only caller passes a list built as ArrayList.
        findViewById<AutoScrollTextView>(R.id.vTextView).setTextList(titleList as ArrayList<String>)
        findViewById<AutoScrollTextView>(R.id.vTextView).setOnItemClickListener(object : AutoScrollTextView.OnItemClickListener{
            override fun onItemClick(position: Int) {

                val intent = Intent(activity, HeadlinesActivity::class.java)
                intent.putExtra("title", "巨人头条")
                intent.putExtra("type", 2)
                startActivity(intent)
            }

        })
    }

    /**
     * 登录退出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStateChange(loginEvent: LoginEvent) {
        // Reads the student id again before reloading, so the home request runs for the new login
        // state.
        mUserID = UserUtils.getStuId(activity!!)
        initData()
    }

    // 收到 grade 消息时刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEventBus(event: MessageEvent) {
        // Only the "grade" message triggers a reload; all other messages are ignored.
        val firstMessage = event.firstMessage
        when (firstMessage) {
            "grade" -> {
                initData()
            }
        }
    }


    /**
     * Banner page holder: createView inflates the page once and keeps its ImageView, and onBind
     * loads the URL into it with Glide, using a default banner image as both placeholder and error
     * image, then applying a centre crop and rounded corners of 12.
     */
    class MzBannerHolder : MZViewHolder<String> {
        var imgs: ImageView? = null
        //创建View，获取控件赋值
        override fun createView(context: Context?): View {
            val view = LayoutInflater.from(context).inflate(R.layout.item_image, null)
            imgs = view.findViewById(R.id.image)
            return view
        }

        //数据绑定
        override fun onBind(context: Context?, i: Int, data: String?) {
            Glide.with(context)
                .load(data)
                .error(R.drawable.icon_banner_default)
                .placeholder(R.drawable.icon_banner_default)
                .transform(CenterCrop(context), GlideRoundTransform(context, 12))
                .into(imgs)
        }

        companion object
    }

}
