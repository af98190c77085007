/*
 * Holds one discount activity record as mutable, serializable fields, plus two client-side fields,
 * cartItemList and isRuleEnable. canUseCoupon reads the stacking flag. getRate turns a price into
 * a discounted price, using either a fixed amount off or a percentage, chosen by
 * appDiscountActType. copyInstance makes a new instance and assigns every declared property from
 * this one. The copy is shallow: cartItemList and the Any? fields point to the same objects as the
 * original, so changing a shared list is seen through both.
 */
package com.mellevia.MelleViaApp.feture.order

import java.io.Serializable

/**
 * 优惠活动表
 */
public class DiscountActBean:Serializable {
    /**
     * 活动ID
     */
    public var appDiscountActId:String?=null

    /**
     * 活动名称
     */
    public var appDiscountActName:String?=null

    /**
     * 活动年份
     */
    public var appDiscountActYear:String?=null

    /**
     * 学科
     */
    public var appDiscountActSubjectId:String?=null

    /**
     * 校区
     */
    public var appDiscountActDept:String?=null

    /**
     * 培养季
     */
    public var appDiscountActSeasonId:String?=null

    /**
     *直接减免
     */
    public var appDiscountActInsert:Int=0

    /**
     * 叠加优惠
     */
    public var appDiscountActAdd:Int=0

    //报名渠道
    public var appDiscountActGradeId:String?=null

    //条件信息(多个业务用逗号相隔)
    public var appDiscountActBusiness:String?=null

    /**
     * 费用优惠规则
     * 1:减免金额 2:减免折扣（几折）
     */
    public var appDiscountActType:Int=0

    /**
     * 折扣专用， 减免金额
     */
    public var appDiscountActMoney:String?=null

    /**
     * 折扣专用， 折扣比
     */
    public var appDiscountActRate:Int=0

    /**
     * 生效时间
     */
    public var appDiscountActStartTime:String?=null

    /**
     * 失效时间
     */
    public var appDiscountActEndTime:String?=null

    /**
     * 活动循环次数
     */
    public var appDiscountActCount:Int=0

    /**
     * 状态 1启用 0停止
     */
    public var appDiscountActStatus:String?=null

    /**
     * 是否删除 1：是 0：否
     */
    public var appDiscountActDelete:Int=0

    /**
     * 创建人
     */
    public var appDiscountActCreateUser:String?=null

    /**
     * 创建日期
     */
    public var appDiscountActCreateTime:String?=null

    /**
     * 修改日期
     */
    public var appDiscountActUpdateTime:Any?=null

    /**
     * 修改人
     */
    public var appDiscountActUpdateUser:Any?=null

    /**
     * 所属部门id
     */
    public var appDiscountActDeptId:Any?=null

    /**
     * 提成超比例，是/否
     */
    public var appDiscountActProfitId:Any?=null

    /**
     * 备注
     */
    public var appDiscountActNote:String?=null

    /**
     * 父级活动
     */
    public var appDiscountActParentId:String?=null

    /**
     * 是否是父级
     */
    public var appDiscountActIsParent:Int=0

    /**
     * 班类
     */
    public var appDiscountActClassType:Any?=null

    /**
     * 二级业务线
     */
    public var appDiscountActSecondBusiness:Any?=null

    /**
     * 班差
     */
    public var appDiscountActClassDiff:String?=null


    //商品列表
    var cartItemList:List<*>?=null

    //该规则是否起效
    var isRuleEnable:Boolean=true


    /**
     * 是否可以叠加优惠券
     */
    fun canUseCoupon():Boolean{
        // Only the exact value 1 allows stacking; the default 0 or any other number returns false.
        return appDiscountActAdd==1
    }


    /**
     * 获得优惠后的商品价格
     */
    public fun getRate(classPrice: Double): Double {
        var tmpClassPrice=classPrice
        // Any type other than 1 or 2, including the default 0, matches no branch and returns the
        // price unchanged.
        when(appDiscountActType){
            //直减
            1->{
                if(!appDiscountActMoney.isNullOrEmpty()){
                    // Example: price 100.0 with amount "30" gives 70.0. Nothing bounds the result,
                    // so amount "130" gives -30.0.
                    tmpClassPrice-= appDiscountActMoney!!.toDouble()
                }
            }
            //折扣
            2->{
                // The rate is the percentage of the price that is kept. Price 200.0 with rate 80
                // gives 200.0 * 80 / 100.0 = 160.0. The default rate 0 gives 0.0.
                tmpClassPrice= tmpClassPrice * appDiscountActRate / 100.0
            }
        }
        return tmpClassPrice
    }

    //代码实例的拷贝
    fun copyInstance():DiscountActBean{
        // Starts from the no-arg constructor's defaults and overwrites each property in turn. A
        // property added to the class later must also be assigned here, or the copy keeps that
        // property's default value.
        val tmp=DiscountActBean()
        tmp.appDiscountActId=this.appDiscountActId
        tmp.appDiscountActName=this.appDiscountActName
        tmp.appDiscountActYear=this.appDiscountActYear
        tmp.appDiscountActSubjectId=this.appDiscountActSubjectId
        tmp.appDiscountActDept=this.appDiscountActDept
        tmp.appDiscountActSeasonId=this.appDiscountActSeasonId
        tmp.appDiscountActInsert=this.appDiscountActInsert
        tmp.appDiscountActAdd=this.appDiscountActAdd
        tmp.appDiscountActGradeId=this.appDiscountActGradeId
        tmp.appDiscountActBusiness=this.appDiscountActBusiness
        tmp.appDiscountActType=this.appDiscountActType
        tmp.appDiscountActMoney=this.appDiscountActMoney
        tmp.appDiscountActRate=this.appDiscountActRate
        tmp.appDiscountActStartTime=this.appDiscountActStartTime
        tmp.appDiscountActEndTime=this.appDiscountActEndTime
        tmp.appDiscountActCount=this.appDiscountActCount
        tmp.appDiscountActStatus=this.appDiscountActStatus
        tmp.appDiscountActDelete=this.appDiscountActDelete
        tmp.appDiscountActCreateUser=this.appDiscountActCreateUser
        tmp.appDiscountActCreateTime=this.appDiscountActCreateTime
        tmp.appDiscountActUpdateTime=this.appDiscountActUpdateTime
        tmp.appDiscountActUpdateUser=this.appDiscountActUpdateUser
        tmp.appDiscountActDeptId=this.appDiscountActDeptId
        tmp.appDiscountActProfitId=this.appDiscountActProfitId
        tmp.appDiscountActNote=this.appDiscountActNote
        tmp.appDiscountActParentId=this.appDiscountActParentId
        tmp.appDiscountActIsParent=this.appDiscountActIsParent
        tmp.appDiscountActClassType=this.appDiscountActClassType
        tmp.appDiscountActSecondBusiness=this.appDiscountActSecondBusiness
        tmp.appDiscountActClassDiff=this.appDiscountActClassDiff
        tmp.cartItemList=this.cartItemList
        // A copy of a disabled rule therefore also starts out disabled.
        tmp.isRuleEnable=this.isRuleEnable
        return tmp
    }



}
