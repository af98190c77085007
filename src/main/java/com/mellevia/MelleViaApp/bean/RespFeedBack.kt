/*
 * Holds a response code, a success flag and a message.
 */
package com.mellevia.MelleViaApp.bean

class RespFeedBack (var code:Int , var flag:Boolean, var message:String)
