/*
 * Runs the order confirmation screen for a set of shopping-bag classes. For each cart item the
 * student can pick teaching materials, coupons and an education-fund amount, and then submits the
 * order for WeChat payment. The cart list and an optional discount-rule JSON arrive in the
 * launching intent, and initPriceData turns the rules into a per-cart activity map and preselects
 * every material. All price labels come from four shared pieces of state: listShopping, ruleMap,
 * mCouponMap and materialDataMap. Every selection path changes one of them and then calls
 * setPrice, which recomputes the totals, clamps the fund and rebuilds the activity note.
 */
package com.mellevia.MelleViaApp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.mellevia.MelleViaApp.R
import com.mellevia.MelleViaApp.adapter.baseAdapter.BaseRecyclerAdapter
import com.mellevia.MelleViaApp.adapter.baseAdapter.SmartViewHolder
import com.mellevia.MelleViaApp.bean.MaterialDialogResult
import com.mellevia.MelleViaApp.bean.Mobile
import com.mellevia.MelleViaApp.bean.PrivacyPolicyBean
import com.mellevia.MelleViaApp.bean.ShoppingBagBean
import com.mellevia.MelleViaApp.core.beGone
import com.mellevia.MelleViaApp.core.beVisible
import com.mellevia.MelleViaApp.feture.coupon.bean.CouponOrderBean
import com.mellevia.MelleViaApp.feture.coupon.ui.CouponSelectActivity
import com.mellevia.MelleViaApp.feture.order.DiscountActBean
import com.mellevia.MelleViaApp.feture.order.OrderRuleBean
import com.mellevia.MelleViaApp.feture.product.PayInfoData
import com.mellevia.MelleViaApp.utils.ToastUtils
import com.mellevia.MelleViaApp.utils.UserUtils
import com.mellevia.MelleViaApp.utils.httpUtils.HttpUtils
import com.mellevia.MelleViaApp.views.ChooseBalanceDialog
import com.mellevia.MelleViaApp.views.ChooseTeacherMaterialDialog
import com.bellevex.JswApp.activitys.BaseActivity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.math.BigDecimal
import java.text.DecimalFormat

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShoppingConfirmOrderActivity : BaseActivity(), AdapterView.OnItemClickListener {


    /**
     * A new intent carrying KEY_GET_RULE fetches the discount rules again for the checked cart
     * items. That path goes through initPriceData, so every material and coupon choice made so far
     * is reset.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        if (intent.getBooleanExtra("KEY_GET_RULE", false)) {
            goPayDatas()
        }
    }

    override fun setContentView(savedInstanceState: Bundle?): Int =
        R.layout.activity_confirmation_order

    /**
     * The adapter is built on the listShopping instance that exists when initView runs. initData
     * later assigns a new list, which reaches the adapter only through refresh.
     */
    private var adapter: BaseRecyclerAdapter<ShoppingBagBean.NotDelete>? = null
    internal var listShopping = mutableListOf<ShoppingBagBean.NotDelete>()

    /**
     * Assigned in payFromWeChat each time a payment starts, using the appId returned by the
     * server.
     */
    private lateinit var api: IWXAPI
    override fun initView() {
        setTitle("确认订单")
        isVisibleBack(true)

        // WeChat is the only payment path on this screen, so its indicator starts selected and
        // onClick keeps it selected.
        findViewById<ImageView>(R.id.iv_selectedWeChat).isSelected = true
        val rv = findViewById<RecyclerView>(R.id.rv_confirmation)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = object : BaseRecyclerAdapter<ShoppingBagBean.NotDelete>(
            listShopping,
            R.layout.item_confirmation_order, this
        ) {
            override fun onBindViewHolder(
                holder: SmartViewHolder?, model: ShoppingBagBean.NotDelete?, position: Int
            ) {
                // Rows without a model are left as they are.
                if (model == null) return

                // The tag shows the first character of the season name, with its background and
                // text colour taken from the model's season.
                val mTag = holder?.findViewById(R.id.tv_class) as TextView
                mTag.let {
                    it.background = model.getSeasonShape(this@ShoppingConfirmOrderActivity)
                    it.setTextColor(model.getSeasonTextColor())
                    val name = model.classSeasonName
                    val namePrint = name?.substring(0, 1)
                    it.text = namePrint
                }

                //设置类名
                holder?.text(R.id.tv_className, model.className)
                holder?.text(R.id.tv_classCode, model.classNo)
                holder?.text(R.id.tv_classTime, "${model.classOpenDate}-${model.classEndDate}")
                holder?.text(R.id.tv_classStartTime, model.classStartTime)
                holder?.text(R.id.tv_classPlace, model.classCampusName)
                holder?.text(R.id.tv_classTeacherMaster, model.classTeacherName)

                // The span covers index 0 to 1, so only the currency sign shrinks to 70% and the
                // digits keep the full size.
                var newString = SpannableString("¥ " + model.cartItemPrice.toString())
                newString.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder?.text(R.id.tv_totalPrice, newString)

                // Shows the sum of this item's coupon amounts, worked out from the base price by
                // getItemCouponDiscount.
                holder?.text(R.id.tv_useCoupons, getItemCouponDiscount(model!!))

                // A usedBalance of zero means no fund is applied to this item. The label then
                // depends on whether any fund is still unassigned across all items. Otherwise it
                // shows the applied amount with two decimals.
                if (model!!.usedBalance == 0.0) {
                    if (cacluteBalanceAvailable() == 0.0) {
                        holder?.text(R.id.tv_useAmount, "无可用")
                    } else {
                        holder?.text(R.id.tv_useAmount, "可使用")
                    }
                } else {
                    holder?.text(
                        R.id.tv_useAmount,
                        "已抵用￥ " + mDecimalFormat.format(model.usedBalance)
                    )
                }
                // Enabled first by whether the item has any commodities. The branch on
                // materialDataMap further down overrides this, so the final state comes from the
                // current selection and isMaterialExsit.
                val teachingMaterial = holder?.findViewById(R.id.rl_teachingMaterial)
                teachingMaterial?.let {
                    it.isEnabled = model!!.commodityVoList?.let { it.isNotEmpty() } ?: false
                }
                teachingMaterial?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // The dialog is a third of the display height tall. The confirmed list
                        // replaces this cart's entry in materialDataMap, where an empty list means
                        // nothing is chosen. All rows are then rebound and setPrice adds the
                        // chosen material prices into every total.
                        teachingMaterialDialog = ChooseTeacherMaterialDialog(
                            this@ShoppingConfirmOrderActivity,
                            this@ShoppingConfirmOrderActivity.windowManager.defaultDisplay.height / 3
                        ).setList(
                            position,
                            listShopping[position].commodityVoList
                        ).setCartId(listShopping[position].cartItemId)
                            .setOnConfirmClickListener(object :
                                ChooseTeacherMaterialDialog.OnConfirmClickListener {
                                override fun onClick(list: ArrayList<MaterialDialogResult>?) {
                                    if (list!!.isEmpty()) {
                                        materialDataMap[listShopping[position].cartItemId!!] =
                                            arrayListOf()
                                    } else {
                                        materialDataMap[listShopping[position].cartItemId!!] = list!!
                                    }
                                    teachingMaterialDialog?.dismiss()
                                    notifyDataSetChanged()
                                    setPrice()
                                }
                            })
                        teachingMaterialDialog?.show()
                    }
                });
                // A non-empty selection takes priority and always shows an enabled, visible row.
                // Without one, isMaterialExsit chooses between a clickable "not selected" row and
                // a disabled "no materials" row. The last branch leaves visibility unchanged.
                val materialDialogResultList = materialDataMap[model.cartItemId]
                if (materialDialogResultList?.isNotEmpty() == true) {
                    val materialRow = holder?.findViewById(R.id.rl_teachingMaterial)!!
                    materialRow.isEnabled = true
                    materialRow.beVisible()
                    holder?.text(R.id.tv_selectedMaterial, "已选择")
                } else if (model.isMaterialExsit()) {
                    val materialRow = holder?.findViewById(R.id.rl_teachingMaterial)!!
                    materialRow.beVisible()
                    holder?.text(R.id.tv_selectedMaterial, "未选择")
                    materialRow.isEnabled = true
                } else {
                    holder?.text(R.id.tv_selectedMaterial, "无教材")
                    val materialRow = holder?.findViewById(R.id.rl_teachingMaterial)!!
                    materialRow.isEnabled = false
                }
                // Opens coupon selection for this item. The result comes back through
                // onActivityResult.
                holder?.findViewById(R.id.rl_couponLayout)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            gotoCouponAct(model)
                        }
                    })
                holder?.findViewById(R.id.rl_balance)
                    ?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(p0: View?) {
                            // The dialog receives the fund still unassigned across all items (with
                            // this item's own usage already subtracted), this item's current
                            // price, and whether fund is already applied. The returned amount is
                            // stored as it is, and reCacluteBalance inside setPrice then adjusts
                            // it against the item price and the remaining fund.
                            val sb = cacluteBalanceAvailable().toString()
                            chooseBalanceDialog = ChooseBalanceDialog(
                                this@ShoppingConfirmOrderActivity,
                                sb,
                                getCartItemPrice(model).toString(),
                                model.usedBalance != 0.0
                            ).setOnConfirmClickListener(object :
                                ChooseBalanceDialog.OnConfirmClickListener {
                                override fun onClick(money: Double?) {
                                    if (model != null) {
                                        model!!.usedBalance = money!!
                                    }
                                    notifyDataSetChanged()
                                    setPrice()
                                }
                            })
                            chooseBalanceDialog?.show()
                        }
                    })
            }
        }
        rv.adapter = adapter
    }

    /**
     * Does nothing. Row clicks are wired per view in onBindViewHolder.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {

    }

    /**
     * Loading the agreement here means it is usually ready before the agreement link is tapped.
     */
    override fun initListener() {
        //声明协议
        findViewById<TextView>(R.id.tvMarketingGreement).setOnClickListener(this@ShoppingConfirmOrderActivity)

        getMarkeingWeb()
    }

    /**
     * Agreement content from the privacy-policy request. It stays null until that request
     * succeeds, and while it is null the agreement link only shows a retry toast.
     */
    private var marketingWebHtml: String? = null

    //获取营销协议
    private fun getMarkeingWeb() {
        // Network failures are silent. A non-200 code shows the server message, which falls back
        // to an empty string.
        HttpUtils.getApiManager().getPrivacyPolicy().enqueue(object : Callback<Mobile<PrivacyPolicyBean>> {
            override fun onFailure(call: Call<Mobile<PrivacyPolicyBean>>?, t: Throwable?) {

            }

            override fun onResponse(call: Call<Mobile<PrivacyPolicyBean>>?, response: Response<Mobile<PrivacyPolicyBean>>?) {
                if (null == response || response?.body()?.code != 200) {
                    val errorMsg = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, errorMsg)
                    return
                }

                response.body()?.data?.let {
                    marketingWebHtml = it.mrshare
                }
            }
        })
    }

    /**
     * Discount activity rules from the server, parsed from the intent JSON and later replaced by
     * goPayDatas. While it is null, ruleMap gets no entries and only coupons change item prices.
     */
    private var shopRulesBean: OrderRuleBean? = null
    override fun initData() {
        // The fund request is asynchronous. Its callback refreshes only the fund label and the
        // rows, so the prices computed below treat balanceOf as 0 until it returns.
        getBalance()
        listShopping = intent.getSerializableExtra("listShopping") as MutableList<ShoppingBagBean.NotDelete>

        val rulesJsonStr = intent.getStringExtra("shopRulesBean")
        // A missing or empty extra leaves shopRulesBean null, so no activity applies.
        if (rulesJsonStr != null && rulesJsonStr.isNotEmpty()) {
            shopRulesBean = Gson().fromJson(rulesJsonStr, OrderRuleBean::class.java)
        }

        initPriceData()
        adapter?.refresh(listShopping)
        findViewById<ImageView>(R.id.iv_selectedWeChat).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_shopping).setOnClickListener(this)

    }

    /**
     * cartItem id 对应的折扣活动
     */
    private val ruleMap: HashMap<String, DiscountActBean> = HashMap()

    /**
     * Clears coupon and material choices, maps the rules to cart ids, preselects all materials,
     * then recomputes prices. ruleMap is cleared here, so only cart ids named in the current
     * rules keep an entry.
     */
    private fun initPriceData() {
        materialDataMap.clear()
        mCouponMap.clear()
        ruleMap.clear()
        // Each cart id gets its own copyInstance of the activity. That way onActivityResult can
        // switch isRuleEnable for one cart without affecting the other carts in the same activity.
        shopRulesBean?.actVoList?.forEach {
            val discountAct = it.discountAct
            discountAct?.let { bean ->
                it.cartList?.forEach { cart->
                    ruleMap[cart] = bean.copyInstance()
                }
            }
        }
        // Every commodity of an item is preselected with its price, so totals include all
        // materials until the student changes the selection. Items with a null cartItemId share
        // one fallback key.
        listShopping.forEach {
            val mList = arrayListOf<MaterialDialogResult>()
            val cartItemId = it.cartItemId ?: ""
            it.commodityVoList?.forEach { commodity ->
                mList.add(MaterialDialogResult(cartItemId, commodity.commId ?: "", commodity.getPrice()))
            }
            materialDataMap[cartItemId] = mList
        }
        setPrice()
    }

    /**
     * 跳往优惠券
     */
    internal fun gotoCouponAct(data: ShoppingBagBean.NotDelete) {
        // isWithAct is false only when the cart has an activity whose canUseCoupon() is false. A
        // cart with no activity counts as coupon-compatible.
        val bean = ruleMap[data.cartItemId]
        if (bean == null) {
            gotoCoupon(data, true)
        } else {
            if(bean.canUseCoupon())
                gotoCoupon(data, true)
            else
                gotoCoupon(data, false)

        }
    }

    /**
     * 显示优惠活动
     */
    private fun setActNote() {
        // Each activity with a discountAct contributes its name line, then one "(classNo
        // className)" entry for every listed cart id whose item has an enabled activity or no
        // ruleMap entry. For example, an activity "A" over carts c1 and c2, both enabled, gives
        // "A\n(101Math)\n(102English)". No newline follows the entry for the last cart id in the
        // list unless another activity follows.
        val sb = StringBuilder()
        shopRulesBean?.actVoList?.forEach {
            val discountAct = it.discountAct
            if (discountAct != null) {
                if (sb.isNotEmpty() && sb.last() != '\n') {
                    sb.append("\n")
                }
                sb.append(discountAct.appDiscountActName ?: "")
                sb.append("\n")
                it.cartList?.forEachIndexed bb@{ cartIndex, cartItem->
                    var hasNote = false
                    listShopping.forEach dd@{ pData->
                        val bean = ruleMap[pData.cartItemId]
                        if (pData.cartItemId == cartItem) {
                            if (bean != null) {
                                if (bean.isRuleEnable) {
                                    sb.append("(${pData.classNo}${pData.className})")
                                    hasNote = true
                                }
                            } else {
                                sb.append("(${pData.classNo}${pData.className})")
                                hasNote = true
                            }
                        }
                    }
                    if (hasNote) {
                        if (cartIndex != it.cartList?.lastIndex) {
                            sb.append("\n")
                        }
                    }
                }

            }
        }
        // The name line is appended for every activity, so the hint is shown whenever any activity
        // exists, even if all its carts are disabled.
        if (sb.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.rl_hint).beVisible()
            var tvNote = findViewById<TextView>(R.id.tv_hint2)
            tvNote.text = sb.toString()
        } else {
            findViewById<LinearLayout>(R.id.rl_hint).beGone()
        }
    }

    /**
     * 处理优惠券逻辑
     */
    private val mCouponMap: HashMap<String, ArrayList<CouponOrderBean>> = HashMap<String, ArrayList<CouponOrderBean>>()


    /**
     * 跳往优惠券选择
     */
    private fun gotoCoupon(data: ShoppingBagBean.NotDelete, isWithAct: Boolean) {

        // currentList holds the coupons already chosen for this cart. selectList gathers every
        // coupon chosen for the other carts and is passed alongside it, so the selection screen
        // can see which coupons are already taken.
        var currentList = mCouponMap[data.cartItemId]
        if (null == currentList) {
            currentList = arrayListOf()
        }

        Log.e("currentLIst " + data.cartItemId, currentList.size.toString())
        var selectList = arrayListOf<CouponOrderBean>()
        mCouponMap.forEach {
            Log.e("cartID totle", it.key)
            //排除自己,防止自己的优惠券重复选择
            if (it.key != data.cartItemId) {
                if (it.value != null) {
                    it.value.forEach {
                        selectList.add(it)
                    }
                }
            }
        }
        Log.e("selectList", selectList.size.toString())
        val classId = data.classId ?: ""
        val cartId = data.cartItemId ?: ""
        // Carts without an activity pass the literal "NONE" as the activity id.
        val actId =  ruleMap[data.cartItemId]?.appDiscountActParentId ?: "NONE"

        // The base price is passed, not the discounted one. The chosen list returns under
        // REQUEST_DISCOUNT_CODE.
        CouponSelectActivity.startCouponSelectActivityForResult(
            this,
            classId,
            cartId,
            currentList,
            selectList, data.dataBasicPrice, actId ,REQUEST_DISCOUNT_CODE, isWithAct)
    }

    private val REQUEST_DISCOUNT_CODE = 1000
    /**
     * Only an OK result with data is handled, so a cancelled selection keeps the previous coupons.
     * The returned list replaces this cart's coupons entirely and does not add to them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            Log.e("requestCode", requestCode.toString())
            Log.e("resultCode", resultCode.toString())
            Log.e("resultCode", data.toString())
            if (requestCode == REQUEST_DISCOUNT_CODE) {
                val cartId = data.getStringExtra("KEY_CART_ITEM_ID")
                val disIds = data.getParcelableArrayListExtra<CouponOrderBean>("KEY_DISCOUNT_IDS")
                mCouponMap[cartId] = disIds
                Log.e("list size cartid $cartId", disIds.size.toString())

                //如果不能使用优惠券,置空活动
                val bean = ruleMap[cartId]
               // For an activity that cannot be combined with coupons, choosing any coupon
               // disables the activity for this cart, and clearing all coupons enables it again.
               // getCartItemPrice and setActNote both read isRuleEnable.
               if(bean!=null && !bean.canUseCoupon()){
                    if(disIds.isNotEmpty() ){
                        Log.e("111111111", "不能使用活动了")
                        bean.isRuleEnable = false
                    }else {
                        Log.e("111111111", "不能使用活动了")
                        bean.isRuleEnable = true
                    }


                }
                // Recomputes the totals with the new coupons and the possibly changed activity
                // state.
                setPrice()
            }
        }

    }

    /**
     * 设置总价 , 校验余额
     */
    private var mServerPrice = 0.0  //非折扣,含教材
    /**
     * mServerPrice, mShouldPrice and mUsedBalance are rebuilt from scratch on every setPrice, by
     * getTotalPrice and reCacluteBalance, so they are only current after those calls. mShouldPrice
     * sums base prices alone, while mServerPrice also adds the chosen material prices.
     */
    private var mShouldPrice = BigDecimal("0.0") //原价
    private var mUsedBalance = 0.0 //使用教育基金

    /**
     * The order matters. getTotalPrice fills mServerPrice and mShouldPrice, and reCacluteBalance
     * fills mUsedBalance, before any label reads them. Example: bases 1000 and 500, a 100 coupon
     * and 50 of material on the first item, and 200 of fund on it. Total is 950 + 500 = 1450,
     * payable 1250, discount 1550 − 1450 = 100, should-pay 1500, material 50.
     */
    internal fun setPrice() {

        val totalPrice = getTotalPrice()
        reCacluteBalance()
        // The payable figure is total minus the fund used. Whenever the fund covers the whole
        // total, it shows 0 instead.
        if (totalPrice - mUsedBalance > 0) {
            findViewById<TextView>(R.id.tv_totalPrice).text =
                    getTotalPriceSpannableString("￥ ${mDecimalFormat.format(
                        BigDecimal(totalPrice.toString()).subtract(
                            BigDecimal(mUsedBalance.toString())).toDouble()
                    )}")
        } else {
            findViewById<TextView>(R.id.tv_totalPrice).text = getTotalPriceSpannableString("￥ 0")
        }

        // Base prices plus materials, minus the computed total. It therefore covers coupons,
        // activity pricing and the whole-number rounding done in getCartItemPrice.
        val bigDiscount =
            BigDecimal(mServerPrice.toString()).subtract(BigDecimal(totalPrice.toString()))
        findViewById<TextView>(R.id.tv_discountAmount).text = "-¥ ${mDecimalFormat.format(
            bigDiscount)}"

        findViewById<TextView>(R.id.tv_shouldPay).text = "¥ ${mDecimalFormat.format(mShouldPrice.toDouble())}"
        findViewById<TextView>(R.id.tv_material_price).text =
            "  ¥ ${mDecimalFormat.format(getMaterialPrice())}"

        setActNote()
    }

    /**
     * Only the first character, the currency sign, is shrunk to 70% of the text size.
     */
    private fun getTotalPriceSpannableString(totlePrice: String): SpannableString {
        var newString = SpannableString(totlePrice)
        newString.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return newString
    }

    /**
     * 计算剩余教育基金
     */
    internal fun cacluteBalanceAvailable(): Double {
        var mAvailable = BigDecimal(balanceOf.toString())
        listShopping.forEach {
            mAvailable = mAvailable.subtract(BigDecimal(it.usedBalance.toString()))
        }
        return mAvailable.toDouble()
    }

    /**
     * 按课程价格重新分配已抵用的教育基金
     */
    private fun reCacluteBalance() {
        var mAvailable = BigDecimal(balanceOf.toString())
        mUsedBalance = 0.0
        listShopping.forEach {
            val itemPrice = getCartItemPrice(it)
            val bigItemPrice = BigDecimal(itemPrice.toString())
            if (it.usedBalance > 0) {
                if (mAvailable.compareTo(bigItemPrice) > 0) {
                    it.usedBalance = itemPrice
                } else {
                    it.usedBalance = mAvailable.toDouble()
                }
                mAvailable = mAvailable.subtract(BigDecimal(it.usedBalance.toString()))
                mUsedBalance = BigDecimal(mUsedBalance.toString()).add(BigDecimal(it.usedBalance.toString())).toDouble()
            }
        }

        // Rebinds the rows so they show the adjusted amounts, then refreshes the fund label.
        adapter?.notifyDataSetChanged()
        onBalanceChanged()
    }

    /**
     * 计算课程优惠项价格
     */
    internal fun getCartItemPrice(shopData: ShoppingBagBean.NotDelete): Double {
        var itemPrice = BigDecimal(shopData.dataBasicPrice.toString())
        var itemMaterialPrice = BigDecimal("0.0")
        val bean = ruleMap[shopData.cartItemId]
        if (bean != null) {
            val couponList = mCouponMap[shopData.cartItemId]
            if (bean.isRuleEnable) {
                if (couponList != null) {
                    for (item in couponList) {
                        var temp = BigDecimal(item.getRate(itemPrice.toDouble()).toString())
                        itemPrice = itemPrice.subtract(temp)
                    }
                }
                var temp = BigDecimal(bean.getRate(itemPrice.toDouble()).toString())
                itemPrice = temp
            } else {
                if (couponList != null) {
                    for (item in couponList) {
                        var temp = BigDecimal(item.getRate(itemPrice.toDouble()).toString())
                        itemPrice = itemPrice.subtract(temp)
                    }
                }
            }
        } else {
            val couponList = mCouponMap[shopData.cartItemId]
            if (couponList != null) {
                for (item in couponList) {
                    var temp = BigDecimal(item.getRate(itemPrice.toDouble()).toString())
                    itemPrice = itemPrice.subtract(temp)
                }
            }
        }
        val list = materialDataMap[shopData.cartItemId]
        if (list != null) {
            list.forEach {
                itemMaterialPrice = itemMaterialPrice.add(BigDecimal(it.commPrice.toString()))
            }
        }
        // Math.round rounds half up, so 899.5 becomes 900 and 899.4 becomes 899. Material prices
        // are added after rounding, so their cents are kept.
        val finalPrice = BigDecimal(Math.round(itemPrice.toDouble()).toString()).add(itemMaterialPrice)
        return finalPrice.toDouble()
    }

    /**
     * 计算支付价格
     */
    private fun getTotalPrice(): Double {
        // Besides returning the sum of item prices, this resets and refills mServerPrice and
        // mShouldPrice, so it must run before either is read. getCartItemPrice is evaluated twice
        // per item, once for the log.
        var totalPrice = BigDecimal("0.0")
        mServerPrice = 0.0
        mShouldPrice = BigDecimal("0.0")
        listShopping.forEach {

            Log.e("cartPrice", getCartItemPrice(it).toString())
            totalPrice = totalPrice.add(BigDecimal(getCartItemPrice(it).toString()))

            mShouldPrice = mShouldPrice.add(BigDecimal(it.dataBasicPrice.toString()))
            mServerPrice = BigDecimal(mServerPrice.toString()).add(BigDecimal(it.dataBasicPrice.toString())).toDouble()

            val materialCost = materialDataMap[it.cartItemId]
            materialCost?.forEach {
                mServerPrice = BigDecimal(mServerPrice.toString()).add(BigDecimal(it.commPrice.toString())).toDouble()
            }
        }

        return totalPrice.toDouble()
    }

    /**
     * Total education fund from getBalance. It stays 0 until the request succeeds, and stays 0 if
     * it fails.
     */
    private var balanceOf = 0.0

    /**
     * 获取抵用总金额
     */
    private fun getUsedBalance(): Double {
        // Sums usedBalance over all items. After reCacluteBalance this equals mUsedBalance.
        var mDiscount = findViewById<TextView>(R.id.tv_discountAmount)
        var finalDiscount = BigDecimal("0.0")
        listShopping.forEach {
            finalDiscount = finalDiscount.add(BigDecimal(it.usedBalance.toString()))
        }
        return finalDiscount.toDouble()
    }

    /**
     * Shows the fund in use as a negative amount with two decimals.
     */
    private fun onBalanceChanged() {
        var mBalance = findViewById<TextView>(R.id.tv_balance)
        mBalance?.text = "-¥ ${mDecimalFormat.format(getUsedBalance())}"
    }

    /**
     * Sums the chosen material prices over all items. Items without a materialDataMap entry add
     * nothing.
     */
    private fun getMaterialPrice(): Double {
        var finalMaterial = BigDecimal("0.0")
        listShopping.forEach {
            val materialCost = materialDataMap[it.cartItemId]
            materialCost?.forEach {
                finalMaterial = finalMaterial.add(BigDecimal(it.commPrice.toString()))
            }
        }
        return finalMaterial.toDouble()
    }


    /**
     * Blocks repeated order submissions while a payment request is in flight. Every callback path
     * clears it again.
     */
    private var isGotoClick = false
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_selectedWeChat -> {
                if (!findViewById<ImageView>(R.id.iv_selectedWeChat).isSelected) {
                    findViewById<ImageView>(R.id.iv_selectedWeChat).isSelected = true
                } else {
                    findViewById<ImageView>(R.id.iv_selectedWeChat).isSelected = true
                }
            }
            R.id.tv_shopping -> {
                // The marketing agreement checkbox must be ticked before any request is sent.
                if (!findViewById<CheckBox>(R.id.protrolCheckBox).isChecked) {
                    toast("请勾选《营销协议》")
                } else {
                    if (isGotoClick == false) {
                        isGotoClick = true
                        goWechatPay()
                    }
                }
            }
            R.id.tvMarketingGreement -> {
                // The agreement content is passed to the web view under the "url" key.
                if (marketingWebHtml != null) {
                    val intent = Intent(this, WebViewActivity::class.java)
                    intent.putExtra("url", marketingWebHtml)
                    intent.putExtra("title", "营销协议")
                    this.startActivity(intent)
                } else {
                    ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, "获取营销协议失败!请重试")
                }
            }

        }
    }


    /**
     * 调起微信支付
     */
    private fun goWechatPay() {
        // Each cart item sends its fund amount as a string and its cartItemId. commodityIds and
        // discountIds are JSON-array strings nested inside the outer JSON, for example
        // commodityIds "[\"m1\",\"m2\"]". Coupons are identified by appDiscountId.
        val list = arrayListOf<Map<String, Any?>>()
        val jsonHelper = StringBuilder()
        val fullMap = hashMapOf<String, Any?>()
        val gson = Gson()
        listShopping.forEach {
            val map = linkedMapOf<String, Any?>()
            map["appDetailAccCardCost"] = it.usedBalance.toString()
            map["cartItemId"] = it.cartItemId ?: ""
            val items = getCommodityIds(it.cartItemId ?: "")
            var commodityIds = gson.toJson(items)
            map["commodityIds"] = commodityIds

            //拼券id
            val couponIds = arrayListOf<String?>()
            mCouponMap[it.cartItemId]?.forEach {
                couponIds.add(it.appDiscountId)
            }
            val discoutsIds = gson.toJson(couponIds)
            map["discountIds"] = discoutsIds //优惠券id
            list.add(map)
        }
        fullMap["cartItemVoList"] = list
        // The student id comes from mUserID, while getBalance uses UserUtils.getStuId.
        fullMap["studentId"] = mUserID

        Log.e("测试支付-----", Gson().toJson(fullMap))
        var body = HttpUtils.createRequestBody(fullMap)
        HttpUtils.getApiManager5().goWechatPay(body).enqueue(object : Callback<Mobile<PayInfoData>> {
            override fun onFailure(call: Call<Mobile<PayInfoData>>?, t: Throwable?) {
                isGotoClick = false
                toast("请求失败")
            }

            override fun onResponse(call: Call<Mobile<PayInfoData>>?, response: Response<Mobile<PayInfoData>>?) {
                // A missing response or non-200 code shows the server message, or a generic error,
                // and re-enables the submit button.
                if (null == response || response.body()?.code != 200) {
                    isGotoClick = false
                    val errorMsg = response?.body()?.message ?: "未知错误"
                    ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, errorMsg)
                    return
                }
                var bean = response?.body()

                // An appId in the data marks a WeChat prepay order, which goes to the SDK.
                // Otherwise flag is parsed with String.toBoolean, which is true only for "true" in
                // any letter case. A true flag opens PayResultActivity as a completed payment.
                if (bean?.data != null && bean?.data?.appId != null) {
                    bean.data?.let {
                        payFromWeChat(it)
                    }
                } else {
                    if (bean?.flag != null) {
                        val success = bean.flag
                        if (success.toBoolean()) {
                            val msg = bean?.message ?: "支付成功"
                            ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, msg)
                            var intent = Intent(this@ShoppingConfirmOrderActivity, PayResultActivity::class.java)
                            intent.putExtra("KEY_PAY_SUCCESS", true)
                            this@ShoppingConfirmOrderActivity.startActivity(intent)
                        } else {
                            val msg = bean?.message ?: "支付失败"
                            ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, msg)
                        }
                    } else {
                        val msg = bean?.message ?: "支付失败"
                        ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, msg)
                    }
                }
                // Cleared after launching WeChat as well, so the submit button accepts a new tap
                // even while WeChat is open.
                isGotoClick = false
            }
        })
    }

    /**
     * Lists the commIds of the materials chosen for one cart, in selection order. Null ids become
     * empty strings, and a cart with no entry yields an empty list.
     */
    private fun getCommodityIds(cartID: String): List<String> {
        val list = arrayListOf<String>()

        val materialCost = materialDataMap[cartID]
        materialCost?.forEach {
            list.add(it.commId ?: "")
        }
        return list
    }

    // 微信支付
    private fun payFromWeChat(payInfoData: PayInfoData) {
        // The SDK is registered with the appId the server returned for this order. Without WeChat
        // installed, a toast is shown and nothing is sent. PayReq is filled field by field from
        // the server response, including the signature, so the client signs nothing itself.
        api = WXAPIFactory.createWXAPI(this, payInfoData.appId)
        api!!.registerApp(payInfoData.appId)

        if (!api!!.isWXAppInstalled) {
            toast("您还没有安装微信 请安装微信")
            return
        }
        val req: PayReq = PayReq()
        req.appId = payInfoData.appId
        req.partnerId = payInfoData.partnerId
        req.prepayId = payInfoData.prepayId
        req.nonceStr = payInfoData.nonceStr
        req.timeStamp = payInfoData.timeStamp
        req.packageValue = payInfoData.newPackage
        req.sign = payInfoData.sign
        api!!.sendReq(req)
    }

    /**
     * Maps cartItemId to the chosen materials. An empty list means the student deselected
     * everything, while a missing key means the item was never mapped.
     */
    private val materialDataMap: HashMap<String, List<MaterialDialogResult>> = HashMap()
    /**
     * Kept in a field so the confirm callback can dismiss the dialog it belongs to.
     */
    private var teachingMaterialDialog: ChooseTeacherMaterialDialog? = null
    private var chooseBalanceDialog: ChooseBalanceDialog? = null

    /**
     * Always formats with two decimals, so 1250.0 becomes "1250.00". DecimalFormat rounds
     * half-even by default, so 0.125 becomes "0.12".
     */
    internal var mDecimalFormat = DecimalFormat("0.00")

    /**
     * Joins the cartItemIds of checked items with commas and cuts the trailing comma, so ids a and
     * b become "a,b". A successful reply replaces shopRulesBean, and initPriceData then drops all
     * coupon and material choices.
     */
    private fun goPayDatas() {
        val listLength: Int = listShopping.size
        var shopKey = ""
        for (i in 0..listLength - 1) {
            if (listShopping[i].checked == true) {
                shopKey += listShopping[i].cartItemId.toString() + ","
            }
        }
        var fullMap: MutableMap<String, Any?> = mutableMapOf()
        fullMap["cartIds"] = shopKey.substring(0, shopKey.length - 1)
        Log.e("info", "cardId数据数据"
                + shopKey)

        var body = HttpUtils.createRequestBody(fullMap)
        val manager = HttpUtils.getApiManager4()
        manager.goPay(body).enqueue(object : Callback<Mobile<OrderRuleBean>> {
            override fun onResponse(call: Call<Mobile<OrderRuleBean>>?, response: Response<Mobile<OrderRuleBean>>?) {
                if (null == response || response?.body()?.code != 200) {
                    val errorMsg = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, errorMsg)
                    return
                }
                if (response.body()?.data != null) {
                    shopRulesBean = response?.body()?.data
                    initPriceData()
                }

            }

            override fun onFailure(call: Call<Mobile<OrderRuleBean>>?, t: Throwable?) {
                ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, "请求失败")
            }

        })
    }


    /**
     * Posts the student id and receives the fund as a string amount, which is parsed to a Double.
     * A null or empty value leaves balanceOf unchanged. Only the fund label and the rows are
     * refreshed, so existing usedBalance values are not re-adjusted until the next setPrice.
     */
    private fun getBalance() {
        var fullMap: MutableMap<String, Any?> = mutableMapOf()
        fullMap["stuId"] = UserUtils.getStuId(this@ShoppingConfirmOrderActivity)

        var body = HttpUtils.createRequestBody(fullMap)
        val manager = HttpUtils.getApiManager4()
        manager.totalMoney(body).enqueue(object : Callback<Mobile<String>> {
            override fun onResponse(call: Call<Mobile<String>>?, response: Response<Mobile<String>>?) {
                if (null == response || response?.body()?.code != 200) {
                    val errorMsg = response?.body()?.message ?: ""
                    ToastUtils.toastShowShort(this@ShoppingConfirmOrderActivity, errorMsg)
                    return
                }
                if (response.isSuccessful && response!!.body() != null) {
                    if (response.body()!!.data != null && !response.body()!!.data.isEmpty()) {
                        balanceOf = response.body()!!.data.toDouble()
                        onBalanceChanged()
                        adapter?.notifyDataSetChanged()
                    }
                }
            }

            override fun onFailure(call: Call<Mobile<String>>?, t: Throwable?) {
            }

        })
    }

    /**
     * 根据cartItemId查找优惠券抵扣金额
     */
    internal fun getItemCouponDiscount(data: ShoppingBagBean.NotDelete): String {
        val containsKey = mCouponMap.containsKey(data.cartItemId)
        if (containsKey) {
            val couponData = mCouponMap[data.cartItemId]
            if (couponData != null) {
                if (couponData!!.isNotEmpty()) {
                    var bigDis = BigDecimal("0.0")
                    mCouponMap[data.cartItemId]?.forEach {
                        bigDis = bigDis!!.add(BigDecimal(it.getRate(data!!.dataBasicPrice).toString()))
                    }
                    return "-¥ ${mDecimalFormat.format(bigDis.toDouble())}"
                }else{
                    return "未选择"
                }
            }else{
                return "未选择"
            }
        }else{
            return "未选择"
        }
    }


}
