/*
 * Holds a title, an Int id and a mutable ChlidHomeBean list.
 */
package com.mellevia.MelleViaApp.bean

class RespHomeBean(var title:String,var id:Int,var list:MutableList<ChlidHomeBean>){
}
