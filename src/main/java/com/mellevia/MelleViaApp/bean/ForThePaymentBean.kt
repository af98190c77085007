/*
 * Holds one record of payment, order, student and class details. Nearly all of them are nullable
 * strings, plus one StyleData tag. Every property starts null and is set on its own, so no field
 * can be assumed present. It implements Serializable, so an instance can be written out whole.
 * That succeeds only if seasonStyle is null or holds an object that is itself serializable.
 */
package com.mellevia.MelleViaApp.bean

import java.io.Serializable

/**
 * @desc   待支付信息
 */
class ForThePaymentBean :Serializable{

  /**
   * Identifier and money fields are plain text, not numbers. Code that compares or adds prices
   * must parse them first and cope with null or non-numeric values.
   */
  var appDetailId  :String? = null

  var appDetailBookId  :String? = null

  var appDetailClassId  :String? = null

  var appDetailPrice  :String? = null

  var appDetailBookOldPrice  :String? = null

  var appDetailClassOldPrice  :String? = null

  var appDetailDiscountPrice  :String? = null

  var appDetailAccCardCost  :String? = null

  var appDetailTransactionId  :String? = null

  var appDetailOutRefundNo  :String? = null

  var appDetailEntyType  :String? = null

  /**
   * Create, end, refund and pay-start times are also kept as unparsed strings, so their format is
   * whatever the source supplied.
   */
  var appDetailCreateTime  :String? = null

  var appDetailOutTradeNo  :String? = null

  var appDetailPayType  :String? = null

  var appDetailPayStatus  :String? = null

  var appDetailEndTime  :String? = null

  var appDetailRefundStartTime  :String? = null

  var appDetailRefundEndTime  :String? = null

  //是否是线上课
  var isOnLine  :String? = null

  /**
   * Student and order identifiers follow and, like the rest, carry no validation.
   */
  var appStuId  :String? = null

  var appStuNumber  :String? = null

  var appPayTimeStart  :String? = null

  var appOrderId  :String? = null

  //  课程特色标记
  var seasonStyle : StyleData? = null

  //课程班级名称
  var className :String? = null

  //班级上课开始日期
  var classOpenDate :String? = null

  //班级上课结束日期
  var classEndDate :String? = null

  //班级上课开始时间
  var classStartTime :String? = null

  //班级上课结束时间
  var classEndTime :String? = null

  //班级授课季节：夏季/寒假 等等
  var classSeasonName :String? = null

  //班级授课年级
  var classGradeName :String? = null

  //班级授课科目
  var classSubjectName :String? = null

  //班级授课老师ID
  var classTeacherId : String? = null

  //班级授课老师
  var classTeacherName :String? = null

  //班级所属分校
  var classCampusName :String? = null

  //班级所在区域ID
  var classAreaId :String? = null

  //班级所在区域
  var classAreaName :String? = null

  //班级编码
  var appDetailClassNo :String? = null

}
