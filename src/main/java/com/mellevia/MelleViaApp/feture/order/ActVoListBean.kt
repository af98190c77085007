package com.mellevia.MelleViaApp.feture.order

import java.io.Serializable

/**
 * 规则拆解JavaBean
 */
public class ActVoListBean: Serializable {
    /**
     * 优惠活动
     */
    public var discountAct:DiscountActBean?=null

    /**
     * 商品列表
     */
    public var cartList:List<String>?=null


}
