/*
 * Pairs a required cartItemId with an optional commId and a commPrice that defaults to zero.
 */
package com.mellevia.MelleViaApp.bean

data class MaterialDialogResult(
    var cartItemId:String
    ,var commId:String?=null
    ,var commPrice:Double = 0.00
)
