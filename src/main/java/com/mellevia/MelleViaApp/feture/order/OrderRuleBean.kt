package com.mellevia.MelleViaApp.feture.order

import java.io.Serializable

//优惠规则实体类
class OrderRuleBean:Serializable{

    /**
     * 规则拆解
     */
    public var actVoList:List<ActVoListBean>?=null

}
