/*
 * Shows the logged-in student's course bag, with valid cart items in one list (checkbox and price)
 * and invalid items in a second list. Each onResume fetches the bag, and successData carries
 * earlier check states over and swaps in the new lists. The checked flags on the NotDelete items
 * are the shared state that checkout, delete and the totals all read. isEditor switches the bottom
 * area between checkout mode (total and count) and edit mode (select-all and delete), and
 * refreshUi redraws it after every change. Delete and clear-invalid update the local lists only
 * after the server answers with code 200.
 */
package com.mellevia.MelleViaApp.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan

import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.ShoppingBagBean
import com.mellevia.MelleViaApp.bean.StyleData
import com.mellevia.MelleViaApp.feture.order.OrderRuleBean
import com.mellevia.MelleViaApp.utils.DensityUtils
import com.mellevia.MelleViaApp.utils.DialogUtils
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.bellevex.JswApp.activitys.BaseActivity

import java.io.Serializable
import java.math.BigDecimal
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_shopping_bag.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Clicks on the five views registered in initListener arrive in onClick, and OnItemClickListener
 * opens a course's detail page by list position.
 */
class ShoppingBagActivity : BaseActivity() ,AdapterView.OnItemClickListener{
    /**
     * True while in edit mode, where the bottom bar shows select-all and delete instead of the
     * total; only the tv_right branch of onClick flips it.
     */
    private var isEditor:Boolean=false
    /**
     * Set by totalPrice and on leaving edit mode to the sum of every valid item's price; refreshUi
     * shows a total from its own local BigDecimal instead.
     */
    private var money = 0.0
    /**
     * Last successful response body; showBottomPayRelativeLayout reads its notDelete list to
     * decide whether the pay bar may show.
     */
    var datas:ShoppingBagBean?=null
    /**
     * successData replaces this list with the server's list on every reload that returns valid
     * items.
     */
    private var listShopping: MutableList<ShoppingBagBean.NotDelete> = mutableListOf()
    private var adapterShopping: BaseRecyclerAdapter<ShoppingBagBean.NotDelete>?=null
    private var adapterInvalid: BaseRecyclerAdapter<ShoppingBagBean.IsDelete>?=null
    private var listInvalid: MutableList<ShoppingBagBean.IsDelete> = mutableListOf()
    /**
     * Filled in getData and sent later by removeFailureCourse; stays null until a logged-in fetch
     * has run.
     */
    private var stuid: String? = null
    /**
     * Two fixed decimals, e.g. 199.5 is shown as 199.50.
     */
    private val mDecimalFormat = DecimalFormat("0.00")//格式化小数

    override fun initData() {
    }

    /**
     * Sets up both RecyclerViews with inline adapters and the right-hand edit button; the lists
     * stay empty until getData's response arrives.
     */
    override fun initView() {
        setTitle("购课袋")
        isVisibleBack(true)
        tv_right.setTextSize(14f)//设置字体大小
        tv_right.text = "编辑"
        tv_right.setTextColor(this.resources.getColor(R.color.color_666666))
        rv_shopping.layoutManager= LinearLayoutManager(this)
        adapterShopping=object : BaseRecyclerAdapter<ShoppingBagBean.NotDelete>(listShopping,R.layout.item_shopping,this){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ShoppingBagBean.NotDelete?, position: Int) {
                if (model==null){return}
                //设置课程状态
                val tvState =holder?.findViewById(R.id.tv_state) as TextView
                tvState.background = model.getSeasonShape(this@ShoppingBagActivity)
                tvState.setTextColor(model.getSeasonTextColor())
                // Only the first character of the season name is shown. A null name leaves the
                // text null, and an empty string leaves it empty. The invalid-list
                // binder below skips that case.
                tvState.text = model.classSeasonName?.take(1)
                holder?.text(R.id.tv_courseName,model.className)
                holder?.text(R.id.tv_courseCode,model.classNo)
                holder?.text(R.id.tv_courseDate,model.classOpenDate+"-"+model.classEndDate)
                holder?.text(R.id.tv_courseTime,model.classStartTime)
                holder?.text(R.id.tv_campusAddress,model.classCampusName)
                holder?.text(R.id.tv_teacherName,model.classTeacherName)
                // The span covers only index 0, so in "¥ 199.00" only the currency sign is drawn
                // at 70% size.
                val textPrice = SpannableString("¥ ${model.cartItemPrice}")
                textPrice.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                holder?.text(R.id.tv_coursePrice,textPrice)
                val cbCheck = holder?.findViewById(R.id.cb_check) as CheckBox
                // The old listener is cleared before the checkbox state is written, so a recycled
                // view does not write this state onto the model it was last bound to.
                cbCheck.setOnCheckedChangeListener(null)
                // The state is read from the activity's listShopping at this position, while the
                // listener below writes to the model passed in by the adapter.
                cbCheck.isChecked = listShopping[position].checked == true
                cbCheck.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        model.checked=isChecked
                        // refreshUi updates only the bottom area and does not notify the adapter,
                        // so toggling one box does not rebind the list.
                        refreshUi()
                    }
                })
            }
        }
        rv_shopping.adapter=adapterShopping
        rv_invalid.layoutManager= LinearLayoutManager(this)
        // Invalid items have no checkbox or price, and their badge colours come from StyleData
        // keyed by model.style.
        adapterInvalid=object : BaseRecyclerAdapter<ShoppingBagBean.IsDelete>(listInvalid,R.layout.item_invalid,this){
            override fun onBindViewHolder(holder: SmartViewHolder?, model: ShoppingBagBean.IsDelete?, position: Int) {
                if (model==null){return}
                val tvState =holder?.findViewById(R.id.tv_state) as TextView
                //设置课程状态
                tvState.background = StyleData.getSeasonShape(model.style)
                tvState.setTextColor(StyleData.getSeasonTextColor(model.style))
                // Guards substring(0,1), which would throw on an empty string; null or empty names
                // leave a blank badge.
                if (!model.classSeasonName.isNullOrEmpty()){
                    tvState.text = model.classSeasonName?.substring(0,1)
                }else{
                    tvState.text = ""
                }
                holder?.text(R.id.tv_courseName,model.className)
                holder?.text(R.id.tv_courseCode,model.classNo)
                holder?.text(R.id.tv_courseDate,model.classOpenDate+"-"+model.classEndDate)
                holder?.text(R.id.tv_courseTime,model.classStartTime)
                holder?.text(R.id.tv_campusAddress,model.classCampusName)
                holder?.text(R.id.tv_teacherName,model.classTeacherName)
            }
        }
        rv_invalid.adapter=adapterInvalid
        // The status view's retry action opens the course search with the TYPE_NORMAL filter, the
        // same target as gotoSearchCourseBtn.
        statusView.setOnRetryClickListener(View.OnClickListener
        {
            var intent = Intent(this, SearchResultActivity::class.java)
            intent.putExtra("respFilterType", "TYPE_NORMAL")
            startActivity(intent)
        })


    }

    /**
     * Each view registered here with this needs a matching id branch in onClick.
     */
    override fun initListener() {
        tv_goPay.setOnClickListener(this)
        tv_removeFailureCourse.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        tv_delected.setOnClickListener(this)
        // A click listener is used rather than a checked-change listener, so refreshUi can set
        // cb_selectedAll.isChecked without re-running the select-all loop.
        cb_selectedAll.setOnClickListener(this)
        gotoSearchCourseBtn.setOnClickListener(
                object: View.OnClickListener{
                    override fun onClick(v: View?) {
                        var intent = Intent(this@ShoppingBagActivity, SearchResultActivity::class.java)
                        intent.putExtra("respFilterType", "TYPE_NORMAL")
                        startActivity(intent)
                    }
                }
        )
    }

    override fun setContentView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_shopping_bag
    }

    /**
     * Reloads every time the screen returns to the front, and successData keeps earlier selections
     * across these reloads.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }
    private fun getData(){
        // Without login nothing is requested and the screen keeps its current content.
        if (!UserUtils.isLogin(this))return
        stuid = UserUtils.getStuId(this@ShoppingBagActivity)
        val map= mutableMapOf<String,String>()
        // toString on a null stuid sends the text "null".
        map.put("stuId",stuid.toString())
        val requestBody=HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager4().lessonForBag(requestBody).enqueue(object :Callback<Mobile<ShoppingBagBean>>{
            override fun onFailure(call: Call<Mobile<ShoppingBagBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@ShoppingBagActivity,"网络连接失败")
            }

            override fun onResponse(call: Call<Mobile<ShoppingBagBean>>?, response: Response<Mobile<ShoppingBagBean>>?) {
                // A null body also fails this test and ends in a toast with an empty message.
                if (response?.body()?.code==200){
                    datas=response.body()?.data
                    if (datas!=null){
                        // && binds tighter than ||, so this reads as "valid list non-empty, or
                        // invalid list non-empty"; a null datas changes nothing on screen.
                        if (datas?.notDelete!=null&&datas?.notDelete?.size!!>0||datas?.isDelete!=null&&datas?.isDelete?.size!!>0){
                            statusView.showContent()
                            showBottomPayRelativeLayout()
                            successData(datas!!)
                        }else{
                            //空页面
                            statusView.showEmpty(R.drawable.icon_shopping_empty,"当前购课袋中还没有课程","去搜课")
                        }
                    }
                }else{
                    ToastUtils.toastShowShort(this@ShoppingBagActivity,response?.body()?.message?:"")
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_delected ->{//删除
                if (tv_delected.isEnabled){
                    val disPlay=windowManager.defaultDisplay
                    // The dialog is the screen width less 30dp, e.g. 1080 px minus 90 px gives 990
                    // px if dp2px(30f) returns 90.
                    val width=disPlay.width-DensityUtils.dp2px(30f)
                    DialogUtils.confirmDialog(
                            this, "提示", "确认删除选中的课程",
                            "关闭", "确认", width, object : DialogUtils.OnDialogClickListener {
                            override fun onClick(v: View?,dialog:AlertDialog?) {
                                when(v?.id){
                                    // Only the confirm button (sure in the dialog layout)
                                    // deletes. Any other click leaves the dialog open unless
                                    // DialogUtils closes it.
                                    R.id.sure->{
                                        delectedDatas()
                                        dialog?.dismiss()
                                    }
                                }
                            }
                        },true,true)
                }else{
                    ToastUtils.toastShowShort(this,"请选择课程")
                }
            }
            R.id.cb_selectedAll -> {//全选
                // Every item takes the box's new state; with an empty list nothing changes, but
                // the bar is still redrawn.
                if (listShopping.isNotEmpty()){
                    if (cb_selectedAll.isChecked){
                        for (index in listShopping.indices){
                            listShopping.get(index).checked =true
                        }
                    }else{
                        for (index in listShopping.indices){
                            listShopping.get(index).checked =false

                        }
                    }
                }
                adapterShopping?.notifyChange(listShopping)
                refreshUi()
            }
            R.id.tv_right -> {//编辑
                // Entering edit mode clears every selection, so deletes start from nothing; with
                // an empty list the mode does not change.
                if (!isEditor){
                    if (listShopping.isNotEmpty()){
                        for (index in listShopping.indices){
                            listShopping.get(index).checked =false
                        }
                        isEditor=true}
                }else{
                    // Leaving edit mode re-selects every item, so checkout starts with the whole
                    // bag; a null cartItemPrice throws here because of !!.
                    money=0.0
                    for (index in listShopping.indices){
                        listShopping.get(index).checked =true
                        money+= listShopping.get(index).cartItemPrice!!.toDouble()
                    }
                    isEditor=false
                }
                adapterShopping?.notifyChange(listShopping)
                refreshUi()
            }

            R.id.tv_goPay->{//结算
               // With an empty list the tap does nothing, not even the toast that goPayDatas
               // shows.
               if (listShopping.isNotEmpty()){
                   goPayDatas()}

            }
            R.id.tv_removeFailureCourse->{
                removeFailureCourse(stuid)
            }
        }
    }

    /**
     * Sends the checked cart ids and, on success, hands the selected items and the returned order
     * rules to ShoppingConfirmOrderActivity.
     */
    private fun goPayDatas() {
        var cardIds=""
            for (i in listShopping.indices){
                if (listShopping.get(i).checked==true){
                    // Each id gets a trailing comma, e.g. ids 11 and 12 give "11,12,", which the
                    // substring below trims to "11,12".
                    cardIds="$cardIds${listShopping.get(i).cartItemId},"
                }
            }
          // An empty string means no item has checked == true, so items whose flag is null count
          // as unselected.
          if (cardIds.isEmpty()){
              toast("请至少选择一个去结算")
              return
          }
              var map = mutableMapOf<String, String>()
              map.put("cartIds", cardIds.substring(0, cardIds.length - 1))
              Log.e("info","cardId数据数据"+cardIds)
              var requestBody = HttpUtils.createRequestBody(map)
              HttpUtils.getApiManager4().goPay(requestBody).enqueue(object : Callback<Mobile<OrderRuleBean>> {
                  override fun onFailure(call: Call<Mobile<OrderRuleBean>>?, t: Throwable?) {
                      ToastUtils.toastShowShort(this@ShoppingBagActivity,"网络连接失败")
                  }

                  override fun onResponse(call: Call<Mobile<OrderRuleBean>>?, response: Response<Mobile<OrderRuleBean>>?) {
                      if (response?.body()?.code == 200) {
                          if (response?.body()?.data != null) {
                              var intent = Intent(this@ShoppingBagActivity, ShoppingConfirmOrderActivity::class.java)
                              var listBean: MutableList<ShoppingBagBean.NotDelete> = mutableListOf()
                              // The items forwarded are those checked when the response arrives,
                              // not when the request was sent.
                              for (item in listShopping) {
                                  if (item.checked != null && item.checked!!) {
                                      listBean.add(item)
                                  }
                              }
                              intent.putExtra("listShopping", listBean as Serializable)
                              // The rules bean crosses the intent as a Gson JSON string, so the
                              // next screen has to parse it back into the matching type.
                              intent.putExtra("shopRulesBean", Gson().toJson(response?.body()?.data))
                              startActivity(intent)
                          }
                      } else {
                          ToastUtils.toastShowShort(this@ShoppingBagActivity, response?.body()?.message
                                  ?: "")
                      }
                  }
              })

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position must fall inside the current list; a null classId is passed as "".
        if (listShopping!=null&&listShopping?.size!!>0&&position<listShopping.size){
            CourseDetailActivity.startCourseDetailActivity(this, listShopping.get(position).classId?:"",true,false)
        }
    }

    private fun removeFailureCourse(stuid: String?) {
        val map= mutableMapOf<String,String>()
        map.put("stuId",stuid.toString())
        val requestBody=HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager4().clearFailureCourse(requestBody).enqueue(object :Callback<Mobile<String>>{
            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@ShoppingBagActivity,"网络连接失败")
            }

            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                if (response?.body()?.code==200){
                    // After success only local state changes: the invalid list is emptied and its
                    // card hidden, with no new fetch.
                    if (listInvalid.size>0){
                        listInvalid.clear()
                        lv_card.visibility=View.GONE
                    }
                    // The empty state needs both lists empty, so clearing the invalid items alone
                    // leaves valid ones on screen.
                    if (listShopping.isEmpty()&&listInvalid.isEmpty()){
                        //空页面
                        statusView.showEmpty(R.drawable.icon_shopping_empty,"当前购课袋中还没有课程","去搜课")
                    }
                }else{
                    ToastUtils.toastShowShort(this@ShoppingBagActivity,response?.body()?.message?:"")
                }
            }

        })
    }

    private fun successData(it: ShoppingBagBean) {
        // For each old item, the new item with the same cartItemId takes over its checked flag, so
        // a reload keeps the user's choices; new ids keep the checked value the server data
        // carries.
        for (itemShopping in listShopping){
            if (it?.notDelete!=null){
            for (item in it?.notDelete!!){
                if (itemShopping.cartItemId==item.cartItemId){
                    item.checked=itemShopping.checked
                }
            }
            }
        }
        if (it?.notDelete!=null&&it?.notDelete?.size!!>0){
            // The list reference is replaced rather than refilled, and the new list is passed to
            // the adapter through notifyChange.
            listShopping= it?.notDelete!!
            // totalPrice needs a non-null price on every item, or it throws.
            totalPrice()
            rv_shopping.visibility= View.VISIBLE
            adapterShopping?.notifyChange(listShopping)
            refreshUi()
        }else{
            rv_shopping.visibility= View.GONE
        }
        if (it?.isDelete!=null&&it?.isDelete?.size!!>0){
            lv_card.visibility=View.VISIBLE
            listInvalid=it?.isDelete!!
            // The header counts invalid items, e.g. three items give "失效课程3个".
            tv_failureCourse.setText("失效课程"+listInvalid.size+"个")
            adapterInvalid?.notifyChange(listInvalid)
        }else{
            lv_card.visibility=View.GONE
        }
    }

    /**
     * Deletes every checked valid item on the server, and after code 200 removes the same items
     * from the local list.
     */
    private fun delectedDatas() {
        var ids = ""
        var delectData: MutableList<ShoppingBagBean.NotDelete> = mutableListOf()
        for (i in listShopping.indices) {
            if (listShopping?.get(i)!!.checked==true) {
                // Ids get a leading comma, e.g. 11 and 12 give ",11,12", unlike the trimmed string
                // goPayDatas sends.
                ids += ","+listShopping?.get(i)!!.cartItemId
                delectData.add(listShopping?.get(i)!!)
            }
        }
        val map= mutableMapOf<String,String>()
        map.put("cartIds",ids.toString())
        val requestBody=HttpUtils.createRequestBody(map)
        HttpUtils.getApiManager4().clearShopCar(requestBody).enqueue(object : Callback<Mobile<String>> {
            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@ShoppingBagActivity,"网络连接失败")
            }

            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {

                if (response?.body()?.code==200){
                    // The removed items are the ones collected before the request, even if the
                    // selection changed while it was in flight.
                    listShopping.removeAll(delectData)
                    adapterShopping?.notifyChange(listShopping)
                    refreshUi()
                    if (listShopping.isEmpty()){
                        //空页面
                        statusView.showEmpty(R.drawable.icon_shopping_empty,"当前购课袋中还没有课程","去搜课")
                        // Simulates tapping the edit button, which in edit mode flips isEditor
                        // back to false; on the now empty list its loop checks nothing.
                        tv_right.performClick()
                    }
                    // Re-evaluates the pay bar, which depends on datas and isEditor rather than on
                    // listShopping.
                    showBottomPayRelativeLayout()
                }else{
                    ToastUtils.toastShowShort(this@ShoppingBagActivity,response?.body()?.message?:"")
                }
            }
        })



    }


    /**
     * Redraws the bottom area from the checked flags: in edit mode the select-all box and the
     * delete button, otherwise the total and the checkout count.
     */
    fun refreshUi() {//全选
        if (isEditor){
            tv_right.text="完成"
            rl_shopping.visibility=View.GONE
            rl_selectedAll.visibility=View.VISIBLE
            var isCheckedAll=true
            for (index in listShopping.indices){
                // Each pass overwrites isCheckedAll, so only the last item decides it.
                // isSelectedAll() has to be true as well, and a null checked on that item counts
                // as false.
                if (isSelectedAll()&&(listShopping.get(index).checked==true))isCheckedAll=true else isCheckedAll=false
            }
            // On an empty list isCheckedAll stays true, so the select-all box shows as checked.
            if (isCheckedAll){
                cb_selectedAll.isChecked=true
            }else{
                cb_selectedAll.isChecked=false
            }
            // Delete is enabled and orange only while at least one item is explicitly checked;
            // otherwise it is grey and disabled.
            if (textDelectedIsShow()){
                tv_delected.isEnabled=true
                tv_delected.setBackgroundColor(this.resources.getColor(R.color.color_ff6733))
            }else{
                tv_delected.setBackgroundColor(this.resources.getColor(R.color.color_b7b7b7))
                tv_delected.isEnabled=false
            }
        }else{
            showBottomPayRelativeLayout()
            rl_selectedAll.visibility=View.GONE
            tv_right.text="编辑"
            // Sums checked prices exactly with BigDecimal; a null price counts as 0.0, and a
            // non-numeric one throws NumberFormatException. E.g. checked prices "99.5" and "100"
            // show "￥199.50" and "去结算(2)".
            var sum:Int=0
            var money= BigDecimal("0.0")
            for (index in listShopping.indices){
                if (listShopping.get(index).checked!=null&&listShopping.get(index).checked!!){
                    sum++
                    var price=listShopping.get(index).cartItemPrice?:"0.0"
                    money+=BigDecimal(price)
                }
            }
            tv_totalPrice.setText("￥"+mDecimalFormat?.format(money.toDouble()))
            tv_goPay.text="去结算("+sum+")"
        }
    }

    /**
     * Only an explicit false fails this check, so null flags count as selected and an empty list
     * returns true.
     */
    private fun isSelectedAll(): Boolean {
        for (index in listShopping.indices){
            if (listShopping[index].checked==false)return false
        }
        return true
    }
    /**
     * Only an explicit true counts, so null flags count as unchecked.
     */
    private fun textDelectedIsShow(): Boolean {
        for (index in listShopping.indices){
            if (listShopping[index].checked==true)return true
        }
        return false
    }

    /**
     * Adds every valid item's price, checked or not, into the money field.
     */
    private fun totalPrice() {
        money = 0.0
        for (i in listShopping.indices){
            money += listShopping[i].cartItemPrice!!.toDouble()
        }
    }
    /**
     * The pay bar shows only outside edit mode, and only when the last response had valid items.
     */
    private fun showBottomPayRelativeLayout() {
        if (datas?.notDelete!=null&&datas?.notDelete!!.size>0&&!isEditor){
            rl_shopping.visibility = View.VISIBLE
        }else{
            rl_shopping.visibility = View.GONE
        }
    }

}
